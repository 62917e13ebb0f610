/*
 * Bridges JavaScript calls from a hosted WebView to native media features: picking, capturing,
 * recording, playing, listing, inspecting, resizing and deleting photos, videos and audio. Most
 * launchers write callback names and options into the activity's shared parameter map, then ask
 * the controller to start a native page by numeric id. The other methods do the work inline and
 * answer by loading a "javascript:callback(...)" URL on the web view from the UI thread. Most
 * JSON-based wn2 methods return a status JSON at once (usually "PROCESSING") and send the real
 * result through the callback. The wn methods take positional strings and largely delegate.
 * Media-type strings (PHOTO, MOVIE/VIDEO, VOICE/AUDIO) pick both a configured directory and a
 * MediaStore collection.
 */
package m.client.library.addon.media;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import app.client.android.library.core.control.AbstractInterface;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUriUtils;
import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;
import m.client.library.addon.media.crop.CropImageActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits callerObject, the hosting activity that supplies the parameter map, content resolver
 * and UI thread, and webView, the page that receives every callback script.
 */
public class WNInterfaceMedia extends AbstractInterface {
    /**
     * Only the constructor reads these three banner strings, and it logs them as warnings the
     * first time an instance is built.
     */
    String versionInfo = "version  \t\t[ 2.1.5.22 ]";
    String releaseDate = "release_date \t[ 2020.09.21 ]";
    String addonName = "name\t\t\t[ addon Media]";
    /**
     * The flag is static, so the banner is logged once per loaded class rather than once per
     * instance.
     */
    private static boolean infoLogged;
    /**
     * Works as a second spelling of VOICE in every media-type check below, so "VOICE" and "AUDIO"
     * select the same audio directories and collection.
     */
    static String audioMediaType = "AUDIO";

    /**
     * Public so that callers can request these runtime permissions; nothing in this class reads
     * the array.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * The parent activity and web view go to the superclass, which exposes them to every method as
     * callerObject and webView.
     */
    public WNInterfaceMedia(AbstractActivity parent, WebView view) {
        super(parent, view);
        // Trace Log
        if (!infoLogged) {
            LogUtil.logWarn(versionInfo);
            LogUtil.logWarn(releaseDate);
            LogUtil.logWarn(addonName);
            infoLogged = true;
        }
    }

    /**
     * Canonicalizes both paths first, which resolves "..", "." and symbolic links, and then
     * compares prefixes. For example, base "/d/photo" with file "/d/photo/../x" becomes "/d/x" and
     * returns false. A separator is appended to the base so that "/d/photo2/a.jpg" does not count
     * as inside "/d/photo". The base itself counts as inside. Any IOException from
     * canonicalization yields false, so the entry is skipped.
     */
    private static boolean isInsideDirectory(File file, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes depth-first because File.delete removes only empty directories, so children must go
     * before their parent. It expects a directory: listFiles returns null for a plain file. Both
     * callers call it only after isDirectory() is true.
     */
    private void deleteRecursive(File fileOrDirectory) {
        for (File child : fileOrDirectory.listFiles()) {
            if (child.isDirectory()) {
                deleteRecursive(child);
            }
            // For a child directory the recursive call has already removed it, so this second
            // delete just returns false. For a plain file this is the only delete.
            child.delete();
        }
        fileOrDirectory.delete();
    }

    public static boolean isUrlScheme(String resolvePath) {
        boolean result = false;

        if (resolvePath.startsWith("http://") || resolvePath.startsWith("https://") || resolvePath.startsWith("file://") || resolvePath.startsWith("content://")) {
            return true;
        }
        return result;
    }


    /**
     * Returns 0 unless the path ends in "jpg" or "jpeg" (case-sensitive) or "raw" (any case). Only
     * the plain 90, 180 and 270 degree orientation tags map to a rotation. Mirrored or transposed
     * tags, a missing tag (read as -1) and unreadable EXIF all give 0. It is synchronized on the
     * instance together with rotateBitmap.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private synchronized int getExifRotation(String exifImagePath) {
        int rotation = 0;
        if (exifImagePath.endsWith("jpg") || exifImagePath.endsWith("jpeg") || exifImagePath.toLowerCase().endsWith("raw")) {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(exifImagePath);
            } catch (IOException e) {
                Logger2.error("exWNResizeImage", "cannot read exif");
            }
            if (exif != null) {
                // We only recognize a subset of orientation tag values
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                if (orientation != -1) {
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return rotation;
    }

    // Rotates a bitmap by the given degrees around its center
    private synchronized Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        // A null bitmap or a zero rotation is returned unchanged. Otherwise the image is rotated
        // about its center, and createBitmap sizes the result to the rotated bounds, so a
        // 4000x3000 bitmap turned 90 degrees comes back as 3000x4000.
        if (rotation != 0 && bitmap != null) {
            // Create a matrix for the rotation we need
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, ((float) bitmap.getWidth() / 2), ((float) bitmap.getHeight() / 2));

            // Rotate the bitmap
            Bitmap rotatedBitmap = null;
            try {
                // When createBitmap returns a new object the source is recycled and replaced. If
                // the allocation throws OutOfMemoryError, the original unrotated bitmap is
                // returned and the caller cannot tell the difference.
                rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != rotatedBitmap) {
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                }
            } catch (OutOfMemoryError e) {
                Logger2.error("exWNResizeImage", "OutOfMemoryError");
            }
        }
        return bitmap;
    }

    /**
     * Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated. The sizes are
     * reported as strings. The catch covers only thrown exceptions: a file the decoder cannot read
     * makes decodeFile return null without throwing, and the out fields then hold the decoder's
     * failure values rather than "0".
     */
    private String getImageSize(String imagePath) throws JSONException {
        JSONObject resultJson = new JSONObject();
        try {
            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
            bmpFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);

            resultJson.put("width", String.valueOf(bmpFactoryOptions.outWidth));
            resultJson.put("height", String.valueOf(bmpFactoryOptions.outHeight));
        } catch (Exception e) {
            resultJson.put("width", "0");
            resultJson.put("height", "0");
        }

        return resultJson.toString();
    }

    /**
     * Returns the default when the object is null or the key is absent, and also when getString
     * throws. Non-string values are turned into text, so a numeric 640 comes back as "640". This
     * lets the callers treat every field as a string.
     */
    private String getJsonString(JSONObject jsonObject, String key, String defaultValue) {
        String result;
        if (jsonObject == null || !jsonObject.has(key)) {
            return defaultValue;
        } else {
            try {
                result = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return defaultValue;
            }
        }
        return result;
    }

    private String getMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = callerObject.getApplicationContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap
                    .getFileExtensionFromUrl(uri
                            .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        return mimeType;
    }

    /**
     * setDataSource is called before the try block, so a path the retriever cannot open throws
     * straight to the caller. wn2MediaGet catches that and keeps its image-based values. If a key
     * is missing, extractMetadata gives null and put with a null value leaves the key absent, so
     * readers fall back to their defaults.
     */
    private String getVideoMetadata(String videoFilePath) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoFilePath);
        JSONObject metadataJSON = new JSONObject();

        try {
            // Get the length of the video
            metadataJSON.put("duration",
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Get the height of the video
            metadataJSON.put("height",
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Get the width of the video
            metadataJSON.put("width",
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            metadataJSON.put("rotation", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {

            // Releasing in finally frees the retriever's native resources even when a put throws.
            retriever.release();
        }

        return metadataJSON.toString();
    }

    /**
     * 미디어 파일 삭제 메서드
     *
     * @param jsonData       removeFiles 배열을 가진 요청 JSON
     * @param mediaDiv       미디어 유형
     * @param callbackFn     콜백 함수
     * @param extraDirectory 추가 디렉토리
     * @return 처리 결과 JSON 문자열
     */
    private String removeMediaFiles(JSONObject jsonData, String mediaDiv, String callbackFn, String extraDirectory) {
        // Deletes each listed file or folder from disk, together with the matching MediaStore
        // rows. A "PROCESSING" status is returned immediately, and the final status is reported
        // through the optional callback. Only a JSONException turns the returned JSON into FAIL.
        // Runtime exceptions, such as a null mediaDiv, propagate to the caller.
        JSONObject resultJson = new JSONObject();
        String resultStatus = null;
        try {
            // On the success path this value is never overwritten, so a caller reading the return
            // value sees "PROCESSING" and must rely on the callback for the outcome.
            resultJson.put("status", "PROCESSING");

            StringBuffer mediaDirectory = new StringBuffer();
            Uri uri = null;
            String dir = null;

            // An extraDirectory of null, "" or "NO" selects the internal directory, and any other
            // value selects the external one. Types that match none of the three families fall
            // back to the photo directories and the Images collection.
            if ("PHOTO".equals(mediaDiv.trim())) {
                if (extraDirectory == null || extraDirectory.equals("") || extraDirectory.equals("NO")) {
                    dir = MorpheusConfig.getInstance().internalPhotoDir;
                } else {
                    dir = MorpheusConfig.getInstance().externalPhotoDir;
                }

                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
                if (extraDirectory == null || extraDirectory.equals("") || extraDirectory.equals("NO")) {
                    dir = MorpheusConfig.getInstance().internalVideoDir;
                } else {
                    dir = MorpheusConfig.getInstance().externalVideoDir;
                }

                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
                if (extraDirectory == null || extraDirectory.equals("") || extraDirectory.equals("NO")) {
                    dir = MorpheusConfig.getInstance().internalVoiceDir;
                } else {
                    dir = MorpheusConfig.getInstance().externalVoiceDir;
                }

                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                if (extraDirectory == null || extraDirectory.equals("") || extraDirectory.equals("NO")) {
                    dir = MorpheusConfig.getInstance().internalPhotoDir;
                } else {
                    dir = MorpheusConfig.getInstance().externalPhotoDir;
                }

                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            // Query STRING
            mediaDirectory.append(MediaStore.Images.ImageColumns.DATA);
            // The DATA column name used for the selection is shared by the image, video and audio
            // collections, so a single "DATA like ?" clause works for all three. dirPath drops the
            // last character on the assumption that the configured directory ends with a
            // separator, so "/d/photo/" becomes "/d/photo" and a relative entry "/a.jpg" joins to
            // "/d/photo/a.jpg".
            String dirPath = dir.substring(0, (dir.length() - 1));

            mediaDirectory.append(" like ? ");

            // A missing or non-array "removeFiles" throws JSONException here, which leads to the
            // FAIL branch before anything is deleted.
            JSONArray subDirFiles = jsonData.getJSONArray("removeFiles");

            for (int f = 0; f < subDirFiles.length(); f++) {
                String file = subDirFiles.getString(f);

                File absFile;
                boolean inside;
                // Each entry is resolved first. A result already under the external or internal
                // root is used as an absolute path and may lie anywhere below either root. Any
                // other result is treated as relative and must stay below the type-specific
                // directory.
                String resolvePathResult = IOUtils.resolvePath(callerObject, file);
                if (resolvePathResult.startsWith(MorpheusConfig.getInstance().getExternalDir())
                        || resolvePathResult.startsWith(MorpheusConfig.getInstance().getInternalDir())) {
                    absFile = new File(resolvePathResult);
                    inside = isInsideDirectory(absFile, MorpheusConfig.getInstance().getExternalDir())
                            || isInsideDirectory(absFile, MorpheusConfig.getInstance().getInternalDir());
                } else {
                    absFile = new File(dirPath + resolvePathResult);
                    inside = isInsideDirectory(absFile, dirPath);
                }

                // An entry outside the allowed roots is skipped silently. The skip does not change
                // the overall status.
                if (!inside) {
                    continue;
                }

                // An entry that does not exist on disk is skipped, so its MediaStore row, if any,
                // is left in place.
                if (absFile.exists()) {
                    if (absFile.isDirectory()) {
                        deleteRecursive(absFile);

                        // For a folder the LIKE argument is its path plus "%". For "/d/photo/trip"
                        // that matches rows such as "/d/photo/trip/a.jpg", so the index entries
                        // for everything deleted below it are removed too.
                        callerObject
                                .getContentResolver()
                                .delete(uri, mediaDirectory.toString(),
                                        new String[]{absFile.getAbsolutePath() + "%"});
                    } else {
                        absFile.delete();

                        // For a single file no wildcard is appended, so the LIKE clause matches
                        // only the row whose data equals that path.
                        callerObject
                                .getContentResolver()
                                .delete(uri, mediaDirectory.toString(),
                                        new String[]{absFile.getAbsolutePath()});
                    }
                }
            }

            // SUCCESS means the whole array was walked. It is reported even when entries were
            // skipped or a delete call returned false.
            resultStatus = "SUCCESS";
        } catch (JSONException ex) {
            Logger2.printException(ex);

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Error Message: " + ex.getMessage());
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
            resultStatus = "FAIL";
        }

        // The callback is optional. It gets its own JSON holding only the status, plus a generic
        // error text on failure, not the returned object.
        if (!TextUtils.isEmpty(callbackFn)) {
            JSONObject resultCbJson = new JSONObject();
            try {
                resultCbJson.put("status", resultStatus);
                if (resultStatus.equals("FAIL")) {
                    resultCbJson.put("error", "Remove failed.");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // The JSON is wrapped in single quotes, so the JavaScript callback receives a string
            // that it must parse. The listing callbacks, by contrast, receive an object literal.
            StringBuffer callFunction = new StringBuffer();
            callFunction.append("javascript:").append(callbackFn).append("('")
                    .append(resultCbJson.toString()).append("')");

            final StringBuffer script = callFunction;

            // WebView methods must be called on the UI thread, so the script is posted there
            // instead of being loaded from the bridge thread.
            callerObject.runOnUiThread(new Runnable() {
                public void run() {
                    webView.loadUrl(script.toString());
                }
            });
        }
        return resultJson.toString();
    }

    /**
     * PathName의 FileName만 가져오게 되는 함수
     *
     * @param pathName
     * @return FileName - String
     */
    public String getFileNameFromPath(String pathName) {
        // Returns the text after the last "/", for example "/a/b/c.jpg" gives "c.jpg". A path
        // ending in "/" gives "", and a path with no "/" is returned whole. Only forward slashes
        // are recognized.
        String FileName = "";

        if (pathName.contains("/")) {
            FileName = pathName.substring(pathName.lastIndexOf("/") + 1);
        } else {
            FileName = pathName;
        }

        return FileName;
    }

    /**
     * 사진 또는 동영상 파일들의 정보를 가져오기 위한 메서드
     *
     * @param startDir   시작 디렉토리
     * @param choiceDiv  선택유형
     * @param mediaDiv   미디어 유형
     * @param columns    이미지 열
     * @param zoomMode   확대 모드
     * @param detailMode 상세 모드
     * @param callbackFn 콜백 함수
     */
    public void wn2GetCommonMediaFiles(String startDir, String choiceDiv, String mediaDiv,
                                       String columns, String zoomMode, String detailMode, String callbackFn) {
        // Fills in maxCount "0" and an empty request object, then uses the full picker path.
        wn2GetCommonMediaFiles(startDir, choiceDiv, mediaDiv, columns, zoomMode, detailMode, "0", callbackFn, "");
    }

    /**
     * 사진 또는 동영상 파일들의 정보를 가져오기 위한 메서드
     *
     * @param startDir   시작 디렉토리
     * @param choiceDiv  선택유형
     * @param mediaDiv   미디어 유형
     * @param columns    이미지 열
     * @param zoomMode   확대 모드
     * @param detailMode 상세 모드
     * @param maxCount   최대 선택 개수
     * @param callbackFn 콜백 함수
     * @param object     요청 JSON
     */
    public void wn2GetCommonMediaFiles(String startDir, String choiceDiv, String mediaDiv,
                                       String columns, String zoomMode, String detailMode,
                                       String maxCount, String callbackFn, String object) {
        // True once a dedicated single-choice voice or mixed-media page has been started. It stops
        // the common list page from also being launched at the end.
        boolean isOldVersion = false;
        Logger2.debug("NAVITE_INTERFACE", "choiceDivision: " + choiceDiv + ", mediaDivision: " + mediaDiv + ", maxCount : " + maxCount);

        // Every display option is written before any page starts, so the values are already in the
        // shared parameter map when a page opens.
        callerObject.getParameters().put("path", startDir);
        callerObject.getParameters().put("detailMode", detailMode);
        callerObject.getParameters().put("zoomMode", zoomMode);
        callerObject.getParameters().put("columns", columns);
        callerObject.getParameters().put("maxCount", maxCount);
        callerObject.getParameters().put("object", object);

        if ("SINGLE_CHOICE".equals(choiceDiv.trim()) || "SINGLE".equals(choiceDiv.trim())) {  // 단일 파일 선택 모드
            if ("PHOTO".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("mediaType", "single_image");
            } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("mediaType", "single_video");
            } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
                callerObject.getParameters().put("GetVoice_Callback", callbackFn);
                // Single-choice VOICE/AUDIO uses its own page with the GetVoice_Callback key,
                // instead of the common page and PhotoList_Callback.
                MorpheusConfig.getInstance().getController().startPage(61454,
                        CoreUtils.parseLaunchFlag(null), callerObject, null, null);
                isOldVersion = true;
            } else if ("ALL".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("GetMedia_Callback", callbackFn);
                MorpheusConfig.getInstance().getController().startPage(61466,
                        CoreUtils.parseLaunchFlag(null), callerObject, null, null);
                isOldVersion = true;
            }
        } else if ("MULTI_CHOICE".equals(choiceDiv.trim()) || "MULTI".equals(choiceDiv.trim())) { // 다중 파일 선택 모드
            // For multi choice, ALL is treated like PHOTO and becomes "multi_image". Video has its
            // own "multi_video" type, and voice sets no mediaType in this call.
            if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("mediaType", "multi_video");
            } else if ("PHOTO".equals(mediaDiv.trim()) || "ALL".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("mediaType", "multi_image");
            }
        }

        // Any combination that did not start a dedicated page ends up here, including unrecognized
        // modes or types. In those cases this call sets no mediaType, and page 61446 still starts
        // with PhotoList_Callback.
        if (!isOldVersion) {
            callerObject.getParameters().put("PhotoList_Callback", callbackFn);
            MorpheusConfig.getInstance().getController()
                    .startPage(
                            61446,
                            CoreUtils.parseLaunchFlag(null),
                            callerObject, null, null);
        }
    }

    /**
     * 사진 또는 동영상 파일들의 정보를 가져오기 위한 메서드(old)
     *
     * @param choiceDiv  선택유형
     * @param mediaDiv   미디어 유형
     * @param callbackFn 콜백 함수
     */
    public void wn2GetCommonMediaFiles_old(String choiceDiv, String mediaDiv, String callbackFn) {
        // Fills in maxCount "0" for the older picker path.
        wn2GetCommonMediaFiles_old(choiceDiv, mediaDiv, "0", callbackFn);
    }

    /**
     * 사진 또는 동영상 파일들의 정보를 가져오기 위한 메서드(old)
     *
     * @param choiceDiv  선택유형
     * @param mediaDiv   미디어 유형
     * @param maxCount   최대 선택 개수
     * @param callbackFn 콜백 함수
     */
    public void wn2GetCommonMediaFiles_old(String choiceDiv, String mediaDiv, String maxCount, String callbackFn) {
        // Unlike the newer variant, each single-choice type uses its own callback key and page id.
        // An unknown media type returns without starting anything, and an unknown choice mode
        // falls through and also does nothing. maxCount is stored only for the multi-image case.
        Logger2.debug("NAVITE_INTERFACE", "choiceDivision: " + choiceDiv + ", mediaDivision: " + mediaDiv + ", maxCount :" + maxCount);

        if ("SINGLE_CHOICE".equals(choiceDiv.trim()) || "SINGLE".equals(choiceDiv.trim())) {  // 단일 파일 선택 모드
            if ("PHOTO".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("mediaType", "single_image");
                callerObject.getParameters().put("GetPhoto_Callback", callbackFn);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61444,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("mediaType", "single_video");
                callerObject.getParameters().put("GetMovie_Callback", callbackFn);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61445,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
                callerObject.getParameters().put("GetVoice_Callback", callbackFn);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61454,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else if ("ALL".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("GetMedia_Callback", callbackFn);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61466,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else {
                return;
            }
        } else if ("MULTI_CHOICE".equals(choiceDiv.trim()) || "MULTI".equals(choiceDiv.trim())) { // 다중 파일 선택 모드
            if ("PHOTO".equals(mediaDiv.trim()) || "ALL".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("mediaType", "multi_image");
                callerObject.getParameters().put("PhotoList_Callback", callbackFn);
                callerObject.getParameters().put("maxCount", maxCount);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61446,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else {
                return;
            }
        }
    }

    /**
     * Passes "NO" as extraDir, which selects the internal media directories.
     */
    public void wn2GetMediaFilesInfo(String startDir, String mediaDiv, String callbackFn) {
        wn2GetMediaFilesInfo(startDir, mediaDiv, callbackFn, "NO");
    }

    /**
     * 사진 또는 동영상 파일들의 정보를 가져오기 위한 메서드
     *
     * @param startDir   시작 디렉토리
     * @param mediaDiv   미디어 유형
     * @param callbackFn 콜백 함수
     * @param extraDir   추가 디렉토리
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public void wn2GetMediaFilesInfo(String startDir, String mediaDiv, String callbackFn, String extraDir) {
        // Builds a listing in two passes. First, MediaStore rows under the search path that are
        // direct children and still exist on disk. Second, a file-system scan that adds every
        // entry of the folder plus the plain files one level down. Both passes append to one
        // array, which is sent to the callback under "files" with a status and, unless SUCCESS, an
        // error text. Nothing is returned; the callback is always invoked.
        StringBuffer mediaDirectory = new StringBuffer();

        StringBuffer searchPath = new StringBuffer();
        boolean isImage = true;
        Uri uri = null;
        String dir = null;
        String[] projection = null;

        // The projection order is fixed: DATA, DISPLAY_NAME, DATE_MODIFIED, SIZE, then ORIENTATION
        // or DURATION. The loop below reads columns by index, so reordering these arrays would
        // silently mislabel fields.
        if ("PHOTO".equals(mediaDiv.trim())) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mediaDirectory.append(MediaStore.Images.ImageColumns.DATA); // Query STRING
            // An extraDir of null, "" or "NO" selects the internal directory, and anything else
            // selects the external one. The same rule applies to every type in this method.
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dir = MorpheusConfig.getInstance().internalPhotoDir;
            } else {
                dir = MorpheusConfig.getInstance().externalPhotoDir;
            }

            searchPath.append(dir);
            String[] projection_image = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.ORIENTATION
            };
            projection = projection_image;

            isImage = true;
        } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            mediaDirectory.append(MediaStore.Images.ImageColumns.DATA); // Query STRING

            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dir = MorpheusConfig.getInstance().internalVideoDir;
            } else {
                dir = MorpheusConfig.getInstance().externalVideoDir;
            }

            searchPath.append(dir);
            String[] projection_video = {
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED,
                    MediaStore.Video.VideoColumns.SIZE,
                    MediaStore.Video.VideoColumns.DURATION
            };
            projection = projection_video;
            isImage = false;
        } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mediaDirectory.append(MediaStore.Images.ImageColumns.DATA); // Query STRING

            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dir = MorpheusConfig.getInstance().internalVoiceDir;
            } else {
                dir = MorpheusConfig.getInstance().externalVoiceDir;
            }

            searchPath.append(dir);
            String[] projection_audio = {
                    MediaStore.Audio.AudioColumns.DATA,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                    MediaStore.Audio.AudioColumns.SIZE,
                    MediaStore.Audio.AudioColumns.DURATION
            };
            projection = projection_audio;
            isImage = false;
        } else {
            // Unrecognized media types are listed as photos.
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mediaDirectory.append(MediaStore.Images.ImageColumns.DATA); // Query STRING
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dir = MorpheusConfig.getInstance().internalPhotoDir;
            } else {
                dir = MorpheusConfig.getInstance().externalPhotoDir;
            }

            searchPath.append(dir);
            String[] projection_image = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.ORIENTATION
            };
            projection = projection_image;

            isImage = true;
        }

        // A startDir of "/" lists the type root itself. Otherwise the first "/" is removed and the
        // rest is appended, so a root "/d/photo/" with "/trip" gives "/d/photo/trip". This relies
        // on startDir beginning with "/".
        if (!"/".equals(startDir)) {
            searchPath.append(startDir.replaceFirst("/", ""));
        }

        String searchLog = "wn2GetMediaFilesInfo searchPath:: " + searchPath;
        String resultMsg = "failed";
        String queryMsg;
        String resultStatus;

        // The pattern searchPath + "/%" matches rows at any depth below the folder. The loop then
        // narrows the result to direct children.
        Cursor cursor = callerObject.getContentResolver().query(uri, projection,
                mediaDirectory.append(" like ?").toString(),
                new String[]{searchPath.toString() + "/%"}, null);

        // The cursor is moved to the first row before the do-while, and the count check below
        // keeps an empty cursor out of the loop body.
        cursor.moveToFirst();
        JSONObject resultJson = new JSONObject();
        JSONArray resultArray = new JSONArray();

        try {
            if (cursor.getCount() > 0) {
                // Both formatters use the device's default time zone. The first turns millisecond
                // stamps into 14-digit local date-time text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat durationDateFormat = new SimpleDateFormat("HHmmssSSS");

                do {
                    JSONObject folderItem = new JSONObject();

                    // Keeps only rows whose file still exists and whose parent folder equals
                    // searchPath exactly. "/d/photo/trip/a.jpg" passes, while
                    // "/d/photo/trip/sub/b.jpg" and stale index rows are dropped. In a do-while,
                    // continue jumps to moveToNext, so a skipped row still advances the cursor.
                    File sourceFile = new File(cursor.getString(0));
                    if (!sourceFile.exists() || !searchPath.toString().equals(sourceFile.getParent())) {
                        continue;
                    }

                    // source and fullpath get the same value, and the path and alias forms are
                    // derived from it by the IOUtils helpers.
                    String sourcePath = cursor.getString(0) + "/" + cursor.getString(1);
                    String pathString = IOUtils.toPathString(sourcePath);
                    String uriString = IOUtils.toUriString(sourcePath);
                    folderItem.put("source", sourcePath);
                    folderItem.put("fullpath", sourcePath);
                    folderItem.put("alias", uriString);
                    folderItem.put("path", pathString);
                    folderItem.put("name", cursor.getString(1));
                    folderItem.put("size", cursor.getLong(3));

                    if (isImage) {

                        // DATE_MODIFIED values below 10^12 are taken as seconds and scaled to
                        // milliseconds, so 1600000000 becomes 1600000000000. Values already in
                        // milliseconds are left as they are. Images report that single stamp as
                        // both created and updated.
                        long timeStamp = cursor.getLong(2);
                        if (timeStamp < 1000000000000L) {
                            timeStamp = timeStamp * 1000;
                        }

                        String fileDate = sdf.format(timeStamp);
                        folderItem.put("created", fileDate);
                        folderItem.put("updated", fileDate);

                        // The orientation comes from the file at sourcePath, not from the
                        // ORIENTATION column in the projection, which is never read.
                        folderItem.put("orientation", CommonUtils.getImageRotation(sourcePath));
                    } else {
                        // Column 4 holds the duration in milliseconds. A fixed constant is
                        // subtracted before it is formatted with the hour-of-day pattern
                        // HHmmssSSS, so the value is printed as a clock reading rather than as a
                        // count of hours.
                        long durationFormat = cursor.getLong(4);
                        long durationRaw = durationFormat - 32400000L;
                        String duration = durationDateFormat.format(durationRaw);
                        folderItem.put("duration", duration);

                        long updated = cursor.getLong(2);
                        if (updated < 1000000000000L) {
                            updated = updated * 1000;
                        }

                        folderItem.put("updated", sdf.format(updated));

                        // The created time is estimated as modification time minus duration. A
                        // clip updated at t with DURATION 60000 reports created as t minus one
                        // minute.
                        long created = updated - cursor.getLong(4);
                        folderItem.put("created", sdf.format(created));
                    }

                    resultArray.put(folderItem);

                } while (cursor.moveToNext());
            }
            // queryMsg only reaches the callback as the error text when a later step leaves the
            // status other than SUCCESS.
            queryMsg = "failed.";
            resultStatus = "SUCCESS";
        } catch (Exception ex) {
            Logger2.printException(ex);
            queryMsg = "failed";
            resultStatus = "FAIL";
        } finally {
            // The cursor is closed even when building an item throws.
            cursor.close();
        }

        String message = "searchPath.toString(): " + searchPath.toString();

        String fullPath = searchPath.toString();
        File dirFile = new File(fullPath);
        // The two filters split a folder's entries into subdirectories and non-directories. They
        // drive the subfolder pass below.
        FileFilter pathNameFilter = new FileFilter() {
            public boolean accept(File path) {
                if (path.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        FileFilter pathNameFileFilter = new FileFilter() {
            public boolean accept(File path) {
                if (path.isDirectory()) {
                    return false;
                } else {
                    return true;
                }
            }

        };

        // The file-system pass runs only when searchPath is an existing directory. Otherwise the
        // "files" key is never added, and the callback gets only status and error.
        if (dirFile.isDirectory()) {
            File[] dirList = dirFile.listFiles(pathNameFilter);
            String subfolder = "list.length: " + dirList.length;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // Unlike dirList, this array holds every entry, subdirectories included. Each entry is
            // reported with its own name, length and dates.
            File[] dirFile2 = dirFile.listFiles();
            try {
                for (int j = 0; j < dirFile2.length; j++) {
                    JSONObject dirItem = new JSONObject();


                    String sourcePath = dirFile2[j].getAbsolutePath();
                    String pathString = IOUtils.toPathString(sourcePath);
                    String urlString = IOUtils.toUriString(sourcePath);
                    dirItem.put("source", sourcePath);
                    dirItem.put("alias", urlString);
                    dirItem.put("path", pathString);

                    dirItem.put("fullpath", sourcePath);
                    dirItem.put("name", dirFile2[j].getName());
                    dirItem.put("size", dirFile2[j].length());
                    // The orientation is looked up for every entry, whatever the media type.
                    dirItem.put("orientation", CommonUtils.getImageRotation(sourcePath));

                    // File.lastModified already returns milliseconds, so the seconds check changes
                    // only very small values. An unreadable entry's 0 stays 0.
                    long lastModified = dirFile2[j].lastModified();
                    if (lastModified < 1000000000000L) {
                        lastModified = lastModified * 1000;
                    }

                    if (isImage) {
                        String dateString = sdf.format(lastModified); // 수정일
                        dirItem.put("updated", dateString);
                    } else {
                        try {
                            // Audio and video entries get a duration and derived start time from
                            // the retriever. Any failure, such as a subfolder, an unreadable file
                            // or a missing duration, is caught, and the entry keeps just the
                            // updated stamp.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(searchPath + "/" + dirFile2[j].getName());
                            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

                            // The device's raw zone offset is removed before the value is
                            // formatted in that same zone, so the offset cancels out. For example,
                            // 90000 ms prints "00:01:30.000" while daylight saving is not in
                            // effect.
                            long totalTime = Long.parseLong(time) - TimeZone.getDefault().getRawOffset();
                            Date date = new Date(totalTime);
                            String durationDate = simpleDateFormat.format(date);
                            dirItem.put("duration", durationDate);

                            // created is estimated as modification time minus duration, the same
                            // rule as in the MediaStore pass.
                            String startDate = sdf.format(lastModified - Long.parseLong(time));
                            dirItem.put("created", startDate);

                            String endDate = sdf.format(lastModified);
                            dirItem.put("updated", endDate);

                            retriever.release();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            String dateString = sdf.format(lastModified); // 수정일
                            dirItem.put("updated", dateString);
                        }
                    }
                    resultArray.put(dirItem);

                }
            } catch (JSONException ex) {
                // stop listing files and continue with the sub folders
                ex.getLocalizedMessage();
            }

            try {
                // Goes down exactly one level. Each plain file inside a direct subfolder is added
                // with only a "name" of the form "sub/file.jpg", without size or dates.
                for (int i = 0; i < dirList.length; i++) {
                    File dirFile1 = dirList[i];
                    File[] innerFiles = dirFile1.listFiles(pathNameFileFilter);

                    for (int k = 0; k < innerFiles.length; k++) {
                        JSONObject dirItem = new JSONObject();
                        dirItem.put("name", dirList[i].getName() + "/"	+ innerFiles[k].getName());
                        resultArray.put(dirItem);
                    }
                }
                // This is the only place where the array is attached to the result. A
                // JSONException in this pass marks the status FAIL but still sends the callback.
                resultJson.put("files", resultArray);
                resultMsg = queryMsg;

            } catch (JSONException ex) {
                Logger2.printException(ex);
                resultStatus = "FAIL";
            }
        } else {
            resultMsg = queryMsg;
        }

        // An empty array overrides everything and reports FAIL with "Empty.", even when the query
        // itself succeeded.
        if (resultArray.length() <= 0) {
            resultMsg = "Empty.";
            resultStatus = "FAIL";
        }

        try {
            resultJson.put("status", resultStatus);
            // The error field is added only for non-SUCCESS results, so successful callbacks carry
            // just status and files.
            if (!resultStatus.equals("SUCCESS"))
                resultJson.put("error", resultMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer callFunction = new StringBuffer();
        // The JSON goes in unquoted, so the callback receives an object literal.
        callFunction.append("javascript:").append(callbackFn).append("(").append(resultJson.toString()).append(")");
        final StringBuffer script = callFunction;

        callerObject.runOnUiThread(new Runnable() {
            public void run() {
                String log = "callFunction:: " + script.toString();

                webView.loadUrl(script.toString());
            }
        });
    }

    /**
     * Lists the immediate subfolders of one type-specific folder, each with the number of plain
     * files directly inside it, and sends them under "mediaFolderInfo". The folder is the
     * configured root plus startDir without its first character, so "/trip" under "/d/photo/"
     * gives "/d/photo/trip". An empty startDir makes substring throw. Unknown types use the photo
     * roots. No callback is made when the folder does not exist.
     */
    public void wn2GetMediaFolderInfo(String startDir, String mediaDiv, String callbackFn, String extraDir) {
        File dirFile = null;

        if ("PHOTO".equals(mediaDiv.trim())) {
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dirFile = new File(MorpheusConfig.getInstance().internalPhotoDir + startDir.substring(1));
            } else {
                dirFile = new File(MorpheusConfig.getInstance().externalPhotoDir + startDir.substring(1));
            }
        } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dirFile = new File(MorpheusConfig.getInstance().internalVideoDir + startDir.substring(1));
            } else {
                dirFile = new File(MorpheusConfig.getInstance().externalVideoDir + startDir.substring(1));
            }
        } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dirFile = new File(MorpheusConfig.getInstance().internalVoiceDir + startDir.substring(1));
            } else {
                dirFile = new File(MorpheusConfig.getInstance().externalVoiceDir + startDir.substring(1));
            }
        } else {
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dirFile = new File(MorpheusConfig.getInstance().internalPhotoDir + startDir.substring(1));
            } else {
                dirFile = new File(MorpheusConfig.getInstance().externalPhotoDir + startDir.substring(1));
            }
        }

        // The second filter, with its non-directory test, is used to count only files in each
        // subfolder. Nested folders are not counted.
        FileFilter pathNameFilter = new FileFilter() {
            public boolean accept(File path) {
                if (path.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        FileFilter pathNameFileFilter = new FileFilter() {
            public boolean accept(File path) {
                if (path.isDirectory()) {
                    return false;
                } else {
                    return true;
                }
            }

        };

        if (dirFile.isDirectory()) {
            File[] dirList = dirFile.listFiles(pathNameFilter);
            JSONObject resultJson = new JSONObject();
            JSONArray resultArray = new JSONArray();

            try {
                for (int i = 0; i < dirList.length; i++) {
                    JSONObject dirItem = new JSONObject();
                    File dirFile1 = dirList[i];

                    File[] innerFiles = dirFile1.listFiles(pathNameFileFilter);

                    dirItem.put("name", dirList[i].getName());
                    // A subfolder that cannot be listed makes listFiles return null, which is
                    // counted as 0 files.
                    dirItem.put("subFileCnt", (innerFiles != null ? innerFiles.length : 0));
                    resultArray.put(dirItem);
                }
                resultJson.put("mediaFolderInfo", resultArray);
            } catch (JSONException ex) {
                Logger2.printException(ex);
            }

            StringBuffer callFunction = new StringBuffer();
            callFunction.append("javascript:").append(callbackFn).append("(").append(resultJson.toString()).append(")");
            final StringBuffer script = callFunction;

            callerObject.runOnUiThread(new Runnable() {
                public void run() {
                    String log = "callFunction:: " + script.toString();
                    webView.loadUrl(script.toString());
                }
            });
        }
    }

    /**
     * Copies the file at the request path into a newly built media file and triggers a media scan.
     * The callback then receives the new file's path, alias and source. All of this runs before
     * returning, so a failure anywhere shows up as FAIL in the returned JSON, and no callback is
     * sent in that case.
     */
    public String wn2MediaAlbum(String jsonData) {
        JSONObject resultJson = new JSONObject();
        String callback = "";
        String isMAM = "";

        try {
            resultJson.put("status", "PROCESSING");

            String path = "";

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                // With a non-empty request, "path" and "callback" are required: a missing key
                // throws and the result is FAIL. "isMAM" is optional and defaults to "N".
                path = jsonObject.getString("path");

                callback = jsonObject.getString("callback");

                if (jsonObject.has("isMAM")) {
                    isMAM = jsonObject.getString("isMAM");
                } else  {
                    isMAM = "N";
                }
            }

            String absolutePath = IOUtils.resolvePath(callerObject, path);

            String sourceFile = absolutePath;

            String fileNameWithExtension = getFileNameFromPath(absolutePath);
            Logger2.debug("fileNameWithExtension",  "fileNameWithExtension: " + fileNameWithExtension);

            // The name is split at its first dot, so "my.photo.jpg" gives name "my" and extension
            // ".photo.jpg". A name without a dot makes indexOf return -1 and substring throw,
            // which ends in FAIL.
            int index = fileNameWithExtension.indexOf(".");
            String fileName = fileNameWithExtension.substring(0, index);
            String fileExtension = fileNameWithExtension.substring(index, fileNameWithExtension.length());

            // From here on, path holds the destination of the copy. It is also the value reported
            // to the callback.
            path = CoreUtils.buildMediaFile(fileName, fileExtension, "Y");

            File file = null;
            try {
                // If the copy throws, file stays null. The later file.getPath() call then throws,
                // and the outer catch reports FAIL.
                FileUtils.copyFile(sourceFile, path, "YES");
                file = new File(path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // With isMAM absent or "N", the copy is handed to MediaFileScanner. Any other value
            // broadcasts a scan request instead.
            if (TextUtils.isEmpty(isMAM) || isMAM.equals("N")) {
                MediaFileScanner.create(callerObject).scanFile(file.getPath());
            } else {
                File imageFile = new File(file.getPath());
                Uri photoUri = FileUriUtils.getFileUri(callerObject.getApplicationContext(), imageFile.getAbsolutePath());

                Intent mediaScanIntent;
                // From KitKat on, a single-file scan is broadcast with the file's URI. Earlier
                // releases broadcast a media-mounted intent for the whole external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(photoUri);
                    callerObject.sendBroadcast(mediaScanIntent);
                } else {
                    mediaScanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    callerObject.sendBroadcast(mediaScanIntent);
                }
            }

            JSONObject callbackJson = new JSONObject();
            callbackJson.put("status", "SUCCESS");
            callbackJson.put("path", IOUtils.toPathString(path));
            callbackJson.put("alias", IOUtils.toUriString(path));
            callbackJson.put("source", path);

            StringBuffer callFunction = new StringBuffer();
            callFunction.append("javascript:").append(callback).append("(").append(callbackJson.toString()).append(")");
            final StringBuffer script = callFunction;

            callerObject.runOnUiThread(new Runnable() {
                public void run() {
                    String log = "wn2MediaAlbum callback:: " + script.toString();
                    webView.loadUrl(script.toString());
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Error message: " + ex.getMessage());
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    /**
     * Checks the target path and then hands off to the photo or movie launcher. The returned JSON
     * stays "PROCESSING" unless the request is rejected or parsing throws. The capture result is
     * delivered later through the callback stored by the launcher.
     */
    public String wn2MediaCamera(String jsonData) {
        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("status", "PROCESSING");

            String path = "";
            String filename = "";
            String mediaType = "PHOTO"; // PHOTO 외의 값은 동영상 촬영
            String direction = "BACK"; //카메라 방향제어(BACK/FRONT)
            String overwrite = "Y"; // 기존파일을 덮어쓸것인지 여부(Y/N)
            String allowEdit = "Y"; // 수정가능 여부(Y/N)
            String saveAlbum = "Y";
            String callback = "";

            // When a request is given, all eight keys are required. A missing one makes getString
            // throw, and the catch reports FAIL with "failed.".
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                path = jsonObject.getString("path");
                filename = jsonObject.getString("filename");
                mediaType = jsonObject.getString("mediaType");
                direction = jsonObject.getString("direction");
                overwrite = jsonObject.getString("overwrite");
                allowEdit = jsonObject.getString("allowEdit");
                saveAlbum = jsonObject.getString("saveAlbum");

                callback = jsonObject.getString("callback");
            }

            String absolutePath = IOUtils.resolvePath(callerObject, path);
            // Targets in the asset area, or any path containing "/res" (a plain substring test),
            // are refused before a launcher runs.
            if (IOUtils.isAssetPath(absolutePath) || path.contains("/res")) {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Can't create file or directory in the area!!");
                return resultJson.toString();
            }

            // Only the exact string "PHOTO" selects the photo launcher. Any other mediaType
            // records a movie. The movie path takes the seven-argument overload, so isMAM is "N".
            if (mediaType.equals("PHOTO")) {

                wn2MediaPhoto(path, callback, filename, direction, overwrite, allowEdit, saveAlbum);
            } else {
                wn2MediaMovie(path, callback, filename, direction, overwrite, allowEdit, saveAlbum);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "failed.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    /**
     * Starts the crop activity with the raw request JSON as the "req-json-object" extra and
     * request code 61468. The returned JSON stays "PROCESSING" unless starting the activity
     * throws.
     */
    public String wn2MediaCrop(String jsonData) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("status", "PROCESSING");
            Intent intent = new Intent(callerObject, CropImageActivity.class);
            intent.putExtra("req-json-object", jsonData);
            callerObject.startActivityForResult(intent, 61468);

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "포멧 오류");
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    /**
     * Builds a file description synchronously and returns it; no callback is used. Status SUCCESS
     * and an empty error are set first. Any exception afterwards changes the status to FAIL and
     * puts the exception text in the error field, while fields already added stay in place.
     */
    public String wn2MediaGet(String jsonData) {
        JSONObject resultJson = new JSONObject();

        try {
            String path = "";

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                path = jsonObject.getString("path");
            }

            String resolvedPath = IOUtils.resolvePath(callerObject, path);

            JSONObject assetFileInfo;

            resultJson.put("error", "");
            resultJson.put("status", "SUCCESS");
            // Asset paths are described by the asset helper and everything else by the file
            // helper. Both answers are parsed as JSON and read with defaults, so missing keys
            // become "".
            if (IOUtils.isAssetPath(resolvedPath)) {
                String assetInfo = IOUtils.getAssetInfo(callerObject.getApplicationContext(), resolvedPath);
                assetFileInfo = new JSONObject(assetInfo);
            } else {
                String assetInfo = IOUtils.getFileInfo(resolvedPath);
                assetFileInfo = new JSONObject(assetInfo);
            }

            resultJson.put("created", getJsonString(assetFileInfo, "created", ""));
            resultJson.put("updated", getJsonString(assetFileInfo, "updated", ""));
            resultJson.put("path", getJsonString(assetFileInfo, "path", ""));
            resultJson.put("alias", getJsonString(assetFileInfo, "alias", ""));
            resultJson.put("source", getJsonString(assetFileInfo, "source", ""));
            resultJson.put("name", getJsonString(assetFileInfo, "name", ""));
            resultJson.put("size", getJsonString(assetFileInfo, "size", ""));
            // fullpath duplicates the helper's "source" value.
            resultJson.put("fullpath", getJsonString(assetFileInfo, "source", ""));

            // The orientation comes from EXIF, so it is 0 for anything but jpg, jpeg or raw names.
            // The duration starts at "0" and is replaced only for videos.
            resultJson.put("orientation", getExifRotation(resolvedPath));
            resultJson.put("duration", "0");

            String imageSizeJsonString = getImageSize(resolvedPath);
            JSONObject jsonObject = new JSONObject(imageSizeJsonString);
            String pixelWidth = getJsonString(jsonObject, "width", "0");
            String pixelHeight = getJsonString(jsonObject, "height", "0");

            resultJson.put("pixelWidth", pixelWidth);
            resultJson.put("pixelHeight", pixelHeight);

            File file = new File(resolvedPath);
            Uri uri = Uri.fromFile(file);

            String mimeType = getMimeType(uri);
            String type = "";
            String format = "";

            // For "image/jpeg" the type becomes PHOTO and the format "jpeg". An unknown MIME type
            // leaves both as "".
            if (mimeType != null) {
                try {
                    String[] splitedImageInfo = mimeType.split("/");
                    format = splitedImageInfo[splitedImageInfo.length - 1];
                } catch (Exception ex) {
                    LogUtil.logError("unknown mimetype");
                }

                if (mimeType.contains("image/")) {
                    type = "PHOTO";
                } else if (mimeType.contains("video/")) {
                    // Video metadata replaces the header-based sizes and the EXIF orientation, for
                    // example with a rotation of "90".
                    type = "VIDEO";
                    try {
                        String metadataJsonString = getVideoMetadata(resolvedPath);
                        JSONObject videoInfo = new JSONObject(metadataJsonString);
                        resultJson.put("duration", getJsonString(videoInfo, "duration", "0"));
                        resultJson.put("pixelHeight", getJsonString(videoInfo, "height", "0"));
                        resultJson.put("pixelWidth", getJsonString(videoInfo, "width", "0"));
                        resultJson.put("orientation", getJsonString(videoInfo, "rotation", "0"));
                    } catch (Exception ex) {
                        // keep the image based values when the video metadata cannot be read
                    }
                }
            }
            resultJson.put("type", type);
            resultJson.put("format", format);

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", ex.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    /**
     * Parses media, path, callback and privacy, all required when a request is given, and forwards
     * them to wn2GetMediaFolderInfo with privacy as the directory selector. Any exception is only
     * printed and no callback follows. An empty request leaves startDir empty, and the callee's
     * substring(1) throws.
     */
    public void wn2MediaGetFoldersInfo(String jsonData) {
        String mediaDivision = "";
        String startDir = "";
        String callback = "";
        String privacy = "YES";

        try {
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                mediaDivision = jsonObject.getString("media");
                startDir = jsonObject.getString("path");
                callback = jsonObject.getString("callback");
                privacy = jsonObject.getString("privacy");
            }

            wn2GetMediaFolderInfo(startDir, mediaDivision, callback, privacy);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to wn2GetMediaFilesInfo and always returns "PROCESSING" unless parsing throws; the
     * listing arrives through the callback. privacy is optional and defaults to "YES", which
     * selects the external directories.
     */
    public String wn2MediaInfo(String jsonData) {
        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("status", "PROCESSING");

            String startDir = "";
            String callback = "";
            String privacy = "YES";
            String mediaType = "";

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                startDir = jsonObject.getString("path");
                mediaType = jsonObject.getString("mediaType");
                callback = jsonObject.getString("callback");
                privacy = jsonObject.has("privacy") ? jsonObject.getString("privacy") : "YES";
            }

            wn2GetMediaFilesInfo(startDir, mediaType, callback, privacy);

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Error message: " + ex.getMessage());
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    public void wn2MediaMovie(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum) {
        // Supplies "N" for isMAM.
        wn2MediaMovie(path, callback, filename, direction, overwrite, allowEdit, saveAlbum, "N");

    }

    /**
     * Stores the movie-capture options in the shared parameter map and starts the capture page.
     * The path is turned into a target file name only when the video is not saved to the album.
     */
    public void wn2MediaMovie(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum, String isMAM) {
        String pathName = "";

        // The shared static camera handle is released and cleared before the capture page starts,
        // so no handle from an earlier page is left open.
        if (MorpheusConfig.camera != null) {
            MorpheusConfig.camera.release();
            MorpheusConfig.camera = null;
        }

        // An empty path or one under "/media/video" falls back to "/". Media links and media
        // schemes force album saving.
        if (TextUtils.isEmpty(path) || path.startsWith("/media/video")) {
            path = "/";
        } else if (IOUtils.isMediaLink(path) || IOUtils.isMediaScheme(path)) {
            saveAlbum = "Y";
        }

        // When saving to the album, the raw filename is passed on as the URI. Otherwise a MOVIE
        // path is built and doubled slashes are collapsed, so "/d//clip.mp4" becomes
        // "/d/clip.mp4".
        if (saveAlbum.equals("Y")) {
            pathName = filename;
        } else {
            pathName = CoreUtils.buildMediaPathWithType(path, "MOVIE", filename, overwrite).replaceAll("//", "/");
        }

        callerObject.getParameters().put("TakeMovie_Callback", callback);
        callerObject.getParameters().put("TakeMovie_URI", pathName);
        callerObject.getParameters().put("TakeMovie_Direction", direction);
        callerObject.getParameters().put("IS_MAM", isMAM);

        // Movies always request INTERNAL storage here, whereas wn2MediaPhoto chooses by saveAlbum.
        callerObject.getParameters().put("TARGET_STORAGE", "INTERNAL");

        MorpheusConfig.getInstance().getController()
                .startPage(61449,
                        CoreUtils.parseLaunchFlag(null), callerObject,
                        null, null);
    }

    public String wn2MediaOptimize(String jsonData) {
        // Resizes and re-encodes an image synchronously. It reads the options, resolves the source
        // and destination, handles an existing destination and makes sure the folder exists. It
        // then decodes, rotates by EXIF, scales, encodes as png or jpg, and finally calls the
        // callback and returns the same SUCCESS JSON. A failure during saving or reading returns
        // FAIL with a message and sends no callback.
        JSONObject resultJsonObject = new JSONObject();
        String sourceParam = "";
        String source = "";
        String callback = "";
        String destination = "";
        String dimension = "";
        String width = "0";
        String height = "0";
        String quality = "1.0";
        String overwrite = "false";
        String format = "png";

        try {
            resultJsonObject.put("status", "PROCESSING");

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Every key is optional. If "dimension" is missing or not JSON, constructing
                // dimensionJson throws, the outer catch only prints it, and width and height keep
                // their "0" defaults while processing continues.
                sourceParam = getJsonString(jsonObject, "source", "");
                callback = getJsonString(jsonObject, "callback", "");
                destination = getJsonString(jsonObject, "destination", "");
                overwrite = getJsonString(jsonObject, "overwrite", "false").toLowerCase();
                dimension = getJsonString(jsonObject, "dimension", "");

                JSONObject dimensionJson = new JSONObject(dimension);
                // A missing width or height becomes "auto", meaning the value is taken from the
                // source size or its aspect ratio below.
                width = getJsonString(dimensionJson, "width", "auto").toLowerCase();
                height = getJsonString(dimensionJson, "height", "auto").toLowerCase();

                quality = getJsonString(jsonObject, "quality", "1.0");
                format = getJsonString(jsonObject, "format", "png").toLowerCase();

                LogUtil.logDebug(jsonObject.toString(2));
            }

            LogUtil.logError("quality : " + quality);
            try {
                if (!TextUtils.isEmpty(width)) {
                    // A fractional width such as "320.5" is cut to "320", because Integer.valueOf
                    // below accepts only whole numbers.
                    if (width.contains(".")) {
                        LogUtil.logError(width);
                        width = width.substring(0, width.indexOf("."));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!TextUtils.isEmpty(height)) {
                    if (height.contains(".")) {
                        LogUtil.logError(height);
                        height = height.substring(0, height.indexOf("."));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The source is resolved only when the option parsing above succeeded. Otherwise it
            // stays "", and reading it later ends in FAIL.
            source = IOUtils.resolvePath(callerObject, sourceParam);
            LogUtil.logDebug(source);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Context applicationContext = callerObject.getApplicationContext();
        String destinationPath = IOUtils.resolvePath(applicationContext, destination);

        File destinationFile = new File(destinationPath);
        // An existing destination is replaced only when overwrite parses as true.
        // Boolean.parseBoolean accepts just "true" in any case, so "Y" counts as false.
        if (destinationFile.exists()) {
            if (!Boolean.parseBoolean(overwrite)) {
                // Without overwrite, the output moves to a temporary name with the same extension,
                // and "/cache" in its path is swapped for "/files". For example,
                // ".../cache/TEMP123.png" becomes ".../files/TEMP123.png". A destination without a
                // dot makes this substring throw.
                String ext = destinationPath.substring(destinationPath.lastIndexOf("."));
                File tempFile;
                try {
                    tempFile = File.createTempFile("TEMP", ext);
                    destinationPath = tempFile.getCanonicalPath().replace("/cache","/files");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                FileUtils.deleteFile(destinationPath);
            }
        }


        // The parent folder of the final destination is created when missing, so the output stream
        // below can open the file.
        int lastIndexOf = destinationPath.lastIndexOf("/");
        String destinationFolder = destinationPath.substring(0, lastIndexOf);
        File destinationFolderFile = new File(destinationFolder);
        if (!destinationFolderFile.exists()) {
            destinationFolderFile.mkdirs();
        }

        try {
            // The source dimensions come from the header-only decode and are parsed as integers. A
            // non-numeric value throws and ends in FAIL.
            String imageInfo = getImageSize(source);
            JSONObject imageInfoJson = new JSONObject(imageInfo);
            String imageInfoWidth = getJsonString(imageInfoJson, "width", "0");
            String imageHeight = getJsonString(imageInfoJson, "height", "0");
            int srcWidth = Integer.valueOf(imageInfoWidth);
            int srcHeight = Integer.valueOf(imageHeight);

            // With both sides "auto" the source size is kept. With one side "auto" the aspect
            // ratio is kept using integer division: a 4000x3000 source with width 800 gets height
            // 3000*800/4000 = 600.
            if (width.equals("auto") && height.equals("auto")) {
                width = imageInfoWidth;
                height = imageHeight;
            } else if (width.equals("auto")) {
                int nHeight = Integer.valueOf(height);
                width = String.valueOf(srcWidth * nHeight / srcHeight);
            } else if (height.equals("auto")) {
                int nWidth = Integer.valueOf(width);
                height = String.valueOf(srcHeight * nWidth / srcWidth);
            }

            int nDesWidth = Integer.valueOf(width);
            int nDesHeight = Integer.valueOf(height);
            // quality is a fraction, so "0.8" becomes 80 for the JPEG encoder.
            double dQuality = Double.valueOf(quality);
            int nQuality = (int) (dQuality * 100);
            LogUtil.logError("dQuality" + dQuality);
            LogUtil.logError("nQuality" + dQuality);

            // The sample size is the integer part of the larger target-to-source ratio. When
            // shrinking, 800/4000 = 0.2 truncates to 0, which the decoder treats like 1, so the
            // full-resolution image is decoded and then scaled.
            int inSampleSize = 1;
            double x = (double) nDesWidth / (double) srcWidth;
            double y = (double) nDesHeight / (double) srcHeight;

            if (x > y) {
                inSampleSize = (int) x;
            } else {
                inSampleSize = (int) y;
            }

            InputStream is = new FileInputStream(source);

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = inSampleSize;

            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);

            try {
                // Opening the stream creates or truncates the destination before any encoding
                // takes place.
                FileOutputStream out = new FileOutputStream(destinationPath);

                // The rotation is read from the source's EXIF. Only jpg, jpeg and raw names can
                // give a non-zero value.
                int orientation = getExifRotation(source);
                Logger2.debug("exWNResizeImage", "GetExifOrientation:" + orientation);

                // Rotate the bitmap if we need to
                if (orientation != 0) {
                    bitmap = rotateBitmap(bitmap, orientation);
                }

                Bitmap resized;
                // Swap the target size for bitmaps rotated by 90 or 270 degrees
                if (orientation == 90 || orientation == 270) {
                    // With the swap, a stored 4000x3000 photo tagged 90 degrees and requested at
                    // 800x600 is rotated to 3000x4000 and scaled to 600x800, which keeps its
                    // aspect ratio.
                    resized = Bitmap.createScaledBitmap(bitmap, nDesHeight, nDesWidth, true);
                } else {
                    resized = Bitmap.createScaledBitmap(bitmap, nDesWidth, nDesHeight, true);
                }
                // Release the source bitmap if a new one was created
                if (bitmap != resized) {
                    // The pre-scale bitmap is recycled only when createScaledBitmap returned a
                    // different object, because recycling the same object would destroy the
                    // output.
                    bitmap.recycle();
                }

                // Only the exact values png and jpg select an encoder. PNG is lossless, so its
                // quality argument has no effect on the output.
                if (format.toLowerCase().equals("png")) {
                    resized.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else if (format.toLowerCase().equals("jpg")) {
                    // Quality values from 0 to 100 are used as given. Anything outside that range
                    // falls back to 50 after an error log.
                    if (nQuality >= 0 && nQuality <= 100) {

                    } else {
                        LogUtil.logError("quality must be 0..100, but this quality is : " + nQuality);
                        nQuality = 50;
                    }


                    resized.compress(Bitmap.CompressFormat.JPEG, nQuality, out);
                }

                out.flush();
                out.close();
                Logger2.debug("exWNResizeImage", " save image: " + destinationPath);

                // The scaled bitmap is recycled once it has been written, and a garbage collection
                // is then requested to free its memory promptly.
                resized.recycle();

                System.gc();

                is.close();

                // Write the orientation tag for non-PNG output
                if (!format.equalsIgnoreCase("png")) {
                    ExifInterface exifInterface = new ExifInterface(destinationPath);
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                    exifInterface.saveAttributes();
                }

                resultJsonObject.put("status", "SUCCESS");
                resultJsonObject.put("path", IOUtils.toPathString(destinationPath));
                resultJsonObject.put("alias", IOUtils.toUriString(destinationPath));
                resultJsonObject.put("source", destinationPath);
                resultJsonObject.put("fullpath", destinationPath);

                // The callback receives the same object that is returned, as an object literal.
                StringBuffer script = new StringBuffer("javascript:").append(callback).append("( ").append(resultJsonObject.toString()).append(")");
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script.toString());
                    }
                });
            } catch (Exception e) {
                // A failure while writing reports FAIL with a save-error message and skips the
                // callback.
                e.printStackTrace();
                resultJsonObject.put("status", "FAIL");
                resultJsonObject.put("error", "이미지를 저장중 오류가 발생하였습니다.");
            }
        } catch (IOException e) {
            // IOExceptions, such as a source that cannot be opened, report the file-not-found
            // message. Any other exception, for example a non-numeric size, reports the save-error
            // message.
            try {
                resultJsonObject.put("status", "FAIL");
                resultJsonObject.put("error", "파일을 찾을 수 없습니다.");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            try {
                resultJsonObject.put("status", "FAIL");
                resultJsonObject.put("error", "이미지를 저장중 오류가 발생하였습니다.");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return resultJsonObject.toString();
    }

    /**
     * Stores the photo-capture options in the shared parameter map and starts the capture page.
     * saveAlbum decides whether the target is an album file named with .jpg or a PHOTO path built
     * from the requested location. It must not be null, because it is compared with equals.
     */
    public void wn2MediaPhoto(String path, String callback, String filename, String direction, String overwrite, String allowEdit, String saveAlbum) {
        String pathName = "", targetStoragePath = "INTERNAL";

        if (MorpheusConfig.camera != null) {
            MorpheusConfig.camera.release();
            MorpheusConfig.camera = null;
        }

        if (TextUtils.isEmpty(path) || path.startsWith("/media/photo")) {
            path = "/";
        } else if (IOUtils.isMediaLink(path) || IOUtils.isMediaScheme(path) || IOUtils.isBlankPath(path) || path.contains("ext://")) {
            saveAlbum = "Y";
        }

        if (!saveAlbum.equals("Y")) {
            // Doubled slashes produced by joining the parts are collapsed before the path is
            // stored.
            pathName = CoreUtils.buildMediaPathWithType(path, "PHOTO", filename, overwrite).replaceAll("//", "/");
            String fileNameLog = "image file name:: " + pathName;
            Logger2.debug("NAVITE_INTERFACE", fileNameLog);
        } else {
            pathName = CoreUtils.buildMediaFile(filename, ".jpg", overwrite);
            String imageName = "getMeidaPath name:: " + pathName;
            Logger2.debug("NAVITE_INTERFACE", imageName);
        }

        // The normalized request path is stored alongside the target URI, the camera direction and
        // the edit flag.
        callerObject.getParameters().put("path", path);
        callerObject.getParameters().put("TakePhoto_Callback", callback);
        callerObject.getParameters().put("TakePhoto_URI", pathName);
        callerObject.getParameters().put("TakePhoto_Direction", direction);
        callerObject.getParameters().put("TakePhoto_EDIT", allowEdit);

        // Album saves request EXTERNAL storage, and every other save requests INTERNAL.
        if (saveAlbum.equals("Y")) {
            targetStoragePath = "EXTERNAL";
        } else {
            targetStoragePath = "INTERNAL";
        }

        callerObject.getParameters().put("TARGET_STORAGE", targetStoragePath);

        MorpheusConfig.getInstance().getController()
                .startPage(61448,
                        CoreUtils.parseLaunchFlag(null), callerObject,
                        null, null);
    }

    /**
     * Chooses between the newer and older picker. "path", "mode", "mediaType" and "callback" are
     * required when a request is given, and "maxCount" defaults to "0". The returned JSON stays
     * "PROCESSING" unless a required key is missing.
     */
    public String wn2MediaPicker(String jsonData) {
        JSONObject resultJson = new JSONObject();
        boolean isOldVersion = false;

        try {
            resultJson.put("status", "PROCESSING");

            String startDir = "";
            String callback = "";
            String choiceDiv = "";
            String mediaDiv = "";
            String zoom = "N";
            String columns = "3";
            String maxCount = "0";
            String detail = "N";

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                startDir = jsonObject.getString("path");
                choiceDiv = jsonObject.getString("mode");
                mediaDiv = jsonObject.getString("mediaType");
                callback = jsonObject.getString("callback");
                maxCount = getJsonString(jsonObject, "maxCount", "0");

                // If any of zoom, column or detail is missing, getString throws and the request is
                // handled by the older picker. Values read before the missing key are dropped.
                try {
                    zoom = jsonObject.getString("zoom");
                    columns = jsonObject.getString("column");
                    detail = jsonObject.getString("detail");
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Logger2.debug("NAVITE_INTERFACE",
                            "Old Version.");
                    isOldVersion = true;
                    wn2GetCommonMediaFiles_old(choiceDiv, mediaDiv, maxCount, callback);
                }
            }

            // The newer picker also receives the raw request string, which it stores as the
            // "object" parameter. With an empty request every field is "", so the choice mode
            // matches nothing and page 61446 starts anyway.
            if (!isOldVersion) {
                wn2GetCommonMediaFiles(startDir, choiceDiv, mediaDiv, columns,
                        zoom, detail, maxCount, callback, jsonData);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Media picker is failed.");
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    /**
     * Decides between audio and video by a substring test on the path. Any path containing
     * "audio", such as "/x/audio_clip.mp4", goes to the audio player. The returned JSON stays
     * "PROCESSING" unless parsing throws.
     */
    public String wn2MediaPlay(String jsonData) {
        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("status", "PROCESSING");

            String path = "";
            String playType = "";

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                path = jsonObject.getString("path");
                playType = jsonObject.getString("playType");
            }

            if (path.contains("audio")) {
                wn2PlayAudio(path, playType);
            } else {
                wn2ShowVideo(path, playType);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Error Message: " + ex.getMessage());
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    /**
     * Refuses asset, blank, media-link and "/res" paths before recording, then hands off to
     * wn2MediaVoice. The recording result comes through the callback. All four keys are required
     * when a request is given.
     */
    public String wn2MediaRecord(String jsonData) {
        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("status", "PROCESSING");

            String path = "";
            String filename = "";
            String overwrite = "Y";
            String callback = "";

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                path = jsonObject.getString("path");
                filename = jsonObject.getString("filename");
                overwrite = jsonObject.getString("overwrite");
                callback = jsonObject.getString("callback");
            }

            String filePath = IOUtils.resolvePath(callerObject, path);
            if (IOUtils.isAssetPath(filePath) || IOUtils.isBlankPath(path) || IOUtils.isMediaLink(path) || path.contains("/res")) {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Can't create file or directory in the area!!");
                return resultJson.toString();
            }

            wn2MediaVoice(path, filename, callback, overwrite);

        } catch (Exception ex) {
            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Recoding is failed.");
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    /**
     * "mediaType" is required. "callback" and "privacy" are optional, and privacy defaults to
     * "YES", which makes removeMediaFiles pick the external directories. The removal's own JSON is
     * returned directly. An empty request returns "PROCESSING" without deleting anything.
     */
    public String wn2MediaRemove(String jsonData) {
        JSONObject resultJson = new JSONObject();

        try {
            resultJson.put("status", "PROCESSING");

            String mediaType = "";
            String callback = "";
            String privacy = "YES";

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                mediaType = jsonObject.getString("mediaType");
                // fails early when removeFiles is missing
                jsonObject.getString("removeFiles");
                callback = jsonObject.has("callback") ? jsonObject.getString("callback") : "";
                privacy = jsonObject.has("privacy") ? jsonObject.getString("privacy") : "YES";

                return removeMediaFiles(jsonObject, mediaType, callback, privacy);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                resultJson.put("status", "FAIL");
                resultJson.put("error", "Error Message: " + ex.getMessage());
            } catch (JSONException ex1) {
                ex1.printStackTrace();
            }
        }

        return resultJson.toString();
    }

    /**
     * privacy is passed on as the direction argument of wn2TakeVoice. There, the default "NO"
     * selects EXTERNAL storage, which is the reverse of the media-listing methods, where "NO"
     * means internal. Failures are only printed.
     */
    public void wn2MediaTakeVoice(String jsonData) {
        try {
            String callback = "";
            String privacy = "NO";
            String path = "";
            String name = "";

            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject jsonObject = new JSONObject(jsonData);
                if (jsonObject.has("privacy")) {
                    privacy = jsonObject.getString("privacy");
                }
                path = jsonObject.getString("path");
                name = jsonObject.getString("filename");
                callback = jsonObject.getString("callback");
            }

            wn2TakeVoice(path, name, callback, privacy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page options travel in two ways: the callback through the shared parameter map, and the
     * path, file name and overwrite flag through RequestParams passed to startPage. An empty file
     * name defaults to "sample_1".
     */
    public void wn2MediaVoice(String path, String fileName, String callback, String overwrite) {
        String recordFileName = "";

        if (TextUtils.isEmpty(fileName)) {
            recordFileName = "sample_1";
        } else {
            recordFileName = fileName;
        }

        RequestParams params = new RequestParams();
        // The path prefix is stripped before it is handed to the recording page, unlike
        // wn2TakeVoice, which passes the path unchanged under "Name".
        params.put("path", IOUtils.stripPrefix(path));
        params.put("FileName", recordFileName);
        params.put("overwrite", overwrite);

        String callFunction = "TakeVoice_Callback:: " + callback;
        Logger2.debug("NAVITE_INTERFACE", callFunction);

        callerObject.getParameters().put("TakeVoice_Callback", callback);

        boolean isExternal = false;
        if (TextUtils.isEmpty(path) || path.startsWith("/media/voice")) {
            isExternal = false;
        } else {
            if (IOUtils.isMediaLink(path) || IOUtils.isMediaScheme(path) || IOUtils.isBlankPath(path) || path.contains("ext://")) {
                isExternal = true;
            }
        }

        String targetStoragePath = "";
        if (isExternal) {
            targetStoragePath = "EXTERNAL";
        } else {
            targetStoragePath = "INTERNAL";
        }

        callerObject.getParameters().put("TARGET_STORAGE", targetStoragePath);

        MorpheusConfig.getInstance().getController()
                .startPage(61450,
                        CoreUtils.parseLaunchFlag(null), callerObject,
                        null, params);
    }

    /**
     * Only "NATIVE" and "WEB" do anything; any other type is ignored silently.
     */
    public void wn2PlayAudio(String path, String type) {
        if ("NATIVE".equals(type)) {
            RequestParams params = new RequestParams();

            if (CoreUtils.isRelativeUrl(path)) {
                path = "file://" + IOUtils.resolvePath(callerObject, path);
            }

            params.put("url", path);

            MorpheusConfig.getInstance().getController()
                    .startPage(61464, CoreUtils.parseLaunchFlag(null), callerObject,
                            null, params);
        } else if ("WEB".equals(type)) {
            wnInternalWebBrowserCall(path, "UTF-8");
        }
    }

    public void wn2ShowVideo(String path, String type) {
        // Uses the "ORIGIN" display mode.
        wn2ShowVideo(path, "ORIGIN", type);
    }

    /**
     * "NATIVE" starts the video page with the URL and mode. "WEB" and "YOUTUBE" both open the
     * internal browser. Any other type is ignored.
     */
    public void wn2ShowVideo(String path, String mode, String type) {
        if ("NATIVE".equals(type)) {
            RequestParams params = new RequestParams();

            if (CoreUtils.isRelativeUrl(path)) {
                path = "file://" + IOUtils.resolvePath(callerObject, path);
            }

            params.put("url", path);
            params.put("mode", mode);

            MorpheusConfig.getInstance().getController()
                    .startPage(61451, CoreUtils.parseLaunchFlag(null), callerObject,
                            null, params);
        } else if ("WEB".equals(type) || "YOUTUBE".equals(type)) {
            wnInternalWebBrowserCall(path, "UTF-8");
        }
    }

    public void wn2TakeMovie(String path, String callback, String filename, String direction) {
        // Supplies "N" for isMAM.
        wn2TakeMovie(path, callback, filename, direction, "N");
    }

    /**
     * Here direction selects the storage, not the camera: null, "" or "NO" gives EXTERNAL. No
     * TakeMovie_Direction is written. A path of "COMMON" passes the raw filename as the URI.
     */
    public void wn2TakeMovie(String path, String callback, String filename, String direction, String isMAM) {
        String pathName = "";

        if (MorpheusConfig.camera != null) {
            MorpheusConfig.camera.release();
            MorpheusConfig.camera = null;
        }

        // Only an empty string falls back to "/"; the path must not be null.
        if (path.length() == 0) {
            path = "/";
        }

        if ("COMMON".equals(path)) {
            pathName = filename;
        } else {
            pathName = CoreUtils.buildMediaPath(path, "MOVIE", filename).replaceAll("//", "/");
        }

        callerObject.getParameters().put("TakeMovie_Callback", callback);
        callerObject.getParameters().put("TakeMovie_URI", pathName);
        callerObject.getParameters().put("IS_MAM", isMAM);

        if (direction == null || direction.equals("") || direction.equals("NO")) {
            callerObject.getParameters().put("TARGET_STORAGE", "EXTERNAL");
        } else {
            callerObject.getParameters().put("TARGET_STORAGE", "INTERNAL");
        }

        MorpheusConfig.getInstance().getController()
                .startPage(61449,
                        CoreUtils.parseLaunchFlag(null), callerObject,
                        null, null);
    }

    /**
     * Direction again selects the storage: null, "" or "NO" gives EXTERNAL. "COMMON" builds an
     * album file with a .jpg extension, and any other path builds a PHOTO path under it.
     */
    public void wn2TakePhoto(String path, String callback, String filename, String direction) {
        String pathName = "";

        if (MorpheusConfig.camera != null) {
            MorpheusConfig.camera.release();
            MorpheusConfig.camera = null;
        }

        // Unlike wn2TakeMovie, this check also turns a null path into "/".
        if (TextUtils.isEmpty(path)) {
            path = "/";
        }

        if ("COMMON".equals(path)) {
            pathName = CoreUtils.buildMediaFile(filename, ".jpg", "Y");
        } else {
            pathName = CoreUtils.buildMediaPath(path, "PHOTO", filename).replaceAll("//", "/");
        }

        callerObject.getParameters().put("TakePhoto_Callback", callback);
        callerObject.getParameters().put("TakePhoto_URI", pathName);

        if (direction == null || direction.equals("") || direction.equals("NO")) {
            callerObject.getParameters().put("TARGET_STORAGE", "EXTERNAL");
        } else {
            callerObject.getParameters().put("TARGET_STORAGE", "INTERNAL");
        }

        MorpheusConfig.getInstance().getController()
                .startPage(61448,
                        CoreUtils.parseLaunchFlag(null), callerObject,
                        null, null);
    }

    public void wn2TakeVoice(String path, String name, String callback) {
        wn2TakeVoice(path, name, callback, "NO");
    }

    /**
     * The path goes to the recording page unchanged under "Name". The file name defaults to
     * "sample_1". A direction of null, "" or "NO" selects EXTERNAL storage.
     */
    public void wn2TakeVoice(String path, String name, String callback, String direction) {
        String recordFileName = "";

        if (TextUtils.isEmpty(name)) {
            recordFileName = "sample_1";
        } else {
            recordFileName = name;
        }

        RequestParams params = new RequestParams();
        params.put("Name", path);
        params.put("FileName", recordFileName);

        String callFunction = "TakeVoice_Callback:: " + callback;

        callerObject.getParameters().put("TakeVoice_Callback", callback);

        if (direction == null || direction.equals("") || direction.equals("NO")) {
            callerObject.getParameters().put("TARGET_STORAGE", "EXTERNAL");
        } else {
            callerObject.getParameters().put("TARGET_STORAGE", "INTERNAL");
        }

        MorpheusConfig.getInstance().getController()
                .startPage(61450,
                        CoreUtils.parseLaunchFlag(null), callerObject,
                        null, params);
    }

    /**
     * 사진, 동영상, 오디오 파일들의 정보를 가져오기 위한 메서드
     *
     * @param choiceDiv  선택유형
     * @param mediaDiv   미디어 유형
     * @param callbackFn 콜백 함수
     */
    public void wnGetCommonMediaFiles(String choiceDiv, String mediaDiv, String callbackFn) {
        // Recognizes only the exact strings "SINGLE_CHOICE" and "MULTI_CHOICE", and never sets a
        // mediaType parameter. Multi choice supports PHOTO only; every other combination returns
        // or falls through without starting a page.
        if ("SINGLE_CHOICE".equals(choiceDiv.trim())) { // 단일 파일 선택 모드
            if ("PHOTO".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("GetPhoto_Callback", callbackFn);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61444,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("GetMovie_Callback", callbackFn);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61445,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
                callerObject.getParameters().put("GetVoice_Callback", callbackFn);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61454,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else {
                return;
            }
        } else if ("MULTI_CHOICE".equals(choiceDiv.trim())) { // 다중 파일 선택 모드
            if ("PHOTO".equals(mediaDiv.trim())) {
                callerObject.getParameters().put("PhotoList_Callback", callbackFn);
                MorpheusConfig.getInstance().getController()
                        .startPage(
                                61446,
                                CoreUtils.parseLaunchFlag(null),
                                callerObject, null, null);
            } else {
                return;
            }
        }
    }

    public void wnGetMediaFilesInfo(String startDir, String mediaDiv, String callbackFn) {
        // Passes "NO" as extraDir, which selects the internal directories.
        wnGetMediaFilesInfo(startDir, mediaDiv, callbackFn, "NO");
    }

    /**
     * 사진 또는 동영상 파일들의 정보를 가져오기 위한 메서드
     *
     * @param startDir   시작 디렉토리
     * @param mediaDiv   미디어 유형
     * @param callbackFn 콜백 함수
     * @param extraDir   추가 디렉토리
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public void wnGetMediaFilesInfo(String startDir, String mediaDiv, String callbackFn, String extraDir) {
        // An older listing with different output keys. MediaStore items carry path, name and size,
        // plus saveDate for images or duration, startDate and endDate otherwise. The array is sent
        // as "mediaFileInfo". The callback receives the status as a quoted first argument and the
        // object second, for example cb('SUCCESS',{...}).
        StringBuffer mediaDirectory = new StringBuffer();

        StringBuffer searchPath = new StringBuffer();
        Uri uri = null;
        String dir = null;
        String[] projection = null;
        boolean isImage = true;

        if ("PHOTO".equals(mediaDiv.trim())) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            mediaDirectory.append(MediaStore.Images.ImageColumns.DATA); // Query STRING
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dir = MorpheusConfig.getInstance().internalPhotoDir;
            } else {
                dir = MorpheusConfig.getInstance().externalPhotoDir;
            }

            searchPath.append(dir);
            // The image projection has four columns and no orientation, so image items never carry
            // one.
            String[] projection_image = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED,
                    MediaStore.Images.ImageColumns.SIZE
            };
            projection = projection_image;

            isImage = true;
        } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            mediaDirectory.append(MediaStore.Images.ImageColumns.DATA); // Query STRING

            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dir = MorpheusConfig.getInstance().internalVideoDir;
            } else {
                dir = MorpheusConfig.getInstance().externalVideoDir;
            }

            searchPath.append(dir);
            String[] projection_video = {MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED,
                    MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION,};
            projection = projection_video;
            isImage = false;
        } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mediaDirectory.append(MediaStore.Images.ImageColumns.DATA); // Query STRING

            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dir = MorpheusConfig.getInstance().internalVoiceDir;
            } else {
                dir = MorpheusConfig.getInstance().externalVoiceDir;
            }

            searchPath.append(dir);
            String[] projection_audio = {MediaStore.Audio.AudioColumns.DATA,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                    MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DURATION,};
            projection = projection_audio;
            isImage = false;
        } else {
            // For unrecognized types the collection, projection and directory are left null, and
            // only startDir goes into the search path.
            isImage = false;
        }

        // A startDir of "/" keeps the root. Otherwise the first "/" is dropped and the rest
        // appended, as in wn2GetMediaFilesInfo.
        if (!"/".equals(startDir)) {
            searchPath.append(startDir.replaceFirst("/", ""));
        }

        Cursor cursor = callerObject.getContentResolver()
                .query(uri, projection,
                        mediaDirectory.append(" like ?").toString(),
                        new String[]{searchPath.toString() + "/%"}, null);
        cursor.moveToFirst();

        JSONObject resultJson = new JSONObject();
        JSONArray resultArray = new JSONArray();
        String resultStatus;

        try {
            if (cursor.getCount() > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat durationDateFormat = new SimpleDateFormat("HHmmssSSS");

                do {
                    JSONObject folderItem = new JSONObject();

                    File sourceFile = new File(cursor.getString(0));
                    // Only existing files that sit directly in searchPath are kept, as in the wn2
                    // listing.
                    if (!sourceFile.exists() || !searchPath.toString().equals(sourceFile.getParent())) {
                        continue;
                    }

                    // path here is the DATA column unchanged.
                    folderItem.put("path", cursor.getString(0));
                    folderItem.put("name", cursor.getString(1));
                    folderItem.put("size", cursor.getLong(3));

                    if (isImage) {
                        long timeStamp = cursor.getLong(2);
                        // Stamps below 10^12 are read as seconds and multiplied by 1000.
                        if (timeStamp < 1000000000000L) {
                            timeStamp = timeStamp * 1000;
                        }
                        folderItem.put("saveDate", sdf.format(timeStamp));
                    } else {
                        long durationFormat = cursor.getLong(4);
                        long durationRaw = durationFormat - 32400000L;
                        String duration = durationDateFormat.format(durationRaw);
                        folderItem.put("duration", duration);

                        long updated = cursor.getLong(2);
                        if (updated < 1000000000000L) {
                            updated = updated * 1000;
                        }

                        folderItem.put("endDate", sdf.format(updated));

                        // startDate is estimated as modification time minus duration.
                        long created = updated - cursor.getLong(4);
                        folderItem.put("startDate", sdf.format(created));
                    }

                    resultArray.put(folderItem);

                } while (cursor.moveToNext());
            }
            resultStatus = "SUCCESS";
        } catch (Exception ex) {
            Logger2.printException(ex);
            resultStatus = "FAIL";
        } finally {
            cursor.close();
        }

        File dirFile = new File(searchPath.toString());
        FileFilter pathNameFilter = new FileFilter() {
            public boolean accept(File path) {
                if (path.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        FileFilter pathNameFileFilter = new FileFilter() {
            public boolean accept(File path) {
                if (path.isDirectory()) {
                    return false;
                } else {
                    return true;
                }
            }

        };

        if (dirFile.isDirectory()) {
            File[] dirList = dirFile.listFiles(pathNameFilter);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            File[] dirFile2 = dirFile.listFiles();
            try {
                for (int j = 0; j < dirFile2.length; j++) {
                    JSONObject dirItem = new JSONObject();
                    // File-system items report the folder being listed as their path, not the
                    // entry's own path.
                    dirItem.put("path", searchPath.toString());
                    dirItem.put("name", dirFile2[j].getName());
                    dirItem.put("size", dirFile2[j].length());

                    long lastModified = dirFile2[j].lastModified();
                    if (lastModified < 1000000000000L) {
                        lastModified = lastModified * 1000;
                    }

                    if (isImage) {
                        String dateString = sdf.format(lastModified); // 수정일
                        dirItem.put("saveDate", dateString);
                    } else {
                        try {
                            String searchLog = "searchPathm dirFile[j].getName():: " + searchPath + "/" + dirFile2[j].getName();

                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(searchPath + "/" + dirFile2[j].getName());
                            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());

                            // Subtracting the raw zone offset cancels the zone shift applied when
                            // formatting, so 90000 ms prints "00:01:30.000" outside daylight
                            // saving.
                            long totalTime = Long.parseLong(time) - TimeZone.getDefault().getRawOffset();
                            Date date = new Date(totalTime);
                            String durationDate = simpleDateFormat.format(date);
                            dirItem.put("duration", durationDate);

                            String startDate = sdf.format(lastModified - Long.parseLong(time));
                            dirItem.put("startDate", startDate);

                            String endDate = sdf.format(lastModified);
                            dirItem.put("endDate", endDate);

                            retriever.release();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            String dateString = sdf.format(lastModified); // 수정일
                            dirItem.put("saveDate", dateString);
                        }
                    }
                    resultArray.put(dirItem);

                }
            } catch (JSONException ex) {
                // stop listing files and continue with the sub folders
                ex.printStackTrace();
            }

            try {
                for (int i = 0; i < dirList.length; i++) {
                    File dirFile1 = dirList[i];
                    File[] innerFiles = dirFile1.listFiles(pathNameFileFilter);

                    for (int k = 0; k < innerFiles.length; k++) {
                        JSONObject dirItem = new JSONObject();
                        dirItem.put("name", dirList[i].getName() + "/"	+ innerFiles[k].getName());
                        resultArray.put(dirItem);
                    }
                }
                resultJson.put("mediaFileInfo", resultArray);

            } catch (JSONException ex) {
                Logger2.printException(ex);
                resultStatus = "FAIL";
            }
        }

        // An empty result is reported as "EMPTY", whereas wn2GetMediaFilesInfo reports FAIL.
        if (resultArray.length() <= 0) {
            resultStatus = "EMPTY";
        }

        StringBuffer callFunction = new StringBuffer();
        // The status is single-quoted and the JSON left unquoted, so the callback takes a string
        // and an object.
        callFunction.append("javascript:").append(callbackFn).append("( '").append(resultStatus).append("',").append(resultJson.toString()).append(")");
        final StringBuffer script = callFunction;

        callerObject.runOnUiThread(new Runnable() {
            public void run() {
                String log = "callFunction:: " + script.toString();
                webView.loadUrl(script.toString());
            }
        });
    }

    public void wnGetMediaFolderInfo(String startDir, String mediaDiv, String callbackFn) {
        // Passes "NO" as extraDir, which selects the internal directories.
        wnGetMediaFolderInfo(startDir, mediaDiv, callbackFn, "NO");
    }

    /**
     * Behaves like wn2GetMediaFolderInfo, except that only the photo, video and voice families set
     * dirFile; no fallback directory is used. No callback is made when the folder is missing.
     */
    public void wnGetMediaFolderInfo(String startDir, String mediaDiv, String callbackFn, String extraDir) {
        File dirFile = null;

        if ("PHOTO".equals(mediaDiv.trim())) {
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dirFile = new File(MorpheusConfig.getInstance().internalPhotoDir + startDir.substring(1));
            } else {
                dirFile = new File(MorpheusConfig.getInstance().externalPhotoDir + startDir.substring(1));
            }
        } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) {
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dirFile = new File(MorpheusConfig.getInstance().internalVideoDir + startDir.substring(1));
            } else {
                dirFile = new File(MorpheusConfig.getInstance().externalVideoDir + startDir.substring(1));
            }
        } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
            if (extraDir == null || extraDir.equals("") || extraDir.equals("NO")) {
                dirFile = new File(MorpheusConfig.getInstance().internalVoiceDir + startDir.substring(1));
            } else {
                dirFile = new File(MorpheusConfig.getInstance().externalVoiceDir + startDir.substring(1));
            }
        }

        FileFilter pathNameFilter = new FileFilter() {
            public boolean accept(File path) {
                if (path.isDirectory()) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        FileFilter pathNameFileFilter = new FileFilter() {
            public boolean accept(File path) {
                if (path.isDirectory()) {
                    return false;
                } else {
                    return true;
                }
            }

        };

        if (dirFile.isDirectory()) {
            File[] dirList = dirFile.listFiles(pathNameFilter);
            JSONObject resultJson = new JSONObject();
            JSONArray resultArray = new JSONArray();

            try {
                for (int i = 0; i < dirList.length; i++) {
                    JSONObject dirItem = new JSONObject();
                    File dirFile1 = dirList[i];

                    File[] innerFiles = dirFile1.listFiles(pathNameFileFilter);

                    dirItem.put("name", dirList[i].getName());
                    dirItem.put("subFileCnt", (innerFiles != null ? innerFiles.length : 0));
                    resultArray.put(dirItem);
                }
                resultJson.put("mediaFolderInfo", resultArray);
            } catch (JSONException ex) {
                Logger2.printException(ex);
            }

            StringBuffer callFunction = new StringBuffer();
            callFunction.append("javascript:").append(callbackFn).append("( ").append(resultJson.toString()).append(")");
            final StringBuffer script = callFunction;

            callerObject.runOnUiThread(new Runnable() {
                public void run() {
                    String log = "callFunction:: " + script.toString();
                    webView.loadUrl(script.toString());
                }
            });
        }
    }

    /**
     * 내장 웹 브라우저 호출 메서드
     *
     * @param url        요청 주소
     * @param enc        인코딩 방식
     */
    public void wnInternalWebBrowserCall(String url, String enc) {
        // Re-encodes each query value with the given charset and opens the result in the internal
        // browser page. For example "host/p?q=a b" becomes "host/p?q=a+b" before the scheme is
        // added. Keys are left as they are.
        LogUtil.logInfo("url :  " + url + ", encoding : " + enc);

        StringBuffer callFunction = new StringBuffer();

        try {

            StringTokenizer mainParse = new StringTokenizer(url, "?");
            // The text before the first "?" is kept, and a "?" is appended in case a query
            // follows.
            callFunction.append(mainParse.nextToken()).append("?");

            StringBuffer queryBuffer = new StringBuffer();
            if (mainParse.hasMoreTokens()) {

                StringTokenizer queryParse = new StringTokenizer(
                        mainParse.nextToken(), "&");

                while (queryParse.hasMoreTokens()) {
                    String currentToken = queryParse.nextToken();
                    // A query part without "=" makes indexOf return -1 and substring throw. The
                    // catch logs it, and whatever was built so far is still opened.
                    String key = currentToken.substring(0,
                            currentToken.indexOf('='));
                    String value = currentToken.substring(currentToken
                            .indexOf('=') + 1);

                    queryBuffer.append(key).append("=")
                            .append(URLEncoder.encode(value, enc)).append("&");
                }
                // The trailing "&" left by the loop is removed.
                if (queryBuffer.length() > 0) {
                    queryBuffer.deleteCharAt(queryBuffer.length() - 1);
                }

                callFunction.append(queryBuffer.toString());
            } else {

                // get method 방식이 아닌 경우 "?" 제거
                callFunction.deleteCharAt(callFunction.length() - 1);

            }

        } catch (Exception ex) {
            Logger2.printException(ex);
        }

        if (!callFunction.toString().startsWith("http")) {
            callFunction.insert(0, "http://");
        }

        RequestParams params = new RequestParams();
        params.put("url", callFunction.toString());

        // This launch passes flag 0 and the string "SLIDE_LEFT" directly, instead of a flag parsed
        // by CoreUtils like the other launches.
        MorpheusConfig.getInstance().getController()
                .startPage(61452,
                        0, callerObject, "SLIDE_LEFT", params);
    }

    public void wnPlayAudio(String path, String type) {
        if ("NATIVE".equals(type)) {
            RequestParams params = new RequestParams();

            if (CoreUtils.isRelativeUrl(path)) {
                path = "file://" + path;
            }

            params.put("url", path);

            MorpheusConfig.getInstance().getController()
                    .startPage(61464, CoreUtils.parseLaunchFlag(null), callerObject,
                            null, params);
        } else if ("WEB".equals(type)) {
            wnInternalWebBrowserCall(path, "UTF-8");
        }
    }

    public void wnRemoveMediaFilesInfo(String filesInfo, String mediaDiv, String callbackFn) {
        // Passes "NO" as extraDirectory, which here selects the external directories.
        wnRemoveMediaFilesInfo(filesInfo, mediaDiv, callbackFn, "NO");
    }

    /**
     * 미디어 파일 삭제 메서드
     *
     * @param filesInfo      files 배열을 가진 JSON 문자열
     * @param mediaDiv       미디어 유형
     * @param callbackFn     콜백 함수
     * @param extraDirectory 추가 디렉토리
     */
    public void wnRemoveMediaFilesInfo(String filesInfo, String mediaDiv, String callbackFn, String extraDirectory) {

        // Deletes the listed files or folders and their MediaStore rows. The outcome is reported
        // only through the optional callback, as a single quoted status string such as
        // cb('SUCCESS'). Entries are read from "files" and used without path resolution.
        String resultStatus = "FAIL";

        try {
            JSONObject jsonObject = new JSONObject(filesInfo);

            StringBuffer mediaDirectory = new StringBuffer();
            Uri uri = null;
            String dir = null;

            if ("PHOTO".equals(mediaDiv.trim())) { // 사진 삭제
                // The directory choice is the reverse of removeMediaFiles: null, "" or "NO"
                // selects the external directory, and any other value the internal one. Only the
                // three media families assign dir.
                if (extraDirectory == null || extraDirectory.equals("") || extraDirectory.equals("NO")) {
                    dir = MorpheusConfig.getInstance().externalPhotoDir;
                } else {
                    dir = MorpheusConfig.getInstance().internalPhotoDir;
                }

                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mediaDirectory.append(MediaStore.Images.ImageColumns.DATA); // Query STRING
            } else if ("MOVIE".equals(mediaDiv.trim()) || "VIDEO".equals(mediaDiv.trim())) { // 동영상 삭제
                if (extraDirectory == null || extraDirectory.equals("") || extraDirectory.equals("NO")) {
                    dir = MorpheusConfig.getInstance().externalVideoDir;
                } else {
                    dir = MorpheusConfig.getInstance().internalVideoDir;
                }

                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                mediaDirectory.append(MediaStore.Video.VideoColumns.DATA);
            } else if ("VOICE".equals(mediaDiv.trim()) || audioMediaType.equals(mediaDiv.trim())) {
                if (extraDirectory == null || extraDirectory.equals("") || extraDirectory.equals("NO")) {
                    dir = MorpheusConfig.getInstance().externalVoiceDir;
                } else {
                    dir = MorpheusConfig.getInstance().internalVoiceDir;
                }

                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                mediaDirectory.append(MediaStore.Audio.AudioColumns.DATA);
            }

            // The trailing separator is dropped, so "/d/photo/" becomes "/d/photo" and relative
            // entries such as "/a.jpg" are joined to it.
            String dirPath = dir.substring(0, (dir.length() - 1));

            mediaDirectory.append(" like ? ");

            JSONArray subDirFiles = jsonObject.getJSONArray("files");
            for (int f = 0; f < subDirFiles.length(); f++) {
                String file = subDirFiles.getString(f);

                File absFile;
                boolean inside;
                // An entry already under either root is used as an absolute path and must stay
                // under one of the roots. Any other entry must stay under the type directory, and
                // those outside are skipped.
                if (file.startsWith(MorpheusConfig.getInstance().getExternalDir()) || file.startsWith(MorpheusConfig.getInstance().getInternalDir())) {
                    absFile = new File(file);
                    inside = isInsideDirectory(absFile, MorpheusConfig.getInstance().getExternalDir())
                            || isInsideDirectory(absFile, MorpheusConfig.getInstance().getInternalDir());
                } else {
                    absFile = new File(dirPath + file);
                    inside = isInsideDirectory(absFile, dirPath);
                }

                if (!inside) {
                    continue;
                }

                // Folders are deleted recursively and their rows removed with a "path%" LIKE
                // pattern. A single file's row is matched by its exact path. Entries that do not
                // exist are skipped.
                if (absFile.exists()) {
                    if (absFile.isDirectory()) {
                        deleteRecursive(absFile);

                        callerObject
                                .getContentResolver()
                                .delete(uri, mediaDirectory.toString(),
                                        new String[]{absFile.getAbsolutePath() + "%"});
                    } else {
                        absFile.delete();

                        callerObject
                                .getContentResolver()
                                .delete(uri, mediaDirectory.toString(),
                                        new String[]{absFile.getAbsolutePath()});
                    }
                }
            }
            // SUCCESS means the whole array was walked, even if some entries were skipped.
            resultStatus = "SUCCESS";

        } catch (JSONException ex) {
            Logger2.printException(ex);
            resultStatus = "FAIL";
        }

        if (!TextUtils.isEmpty(callbackFn)) {
            StringBuffer callFunction = new StringBuffer();
            callFunction.append("javascript:").append(callbackFn).append("( '").append(resultStatus).append("')");

            final StringBuffer script = callFunction;

            callerObject.runOnUiThread(new Runnable() {
                public void run() {
                    LogUtil.logError(script.toString());
                    webView.loadUrl(script.toString());
                }
            });
        }
    }

    public void wnShowVideo(String path, String type) {
        // Delegates to wn2ShowVideo, which uses the "ORIGIN" display mode.
        wn2ShowVideo(path, type);
    }

    public void wnTakeMovie(String path, String callback, String filename) {
        // Passes "NO" as the direction, which wn2TakeMovie turns into EXTERNAL storage.
        wnTakeMovie(path, callback, filename, "NO");
    }

    public void wnTakeMovie(String path, String callback, String filename, String direction) {
        wn2TakeMovie(path, callback, filename, direction);
    }

    public void wnTakePhoto(String path, String callback, String filename) {
        // Passes "NO" as the direction, which wn2TakePhoto turns into EXTERNAL storage.
        wnTakePhoto(path, callback, filename, "NO");
    }

    public void wnTakePhoto(String path, String callback, String filename, String direction) {
        wn2TakePhoto(path, callback, filename, direction);
    }
    public void wnTakeVoice(String path, String name, String callback) {
        // Delegates to wn2TakeVoice with "NO", giving EXTERNAL storage, the same result as the
        // four-argument overload below.
        wn2TakeVoice(path, name, callback, "NO");
    }

    /**
     * Same steps as wn2TakeVoice: the file name defaults to "sample_1", the raw path goes under
     * "Name", and a direction of null, "" or "NO" selects EXTERNAL storage.
     */
    public void wnTakeVoice(String path, String name, String callback, String direction) {
        String recordFileName = "";

        if (TextUtils.isEmpty(name)) {
            recordFileName = "sample_1";
        } else {
            recordFileName = name;
        }

        RequestParams params = new RequestParams();
        params.put("Name", path);
        params.put("FileName", recordFileName);

        String callFunction = "TakeVoice_Callback:: " + callback;

        callerObject.getParameters().put("TakeVoice_Callback", callback);

        if (direction == null || direction.equals("") || direction.equals("NO")) {
            callerObject.getParameters().put("TARGET_STORAGE", "EXTERNAL");
        } else {
            callerObject.getParameters().put("TARGET_STORAGE", "INTERNAL");
        }

        MorpheusConfig.getInstance().getController()
                .startPage(61450,
                        CoreUtils.parseLaunchFlag(null), callerObject,
                        null, params);
    }
}
