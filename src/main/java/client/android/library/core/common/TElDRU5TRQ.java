/*
 * Loads a native library in the static initializer and exposes three native string methods through
 * getPrimaryValue, getSecondaryValue and getTertiaryValue. No loading happens until the class is
 * first used.
 */
package client.android.library.core.common;

public class TElDRU5TRQ {
    private static final String[] libraryNames = {"MCore", "Morpheus", "AbleMobile"};

    // Load the first of the native libraries that can be found
    static {
        // Each failed attempt is printed and skipped. If no name loads, the native methods throw
        // UnsatisfiedLinkError when they are called.
        for (int index = 0; index < libraryNames.length; index++) {
            try {
                System.loadLibrary(libraryNames[index]);
                break;
            } catch(Throwable ex){
                ex.printStackTrace();
            }
        }
    }

    public static String getPrimaryValue() {
        return c2hz();
    }

    public static String getSecondaryValue() {
        return aW5kZXhz();
    }

    public static String getTertiaryValue() {
        return bWQ1();
    }

    public static native String aW5kZXhz();
    public static native String bWQ1();
    public static native String c2hz();

}
