/*
 * Manages SQLite files under a configured document root and reports each outcome as a DbResult or
 * a JSONObject whose status is "SUCCESS" or "FAIL". Every public operation resolves the caller's
 * name against getDbRootPath and then checks the file. Open connections live in the static
 * openDatabases map, which openLocalDb, executeSql and executeSqlMultiple fill, closeLocalDb
 * empties and deleteLocalDb consults. Create, delete, open and both execute methods first reject
 * names containing a ".." segment. Success results carry the resolved path as path, alias, source
 * and name.
 */
package client.library.addon.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import client.android.library.core.common.MorpheusConfig;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LocalDatabase {

	/**
	 * Shared by every caller in the process. Keys are the raw fileName argument, not the resolved
	 * path, so "a.db" and "/a.db" resolve to one file yet are two separate keys.
	 */
	static HashMap<String, SQLiteDatabase> openDatabases = new HashMap<String, SQLiteDatabase>();
	
	private static Lock dbLock = new ReentrantLock();
	
	/**
	 * Closes and unregisters the connection stored under fileName. If none is registered it
	 * returns FAIL without touching the disk; the resolved path is computed only to fill the
	 * success fields.
	 */
	public static DbResult closeLocalDb(Context context, String fileName) {
		DbResult dbResult = new DbResult();
		String rootPath = getDbRootPath();
		
        // Drops one leading slash so the name is relative to the root: with root R, "/sub/a.db"
        // and "sub/a.db" both become R + "sub/a.db".
        String dbPath = new StringBuilder()
            .append(rootPath)
            .append(fileName.startsWith("/") ? fileName.substring(1) : fileName)
            .toString();

		SQLiteDatabase openDB = openDatabases.get(fileName);
		
		if(openDB == null) {
			dbResult.setStatus("FAIL");
			dbResult.setError("LOCAL DB NOT OPEN");
			
		} else {
			openDB.close();
			openDatabases.remove(fileName);
			
			dbResult.setStatus("SUCCESS");
			dbResult.setPath(IOUtils.toPathString(dbPath));
			dbResult.setAlias(IOUtils.toUriString(dbPath));
			dbResult.setSource(dbPath);
			dbResult.setName(getFileName(dbPath));
		}
		return dbResult;
	}
	
	/**
	 * Creates an empty database file at the resolved path, making missing parent folders first,
	 * and fails if the file already exists. The new database is closed at once and not registered,
	 * so callers open it with openLocalDb or let executeSql open it on demand.
	 */
	public static DbResult createLocalDb(Context context, String fileName) {
		if (!isWithinRoot(fileName)) {
			DbResult failed = new DbResult();
			failed.setStatus("FAIL");
			failed.setError("INVALID LOCAL DB PATH");
			return failed;
		}
		DbResult dbResult = new DbResult();
		String source = "";
		String name = "";
		String rootPath = getDbRootPath();
		
		fileName = new StringBuilder()
				.append(rootPath)
				.append(fileName.startsWith("/") ? fileName.substring(1) : fileName)
				.toString();
		
		File DBFile = new File(fileName);
		source = fileName;
		if (DBFile.exists()) {
			dbResult.setStatus("FAIL");
			dbResult.setError("LOCAL DB FILE (" + DBFile.getName() + ") ALREADY EXIST");
		} else {
				name = getFileName(fileName);
				// Removing the file name from the full path leaves the parent folder, e.g. R +
				// "db/app.db" minus "app.db" gives R + "db/".
				String alias = fileName.replace(name, "");
				File parentFolder = new File(alias);

				if (!parentFolder.exists()) {
					parentFolder.mkdirs();
				}			

				// Status and fields are set before the file is created; if openOrCreateDatabase
				// throws, the exception escapes and this result is never returned.
				dbResult.setStatus("SUCCESS");				
				dbResult.setPath(IOUtils.toPathString(fileName));
				dbResult.setAlias(IOUtils.toUriString(fileName));
				dbResult.setSource(source);
				dbResult.setName(name);
				
				// Opening writes the SQLite file to disk, and closing it straight after leaves
				// just the file.
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fileName, null);				
			
				db.close();
		}
		return dbResult;
	}
	
	/**
	 * Deletes the database file and its "-journal" file only when the file exists and no
	 * connection is registered under the same fileName. Otherwise it returns FAIL with an IN USE
	 * or NOT FOUND message.
	 */
	public static DbResult deleteLocalDb(Context context, String fileName) {
		if (!isWithinRoot(fileName)) {
			DbResult failed = new DbResult();
			failed.setStatus("FAIL");
			failed.setError("INVALID LOCAL DB PATH");
			return failed;
		}
		DbResult dbResult = new DbResult();
		String source = "";
		String name = "";
		String rootPath = getDbRootPath();
		
        String dbPath = new StringBuilder()
            .append(rootPath)
            .append(fileName.startsWith("/") ? fileName.substring(1) : fileName)
            .toString();
		
		File DBFile = new File(dbPath);
		File journalFile = new File(dbPath + "-journal");
		
		source = dbPath;
		name = getFileName(dbPath);

		if (DBFile.exists()) {
			// The lookup uses the raw fileName, the same key that openLocalDb and executeSql
			// store.
			SQLiteDatabase openDB = openDatabases.get(fileName);

			if (openDB == null) {
				DBFile.delete();
				
				// A missing journal is not an error; only the main file decides success.
				if(journalFile.exists()) {
					journalFile.delete();
				}
				
				dbResult.setStatus("SUCCESS");				
				dbResult.setPath(IOUtils.toPathString(dbPath));
				dbResult.setAlias(IOUtils.toUriString(dbPath));
				dbResult.setSource(source);
				dbResult.setName(name);
				
			} else {
				dbResult.setStatus("FAIL");
				dbResult.setError("LOCAL DB FILE (" + name + ") IN USE");
			}
		} else {
			dbResult.setStatus("FAIL");
			dbResult.setError("LOCAL DB FILE NOT FOUND (" + name + ")  FILE");
		}
		return dbResult;
	}
	
	/**
	 * Runs one SQL statement and returns a JSONObject. Queries return column names in fields and
	 * one object per row in rows, while any other statement returns zero counts and empty arrays.
	 * Both counts are strings, e.g. "3" rather than 3.
	 */
	public static JSONObject executeSql(Context context, String fileName, String query) {
		// A name with a ".." segment gets the same error text as an unopened database.
		if (!isWithinRoot(fileName)) {
			JSONObject failed = new JSONObject();
			try {
				failed.put("status", "FAIL");
				failed.put("error", "LOCAL DB FILE NOT OPEN");
			} catch (JSONException e) {
				Logger2.printException(e);
			}
			return failed;
		}

		JSONObject obj = new JSONObject();
		String rootPath = getDbRootPath();
		
        String dbPath = new StringBuilder()
            .append(rootPath)
            .append(fileName.startsWith("/") ? fileName.substring(1) : fileName)
            .toString();
		
		File fl = new File(dbPath);
		SQLiteDatabase db = null;
		
		// A missing file leaves db null, which leads to the NOT OPEN failure below instead of
		// creating the file.
		if (fl.exists()) {			
			db = openDatabases.get(fileName);			
			// Opens lazily and caches the connection, so it stays open after this call until
			// closeLocalDb. A cached connection that has been closed is replaced.
			if (db == null || !db.isOpen()) {				
				db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
				openDatabases.put(fileName, db);
			}
		}
		
		if (db != null) {						
			try {								
				String modifyQuery = query.toLowerCase();
				boolean isSelectQuery = modifyQuery.matches("select.*");
				boolean isPragmaQuery = modifyQuery.matches("pragma.*");
			
				if (!isSelectQuery && !isPragmaQuery) {
					db.execSQL(query);
					
					obj.put("row_count", "0");
					obj.put("column_count", "0");
					obj.put("fields", new JSONArray());
					obj.put("rows", new JSONArray());
					obj.put("path", IOUtils.toPathString(dbPath));
					obj.put("alias", IOUtils.toUriString(dbPath));
					obj.put("source", dbPath);
					obj.put("name", getFileName(dbPath));					
					
					obj.put("status", "SUCCESS");				
					return obj;
				}
				
				// Statements that return rows go through rawQuery so their results can be read,
				// because execSQL returns nothing.
				Cursor c = db.rawQuery(query, null);
				// On an empty result moveToFirst fails and isAfterLast is already true, so rows
				// stays empty while row_count is "0".
				c.moveToFirst();
				
				obj.put("row_count", String.valueOf(c.getCount()));
				obj.put("column_count", String.valueOf(c.getColumnCount()));

				JSONArray fields = new JSONArray();
				for ( int i = 0; i < c.getColumnCount(); i++ ) {
					String name = c.getColumnName(i);			
					fields.put(name);
				}
				
				JSONArray rows = new JSONArray();
				while (!c.isAfterLast()) {
					JSONObject row = new JSONObject();
					
					for ( int i = 0; i < c.getColumnCount(); i++ ) {
						String name = c.getColumnName(i);						
						// Every value is read as text. A SQL NULL gives null, and JSONObject.put
						// with null removes the key, so that column is absent from the row.
						String value = c.getString(i);
						
						// Columns with the same name, such as a.id and b.id both labelled id,
						// overwrite each other in the row, while fields still lists both.
						row.put(name, value);
					}
					rows.put(row);
					c.moveToNext();
				}
				
				obj.put("fields", fields);
				obj.put("rows", rows);
				obj.put("path", IOUtils.toPathString(dbPath));
				obj.put("alias", IOUtils.toUriString(dbPath));
				obj.put("source", dbPath);
				obj.put("name", getFileName(dbPath));
				
				obj.put("status", "SUCCESS");
				
				c.close();
			} catch (JSONException e) {
				Logger2.printException(e);
			} catch (SQLiteException e) {
				Logger2.printException(e);
				// Only the text before the first colon is reported, so a message such as "no such
				// table: t" becomes "no such table".
				String [] errStr = e.getMessage().split(":");
				try {
					if (errStr != null && errStr.length > 0) {
						obj.put("status", "FAIL");
						obj.put("error", errStr[0]);
					} else {
						obj.put("status", "FAIL");
						obj.put("error", "SQLiteDatabase FAIL");
					}
				} catch (JSONException e1) {
					Logger2.printException(e1);
				}
			}

		} else {
			try {
				obj.put("status", "FAIL");
				obj.put("error", "LOCAL DB FILE NOT OPEN");
			} catch (JSONException e) {
				Logger2.printException(e);
			}
		}
		return obj;
	}
	
	/**
	 * Runs several ";"-separated statements in one transaction and returns only a summary. count
	 * is the number of split pieces, and fields and rows are always empty. A name with a ".."
	 * segment, or a missing file, returns an empty JSONObject with no status.
	 */
	public static JSONObject executeSqlMultiple(AbstractActivity activity, String fileName, String strQuery) {
		if (!isWithinRoot(fileName)) {
			return new JSONObject();
		}
		
		JSONObject obj = new JSONObject();
		String rootPath = getDbRootPath();
		
        String dbPath = new StringBuilder()
            .append(rootPath)
            .append(fileName.startsWith("/") ? fileName.substring(1) : fileName)
            .toString();
		
		File fl = new File(dbPath);
		SQLiteDatabase db = null;

		// A missing database file yields an empty result.
		if (fl.exists()) {
			db = openDatabases.get(fileName);			
			try {						
				if (db == null || !db.isOpen()) {				
					// This uses openOrCreateDatabase, but only after the existence check above,
					// and the connection is cached just as in executeSql.
					db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
					openDatabases.put(fileName, db);
				}
							
				if (db != null) {
					// Splitting is purely textual, so a ";" inside a string literal also splits.
					// String.split drops trailing empty pieces but keeps inner ones: "a;;b;" gives
					// ["a","","b"] and a count of 3.
					String[] splitQuery = strQuery.split(";");
					String modifyQuery = "";
					boolean isSelectQuery = false;
					boolean isPragmaQuery = false;
					Cursor c = null;
					
					db.beginTransaction();
					for (String query : splitQuery) {
						// Empty pieces are skipped but still counted in count.
						if (TextUtils.isEmpty(query))
								continue;

						// If a statement closed the connection, the loop stops and the transaction
						// is not marked successful.
						if(!db.isOpen()) {
							break;
						}
						
						modifyQuery = query.toLowerCase();
						isSelectQuery = modifyQuery.matches("select.*");
						isPragmaQuery = modifyQuery.matches("pragma.*");
						
						if (isSelectQuery || isPragmaQuery) {
							// Query results are not collected; the cursor is closed at once, so a
							// SELECT here adds nothing to rows.
							c = db.rawQuery(query, null);
							c.close();
						} else {
							db.execSQL(query);
						}

					}
					
					// Marking success only after every statement has run means one failing
					// statement makes endTransaction roll back all earlier ones. For example, a
					// valid INSERT followed by bad SQL leaves the table unchanged and the status
					// FAIL.
					if (db.isOpen()) {
						db.setTransactionSuccessful();
					}
					
					obj.put("count", splitQuery.length);
					obj.put("fields", new JSONArray());
					obj.put("rows", new JSONArray());
					obj.put("path", IOUtils.toPathString(dbPath));
					obj.put("alias", IOUtils.toUriString(dbPath));
					obj.put("source", dbPath);
					obj.put("name", getFileName(dbPath));
					obj.put("status", "SUCCESS");
				
				} else {
					Logger2.debug("error", "LOCAL DB FILE NOT OPEN");
					obj.put("status", "FAIL");
					obj.put("error", "LOCAL DB FILE NOT OPEN");
				}

			} catch (Exception e) {
				Logger2.debug("error", "ExecuteSqlMutiple occured error.");
				e.printStackTrace();
				try {
					obj.put("status", "FAIL");
					obj.put("error", "ExecuteSqlMutiple occured error.");
				} catch (JSONException eJSON) {
					eJSON.printStackTrace();
				}
			} finally {
				try {
					// endTransaction commits if the transaction was marked successful and rolls
					// back otherwise. Errors here, such as an already closed connection, are only
					// logged.
					db.endTransaction();
				} catch (Exception eTran) {
					Logger2.debug("error", "Already closed DB.");
					eTran.printStackTrace();
				}
			}
		}
		return obj;
	}
	
	/**
	 * Opens an existing database read-write and registers it under fileName, or reuses a
	 * registered connection. Either way the result is SUCCESS, so repeated opens succeed. A
	 * missing file gives FAIL and nothing is created.
	 */
	public static DbResult openLocalDb(Context context, String fileName) {
		if (!isWithinRoot(fileName)) {
			DbResult failed = new DbResult();
			failed.setStatus("FAIL");
			failed.setError("INVALID LOCAL DB PATH");
			return failed;
		}
		DbResult dbResult = new DbResult();
		String source = "";
		String name = "";
		String rootPath = getDbRootPath();
		
        String dbPath = new StringBuilder()
            .append(rootPath)
            .append(fileName.startsWith("/") ? fileName.substring(1) : fileName)
            .toString();
		
		
		name = getFileName(dbPath);
		File DBFile = new File(dbPath);
		source = dbPath;
		if (DBFile.exists()) {
			SQLiteDatabase openDB = openDatabases.get(fileName);
			// Only presence in the map is checked here, not isOpen as in executeSql.
			if (openDB == null) {
				openDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
				openDatabases.put(fileName, openDB);
			}
			
			dbResult.setStatus("SUCCESS");				
			dbResult.setPath(IOUtils.toPathString(dbPath));
			dbResult.setAlias(IOUtils.toUriString(dbPath));
			dbResult.setSource(source);
			dbResult.setName(name);
			
		} else {
			dbResult.setStatus("FAIL");
			dbResult.setError("LOCAL DB NOT FOUND (" + name + ") FILE");
		}
		return dbResult;
	}
	
	/**
	 * Rejects a name if any "/"-separated segment is exactly "..". "a/../b.db" fails, while
	 * "a..b/c.db" and "./c.db" pass.
	 */
	private static boolean isWithinRoot(String fileName) {
		for (String segment : fileName.split("/")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the text after the last "/", or the whole string if there is none; "dir/" gives "".
	 */
	public static String getFileName(String path) {
		String fileName = "";
		if(path.contains("/")) {
			fileName = path.substring(path.lastIndexOf("/") + 1);
		} else {
			fileName = path;
		}
		return fileName;
	}

	/**
	 * Each caller appends the name with no separator added, so any joining slash has to come from
	 * this value.
	 */
	public static String getDbRootPath() {		
		return MorpheusConfig.getInstance().documentRoot;
	}


}
