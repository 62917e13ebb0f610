/*
 * Keeps a single SQLiteOpenHelper and runs the queries behind a stored list of apps. getInstance
 * creates the helper once; later calls return it and ignore their arguments. Every query goes
 * through getDatabase, which keeps the handle so closeDatabase can close it. getVList reads rows
 * into maps, checkVList looks for a package name in the third column, insertVList and deleteVList
 * change rows, and renewalVList deletes entries whose package is no longer installed.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DBManager extends SQLiteOpenHelper {

    private static String TAG = "";

    /**
     * Created by the first getInstance call; name, factory and version passed to later calls have
     * no effect.
     */
    private static DBManager instance;
    private SQLiteDatabase database;

    private DBManager ( final Context context , final String name , final SQLiteDatabase.CursorFactory factory , final int version ) {
        super ( context , name , factory , version );
    }

    /**
     * getWritableDatabase returns the already open database when there is one; the result is kept
     * in database for closeDatabase.
     */
    private synchronized SQLiteDatabase getDatabase () {
        database = getWritableDatabase ();
        return database;
    }

    public synchronized static DBManager getInstance ( final Context context , final String name , final SQLiteDatabase.CursorFactory factory , final int version ) {
        if ( instance == null ) {
            instance = new DBManager ( context , name , factory , version );
        }
        return instance;
    }

    /**
     * Each row becomes a map of its first five columns read as strings; with no rows the result is
     * an empty list, never null.
     */
    public ArrayList getVList () {

        VLog.log ( TAG , RootCheckThread.xorDecode ( "" ) );

        ArrayList result = new ArrayList ();
        Cursor cursor = null;

        cursor = getDatabase ().rawQuery ( ConstantDecoder.decode ( "" ) , null );
        if ( !( cursor == null || cursor.getCount () == 0 ) ) {
            // moveToFirst comes before the do-while so the first row is read before moveToNext is
            // tested.
            cursor.moveToFirst ();

            try {
                do {
                    Map temp = new HashMap ();
                    temp.put ( RootCheckThread.xorDecode ( "" ) , cursor.getString ( 0 ) );
                    temp.put ( ConstantDecoder.decode ( "" ), cursor.getString ( 1 ) );
                    temp.put ( RootCheckThread.xorDecode ( "" ) , cursor.getString ( 2 ) );
                    temp.put ( ConstantDecoder.decode ( "" ) , cursor.getString ( 3 ) );
                    temp.put ( RootCheckThread.xorDecode ( "" ) , cursor.getString ( 4 ) );

                    VLog.log (  TAG , ConstantDecoder.decode ( "" ) + cursor.getString ( 2 ) + RootCheckThread.xorDecode ( "" ) + cursor.getString ( 3 ));

                    result.add ( temp );
                } while ( cursor.moveToNext () );
            } catch ( Exception e ) {
                e.printStackTrace ();
            } finally {
                if ( !cursor.isClosed () ) {
                    cursor.close ();
                }
            }
        }

        VLog.log ( TAG , ConstantDecoder.decode ( "" ) + result.size () );
        return result;
    }

    /**
     * Returns true at the first row whose third column equals packageName; the finally block still
     * closes the cursor when returning from inside the loop.
     */
    public boolean checkVList ( final String packageName ) {

        Cursor cursor = getDatabase ().rawQuery ( ConstantDecoder.decode ( "" ) , null );

        if ( !( cursor == null || cursor.getCount () == 0 ) ) {
            cursor.moveToFirst ();

            try {
                do {
                    if ( packageName.equals ( cursor.getString ( 2 ) ) || cursor.getString ( 2 ).equals ( packageName ) ) {
                        return true;
                    }
                } while ( cursor.moveToNext () );
            } catch ( Exception e ) {
                e.printStackTrace ();
            } finally {
                if ( !cursor.isClosed () ) {
                    cursor.close ();
                }
            }
        }
        return false;
    }

    public void deleteVList () {
        getDatabase ().execSQL ( RootCheckThread.xorDecode ( "" ) );
    }

    public void deleteVList ( final String packageName ) {

        getDatabase ().execSQL ( RootCheckThread.xorDecode ( "" ) + packageName + ConstantDecoder.decode ( "" ) );
    }

    /**
     * Joins tbName, packageName, the comment and date between fixed pieces into one insert
     * statement; the comment is changed first only when it contains a certain substring.
     */
    public void insertVList ( final String tbName , final String packageName , final String comment , final String date ) {

        VLog.log ( TAG , ConstantDecoder.decode ( "" ) + packageName + RootCheckThread.xorDecode ( "" ) + comment );

        String _comment = comment;

        if ( comment.contains ( ConstantDecoder.decode ( "" ) ) ) {
            _comment = comment.replace ( RootCheckThread.xorDecode ( "" ) , "" );
        }

        getDatabase ().execSQL ( ConstantDecoder.decode ( "" ) + tbName + RootCheckThread.xorDecode ( "" ) + packageName + ConstantDecoder.decode ( "" ) + _comment + RootCheckThread.xorDecode ( "" ) + date + ConstantDecoder.decode ( "" ) );
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch then deletes the row by another value from the same map. The list passed in is
     * returned unchanged, so callers still see removed entries until they reload with getVList.
     */
    public ArrayList renewalVList ( final PackageManager packageManager , final ArrayList vList ) {
        VLog.log ( TAG , RootCheckThread.xorDecode ( "" ) );
        Map infoMap = new HashMap ();

        String pkgName = "";

        for ( int i = 0 ; i < vList.size () ; i++ ) {
            infoMap = ( Map ) vList.get ( i );
            pkgName = ( String ) infoMap.get ( ConstantDecoder.decode ( "" ) );

            VLog.log ( TAG , RootCheckThread.xorDecode ( "" ) + pkgName );

            try {
                // The null check sends a null reply down the same delete path as the exception.
                if ( packageManager.getPackageInfo ( pkgName , 0 ) == null ) {
                    // vlist 의 앱이 삭제된 경우
                    throw new Exception ();
                }
            } catch ( Exception e ) {
                final String appIndex = ( String ) infoMap.get ( ConstantDecoder.decode ( "" ) );
                deleteVList ( appIndex );
            }
        }

        return vList;
    }

    @Override
    public void onCreate ( final SQLiteDatabase db ) {
        // SQLiteOpenHelper calls this only when the database file is first created.
        db.execSQL ( RootCheckThread.xorDecode ( "" ) );
    }

    @Override
    public void onUpgrade ( final SQLiteDatabase db , final int oldVersion , final int newVersion ) {
    }

    /**
     * The next getDatabase call opens the database again, since getWritableDatabase reopens a
     * closed one.
     */
    public synchronized void closeDatabase () {
        if ( database != null ) {
            database.close ();
        }
    }

    /**
     * Unlike the other write methods, this one closes the handle after running param.
     */
    public void execSQL ( final String param ) {
        getDatabase ().execSQL ( param );
        closeDatabase ();
    }
}
