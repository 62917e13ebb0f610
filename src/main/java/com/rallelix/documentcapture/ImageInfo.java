/*
 * Carries one captured image between Android components as a Parcelable: its type code, its file
 * name, an optional external file name and an optional eight-int corner array. writeToParcel and
 * the Parcel constructor must write and read the four fields in the same order, and the platform
 * uses CREATOR to rebuild instances.
 */
package com.rallelix.documentcapture;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * 이미지 정보
 */

public class ImageInfo implements Parcelable {

    // 이미지 유형
    public static int TYPE_IDCARD = 1;
    /**
     * DocumentAreaController matches these codes when it picks detection flags and output ratios.
     */
    public static int TYPE_DOCUMENT = 0;

    // 필드
    private int mType;                  // 이미지 유형
    private String mFileName;           // 파일이름
    private String mExternalFileName;   // 외부 파일이름
    private int[] mDocumentArea;        // 문서영역

    // 생성자
    public ImageInfo(int type, String fileName, int[] documentArea) {
        mType = type;
        mFileName = fileName;
        // The corners are copied, so later changes to the caller's array do not reach this object.
        // A null array leaves the area null.
        if(documentArea != null)
            mDocumentArea = Arrays.copyOf(documentArea, documentArea.length);
    }

    // 생성자
    protected ImageInfo(Parcel in) {
        mType = in.readInt();
        mFileName = in.readString();
        mExternalFileName = in.readString();
        // createIntArray returns null when null was written, so a missing area survives the round
        // trip.
        mDocumentArea = in.createIntArray();
    }

    // Creator
    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    // 0 리턴
    @Override
    public int describeContents() {
        return 0;
    }

    // 문서영역 검색(int형식)
    public int[] getDocumentAreaToInt() {
        // Returns the stored array itself, so a caller can change this object's corners through
        // it.
        return mDocumentArea;
    }

    // 문서영역 검색(PointF형식)
    public PointF[] getDocumentAreaToPointF() {
        // Only the first eight ints are read, as four x,y pairs; a shorter or missing array yields
        // null.
        if(mDocumentArea != null && mDocumentArea.length >= 8) {
            PointF[] pointFDocumentArea = new PointF[4];

            for (int i = 0; i < 4; i++)
                pointFDocumentArea[i] = new PointF(mDocumentArea[i * 2], mDocumentArea[i * 2 + 1]);

            return pointFDocumentArea;
        }
        else
            return null;
    }

    // 외부 파일이름 검색
    public String getExternalFileName() {
        return mExternalFileName;
    }

    // 파일이름 검색
    public String getFileName() {
        return mFileName;
    }

    // 유형 검색
    public int getType() {
        return mType;
    }

    // 파일이름 설정
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    // 외부 파일이름 설정
    public void setExternalFileName(String externalFileName) {
        mExternalFileName = externalFileName;
    }

    // output stream 쓰기
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mFileName);
        dest.writeString(mExternalFileName);
        dest.writeIntArray(mDocumentArea);
    }
}
