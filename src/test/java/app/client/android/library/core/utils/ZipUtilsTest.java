package app.client.android.library.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Resource packages are unpacked by ZipUtils.extractZipStream. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static ByteArrayInputStream zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void packageIsUnpackedAndAnEncryptedScriptReplacesItsPlainCopy() throws Exception {
        File root = tmp.newFolder("www");
        File plain = new File(root, "js/app.js");
        plain.getParentFile().mkdirs();
        Files.write(plain.toPath(), "old".getBytes(StandardCharsets.UTF_8));

        assertTrue(ZipUtils.extractZipStream(zip("page.html", "<p>new</p>", "js/app.js.enc", "secret"), root));

        assertEquals("<p>new</p>", new String(Files.readAllBytes(new File(root, "page.html").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(root, "js/app.js.enc").isFile());
        assertFalse(plain.exists());
    }

    @Test
    public void entryPointingOutsideTheFolderStopsTheUnpacking() throws Exception {
        File root = tmp.newFolder("www");

        assertFalse(ZipUtils.extractZipStream(zip("../evil.txt", "x"), root));
        assertFalse(new File(root.getParentFile(), "evil.txt").exists());
    }

    @Test
    public void passwordZipMadeByZipFilesIsOpenedByUnzipFile() throws Exception {
        File dir = tmp.newFolder("files");
        Files.write(new File(dir, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        JSONArray inputs = new JSONArray().put(new JSONObject().put("path", "a.txt"));

        ZipUtils.zipFiles(inputs, "out.zip", dir.getPath() + "/", 5, "pw", RuntimeEnvironment.getApplication());
        File target = tmp.newFolder("unzipped");

        assertTrue(ZipUtils.unzipFile(new File(dir, "out.zip").getPath(), target.getPath(), "pw"));
        assertEquals("hello", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), StandardCharsets.UTF_8));
    }
}
