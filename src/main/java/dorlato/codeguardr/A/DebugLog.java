/*
 * Thin wrappers over Android's Log. Several methods have empty bodies, so calls to them are
 * dropped, while the rest write to the log immediately.
 */
package dorlato.codeguardr.A;

import android.util.Log;

/**
 * to handle debug log
 * 
 *
 */
public class DebugLog 
{
	/**
	 * Only error and traceWithException check this flag; the other methods ignore it.
	 */
	public static final boolean ENABLED = true;
	
	public static void debug( final String tag, final String message )
	{
	}
	
	public static void debugWithException( final String tag, final String message, final Exception exception )
    {
    }
    

    public static void error( final String tag, final String message )
    	{
        if( !ENABLED )
            return;
        
        Log.e( tag, message );
    }

    public static void errorWithException( final String tag, final String message, final Exception exception )
    	{
    }

    public static void info( final String tag, final String message )
    	{
        Log.i( tag, message );
    }

    /**
     * Writes at error level, with the exception's stack trace appended.
     */
    public static void infoWithException( final String tag, final String message, final Exception exception )
    	{
        Log.e( tag, message, exception );
    }
    

    public static void trace( final String tag, final String message )
    	{
    }
    
    /**
     * Writes at info level, with the exception attached, when ENABLED is set.
     */
    public static void traceWithException( final String tag, final String message, final Exception exception )
    {
        if( !ENABLED )
            return;
        
        Log.i( tag, message, exception );
    }
}
