package client.library.addon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import app.client.library.addon.AddonTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WNInterfaceDBTest extends AddonTestBase {

	private JSONObject db(String method, JSONObject params) throws Exception {
		return new JSONObject(call(method, params.toString()));
	}

	@Test
	public void createOpenExecuteCloseDelete() throws Exception {
		JSONObject path = new JSONObject().put("path", "db/test.db");
		assertEquals("SUCCESS", db("wn2LocalDbCreate", path).getString("status"));
		assertEquals("SUCCESS", db("wn2LocalDbOpen", path).getString("status"));
		assertEquals("SUCCESS", db("wn2LocalDbExecuteSql", new JSONObject().put("path", "db/test.db")
				.put("sql", "CREATE TABLE t (id INTEGER, name TEXT)")).getString("status"));
		db("wn2LocalDbExecuteSql", new JSONObject().put("path", "db/test.db").put("sql", "INSERT INTO t VALUES (1, 'one')"));
		JSONObject rows = db("wn2LocalDbExecuteSql", new JSONObject().put("path", "db/test.db").put("sql", "SELECT * FROM t"));
		assertEquals("1", rows.getString("row_count"));
		assertEquals("one", rows.getJSONArray("rows").getJSONObject(0).getString("name"));

		JSONObject bad = db("wn2LocalDbExecuteSql", new JSONObject().put("path", "db/test.db").put("sql", "SELECT * FROM missing"));
		assertEquals("FAIL", bad.getString("status"));

		assertEquals("SUCCESS", db("wn2LocalDbClose", path).getString("status"));
		assertEquals("FAIL", db("wn2LocalDbClose", path).getString("status"));
		File file = new File(rows.getString("source"));
		assertTrue(file.exists());
		assertEquals("SUCCESS", db("wn2LocalDbDelete", path).getString("status"));
		assertFalse(file.exists());
	}
}
