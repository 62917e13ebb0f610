/*
 * Copies a file or folder tree from the app's APK assets into device storage on a background
 * thread, reporting progress, completion or failure through an ExtractListener. The constructor
 * strips a trailing separator from the source path and fixes the byte total, either from the
 * caller's size or by walking the assets with computeSize. run then picks internal storage, or
 * external storage when the SD card is mounted, with more than one and a half times that total
 * free. It sets targetDir and hands off to copyAssets, which recurses through copyAssetDir and
 * streams each file with copyStream. Asset names containing a dot are treated as files, all others
 * as folders.
 */
package mobile.client.android.library.core.managers;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import client.android.library.core.common.MorpheusConfig;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.StorageUtils;

/**
 * Asset Extractor
 *
 */
public class AssetExtractor extends Thread {
    private final String status = "INT";
    private final String message = "";
    private final String detail = "";
    private final String errorCode = "INSUFFICIENT_MEMORY";

    /**
     * Base of the external storage directory with a trailing separator; it becomes targetDir when
     * run chooses external storage.
     */
    private String rootDir = null;
    private Context context = null;
    private ExtractListener listener = null;

    // resource folder path
    private String sourcePath = "res";
    // target folder path
    private String targetPath = "";

    /**
     * Absolute prefix, ending in a separator, that the copy methods put before every relative
     * target path; it stays null until run assigns it, so the copy methods must only be reached
     * from run.
     */
    private String targetDir = null;
    private String separator = File.separator;
    // Resource folder size
    private int totalSize = 0;
    /**
     * Byte count used as the 100% mark for progress; the copy counters below accumulate across
     * every file, so percent covers the whole extraction rather than one file.
     */
    private double totalBytes = 0;
    private double remainingBytes = 0;
    private double copiedBytes = 0;
    private double percent = 0;

    /**
     * Listener calls made here run on the constructing thread, before the thread is started; when
     * assetFolderSize is zero or negative, the assets are measured instead, which opens every file
     * once.
     */
    public AssetExtractor(Context context, String sourcePath, String targetPath, int assetFolderSize, ExtractListener listener) {
        this.context = context;
        this.listener = listener;

        if (sourcePath != null && !sourcePath.trim().equals("")) {
            if (targetPath == null) {
                Logger2.error("", "Target path is empty!!");
                this.listener.onFailure("FAIL", null);
            }

            rootDir = MorpheusConfig.getInstance().getExternalDir() + separator;

            // Strips one trailing separator so later joins do not double it, e.g. "res/" becomes
            // "res" and a child then joins as "res/www".
            if (sourcePath.substring(sourcePath.length() - 1).equals(separator)) {
                sourcePath = sourcePath.substring(0, sourcePath.length() - 1);
            }
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;

            try {
                if (assetFolderSize > 0) {
                    this.totalBytes = assetFolderSize;
                } else {
                    this.totalBytes = computeSize(sourcePath);
                }
            } catch (Exception e) {
                // A measuring error, such as a missing asset, is reported as a failure with no
                // exception attached.
                this.listener.onFailure("FAIL", null);
            }
        } else {
            Logger2.error("", "Source path is empty!!");
            this.listener.onFailure("FAIL", null);
        }

    }

    /**
     * Copy the stream to the target directory
     *
     * @param in     source InputStream
     * @param toPath path relative to the target directory
     * @throws IOException
     */
    private void copyStream(InputStream in, String toPath) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(in);
        // The destination's parent folder must already exist; copyAssets and copyAssetDir create
        // it before calling here.
        FileOutputStream fos = new FileOutputStream(targetDir + toPath);
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        // Reads chunks of up to 10240 bytes; after each chunk the shared counters advance and
        // onProgress gets the chunk length plus the running totals cast to int.
        int len = 0;
        byte[] buf = new byte[10240];//buffer size
        while ((len = bis.read(buf, 0, buf.length)) != -1) {
            bos.write(buf, 0, len);

            copiedBytes += len;
            remainingBytes = totalBytes - copiedBytes;

            // percent is capped because the total can be below the bytes actually copied: with
            // totalBytes 1000 and 1200 bytes copied it would reach 120 and is clamped to 100.
            percent = (copiedBytes / totalBytes) * 100;
            if (percent > 100) percent = 100;

            if (listener != null) listener.onProgress(toPath, (int) totalBytes, len, (int) remainingBytes, (int) percent);
        }
        // Flushing before close writes out the last buffered chunk.
        bos.flush();
        bos.close();
        bis.close();
    }

    /**
     * Copy asset directory
     *
     * @param fromAssetPath rootPathOfAssets+/+resourceFolderName
     * @param toPath        path relative to the target directory
     * @throws IOException
     */
    private void copyAssetDir(String fromAssetPath, String toPath) throws IOException {
        AssetManager assetManager = this.context.getAssets();
        // list returns the names of the folder's direct children.
        String[] files = assetManager.list(fromAssetPath);//file list

        for (String file : files) {
            String newFromAssetPath = fromAssetPath + separator + file;
            String newToPath = toPath;
            // Only a dotless target gets the entry name appended; when toPath itself contains a
            // dot, every entry keeps that same target path.
            if (!toPath.contains(".")) {
                newToPath = toPath + separator + file;
            }

            if (file.contains(".")) {
                copyStream(assetManager.open(newFromAssetPath, AssetManager.ACCESS_BUFFER), newToPath);
            } else {
                // mkdir needs the parent to exist, which holds because the recursion creates
                // folders top-down, starting from the one copyAssets made with mkdirs.
                new File(targetDir + newToPath).mkdir();
                copyAssetDir(newFromAssetPath, newToPath);
            }

        }

    }


    /**
     * Copy assets file
     *
     * @param fromAssetPath source asset path. rootPathOfAssets+/+resourceFolderName+/+XX/XXX.file
     * @param toPath        path relative to the target directory (if folder, the file name is appended)
     * @throws IOException
     */
    private void copyAssets(String fromAssetPath, String toPath) throws IOException {
        if (fromAssetPath.contains(".")) {//file
            AssetManager assetManager = this.context.getAssets();
            // Takes the part after the last separator, e.g. "res/www/index.html" gives
            // "index.html".
            String fileName = fromAssetPath.substring(fromAssetPath.lastIndexOf(separator) + 1);

            // A dotless target is a folder: it is created and the file name appended, so toPath
            // "www" becomes "www/index.html".
            if (!toPath.contains(".")) {//folder
                new File(targetDir + toPath).mkdirs();
                toPath = toPath + separator + fileName;
            } else {//file
                // A file target only needs its parent folders, e.g. "www/start.html" creates
                // "www".
                String pathCond1 = toPath.substring(0, toPath.lastIndexOf(separator));
                new File(targetDir + pathCond1).mkdirs();
            }

            InputStream resInputStream = assetManager.open(fromAssetPath, AssetManager.ACCESS_BUFFER);
            copyStream(resInputStream, toPath);

        } else {//folder
            new File(targetDir + toPath).mkdirs();
            copyAssetDir(fromAssetPath, toPath);
        }

        //after copy success
        if (this.listener != null) {
            // Sends a final 100% notice with zero chunk and remaining counts, so listeners see
            // completion even if the last chunk reported less.
            this.listener.onProgress("", (int) this.totalBytes, 0, 0, 100);
        }
    }

    /**
     * Compute the assets folder(recursive)
     *
     * @param path asset file or folder path
     * @return size
     * @throws IOException
     */
    private int computeSize(String path) throws IOException {
        // Sizes are summed into the totalSize field rather than passed up the recursion: nested
        // calls add to it, their return values are ignored, and the outermost call returns the
        // running total; each file's size is read from available() on its freshly opened stream.
        AssetManager assetManager = this.context.getAssets();
        if (path.contains(".")) {//file
            InputStream ios = assetManager.open(path);
            totalSize += ios.available();
            ios.close();
        } else {//folder
            String[] and = assetManager.list(path);
            for (String str : and) {
                String pathCond = path + separator + str;
                if (str.contains(".")) {//file
                    InputStream ios = assetManager.open(pathCond);
                    totalSize += ios.available();
                    ios.close();
                } else {
                    computeSize(pathCond);
                }
            }
        }
        return totalSize;
    }

    /**
     * Extracts asset web contents to internal or external storage
     */
    @Override
    public void run() {
        boolean success = true;
        // ex stays null unless an exception is caught, so failures from lack of space reach
        // onFailure with a null exception.
        Exception ex = null;
        String statusCode = "";
        String location = "";

        try {
            // Both free-space figures are read before any copy; a location qualifies only with
            // more than 1.5 times totalBytes free, e.g. 10 MB of assets needs over 15 MB, and
            // internal storage is tried first.
            long asset_internal_storage = StorageUtils.getDataAvailableBytes();
            long asset_external_storage = StorageUtils.getExternalAvailableBytes();

            //If internal storage is available
            if (asset_internal_storage > totalBytes * 1.5) {
                // Internal target is the app's private files directory.
                this.targetDir = context.getFilesDir() + separator;
                copyAssets(sourcePath, targetPath);

            }
            //if external storage is available
            else if (asset_external_storage > totalBytes * 1.5 && StorageUtils.isSdMounted()) {
                if (!StorageUtils.isSdMounted()) {
                    statusCode = "";
                    success = false;
                } else {
                    location = "";
                    // External target is the directory captured in rootDir by the constructor.
                    this.targetDir = this.rootDir;
                    copyAssets(sourcePath, targetPath);
                }
            } else {
                success = false;
                statusCode = "";
            }
        } catch (Exception e) {
            // An exception from the space checks or from copying ends the run as a failure and is
            // handed to onFailure.
            ex = e;
            success = false;
        }

        if (this.listener != null) {
            if (success) {
                // On success the chosen location is saved as an app preference before onComplete
                // is called.
                CoreUtils.putAppPref("CF_DEFAULT_DOCUMENT_LOCATION", location, this.context);
                this.listener.onComplete();
            } else {
                try {
                    // Waits 100 ms before reporting failure; an interrupt during the wait is
                    // ignored.
                    Thread.sleep(100);
                } catch (Exception e) {}

                this.listener.onFailure(statusCode, ex);
            }
        }
    }

    /**
     * Extraction Listener
     */
    public abstract static class ExtractListener {
        /**
         * totalBytes and remainingBytes are whole-extraction figures, len is the size of the chunk
         * just written (0 on the final notice), and percent runs from 0 to 100.
         */
        public abstract void onProgress(String toPath, int totalBytes, int len, int remainingBytes, int percent);
        public abstract void onComplete();
        public abstract void onFailure(String status, Exception ex);
    }
}
