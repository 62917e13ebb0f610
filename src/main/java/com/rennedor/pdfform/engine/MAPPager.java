package com.rennedor.pdfform.engine;

import java.util.ArrayList;
import java.util.HashMap;

public class MAPPager {

	protected int mPageNum = 0;					// 페이지 번호
	protected HashMap<String, FormItem> marrFormItem = null;	///< 양식 datafield list
	protected ArrayList<MAPAnnotInfo> marrAnnotItem = null;	///< annotation List
	protected ArrayList<MAPObject> marrObject = null;			///< 이미지 object List
	public int mPdfRenderWid,							///< pdf rendering하기 위한 현재 페이지의 가로 pixel
	mPdfRenderHgt,									///< pdf rendering하기 위한 현재 페이지의 세로 pixel
	mPdfResoultion;									///< pdf rendering시사용할 폭 해상도

	public boolean	mbFormAddEnd = false;
	
	public MAPPager(){
		marrAnnotItem = new ArrayList<MAPAnnotInfo>();
		marrFormItem = new HashMap<String, FormItem>();
		marrObject = new ArrayList<MAPObject>();
	}

	public ArrayList<MAPAnnotInfo> getAnnotItemList(){
		return marrAnnotItem;
	}

	public HashMap<String, FormItem>  getFormItemMap(){
		return marrFormItem;
	}
	
	public ArrayList<MAPObject> getObjectList(){
		return marrObject;
	}
}
