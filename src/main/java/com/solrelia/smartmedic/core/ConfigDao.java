/*
 * Keeps a process-wide Properties cache of name/value settings stored in smartmedic1.db through
 * ConfigDatabaseManager. load clears the cache and refills it from every row the query returns,
 * and saveProperty writes one value to the database and then to the cache. Because the cache is
 * static, all ConfigDao instances share it, and reads before the first load see an empty set.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.MessageDecoderA;
import com.dalleria.mvaccine.crypto.MontgomeryModulus;

import java.util.Properties;

public final class ConfigDao {
	// field

	public static Properties properties;

	static {
		// Created once at class initialisation, so load and saveProperty always find a non-null
		// cache.
		properties = new Properties();
	}

	// public method
	public Properties load(Context context) {
		// Clearing first drops names that are no longer in the database; if the query then fails,
		// the cache is left empty.
		properties.clear();
		String sql = MessageDecoderA.unscramble("");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = ConfigDatabaseManager.openDatabase(context);
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String value = cursor.getString(cursor.getColumnIndex(MontgomeryModulus.xorDecode("")));
				// Properties is a Hashtable and throws NullPointerException on null values, so a
				// NULL column is stored as the empty string.
				if (value == null) {
					value = "";
				}
				// A later row with the same name overwrites an earlier one.
				properties.setProperty(cursor.getString(cursor.getColumnIndex(MessageDecoderA.unscramble(""))), value);
			}
			return properties;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			ConfigDatabaseManager.releaseCursor(cursor);
			ConfigDatabaseManager.releaseDatabase(db);
		}
	}

	/**
	 * Binds value before name to match the statement's placeholder order; the cache is updated
	 * only after execSQL succeeds, so a failed write leaves it unchanged, while a null value
	 * reaches the database but then makes setProperty throw.
	 */
	public void saveProperty(Context context, String name, String value) {
		{
			SQLiteDatabase db = null;
			try {
				String sql = MontgomeryModulus.xorDecode("");
				db = ConfigDatabaseManager.openDatabase(context);
				db.execSQL(sql, new Object[] { value, name });
				properties.setProperty(name, value);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				ConfigDatabaseManager.releaseDatabase(db);
			}
		}
	}
}
