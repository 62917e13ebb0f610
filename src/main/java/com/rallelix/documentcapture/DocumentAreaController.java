/*
 * Finds the four corners of an ID card or a document in camera preview frames or in bitmaps, and
 * builds a perspective-corrected crop of that area. Each public method runs a license check,
 * either directly or through delegation, and gives up when it fails. It then maps the image type
 * to detection flags for the DocumentArea or BitmapEdit library, which fills eight-int arrays
 * holding x,y pairs for four corners. A result is accepted only when all four corners fall inside
 * the image, and preview results are then rotated by the screen orientation through
 * getTransformPointsPreview. Methods that create a BitmapEdit save the bitmap into it first and
 * release its native image before returning.
 */
package com.rallelix.documentcapture;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.cylazo.dioimage.BitmapEdit;
import com.cylazo.dioimage.ColorEnhancement;
import com.cylazo.dioimage.DocumentArea;
import com.rallelix.documentcapture.util.AreaCheck;
import com.rallelix.documentcapture.util.LicenseChecker;
import com.rallelix.documentcapture.util.Utils;

/**
 * 사전 획득 이미지 문서아크파인딩 서비스 인터페이스
 */

public class DocumentAreaController {

    // 문서영역 찾기 결과코드
    public final static int FIND_AREA_FAIL = 0;
    /**
     * These values are compared with the codes returned by DocumentArea.findOnPreview and
     * BitmapEdit.findCompareNativeImage, and checkAreaSimilar returns them.
     */
    public final static int FIND_AREA_SIMILAR = 1;
    public final static int FIND_AREA_DIFFERENT = 2;

    // 문서영역 배열크기
    public final static int SIZE_DOC_AREA_ARRAY = 8;

    // 카드, 문서 비율
    public final static float ID_CARD_ASPECT_RATIO = 0.6353f;
    /**
     * These are the height-to-width ratios that makeCroppedImage uses for its output. A
     * 2000-pixel-wide ID card becomes 1270 pixels tall (2000 × 0.6353, truncated), and a document
     * becomes 2718 pixels tall.
     */
    public final static float DOCUMENT_ASPECT_RATIO = 1.359f;

    /**
     * 근사 문서영역여부 점검
     * @param imageType     이미지유형
     * @param previewData   프리뷰데이터
     * @param previewWidth  프리뷰 가로
     * @param previewHeight 프리뷰 세로
     * @param orientation   가수화면회전각도
     * @param documentArea  문서영역
     * @return  분석결과
     */
    public static int checkAreaSimilar(int imageType, byte[] previewData, int previewWidth, int previewHeight, int orientation, int[] documentArea) {
        // documentArea is both input and output. It holds the caller's previous corners, which are
        // compared with the new detection and replaced by it when detection succeeds, so it needs
        // at least eight elements.
        if(!LicenseChecker.isValidLicense(null))
            return FIND_AREA_FAIL;

        if(documentArea == null)
            return FIND_AREA_FAIL;

        int resultFindArea = FIND_AREA_FAIL;
        int flags = 0;
        if(imageType == ImageInfo.TYPE_IDCARD)
            flags = DocumentArea.FIND_IDCARD;
        else if(imageType == ImageInfo.TYPE_DOCUMENT)
            flags = DocumentArea.FIND_DOCUMENT;
        else
            return resultFindArea;

        // 카드는 문서와 반대로 방향 플래그를 적용
        boolean isPortrait = orientation == 90 || orientation == 270;
        // Portrait with a zero type flag, or landscape with a nonzero one, selects vertical. The
        // other two cases select horizontal, which is the same mapping findAreaOnPreview uses.
        if(isPortrait ? flags == 0 : flags != 0)
            flags = flags | DocumentArea.FIND_ORIENTATION_VERTICAL;
        else
            flags = flags | DocumentArea.FIND_ORIENTATION_HORIZONTAL;

        // documentArea 기대 크기:8 ( 4꼭지점 좌표배열.)
        int[] receiveDocArea = new int[SIZE_DOC_AREA_ARRAY];
        resultFindArea = DocumentArea.findOnPreview(flags,previewData, previewWidth,  previewHeight,  previewWidth,false, receiveDocArea);

        // Rect.contains excludes the right and bottom edges, so a corner counts as inside only
        // when 0 <= x < previewWidth and 0 <= y < previewHeight. A single corner outside demotes
        // the result.
        if(resultFindArea == FIND_AREA_SIMILAR) {
            final Rect checkOutRect = new Rect(0, 0, previewWidth, previewHeight);
            for(int i = 0; i < 4; i++) {
                if(!checkOutRect.contains(receiveDocArea[i * 2], receiveDocArea[i * 2 + 1]))
                    resultFindArea = FIND_AREA_DIFFERENT;
            }
        }

        // 가상 프리뷰좌표
        int[] vFinalDocumentArea = new int[SIZE_DOC_AREA_ARRAY];
        // Only a detection with all corners inside goes on. A demoted DIFFERENT, or any other
        // library code, ends at FIND_AREA_FAIL below and leaves documentArea untouched.
        if( resultFindArea == FIND_AREA_SIMILAR){
            getTransformPointsPreview((float)orientation,previewWidth,previewHeight,receiveDocArea, vFinalDocumentArea);

            // The comparison must run before the copy below, because the copy overwrites the
            // previous corners that are being compared against.
            boolean isSimilarArea = AreaCheck.check(documentArea, vFinalDocumentArea);
            for(int i = 0; i < SIZE_DOC_AREA_ARRAY; i++)
                documentArea[i] = vFinalDocumentArea[i];

            if( isSimilarArea)
                return FIND_AREA_SIMILAR;
            else
                return FIND_AREA_DIFFERENT;
        }

        return FIND_AREA_FAIL;
    }

    /**
     * 문서영역 찾기
     * @param imageType 이미지유형
     * @param bitmap    비트맵
     * @return  문서영역
     */
    public static int[] findArea(int imageType, Bitmap bitmap){
        // Searches the whole bitmap, with no zoom region.
        return findArea(imageType, bitmap, null);
    }

    /**
     * 문서영역 찾기
     * @param imageType 이미지 유형
     * @param bitmap        비트맵
     * @param areaZoomRect  지정 찾기영역
     * @return  좌표
     */
    public static int[] findArea(int imageType, Bitmap bitmap, Rect areaZoomRect){
        if(!LicenseChecker.isValidLicense(null))
            return null;

        // A null result covers every failure: an invalid license, an unusable bitmap, an unknown
        // type, or corners that are missing or out of range.
        int [] findAreaPoints = null;

        if(bitmap == null || bitmap.isRecycled())
            return findAreaPoints;

        int flags = 0;

        if(imageType == ImageInfo.TYPE_IDCARD) {
            // These raw flag values are the same pair that makeCroppedImage passes to
            // findCompareNativeImage.
            flags = 512;
        }
        else if(imageType == ImageInfo.TYPE_DOCUMENT) {
            flags = 258;
        }
        else {
            return findAreaPoints;
        }

        BitmapEdit bitmapEdit = new BitmapEdit();
        // Loads the bitmap into bitmapEdit; the crop and the search below both act on that native
        // image.
        bitmapEdit.saveBitmapToNative(bitmap);

        // 크롭 시 좌표 보정용 오프셋
        PointF pointF = null;
        // 지정영역이 있으면
        if(areaZoomRect != null) {
            // padding : 1/8
            int padding = areaZoomRect.width() / 8;
            // Padding is one eighth of the zoom width on every side, clamped to the bitmap. For
            // example, a zoom rect (100, 50, 500, 350) in a 520×380 bitmap gets padding 50 and
            // becomes (50, 0, 519, 379).
            Rect paddingRect = new Rect();

            paddingRect.left = areaZoomRect.left - padding < 0 ? 0 : areaZoomRect.left - padding;
            paddingRect.top = areaZoomRect.top - padding < 0 ? 0 : areaZoomRect.top - padding;
            paddingRect.right = areaZoomRect.right + padding > bitmap.getWidth() - 1 ?
                    bitmap.getWidth() - 1 : areaZoomRect.right + padding;
            paddingRect.bottom = areaZoomRect.bottom + padding > bitmap.getHeight() - 1 ?
                    bitmap.getHeight() - 1 : areaZoomRect.bottom + padding;

            bitmapEdit.cropNativeImage(paddingRect);
            // Detected corners are relative to the cropped image, and this top-left offset maps
            // them back afterwards.
            pointF = new PointF(paddingRect.left, paddingRect.top);
        }

        int [] findAreaResultPoints = new int[SIZE_DOC_AREA_ARRAY];
        int resultFindArea = bitmapEdit.findCompareNativeImage(flags, findAreaResultPoints, false, false, false);
        // The native image is freed right after the search, so nothing below touches bitmapEdit
        // again.
        bitmapEdit.releaseNativeImage();

        if(resultFindArea == DocumentAreaController.FIND_AREA_SIMILAR) {
            // Each x must lie in 0..width-1 and each y in 0..height-1 of the full bitmap. One bad
            // corner fails the whole result.
            for (int i = 0; i < 4; i++) {
                //좌표 체크 설정
                if(findAreaResultPoints[i * 2] < 0 || findAreaResultPoints[i * 2] > bitmap.getWidth() - 1 ||
                    findAreaResultPoints[i * 2 + 1] < 0 || findAreaResultPoints[i * 2 + 1] > bitmap.getHeight() - 1) {
                    resultFindArea = DocumentAreaController.FIND_AREA_FAIL;
                    break;
                }
            }
        }

        if(resultFindArea == DocumentAreaController.FIND_AREA_SIMILAR) {
            findAreaPoints = findAreaResultPoints;
        }
        if(findAreaPoints != null && pointF != null) {
            // areaZoomRect가 지정되어 있다면
            // 원본 이미지 기준의 좌표로 변환(pointF가 bitmap 크기를 넘지 않았다고 전제함)
            for (int i = 0; i < findAreaPoints.length / 2; i++) {
                // For example, a corner found at (10, 20) inside a crop whose top-left is (50, 0)
                // becomes (60, 20) in bitmap coordinates.
                findAreaPoints[i * 2] = (int) (findAreaPoints[i * 2] + pointF.x);
                findAreaPoints[i * 2 + 1] = (int) (findAreaPoints[i * 2 + 1] + pointF.y);
            }

        }

        return findAreaPoints;
    }

    /**
     * 프리뷰 문서영역 찾기
     * @param imageType     이미지 유형
     * @param previewData   프리뷰데이터
     * @param previewWidth  프리뷰 가로
     * @param previewHeight 프리뷰 세로
     * @param orientation   가수화면회전각도
     * @return  문서영역
     */
    public static int[] findAreaOnPreview(int imageType, byte[] previewData, int previewWidth, int previewHeight, int orientation){
        if(!LicenseChecker.isValidLicense(null))
            return null;

        if(previewData == null || previewData.length == 0 || previewWidth <= 0 || previewHeight <= 0)
            return null;

        int [] findAreaPoints = null;
        int flags = 0;
        if(imageType == ImageInfo.TYPE_IDCARD)
            flags = DocumentArea.FIND_IDCARD;
        else if(imageType == ImageInfo.TYPE_DOCUMENT)
            flags = DocumentArea.FIND_DOCUMENT;
        else
            return findAreaPoints;

        // This is the same orientation mapping as in checkAreaSimilar, written as one equality: a
        // portrait flag equal to "type flag is nonzero" selects horizontal.
        if((orientation == 90 || orientation == 270) == (flags != 0))
            flags = flags | DocumentArea.FIND_ORIENTATION_HORIZONTAL;
        else
            flags = flags | DocumentArea.FIND_ORIENTATION_VERTICAL;

        // documentArea 기대 크기:8 ( 4꼭지점 좌표배열.)
        int[] receiveDocArea = new int[SIZE_DOC_AREA_ARRAY];
        int resultFindArea = DocumentArea.findOnPreview(flags, previewData, previewWidth,  previewHeight,  previewWidth,false, receiveDocArea);

        if(resultFindArea == FIND_AREA_SIMILAR) {
            for(int i = 0; i < 4; i++) {
                // Uses the same inclusive bounds as findArea, checked against the unrotated
                // preview size.
                if(receiveDocArea[i * 2] < 0 || receiveDocArea[i * 2] > previewWidth - 1 ||
                        receiveDocArea[i * 2 + 1] < 0 || receiveDocArea[i * 2 + 1] > previewHeight - 1) {
                    resultFindArea = FIND_AREA_FAIL;
                    break;
                }
            }
        }

        if(resultFindArea == FIND_AREA_SIMILAR) {
            findAreaPoints = new int[SIZE_DOC_AREA_ARRAY];
            // The returned corners are in the frame rotated for this orientation, not in raw
            // preview coordinates.
            getTransformPointsPreview((float)orientation,previewWidth, previewHeight,receiveDocArea, findAreaPoints);
        }

        return findAreaPoints;
    }

    /**
     * 이진화 이미지 획득
     * @param bitmapFrom    원본 비트맵
     * @param bitmapTo      결과 비트맵
     * @param threshold 기준값
     */
    @Deprecated
    public static void getBinarizationImage(Bitmap bitmapFrom, Bitmap bitmapTo, int threshold){
        // license check
        if(!LicenseChecker.isValidLicense(null))
            return;

        if(bitmapFrom == null || bitmapFrom.isRecycled())
            return;

        if(bitmapTo == null || bitmapTo.isRecycled())
            return;

        if(threshold < 0)
            return;

        ColorEnhancement.getBinarizationImage(bitmapFrom, bitmapTo, threshold);
    }

    /**
     * 회전제한각도
     * @param degrees   각도
     * @param imageWidth    이미지 가로
     * @param imageHeight   이미지 세로
     * @param points    문서영역좌표
     * @return  회전문서영역 좌표
     */
    public static PointF[] getTransformPoints(float degrees, int imageWidth, int imageHeight, PointF[] points) {
        if(!LicenseChecker.isValidLicense(null))
            return null;

        if (points == null)
            return null;

        // 회전 각도가 0일 경우 대비
        if (degrees == 0)
            return points;

        // degrees는 range가 0 ~ 360
        degrees = degrees < 0 ? degrees + 360 : degrees;
        // Brings degrees into the range 0..360. For example, -90 first becomes 270, and 450
        // reduces to 90.
        degrees = degrees % 360;
        // Worked example for 90 degrees on a 640×480 image: rotating (0, 0) about (320, 240) gives
        // (560, -80). The quarter-turn translate of (-80, 80) then moves it to (480, 0), the
        // top-right corner of the 480×640 rotated frame.
        Matrix matrix = new Matrix();

        // The centers use integer division, so odd sizes round down; a width of 641 gives 320.
        int centerX = imageWidth / 2;
        int centerY = imageHeight / 2;

        // 일단 중심을 기준으로 회전하고 수직/수평 회전일 경우에는 가로/세로를 변경
        matrix.postRotate(degrees, centerX, centerY);

        // 수직/수평이면 중심 기준으로 길이만큼 좌/상으로 이동
        if(degrees % 180 != 0)
            matrix.postTranslate(centerY - centerX, centerX - centerY);

        // PointF[]로 매핑
        float[] srcArray = new float[SIZE_DOC_AREA_ARRAY];
        // srcArray holds eight floats, so points may have at most four entries. With fewer, the
        // unused slots stay zero and are mapped but never read.
        for (int i = 0; i < points.length; i++) {
            srcArray[i * 2] = points[i].x;
            srcArray[i * 2 + 1] = points[i].y;
        }

        float[] resultArray = new float[SIZE_DOC_AREA_ARRAY];
        matrix.mapPoints(resultArray, srcArray);

        // shift rotates the array order by one slot per quarter turn. At 90 degrees point i is
        // stored at index i + 1, and the last point wraps to index 0.
        int shift = (int)degrees / 90;

        PointF[] transformPoints = new PointF[points.length];
        for (int i = 0; i < points.length; i++)
            transformPoints[(i + shift) % transformPoints.length] =
                    new PointF(resultArray[i * 2], resultArray[i * 2 + 1]);

        return transformPoints;
    }

    /**
     * 가상회전각도 좌표
     * @param degrees   가수화면회전각도
     * @param previewWidth  프리뷰 가로
     * @param previewHeight 프리뷰 세로
     * @param points    문서영역좌표
     * @param transformPoints   가상회전문서영역좌표
     */
    private static void getTransformPointsPreview(float degrees, int previewWidth, int previewHeight, int[] points, int[] transformPoints) {
        // Unlike getTransformPoints, this method does not normalize degrees, and only exactly 90
        // or 270 get the quarter-turn translate. Callers pass eight-int arrays, and the index
        // arithmetic below relies on that size.
        if(!LicenseChecker.isValidLicense(null))
            return;

        if (points == null || transformPoints == null)
            return;

        // 회전 각도가 0일 경우 대비
        if (degrees == 0.0){
            for(int i =0; i< transformPoints.length; i++){
                transformPoints[i] = points[i];
            }
        } else {
            Matrix matrix = new Matrix();

            int centerX = previewWidth / 2;
            int centerY = previewHeight / 2;

            // 일단 중심을 기준으로 회전하고 수직/수평 회전일 경우에는 가로/세로를 변경
            matrix.postRotate(degrees, centerX, centerY);

            // 수직/수평이면 중심 기준으로 길이만큼 좌/상으로 이동
            if (degrees == 90 || degrees == 270)
                matrix.postTranslate(centerY - centerX, centerX - centerY);

            float[] srcArray = new float[8];
            for (int i = 0; i < srcArray.length; i++)
                srcArray[i] = points[i];

            float[] resultArray = new float[8];
            matrix.mapPoints(resultArray, srcArray);
            // Each corner takes two ints, so shift is two slots per 90 degrees. At 90 the pair for
            // corner 0 moves to indices 2 and 3; at 180 it moves to 4 and 5.
            int shift = (int) (degrees/45.0f);
            for (int i = 0; i < transformPoints.length; i++){
                // The cast truncates toward zero, so a mapped coordinate of 479.9 becomes 479.
                transformPoints[(i + shift) % 8] = (int)resultArray[i];
            }
        }
    }

    /**
     * 문서보정적용 이미지 획득
     * @param imageType 이미지유형
     * @param bitmapFrom    원본 비트맵
     * @param areaZoomRect  지정 문서영역
     * @param documentArea  문서영역좌표
     * @param deleteInputImage  원본 비트맵 해제여부
     * @return  문서보정적용 이미지
     */
    public static Bitmap makeCroppedImage(int imageType, Bitmap bitmapFrom,
                                          Rect areaZoomRect, PointF[] documentArea,
                                          boolean deleteInputImage){
        // license check
        if(!LicenseChecker.isValidLicense(null))
            return null;

        if(bitmapFrom == null || bitmapFrom.isRecycled())
            return null;

        // The ratio and the flags are chosen together by type: the flags drive detection inside a
        // zoom crop, and the ratio sets the output height.
        float outputImageAspectRatio = 0;
        int flags = 0;

        if(imageType == ImageInfo.TYPE_IDCARD) {
            outputImageAspectRatio = ID_CARD_ASPECT_RATIO;
            flags = 512;
        }
        else if(imageType == ImageInfo.TYPE_DOCUMENT) {
            outputImageAspectRatio = DOCUMENT_ASPECT_RATIO;
            flags = 258;
        }
        else
            return null;

        boolean isAreaAvailable = false;
        int regionPoints[] = new int[SIZE_DOC_AREA_ARRAY];
        int sourceImageWidth = bitmapFrom.getWidth();
        int sourceImageHeight = bitmapFrom.getHeight();

        BitmapEdit bitmapEdit = new BitmapEdit();
        bitmapEdit.saveBitmapToNative(bitmapFrom);

        // Without a zoom rect, the caller's corners are used as given on the full bitmap. With
        // one, documentArea is ignored and corners are detected inside the padded crop.
        if(areaZoomRect == null) {
            sourceImageWidth = bitmapFrom.getWidth();
            sourceImageHeight = bitmapFrom.getHeight();

            // At least four points are required, and regionPoints has room for only four.
            if(documentArea != null && documentArea.length >= SIZE_DOC_AREA_ARRAY / 2) {
                isAreaAvailable = true;
                for(int i = 0; i < documentArea.length; i++) {
                    regionPoints[i * 2] = (int)documentArea[i].x;
                    regionPoints[i * 2 + 1] = (int)documentArea[i].y;
                }
            }
            else
                isAreaAvailable = false;
        }
        else {
            // padding : 1/8
            int padding = areaZoomRect.height() / 8;
            // Padding here is one eighth of the zoom height, not the width as in findArea; for
            // example, a 400×300 zoom rect gets 37 pixels.
            Rect paddingRect = new Rect();

            paddingRect.left = areaZoomRect.left - padding < 0 ? 0 : areaZoomRect.left - padding;
            paddingRect.top = areaZoomRect.top - padding < 0 ? 0 : areaZoomRect.top - padding;
            paddingRect.right = areaZoomRect.right + padding > bitmapFrom.getWidth() - 1 ?
                    bitmapFrom.getWidth() - 1 : areaZoomRect.right + padding;
            paddingRect.bottom = areaZoomRect.bottom + padding > bitmapFrom.getHeight() - 1 ?
                    bitmapFrom.getHeight() - 1 : areaZoomRect.bottom + padding;

            // The bounds for the check below become the crop size, because detected corners are
            // relative to the crop.
            sourceImageWidth = paddingRect.width();
            sourceImageHeight = paddingRect.height();

            bitmapEdit.cropNativeImage(paddingRect);
            int resultFindArea = bitmapEdit.findCompareNativeImage(flags, regionPoints, false, false, false);

            if(resultFindArea == FIND_AREA_SIMILAR)
                isAreaAvailable = true;
            else
                isAreaAvailable = false;
        }

        if(isAreaAvailable == true) {
            // 좌표 체크 설정
            for(int i = 0; i < 4; i++) {
                // Corners are checked against the frame they belong to: the full bitmap when there
                // is no zoom rect, the crop when there is one.
                if(regionPoints[i * 2] < 0 || regionPoints[i * 2] > sourceImageWidth - 1 ||
                        regionPoints[i * 2 + 1] < 0 || regionPoints[i * 2 + 1] > sourceImageHeight - 1) {
                    isAreaAvailable = false;
                    break;
                }
            }
        }

        Bitmap outputImage = null;
        if(isAreaAvailable == true) {
            // The input bitmap is recycled only on this success path. On failure it is left alone,
            // even when deleteInputImage is true.
            if(deleteInputImage) {
                Utils.recycleBitmap(bitmapFrom);
            }

            final int INPUT_WIDTH = 2000;
            int outputWidth = INPUT_WIDTH;
            // Width is fixed at 2000 and height is truncated from 2000 times the type's ratio.
            int outputHeight = (int) (INPUT_WIDTH * outputImageAspectRatio);
            bitmapEdit.perspectiveNativeImage(regionPoints, outputWidth, outputHeight);

            outputImage = bitmapEdit.getBitmapFromNativeImage();
        }

        // The native image is released on both paths, after the output bitmap has been taken from
        // it; a null return means no usable area.
        bitmapEdit.releaseNativeImage();

        return outputImage;

    }


}
