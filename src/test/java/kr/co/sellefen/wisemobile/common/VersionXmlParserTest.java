package kr.co.sellefen.wisemobile.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.sellefen.wiseportal.library.WiseTestBase;
import kr.co.sellefen.wiseportal.library.common.WMConst;

/** The site's version list, as the resource cleanup reads it. */
@RunWith(RobolectricTestRunner.class)
public class VersionXmlParserTest extends WiseTestBase {

	@Test
	public void cutShortVersionListIsDroppedAndNoSiteFileIsDeleted() throws Exception {
		write("testsite/2-menu.xml", "<menu/>");
		File listedLater = write("testsite/18-terms.xml", "<terms/>");
		// the download ended in the middle of the list
		File versions = write("version.xml", "<version>\n  <template>\n    <file name=\"2-menu.xml\" version=\"1.0\"/>\n    <file name=\"18-te");

		new ResourceCleanupTask().doInBackground(WMConst.basePath + "/wisemobile/testsite");

		assertTrue(listedLater.exists());
		assertFalse(versions.exists());
	}
}
