package com.rallelix.documentcapture;

import android.graphics.Bitmap;

import com.cylazo.dioimage.ColorEnhancement;
import com.rallelix.documentcapture.util.LicenseChecker;

/**
 * 이미지 보정
 */

public class ImageCorrection {

    /**
     * Adjust colors of image automatically
     * @param bitmapFrom 원본 비트맵
     * @param bitmapTo 결과 비트맵
     */
    public static void auto(Bitmap bitmapFrom, Bitmap bitmapTo){
        // license check
        if(!LicenseChecker.isValidLicense(null))
            return;

        if(bitmapFrom == null || bitmapFrom.isRecycled())
            return;

        if(bitmapTo == null || bitmapTo.isRecycled())
            return;

        ColorEnhancement.imageProcessAuto(bitmapFrom, bitmapTo);
    }

    /**
     * Image binarization
     * @param bitmapFrom 원본 비트맵
     * @param bitmapTo  결과 비트맵
     * @param threshold 기준값
     */
    public static void binarization(Bitmap bitmapFrom, Bitmap bitmapTo, int threshold){
        // license check
        if(!LicenseChecker.isValidLicense(null))
            return;

        if(bitmapFrom == null || bitmapFrom.isRecycled())
            return;

        if(bitmapTo == null || bitmapTo.isRecycled())
            return;

        ColorEnhancement.getBinarizationImage(bitmapFrom, bitmapTo, threshold);
    }

    /**
     * 콘트라스트/밝기 보정
     * @param bitmapFrom 원본 비트맵
     * @param bitmapTo  결과 비트맵
     * @param contrast  콘트라스트
     * @param brightness    밝기
     */
    public static void contrastBrightness(Bitmap bitmapFrom, Bitmap bitmapTo, int contrast, int brightness){
        // license check
        if(!LicenseChecker.isValidLicense(null))
            return;

        if(bitmapFrom == null || bitmapFrom.isRecycled())
            return;

        if(bitmapTo == null || bitmapTo.isRecycled())
            return;

        ColorEnhancement.imageProcessContrastBrightness(bitmapFrom, bitmapTo, contrast, brightness);
    }

    /**
     * 선명도 보정
     * @param bitmapFrom 원본 비트맵
     * @param bitmapTo  결과 비트맵
     * @param value 설정값
     */
    public static void sharpen(Bitmap bitmapFrom, Bitmap bitmapTo, int value){
        // license check
        if(!LicenseChecker.isValidLicense(null))
            return;

        if(bitmapFrom == null || bitmapFrom.isRecycled())
            return;

        if(bitmapTo == null || bitmapTo.isRecycled())
            return;

        ColorEnhancement.imageProcessSharpen(bitmapFrom, bitmapTo, value);
    }

    /**
     * 스무딩 보정
     * @param bitmapFrom 원본 비트맵
     * @param bitmapTo  결과 비트맵
     * @param smoothing 수치
     */
    public static void soften(Bitmap bitmapFrom, Bitmap bitmapTo, int smoothing){
        // license check
        if(!LicenseChecker.isValidLicense(null))
            return;

        if(bitmapFrom == null || bitmapFrom.isRecycled())
            return;

        if(bitmapTo == null || bitmapTo.isRecycled())
            return;

        ColorEnhancement.imageProcessSoften(bitmapFrom, bitmapTo, smoothing);
    }
}
