package app.client.android.library.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import client.android.library.core.common.MorpheusConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOUtils {
    public static final String mediaDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media";
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Read once at class load, so isStoragePath and resolvePath do not see storage that is mounted
     * or unmounted later.
     */
    private static final String storageState = Environment.getExternalStorageState();
    /**
     * Filled during static initialization, so the "mount" process runs the first time IOUtils is
     * touched. isStoragePath reads this set.
     */
    public static HashSet<String> mountPoints = loadMountPoints();

    /**
     * Resolves through java.io.File, so a relative name is checked against the process working
     * directory.
     */
    public static boolean fileExists(String filename) {
        File file = new File(filename + "");
        return file.exists();
    }

    /**
     * resolvePath tests this after isAppScheme and isMediaScheme have both failed.
     */
    public static boolean isBlankPath(String path) {
        if(path.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * Decides whether resolvePath may keep a path unchanged. Prefixes are tried in order: asset
     * URL, configured internal dir, external dir, app data dir, external storage root, then an
     * SD-card check when storage is mounted. A path under /storage that reaches the DCIM branch
     * returns only the result of the pattern match, so mountPoints is consulted only for paths
     * outside /storage.
     */
    public static boolean isStoragePath(Context context, String path) {

        if(path.startsWith("file:///android_asset")) { // AssetManager
            return true;
        } else if(path.startsWith(
                MorpheusConfig.getInstance().getInternalDir())) {
            return true;
        } else if(path.startsWith(
                MorpheusConfig.getInstance().getExternalDir())) {
            return true;
        } else if(path.startsWith(getAppDataDir(context))) {
            return true;
        } else if(path.startsWith(externalRoot)) {
            return true;
        } else if(storageState.equals(Environment.MEDIA_MOUNTED) && FileUtils.isExternalStoragePath(path)) {
            return true;
        } else if(path.startsWith("/storage")) {
            // The pattern "..*" needs at least one character and matches() covers the whole
            // string. For example, "/storage/emulated/0/DCIM/Camera/a.jpg" matches, but
            // "/storage/emulated/0/DCIM/" does not, because nothing follows the final slash.
            Pattern pattern = Pattern.compile("/storage/..*/DCIM/..*");
            Matcher matcher = pattern.matcher(path);
            return matcher.matches();
        } else {
            for(String point : mountPoints) {
                // Logs each mount point on every call that reaches this loop.
                Logger2.debug(
                        IOUtils.class.getSimpleName(),
                        point);
                if(path.startsWith(point)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMediaLink(String path) {
        // Matches "/media.link". resolvePath strips it and prepends mediaDir, so
        // "/media.link/a.png" becomes mediaDir + "/a.png".
        if(path.startsWith("/" + "media.link")) {
            return true;
        }
        return false;
    }

    public static boolean isMediaScheme(String path) {
        if(path.startsWith("media://")) {
            return true;
        }
        return false;
    }

    /**
     * resolvePath checks this before the media tests, so any path accepted here goes to
     * toLocalPath.
     */
    public static boolean isAppScheme(String path) {
        if(path.startsWith("app://")) {
            return true;
        } else if(path.startsWith("doc://")) {
            return true;
        } else if(path.startsWith("")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same whole-string DCIM pattern as isStoragePath, so the same examples apply.
     */
    public static boolean isDcimPath(String path) {
        if(path.startsWith("/storage")) {
            Pattern pattern = Pattern.compile("/storage/..*/DCIM/..*");
            Matcher matcher = pattern.matcher(path);
            return matcher.matches();
        } else {
            return false;
        }
    }

    public static String trimPath(String load) {
        String path = load;
        if(path.startsWith("file:///android_asset"))
            path = path.substring(21);   // remove prefix

        if(path.startsWith(File.separator))
            path = path.substring(File.separator.length());

        if(path.endsWith(File.separator))
            path = path.substring(0, path.lastIndexOf(File.separator));  // remove suffix

        return path;
    }


    /**
     * First unescapes "\/" to "/". The leading-separator test reads the original s, not the
     * unescaped result, so "\/a" keeps its slash and comes back as "/a". After that, only the
     * first vols entry that prefixes the result is removed.
     */
    public static String stripPrefix(String s) {
        String[] vols = {
                "",
                "",
                ""};

        String res = s.replace("\\/", "/");
        if(s.startsWith(File.separator))
            res = res.substring(File.separator.length());
        for(int i = 0; i < vols.length; i++) {
            if(res.startsWith(vols[i])) {
                res = res.substring(vols[i].length()).replace("\\/", "/");
                break;
            }
        }
        return res;
    }

    /**
     * Seeks to the current end before writing, so the data is appended. If writing fails and close
     * also throws, the outer catch replaces the write error with the close error, so the returned
     * text is the close error.
     */
    public static String appendBytes(String filePath, byte[] data) {
        String retVal = "";
        RandomAccessFile raFile;
        File file = new File(filePath);
        try {
            raFile = new RandomAccessFile(file, "");
            try {
                raFile.seek(raFile.length());
                raFile.write(data);
                retVal = "";
            } catch(Exception ex) {
                retVal = ex.toString();
            } finally {
                raFile.close();
            }
        } catch(Exception ex) {
            retVal = ex.toString();
        }

        return retVal;
    }

    /**
     * Mirrors an asset subtree under outPath. Each call gets the full relative asset path and the
     * same outPath, so the destination is outPath plus that relative path at every depth.
     */
    public static void copyAssetDir(Context context, String filename, String outPath) {
        AssetManager manager = context.getAssets();
        String dstPath;
        String[] fileList = null;

        dstPath = outPath + File.separator + filename;
        try {
            fileList = manager.list(filename);

            // AssetManager.list returns an empty array for a plain file, which is why an empty
            // listing is treated as a file.
            if(fileList.length == 0) { //file
                copyAssetFile(context, filename, outPath);
            } else { //dir
                LogUtil.logInfo(dstPath);
                File dstDir = new File(dstPath);
                // Creating the folder before recursing matters, because copyAssetFile opens its
                // output without creating parent folders.
                if(!dstDir.exists())
                    dstDir.mkdirs();
                for(String aFileList : fileList) {
                    copyAssetDir(context, filename + File.separator + aFileList, outPath);
                }
            }
        } catch(IOException e) {
            LogUtil.logError("assets not open : " + dstPath);
        }
    }

    /**
     * Returns true as soon as a root listing is obtained, even if copyAssetDir logged failures for
     * individual entries, because those are handled inside it. Any other Throwable ends up in the
     * silent outer catch and gives false.
     */
    public static boolean copyAllAssets(Context context, String outPath) {
        try {
            try {
                AssetManager manager = context.getAssets();
                String[] fileList;

                fileList = manager.list("/");
                // Falls back to the "" root when "/" lists nothing.
                if(fileList == null || fileList.length <= 0)
                    fileList = manager.list("");
                if(fileList != null) {
                    for(String filename : fileList) {
                        copyAssetDir(context, filename, outPath);
                    }
                    return true;
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        } catch(Throwable t) {
        }
        return false;
    }

    /**
     * Copies one asset to outPath/filename in 1 KB chunks; the parent folder must already exist.
     */
    public static void copyAssetFile(Context context, String filename, String outPath) {
        AssetManager manager = context.getAssets();
        String dstPath;

        dstPath = outPath + File.separator + filename;

        InputStream in;
        FileOutputStream out;
        try {
            // Names ending in ".zip" are skipped without copying or logging.
            if(TextUtils.isEmpty(filename) || !filename.endsWith(".zip")) {
                LogUtil.logInfo(dstPath);
                in = manager.open(filename);
                out = new FileOutputStream(dstPath);
                byte[] buffer = new byte[1024];
                int read;
                while((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            }
        } catch(IOException e) {
            LogUtil.logError("assets not open : " + dstPath);
        }
    }

    /**
     * Copies an asset into a single fixed cache file, "temp.tmp". Each call overwrites that file,
     * so a caller must finish with the returned File before the next call.
     */
    public static File assetToTempFile(Context context, String filename) {
        if(filename.startsWith("file:///android_asset")) {
            filename = filename.replace("file:///android_asset", "");
        } else {
            filename = filename.replace("app://", "");
        }

        if(filename.startsWith("/")) {
            filename = filename.substring(1);
        }

        File file = new File(context.getCacheDir(), "temp.tmp");
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // read this file into InputStream
            inputStream = context.getAssets().open(filename);
            // write the inputStream to a FileOutputStream
            outputStream = new FileOutputStream(file);

            int read;
            byte[] bytes = new byte[1024];

            while((read = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, read);
            }
        } catch(IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if(outputStream != null) {
                    outputStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        // The File is returned even when opening or copying failed, so it may be missing, partial
        // or left over from an earlier call.
        return file;
    }


    public static String getAssetInfo(Context context, String filePath) {
        // Starts at depth 0 so that direct children are described but their own children are not.
        return buildAssetInfo(context, filePath, 0);
    }

    /**
     * Returns a JSON string with a status and, on success, timestamps, source, alias, path and
     * name, plus the size, or the count and child list, depending on str_type. cur is the depth:
     * children are built only while cur < 1.
     */
    public static String buildAssetInfo(Context context, String filePath, int cur) {
        AssetManager manager = context.getAssets();

        String path = trimPath(filePath);
        String str_status = "";
        String str_error = "";
        String str_created = "";
        String str_type = "";
        String str_size = "0";
        String str_count = "0";

        JSONObject obj = new JSONObject();
        JSONArray subList = new JSONArray();


        int iSize = 0;
        String[] files = new String[0];

        // Names containing "." are treated as files and never listed. A folder whose name has a
        // dot therefore goes to the file branch, and that branch reports FAIL if open throws.
        if(!path.contains(".")) {    // Exception Files
            try {
                files = manager.list(path);
            } catch(IOException e) {
                e.printStackTrace();
            }

        }

        if(files == null || files.length == 0) {    // File
            InputStream inputStream = null;

            try {
                inputStream = manager.open(path);
            } catch(IOException e) {
                str_error = e.toString();
                e.printStackTrace();
            }

            if(inputStream != null) {
                str_status = "SUCCESS";
                str_type = "";

                try {
                    // available() is the stream's estimate of readable bytes, and it is used here
                    // as the asset size.
                    iSize = inputStream.available();
                    inputStream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            } else {
                str_status = "FAIL";
            }
        } else {    // Dir
            str_type = "";
            str_status = "SUCCESS";
            // For a folder, iSize holds the number of entries, not a byte size.
            iSize = files.length;

            // Directory 정보 생성 처리
            for(int i = 0, l = files.length; i < l; i++) {
                if(cur < 1) {
                    try {
                        // 상태 조회는 최대 한 단계 만 할수 있도록 한다.
                        JSONObject sub = new JSONObject(buildAssetInfo(context, path + File.separator + files[i], cur + 1));    // Recursive ( Current folder or file )

                        subList.put(sub);
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        try {
            obj.put("status", str_status);

            if(str_status.equalsIgnoreCase("SUCCESS")) {
                // Assets carry no timestamp, so created and updated both get the current time.
                Date date = new Date(System.currentTimeMillis());
                str_created = new SimpleDateFormat("").format(date);
                obj.put("created", str_created);
                obj.put("updated", str_created);

                String nameList[] = path.split(File.separator);

                // Removes "/" + last segment to get the parent folder. For example,
                // "www/img/logo.png" gives name "logo.png" and source "www/img". A top-level
                // "logo.png" has no separator, so source stays "logo.png".
                String source = path.replace(File.separator + nameList[nameList.length - 1], "");
                obj.put("source", source);

                obj.put("alias", toUriString(source));

                obj.put("path", toPathString(source));

                obj.put("name", nameList[nameList.length - 1]);

                // The size key, or the count and list keys, are written only when str_type equals
                // FILE or DIR, ignoring case.
                if(str_type.equalsIgnoreCase("FILE")) {
                    str_size = String.valueOf(iSize);
                    obj.put("size", str_size);
                } else if(str_type.equalsIgnoreCase("DIR")) {
                    str_count = String.valueOf(iSize);
                    obj.put("count", str_count);
                    obj.put("list", subList);
                }

                obj.put("type", str_type);

            } else {
                obj.put("error", str_error);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }


    /**
     * Lists one asset folder level as an array of objects with name, type, path, alias and source.
     * A path containing "." is not listed, which gives an empty array.
     */
    public static JSONArray listAssetInfo(Context context, String filePath) {
        AssetManager manager = context.getAssets();
        String path = trimPath(filePath);

        JSONArray subList = new JSONArray();

        String[] files1 = new String[0];

        if(!path.contains(".")) {    // Exception Files
            try {
                files1 = manager.list(path);
            } catch(IOException e) {
                e.printStackTrace();
            }

        }

        String[] files = files1;

        // Directory 정보 생성 처리
        for(String file : files) {
            try {
                String fullPath = (filePath.endsWith(File.separator) ? filePath : filePath + File.separator) + file;

                JSONObject obj = new JSONObject();
                obj.put("name", file);
                // listAssets returns null for an openable asset file, which is how FILE is told
                // apart from DIR.
                obj.put("type", listAssets(context, fullPath) == null ? "FILE" : "DIR");
                obj.put("path", toPathString(fullPath));
                obj.put("alias", toUriString(fullPath));
                obj.put("source", fullPath);
                subList.put(obj);

            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        return subList;
    }

    public static byte[] readAssetBytes(Context context, String filePath) {
        // Gives null when openAssetStream could not open the asset, because readAllBytes passes a
        // null stream through as null.
        InputStream inputStream = IOUtils.openAssetStream(context, filePath);
        return readAllBytes(inputStream);
    }
    public static byte[] readFileBytes(String filePath) {


        byte[] decode = null;
        try {
            // A path that exists on disk is always passed through AesCrypt.decryptFile. Any other
            // path goes to FileUriUtils. Any exception makes the result null.
            if(IOUtils.fileExists(filePath)) {
                File file = new File(filePath + "");
                AesCrypt aesCrypt = new AesCrypt();
                decode = aesCrypt.decryptFile(file);
            } else {
                decode = FileUriUtils.readFileBytes(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decode;

    }

    /**
     * Reads to end of stream in 8 KB chunks and closes the input after a full read. Returns null
     * for null input or when a read fails.
     */
    public static byte[] readAllBytes(InputStream in) {
        if(in == null) return null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte buf[] = new byte[8192];
        int nread;
        byte[] bytes = null;
        try {
            while((nread = in.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, nread);
            }
            bos.flush();
            bytes = bos.toByteArray();

            in.close();
            bos.close();
            return bytes;
        } catch(IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Builds the mount-point set that isStoragePath checks. If the command fails, the collected
     * output stays empty and the set comes back empty.
     */
    public static HashSet<String> loadMountPoints() {
        HashSet<String> points = new HashSet<>();
        Process process;
        String mountReturn = "";

        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            processBuilder.command("mount");
            processBuilder.redirectErrorStream(true);
            process = processBuilder.start();
            // Waits for the command to exit before reading its merged stdout and stderr.
            process.waitFor();

            InputStream inputStream = process.getInputStream();

            byte[] readByte = new byte[1024];
            int readCount;
            while((readCount = inputStream.read(readByte)) != -1) {
                mountReturn += (new String(readByte, 0, readCount));
            }

            inputStream.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // 마운트 정보를 라인 단위로 구분 시킴
        String[] mountSplit = mountReturn.split("\n");

        for(String aMountSplit : mountSplit) {
            // Lines mentioning "asec", in any case, are dropped, as are lines failing the matches
            // test.
            if(!aMountSplit.toLowerCase(Locale.US).contains("asec")) {
                if(!aMountSplit.matches(""))
                    continue;

                // 라인단위 정보를 스페이스 단위로 구분 시킴
                String[] pointSplit = aMountSplit.split(" ");
                for(String aPointSplit : pointSplit) {
                    // 경로 정보의 정상여부를 확인 하여 지정시킴
                    if(aPointSplit.startsWith("/") && !aPointSplit.toLowerCase(Locale.US).contains("vold")) {
                        points.add(aPointSplit);    // Mount Point 정보 확보
                    }
                }
            }
        }
        return points;
    }

    public static String getFileInfo(String filePath) {
        // Depth 0 here, as in getAssetInfo, means only one level of children is described.
        return buildFileInfo(filePath, 0);
    }

    /**
     * Same JSON shape as buildAssetInfo, but for real files. The timestamps come from
     * lastModified, and source is the absolute path. A missing path gives status FAIL with a fixed
     * error text.
     */
    public static String buildFileInfo(String filePath, int cur) {
        File file = new File(filePath);

        String str_status = "";
        String str_error = "";
        String str_created = "";
        String str_name = "";
        String str_path = "";
        String str_alias = "";
        String str_source = "";
        String str_size = "";
        String str_count = "";

        JSONObject obj = new JSONObject();
        JSONArray subList = new JSONArray();

        if(file.exists()) {
            Date date = new Date(file.lastModified());
            SimpleDateFormat formatter = new SimpleDateFormat("");
            String str_date = formatter.format(date);

            str_status = "SUCCESS";
            str_created = str_date;

            String tmpPath = file.getAbsolutePath();
            str_source = tmpPath;
            str_alias = toUriString(tmpPath);
            str_path = toPathString(tmpPath);
            str_name = file.getName();

            if(file.isFile()) {
                str_size = String.valueOf(file.length());
            } else if(file.isDirectory()) {
                String[] files = file.list();
                int iCount = 0;

                if(files != null) {
                    for(String aFile : files) {
                        // count includes every entry, but child objects are built only at depth 0,
                        // so nested folders report a count with an empty list.
                        iCount++;
                        // 최대 보기 깊이 제한 설정
                        if(cur < 1) {
                            try {
                                // 상태 조회는 최대 한 단계 만 할수 있도록 한다.
                                JSONObject sub = new JSONObject(buildFileInfo(filePath + File.separator + aFile, cur + 1));    // Recursive ( Current folder or file )

                                subList.put(sub);
                            } catch(JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                str_count = String.valueOf(iCount);
            }
        } else {
            str_status = "FAIL";
            str_error = "FILE/DIR IS NOT EXIST";
        }

        try {
            obj.put("status", str_status);

            if(str_status.equals("SUCCESS")) {
                obj.put("created", str_created);
                obj.put("updated", str_created);
                obj.put("path", str_path);
                obj.put("alias", str_alias);
                obj.put("source", str_source);
                obj.put("name", str_name);

                // isFile is checked again here, so anything that is not a regular file at this
                // moment is reported as DIR.
                if(file.isFile()) {
                    obj.put("type", "FILE");
                    obj.put("size", str_size);
                } else {
                    obj.put("type", "DIR");
                    obj.put("count", str_count);
                    obj.put("list", subList);
                }
            } else {
                obj.put("error", str_error);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    public static String toLocalPath(String path) {
        String res = path;
        String[] vols = {
                "",
                "",
                ""}; //All Device

        // vols_terms entries pair with vols entries by index: the first vols prefix found is
        // replaced by the matching term (asset URL, internal dir or external dir).
        String[] vols_terms = { //All Device
                "file:///android_asset",
                MorpheusConfig.getInstance().getInternalDir(),
                MorpheusConfig.getInstance().getExternalDir()
        };
        res = res.replace("\\/", "/");

        // The leading-separator test reads the original path, before "\/" is unescaped, as in
        // stripPrefix.
        if(path.startsWith(File.separator)) {
            res = res.substring(File.separator.length());
        }

        for(int i = 0; i < vols.length; i++) {
            if(res.startsWith(vols[i])) {
                String internalPath = MorpheusConfig.getInstance().getInternalDir() + File.separator + res;
                String tail = res.substring(vols[i].length());
                // When nothing follows the prefix, only the term is used, so no trailing separator
                // is added.
                if(tail.length() != 0)
                    res = (vols_terms[i] + File.separator + tail);    //  Device Name 기반으로 Local Storage Scheme Path 를 생성
                else
                    res = vols_terms[i];
                break;
            }
        }

        return res;
    }

    @SuppressLint("NewApi")
    public static String resolvePath(Context context, String path) {

        try {
            path = FileUtils.copyToTempFile(context, path, true);
        } catch(IOException e) {
            e.printStackTrace();
        }

        String finalPath = path;
        if(!isStoragePath(context, finalPath)) {
            if(isAppScheme(finalPath)) {
                finalPath = toLocalPath(finalPath);
            } else if(isMediaScheme(finalPath)) {
                finalPath = finalPath.replace("media://", mediaDir);
            } else if(isBlankPath(finalPath)) {
                finalPath = "" + finalPath.replace("", "").toString();
                finalPath = toLocalPath(finalPath);
            } else if(isMediaLink(finalPath)) {
                // For example, "/media.link/a.png" loses its prefix and becomes mediaDir +
                // "/a.png".
                finalPath = finalPath.replace("/media.link", "").toString();
                finalPath = mediaDir + finalPath;
            } else if(isDcimPath(finalPath)) {
                // DCIM 경로는 그대로 사용
            } else if(storageState.equals(Environment.MEDIA_MOUNTED) && FileUtils.isExternalStoragePath(finalPath)) {
                // SD Card 경로는 그대로 사용
            } else {
                // The fallback drops one leading slash before toLocalPath, so "/x/y" is handled
                // the same way as "x/y".
                if(!finalPath.isEmpty()) {
                    if(finalPath.startsWith("/")) {
                        finalPath = finalPath.substring(1);
                    }
                }
                finalPath = "" + finalPath.toString();
                finalPath = toLocalPath(finalPath);
            }

        }

        return finalPath;
    }


    /**
     * Maps a local path to the "/..." form shown to callers. Internal and external dir prefixes
     * are removed and mediaDir becomes "/media.link". For example, mediaDir + "/a.png" gives
     * "/media.link/a.png", and internalDir + "/docs/a.txt" gives "/docs/a.txt".
     */
    public static String toPathString(String path) {
        String tmpPath = path;

        if(tmpPath.startsWith(MorpheusConfig.getInstance().getInternalDir())) {
            // replace removes every occurrence of the folder string, not only the leading one.
            tmpPath = tmpPath.replace(MorpheusConfig.getInstance().getInternalDir(), "");
        } else if(tmpPath.startsWith(MorpheusConfig.getInstance().getExternalDir())) {
            tmpPath = tmpPath.replace(MorpheusConfig.getInstance().getExternalDir(), "");
        } else if(tmpPath.startsWith("file:///android_asset")) {
            tmpPath = tmpPath.replace("", "app://");
        } else if(tmpPath.startsWith(mediaDir)) {
            tmpPath = tmpPath.replace(mediaDir, "/media.link");
        }

        tmpPath = tmpPath.replace("////", "//");

        //File Path 양식을 계산 하여 "/"로 시작지 않는 경우 존재하지 않으면 추가 ( Path 단위 구분 구조 )
        if(!tmpPath.startsWith("/")) {
            // Ensures the result starts with a separator, so a bare relative remainder such as
            // "a.txt" becomes "/a.txt".
            tmpPath = File.separator + tmpPath;
        }

        return tmpPath;
    }

    public static String toUriString(String path) {
        String tmpPath = path;

        if(tmpPath.startsWith(MorpheusConfig.getInstance().getInternalDir())) {
            tmpPath = tmpPath.replace(MorpheusConfig.getInstance().getInternalDir(), "doc://");
        } else if(tmpPath.startsWith(MorpheusConfig.getInstance().getExternalDir())) {
            tmpPath = tmpPath.replace(MorpheusConfig.getInstance().getExternalDir(), "");
        } else if(tmpPath.startsWith("file:///android_asset")) {
            tmpPath = tmpPath.replace("", "app://");
        } else if(tmpPath.startsWith(mediaDir)) {
            tmpPath = tmpPath.replace(mediaDir, "media://");
        }

        // 중복 Slash 처리
        tmpPath = tmpPath.replace("////", "//");

        return tmpPath;
    }

    /**
     * Opens an asset for reading. If FileUriUtils.assetExists accepts the trimmed path, the whole
     * content is decrypted into memory and served from a ByteArrayInputStream. Otherwise the asset
     * is opened directly.
     */
    public static InputStream openAssetStream(Context context, String filePath) {
        InputStream inputStream = null;
        String path = filePath;

        if(path.startsWith("file:///android_asset"))
            path = path.substring(21);   // Remove Prefix

        if(path.startsWith("/"))
            path = path.substring(1);

        AssetManager manager = context.getAssets();
        try {

            if(IOUtils.isAssetDir(context, path)) {
                inputStream = manager.open(path + "", AssetManager.ACCESS_STREAMING);
                AesCrypt aesCrypt = new AesCrypt();
                // decryptStream reads the whole stream, so the decrypted bytes are held in memory
                // before the stream is closed.
                byte[] decode = aesCrypt.decryptStream(inputStream);
                if(inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                inputStream = new ByteArrayInputStream(decode);
            } else {
                inputStream = manager.open(path);
            }

        } catch(Exception e) {
            // Any failure, including in decryption, is logged with the caller's original path, and
            // the method returns null.
            Logger2.error(IOUtils.class.getSimpleName(), "[" + filePath + "] file not found from asset");
        }

        if(inputStream == null)
            return null;

        return inputStream;
    }

    /**
     * Returns null when readFileBytes yields null. Otherwise the stream wraps the bytes from a
     * further readFileBytes call.
     */
    public static InputStream openFileStream(String filePath) {

        byte[] readBytes = readFileBytes(filePath);

        if(readBytes == null) {
            return null;
        } else {
            return new ByteArrayInputStream(readFileBytes(filePath));
        }
    }

    /**
     * Sums file lengths recursively through folders. The compound += narrows each long length to
     * int, so totals beyond Integer.MAX_VALUE wrap around.
     */
    public static int getSize(String filePath) {
        File f = new File(filePath);
        int size = 0;
        if(f.isDirectory()) {
            for(String fName : f.list())
                size += getSize(filePath + File.separator + fName);
        } else
            size += f.length();
        return size;
    }

    public static int getAssetSize(Context context, String filePath) {
        String path = trimPath(filePath);
        int size = 0;

        // A null listing means the path is an openable file, which is then measured with
        // available(). A path that neither lists nor opens adds 0.
        String[] filelist = listAssets(context, path);
        if(filelist != null) {
            for(String file : filelist)
                size += IOUtils.getAssetSize(context, path + File.separator + file);
        } else {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(path);
            } catch(IOException e) {
                e.printStackTrace();
            }

            if(inputStream != null) {
                try {
                    size += inputStream.available();
                    inputStream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    public static String getAppDataDir(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        String dataDir = packageName;
        try {
            PackageInfo packageInfo = null;
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            // If the package lookup fails, the bare package name is returned instead, and
            // isStoragePath compares against that string.
            dataDir = packageInfo.applicationInfo.dataDir;
        } catch(PackageManager.NameNotFoundException e) {

        }
        return dataDir;
    }

    public static boolean isAssetPath(String path) {
        if(path.startsWith("file:///android_asset")) {
            return true;
        }
        return false;
    }


    /**
     * Returns null when the path is not a directory.
     */
    public static String[] listDirectory(String path) {
        File f = new File(path);
        String[] files = null;
        if(f.isDirectory()) {
            files = f.list();
        }
        return files;
    }

    /**
     * Returns null when the trimmed path is an openable asset file. Otherwise it returns the
     * listing, which may be empty or null when the path neither lists nor opens. For example,
     * "www/js/app.js" contains ".", so it is not listed, it opens, and the result is null; "www"
     * returns its entries.
     */
    public static String[] listAssets(Context context, String path) {
        AssetManager manager = context.getAssets();
        String filePath = trimPath(path);
        String[] files = null;

        if(!filePath.contains(".")) {    // Exception Files
            try {
                files = manager.list(filePath);
            } catch(IOException e) {
                e.printStackTrace();
            }

        }

        if(files == null || files.length == 0) {    // File
            InputStream inputStream = null;

            try {
                inputStream = manager.open(filePath);
            } catch(IOException e) {
                e.printStackTrace();
            }

            if(inputStream != null) {
                try {
                    inputStream.available();
                    inputStream.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
                // 파일인 경우 목록 없음
                return null;
            }
        }
        return files;
    }
    public static boolean isAssetDir(Context context,String filepath) {
        // openAssetStream uses this result to choose the decrypting branch.
        return FileUriUtils.assetExists(context, filepath + "");
    }
}
