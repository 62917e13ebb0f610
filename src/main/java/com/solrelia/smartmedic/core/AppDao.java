/*
 * Reads and writes app records in the SQLite file opened by AppDatabaseManager. Each public method
 * opens its own connection, runs one or two statements and closes everything in a finally block.
 * Statement text and map keys come from MontgomeryModulus.xorDecode and RsaPublicKey.unscramble at
 * call time, and caller values are passed as bound arguments. Query methods copy cursor rows into
 * HashMaps of strings: the list methods return every row and the find methods only the first. Any
 * exception is printed and rethrown unchanged, so callers see the original failure after the
 * connection is released.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.MontgomeryModulus;
import com.dalleria.mvaccine.crypto.RsaPublicKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state, so instances are interchangeable and each call is independent of the others.
 */
public final class AppDao {
	/**
	 * Binds appName, entNo and owner in that order to the statement's placeholders, so this order
	 * must match the statement's column list.
	 */
	public void insertRecord(Context context, String appName, String entNo, String owner) {
		SQLiteDatabase db = null;
		try {
			db = AppDatabaseManager.openDatabase(context);
			db.execSQL(MontgomeryModulus.xorDecode(""), new Object[]{ appName, entNo, owner });
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing the caught Exception compiles without a throws clause because the try
			// body can only throw unchecked exceptions, so the caller receives the same runtime
			// exception.
			throw e;
		} finally {
			// releaseDatabase accepts null, which covers the case where openDatabase itself threw
			// and db was never assigned.
			AppDatabaseManager.releaseDatabase(db);
		}
	}

	/**
	 * Looks up twenty values in paramMap, alternating the two key sources, and binds them by
	 * position; a key absent from the map yields null, which execSQL binds as SQL NULL.
	 */
	public void insertRecordDetails(Context context, Map paramMap) {
		SQLiteDatabase db = null;
		try {
			db = AppDatabaseManager.openDatabase(context);
			db.execSQL(MontgomeryModulus.xorDecode(""), new Object[]{
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode("")),
				paramMap.get(RsaPublicKey.unscramble("")),
				paramMap.get(MontgomeryModulus.xorDecode(""))
			});
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			AppDatabaseManager.releaseDatabase(db);
		}
	}

	/**
	 * Runs two statements with the same appName argument, one after the other on one connection
	 * and outside any transaction, so each statement commits on its own.
	 */
	public void deleteRecord(Context context, String appName) {
		SQLiteDatabase db = null;
		try {
			db = AppDatabaseManager.openDatabase(context);
			db.execSQL(MontgomeryModulus.xorDecode(""), new Object[]{ appName });
			db.execSQL(RsaPublicKey.unscramble(""), new Object[]{ appName });
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			AppDatabaseManager.releaseDatabase(db);
		}
	}

	/**
	 * Filters by mean as the only bound argument and returns one three-entry map per matching row;
	 * no match gives an empty list, not null.
	 */
	public List queryRecords(Context context, String mean) {
		List list = new ArrayList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = AppDatabaseManager.openDatabase(context);
			cursor = db.rawQuery(RsaPublicKey.unscramble(""), new String[] { mean });
			// The cursor starts before the first row, so moveToNext visits each row once and
			// returns false after the last.
			while (cursor.moveToNext()) {
				Map result = new HashMap();
				// getColumnIndex finds the column by name, and getString returns null for a SQL
				// NULL, which HashMap stores as a null value.
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				list.add(result);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			AppDatabaseManager.releaseCursor(cursor);
			AppDatabaseManager.releaseDatabase(db);
		}
	}

	/**
	 * Runs the statement with no bound arguments and returns each selected row as a four-entry
	 * map.
	 */
	public List listRecords(Context context, String mean) {
		List list = new ArrayList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = AppDatabaseManager.openDatabase(context);
			cursor = db.rawQuery(RsaPublicKey.unscramble(""), null);
			while (cursor.moveToNext()) {
				Map result = new HashMap();
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				list.add(result);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			AppDatabaseManager.releaseCursor(cursor);
			AppDatabaseManager.releaseDatabase(db);
		}
	}

	/**
	 * Returns null when no row matches, otherwise a two-entry map built from the first row.
	 */
	public Map findRecord(Context context, String filePath) {
		Map result = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = AppDatabaseManager.openDatabase(context);
			cursor = db.rawQuery(MontgomeryModulus.xorDecode(""), new String[] { filePath });
			// An if rather than a loop, so any rows after the first are ignored.
			if (cursor.moveToNext()) {
				result = new HashMap();
				result.put(RsaPublicKey.unscramble(""), cursor.getString(cursor.getColumnIndex(MontgomeryModulus.xorDecode(""))));
				result.put(RsaPublicKey.unscramble(""), cursor.getString(cursor.getColumnIndex(MontgomeryModulus.xorDecode(""))));
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			AppDatabaseManager.releaseCursor(cursor);
			AppDatabaseManager.releaseDatabase(db);
		}
	}

	/**
	 * Same first-row rule as findRecord, keyed by appName, but copies seven columns.
	 */
	public Map findRecordDetails(Context context, String appName) {
		Map result = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = AppDatabaseManager.openDatabase(context);
			cursor = db.rawQuery(RsaPublicKey.unscramble(""), new String[] { appName });
			if (cursor.moveToNext()) {
				result = new HashMap();
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
				result.put(MontgomeryModulus.xorDecode(""), cursor.getString(cursor.getColumnIndex(RsaPublicKey.unscramble(""))));
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The cursor is closed before the database it was read from.
			AppDatabaseManager.releaseCursor(cursor);
			AppDatabaseManager.releaseDatabase(db);
		}
	}
}
