package dorlato.crypto.util;

import android.content.Context;

import dorlato.util.HexUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

/**
 * File and certificate I/O for the NPKI folders, on external storage and in app memory
 * (a private app file named by the caller).
 */
public class Util {

    private static final String BASE_FOLDER = "/NPKI";

    private Util() {
    }

    public static String getBaseFolder() {
        return BASE_FOLDER;
    }

    public static X509Certificate loadCert(InputStream in) {
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static X509Certificate loadCert(File file) {
        byte[] data = loadFile(file);
        return data == null ? null : loadCert(new ByteArrayInputStream(data));
    }

    public static X509Certificate loadCert(String path) {
        return loadCert(new File(path));
    }

    public static byte[] loadFile(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            in.close();
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** Reads the whole file; a missing file or a failed read is thrown, not returned as null. */
    public static byte[] loadFile(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new java.io.FileNotFoundException(path);
        }
        byte[] data = loadFile(file);
        if (data == null) {
            throw new IOException("cannot read " + path);
        }
        return data;
    }

    /** Writes the file, making its folders; with append the bytes go at its end. */
    public static boolean saveFile(String path, byte[] data, boolean append) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file, append);
            out.write(data);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveFileAndroidMem(Context context, String dir, String path, byte[] data) {
        HashMap<String, byte[]> list = loadListAndroidMem(context, dir);
        if (list == null) {
            list = new HashMap<String, byte[]>();
        }
        list.put(path, data);
        return writeListAndroidMem(context, list, dir);
    }

    public static X509Certificate loadCertAndroidMem(Context context, String dir, String path) {
        HashMap<String, byte[]> list = loadListAndroidMem(context, dir);
        byte[] data = list == null ? null : list.get(path);
        return data == null ? null : loadCert(new ByteArrayInputStream(data));
    }

    /**
     * The app memory store: one private file, named by dir, that holds a serialized map of
     * file path to file bytes (the form CertListLoader reads); null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, byte[]> loadListAndroidMem(Context context, String dir) {
        try {
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(dir));
            HashMap<String, byte[]> list = (HashMap<String, byte[]>) in.readObject();
            in.close();
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /** Makes the app memory store hold exactly the files of the list. */
    public static boolean writeListAndroidMem(Context context, Map<String, byte[]> list, String dir) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(dir, Context.MODE_PRIVATE));
            out.writeObject(new HashMap<String, byte[]>(list));
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The CA's folder name: the O= value of its distinguished name. */
    public static String getCAName(Object dn) {
        for (String part : String.valueOf(dn).split(",")) {
            String p = part.trim();
            if (p.length() > 2 && p.substring(0, 2).equalsIgnoreCase("O=")) {
                return p.substring(2).trim();
            }
        }
        return String.valueOf(dn).trim();
    }

    /** The distinguished name without the spaces after its commas, as NPKI folder names are. */
    public static String trimSpace(Object dn) {
        return String.valueOf(dn).replaceAll(",\\s+", ",").trim();
    }

    public static String dumpString(byte[] data) {
        return HexUtil.dumpString(data);
    }

    public static String toString(byte[] data) {
        return HexUtil.toString(data);
    }
}
