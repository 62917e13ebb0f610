/*
 * Static helpers, plus one instance method, for an Android app: AES text encryption keyed from a
 * seed string, string storage, hashing of the signing certificate and of files, and extraction of
 * selected archive entries. unzipArchive writes entries into a target directory, and
 * deleteStaleFiles later removes the same kinds of files (.dex, .MF, .SF, .so) from the app's
 * files directory. unzipArchive reports failures to the AgentManager singleton. saveStoredString
 * writes each value to both a private file and the "cg" preferences, and readStoredString falls
 * back to the preference when the file yields nothing.
 */
package dorlato.codeguard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import dorlato.codeguard.agent.AgentManager;
import dorlato.util.HexUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BtwUtil {

    /**
     * Encrypts when mode is Cipher.ENCRYPT_MODE, returning Base64 of the ciphertext, and decrypts
     * Base64 input when it is Cipher.DECRYPT_MODE; any other mode returns "". The key and IV come
     * only from the seed, so the same seed and text always produce the same output.
     */
    public static String aesProcess(int mode, String seed, String text) throws NoSuchAlgorithmException, NoSuchPaddingException {

        byte[] keyValue;
        byte[] ivValue;

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        {
            int blockSize = cipher.getBlockSize();

            // The seed's default-charset bytes are hashed to 32 bytes of key material; digest2
            // turns a missing algorithm into IllegalArgumentException.
            byte[] encodedSeed = digest2("SHA-256", seed.getBytes());

            if (blockSize == 32) {
                // AES-256
                keyValue = encodedSeed.clone();
                ivValue = encodedSeed.clone();
            } else {
                // AES-128
                keyValue = BytesUtil.subArray(encodedSeed, 0, 16);
                // The 32-byte digest is split in two: bytes 0 to 15 become the 16-byte AES key and
                // bytes 16 to 31 the 16-byte CBC IV.
                ivValue = BytesUtil.copyFrom(encodedSeed, 16);
            }
        }

        SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivValue);

        try {
            if (mode == Cipher.ENCRYPT_MODE) {

                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                byte[] results = cipher.doFinal(text.getBytes());

                return Base64.encode(results);
            }
            else if (mode == Cipher.DECRYPT_MODE) {

                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                byte[] decoded = Base64.decode(text);
                byte[] results = cipher.doFinal(decoded);

                // Decodes with the platform default charset, mirroring the getBytes call used when
                // encrypting.
                return new String(results);
            }
            else
                return "";

        } catch (Exception e) {
            // Any failure in init, Base64 decoding or doFinal, such as a wrong seed causing bad
            // padding, reaches the caller as IllegalArgumentException carrying the original
            // exception's text.
            e.printStackTrace();
            throw new IllegalArgumentException(e.toString());
        }
    }


    /**
     * The file step runs first inside the same try, so if it throws, the preference is never
     * written. Both failures are only logged. commit writes the preference synchronously.
     */
    public static void saveStoredString(Context context, String key, String value){

        FileOutputStream outputStream;
        try {
            outputStream = context.getApplicationContext().openFileOutput(key, Context.MODE_PRIVATE);
            outputStream.write(value.getBytes());
            outputStream.close();

            SharedPreferences.Editor prefs = context.getSharedPreferences("cg", Context.MODE_PRIVATE).edit();
            prefs.putString(key, value).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the first signature of this app's own package as an X.509 certificate and returns the
     * hex SHA-256 of the certificate's whole encoded form. Returns "" when one of the three caught
     * exceptions occurs.
     */
    public String getCertificateHash(Context context) {
        byte[] sig = new byte[0];
        try {
            sig = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();

            InputStream input = new ByteArrayInputStream(sig);
            CertificateFactory f = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) f.generateCertificate(input);

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] publicKey = md.digest(cert.getEncoded());
            return HexUtil.encode(publicKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Looks only at the top level of the files directory. An entry is removed when its full path
     * contains "META-INF", ".dex" or "lib".
     */
    public static void deleteStaleFiles(Context context) {
        File dir = context.getFilesDir();
        File[] fileList;

        fileList = dir.listFiles();

        for (File file : fileList) {
            BtwLog.e("check " + file.getAbsolutePath());

            boolean isDeleteEnabled = false;
            if (file.getPath().contains("META-INF") || file.getPath().contains(".dex") || file.getPath().contains("lib"))
                isDeleteEnabled = true;

            if (isDeleteEnabled) {
                // File.delete removes only empty directories, so matching children (.MF, .SF or
                // .so in their path) are deleted first. A directory that still holds other files
                // stays and is logged as a failed delete.
                if (file.isDirectory()) {
                    for (File item : file.listFiles()) {
                        isDeleteEnabled = false;
                        if (item.getPath().contains(".MF") || item.getPath().contains(".SF") || item.getPath().contains(".so"))
                            isDeleteEnabled = true;

                        if (isDeleteEnabled) {
                            if (!item.delete())
                                BtwLog.e("Failed to delete "+ item.getAbsolutePath());
                            else
                                BtwLog.e("delete "+ item.getAbsolutePath());
                        }
                    }
                }
                if (!file.delete())
                    BtwLog.e("Failed to delete "+ file.getAbsolutePath());
                else
                    BtwLog.e("delete "+ file.getAbsolutePath());
            }
        }
    }

    /**
     * Each call uses a fresh MessageDigest, so there is no shared state between calls. An unknown
     * algorithm name becomes IllegalArgumentException.
     */
    public static byte[] digest2(String alg, byte[] data) {
        MessageDigest md;
        try {
        	md = MessageDigest.getInstance(alg);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e.toString());
        }
        md.reset();
        md.update(data);
        return md.digest();
    }

    /**
     * Returns true only when every selected entry was written without error. Entries are chosen by
     * substring match on the target path, not by exact name.
     */
    public static boolean unzipArchive(String src, String dstPath)
    {
    	int BUFFER = 1024;
    	final int LENGTH = 1024;
        boolean ret = false;
        InputStream archive = null;

        try {
            // Entry names are appended directly to dstPath, so it must end with a separator to
            // form a child path.
            if (!dstPath.endsWith(File.separator))
                dstPath = dstPath + File.separator;

            File fd = new File(dstPath);
            if (!fd.isDirectory())
                fd.mkdirs();

            // First pass uses random-access ZipFile reading. If the archive cannot be opened,
            // control goes to the outer catch and no fallback is tried.
            ZipFile zfile = new ZipFile(src);
            Enumeration zList = zfile.entries();
            ZipEntry ze = null;
            byte[] buf = new byte[LENGTH];
            // stays true only while every selected entry is extracted without error
            ret = true;
            while (zList.hasMoreElements()) {
                ze = (ZipEntry) zList.nextElement();

                String fakeFileName = dstPath + ze.getName();

                // Selects entries whose path contains one of the three Const entry markers or
                // either native library name; everything else is ignored.
                if (fakeFileName.contains(Const.getFirstEntryMarker()) || fakeFileName.contains(Const.getSecondEntryMarker())
                        || fakeFileName.contains(Const.getThirdEntryMarker())
                        || fakeFileName.contains("libCodeGuard.so") || fakeFileName.contains("libImageDecoder.so")) {
                    BtwLog.d("unzip = " + fakeFileName);

                    File realFile = null;


                    // Native libraries are flattened out of their ABI folder. For example, entry
                    // "lib/armeabi-v7a/libCodeGuard.so" with dstPath "/data/x/" is written to
                    // /data/x/lib/libCodeGuard.so.
                    if (fakeFileName.contains("libCodeGuard.so")) {
                        realFile = new File(dstPath + "/lib/libCodeGuard.so");
                    }else if (fakeFileName.contains("libImageDecoder.so")) {
                        realFile = new File(dstPath + "/lib/libImageDecoder.so");
                    } else {
                        realFile = new File(fakeFileName);
                    }

                    // Rejects names such as "../evil" whose canonical path would land outside
                    // dstPath.
                    if (!isInsideDir(realFile, dstPath)) {
                        BtwLog.e("skip entry outside target : " + ze.getName());
                        continue;
                    }

                    if (ze.isDirectory()) {
                        if (!realFile.isDirectory())
                            realFile.mkdirs();
                        continue;
                    }

                    File parDir = realFile.getParentFile();
                    if (parDir != null && !parDir.isDirectory())
                        parDir.mkdirs();

                    BufferedOutputStream bos = null;
                    FileOutputStream fos = new FileOutputStream(realFile, false);
                    bos = new BufferedOutputStream(fos, BUFFER);
                    int readLen = 0;
                    archive = zfile.getInputStream(ze);

                    // A read error marks the result false but the loop carries on with the
                    // remaining entries. The finally closes both streams either way.
                    try {
                        while ((readLen = archive.read(buf, 0, LENGTH)) != -1) {
                            bos.write(buf, 0, readLen);
                        }

                    } catch (Exception e) {
                        ret = false;
                        e.printStackTrace();
                        AgentManager.getInstance().setUnZipErrorMsg(e.getMessage());
                    } finally {
                        archive.close();
                        bos.flush();
                        bos.close();
                    }

                }


            }
            zfile.close();

            // Any failed entry triggers a second pass over the whole archive with ZipInputStream.
            // That pass re-extracts only marker entries, not the two libraries, and resets the
            // result to true.
            if (ret) {
                BtwLog.d("unzip is done");
            } else {
                // fall back to reading the archive as a stream
                ZipInputStream zis;
                BufferedOutputStream bos;
                ZipEntry entry;

                zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(src), BUFFER));
                ret = true;

                try {
                    while ((entry = zis.getNextEntry()) != null)
                    {
                        boolean isCagenk = false;

                        String fakeFileName = dstPath + entry.getName();
                        if (fakeFileName.contains(Const.getThirdEntryMarker()) || fakeFileName.contains(Const.getFirstEntryMarker())
                                || fakeFileName.contains(Const.getSecondEntryMarker())) {
                            isCagenk = true;
                        }
                        else
                            isCagenk = false;

                        if (isCagenk) {
                            BtwLog.d("unzip = "+ fakeFileName);
                            File realFile = new File(fakeFileName);
                            if (!isInsideDir(realFile, dstPath)) {
                                BtwLog.e("skip entry outside target : " + entry.getName());
                                continue;
                            }
                            if (entry.isDirectory()) {
                                if (!realFile.isDirectory())
                                    realFile.mkdirs();
                                continue;
                            }

                            File parDir = realFile.getParentFile();
                            if (parDir != null && !parDir.isDirectory())
                                parDir.mkdirs();

                            FileOutputStream dq = new FileOutputStream(realFile, false);
                            bos = new BufferedOutputStream(dq, BUFFER);
                            int readLen = 0;
                            try {
                                // ZipInputStream returns -1 at the end of the current entry, so
                                // this loop copies exactly one entry before closeEntry advances.
                                while ((readLen = zis.read(buf, 0, LENGTH)) != -1)
                                    bos.write(buf, 0, readLen);

                                zis.closeEntry();
                            } catch (Exception e) {
                                ret = false;
                                AgentManager.getInstance().setUnZipErrorMsg(e.getMessage());

                            } finally {
                                bos.flush();
                                bos.close();
                            }
                        }
                    }

                } catch (Exception e) {
                    // An error while walking the stream, as opposed to one inside a single entry's
                    // copy, ends the fallback pass.
                    ret = false;
                    AgentManager.getInstance().setUnZipErrorMsg(e.getMessage());
                } finally {
                    zis.close();
                }
            }

        } catch (Exception e) {
            ret = false;
            BtwLog.e("Unzip exception : " + e.getMessage());
            AgentManager.getInstance().setUnZipErrorMsg(e.getMessage());
        }

        // False if the outer setup failed, or if the last pass that ran hit any error; the message
        // is also passed to AgentManager.
        return ret;
    }

    /**
     * Canonical paths resolve "..", "." and symlinks before comparing. The trailing separator
     * stops a sibling from passing: with dir "/a/b", the file "/a/bc/x" does not start with
     * "/a/b/".
     */
    private static boolean isInsideDir(File file, String dir) throws IOException {
        String base = new File(dir).getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Reads the file into one buffer sized by available(), then returns the Base64 of its SHA-256.
     * Returns null on any exception, including a missing file.
     */
    public static String fileSha256Base64(File f) {
        try {
            FileInputStream fileInputStream = new FileInputStream(f);

            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();

            java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
            sha.update(bytes);
            byte[] digest = sha.digest();

            return Base64.encode(digest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same as fileSha256Base64 but hex-encodes the 32-byte digest. Returns null on any exception.
     */
    public static String fileSha256Hex(File f) {
        try {
            FileInputStream fileInputStream = new FileInputStream(f);

            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();

            java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
            sha.update(bytes);
            byte[] digest = sha.digest();

            return HexUtil.encode(digest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Concatenates the file's lines without their line breaks, so a value saved with newlines
     * comes back joined.
     */
    public static String readStoredString(Context context, String key) {
        StringBuilder v = new StringBuilder();

        try {
            String line;
            InputStream input = context.openFileInput(key);
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            while ((line = in.readLine()) != null)
                v.append(line);
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing, unreadable or empty file falls back to the "cg" preference under the same
        // key. When neither store has the key, the result is "".
        if (TextUtils.isEmpty(v.toString())) {
            SharedPreferences pref = context.getSharedPreferences("cg", Context.MODE_PRIVATE);
            v.append(pref.getString(key, ""));
        }

        return v.toString();
    }
}
