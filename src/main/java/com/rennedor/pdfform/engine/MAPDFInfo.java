package com.rennedor.pdfform.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MAPDFInfo {
	private static final String TAG = "MAPDFInfo";

	private int mtotPdfPageCount = 0;									//pdf총 페이지 수
	private int mCurPagenum = 1;										//현재 선택된 페이지
	
	protected ArrayList<MAPPager> mArrPageItem = null;
	
	private MAPXmlManager mXML = null;
	
	private Context mContext = null;
	
	public MAPDFInfo(Context context) {
		mContext = context;
		if(MAPConfig.getCheckBox() == null) {
			try {
				InputStream checkStream = mContext.getAssets().open("checkimg.png");
				try {
					MAPConfig.setCheckBox(BitmapFactory.decodeStream(checkStream));
				} finally {
					checkStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(MAPConfig.getObjectImg() == null) {
			try {
				InputStream objectStream = mContext.getAssets().open("objectimg.png");
				try {
					MAPConfig.setObjectImg(BitmapFactory.decodeStream(objectStream));
				} finally {
					objectStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(MAPConfig.getFontTypeface() == null) {
			MAPConfig.setFontTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
		}

		
		mXML = new MAPXmlManager(mContext);
		
		if(licenseCheckName()) {
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			Log.e(TAG, "라이센스 미등록 패키지");
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "솔루션 라이센스 미등록 패키지.", Toast.LENGTH_SHORT).show();
				}
			});
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, 2000);
		}
	}
	
	/**
	 * pdf정보 refresh 함수...(비트맵 recycle)
	 */
	private void Refresh() {
		for(int i=0; i<mtotPdfPageCount; i++) {
			Iterator<Map.Entry<String, FormItem>> itorFItem = mArrPageItem.get(i).marrFormItem.entrySet().iterator();
			while(itorFItem.hasNext()) {
				FormItem targetformitem = itorFItem.next().getValue();
				if(targetformitem.mCurImg != null) {
					// 체크형 폼(1)의 이미지는 recycle하지 않는다.
					if(targetformitem.formtype != MAPConfig.FORMTYPE_BTN_CHECK) {
						if(targetformitem.mCurImg.isRecycled() == false) {
							targetformitem.mCurImg.recycle();
						}
					}
					targetformitem.mCurImg = null;
				}
			}
		}
		mtotPdfPageCount = 0;
		mCurPagenum = 1;
		if(mArrPageItem != null) {
			mArrPageItem.clear();
			mArrPageItem = null;
		}
	}
	
	/**
	 * 해당 폼의 체크를 reset시킨다.
	 * @param formkey 해당 폼 id
	 */
	private void clearForm_check(String formkey) {
		Logger.log(Log.DEBUG, TAG, "clearForm_check : " + formkey);
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {
			tmpItem.setCheck(false);
		}
	}
	
	/**
	 * 해당 폼의 서명을 reset시킨다.
	 * @param formkey 해당 폼 id
	 */
	private void clearForm_sig(String formkey) {
		Logger.log(Log.DEBUG, TAG, "clearForm_sig : " + formkey);
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_SIG) {
			if(tmpItem.isPopUpSignature() == false) {
				ArrayList<MAPAnnotInfo> tmpAnnotItems = pagerContainer.marrAnnotItem;
				for(int i=tmpAnnotItems.size() -1; i>-1; i--) {
					if(tmpAnnotItems.get(i).mFormId.equals(tmpItem.szformidtxt)) {
						tmpAnnotItems.remove(i);
					}
				}
			} else {
				tmpItem.setSignatureImg(null);
			}
			tmpItem.mIsFill = false;
		}
	}

	/**
	 * 해당 폼의 텍스트를 reset시킨다.
	 * @param formkey 해당 폼 id
	 */
	private void clearForm_txt(String formkey) {
		Logger.log(Log.DEBUG, TAG, "clearForm_txt : " + formkey);
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_TXT) {
			tmpItem.setText("");
		}
	}
	
	private String filltering_formId(String key) {
		return key.replace(" ", "");
	}
	
	/**
	 * 직접 입력된 서명값 체크
	 * @param item 폼아이템
	 * @return 서명 포인트 수를 반환한다.(3개 미만일 경우 0)
	 */
	private int getcheckdirectsig(FormItem item, MAPPager pagerContainer) {
		int retValue = 0;
		for(int j=0; j<pagerContainer.marrAnnotItem.size(); j++) {
			MAPAnnotInfo annotItem = pagerContainer.marrAnnotItem.get(j);
			if(item.szformidtxt.equals(annotItem.mFormId)) {
				if(annotItem.mArrAnnotPoint.size() >= 3) {
					retValue = annotItem.mArrAnnotPoint.size();
				} else {
					retValue = 0;
				}
			}
		}
		return retValue;
	}
	
	/**
	 * 기준일(20141231) 이후 30일 이상 경과했는지 확인한다.
	 * @return true: 30일 이상 경과/ false: 경과하지 않음
	 */
	private boolean licenseCheck() {
		SimpleDateFormat tmpformat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date limitdate = tmpformat.parse("20141231000000");
			Calendar startdate = Calendar.getInstance();
			startdate.setTime(new Date());
			Calendar enddate = Calendar.getInstance();
			enddate.setTime(limitdate);
			int checkday = 0;
			for(checkday=0; checkday<30; checkday++) {
				if(startdate.compareTo(enddate) > 0) {
					startdate.add(Calendar.DATE, -1);
				} else {
					break;
				}
			}
			if(checkday >= 30) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 오늘 날짜가 기준일(20141231) 이후인지 확인한다.
	 * @return true: 기준일 이후/ false: 기준일 이전 또는 당일
	 */
	private boolean licenseCheck2() {
		SimpleDateFormat tmpformat = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat tmpformat2 = new SimpleDateFormat("yyyyMMdd");
		try {
			Date limitdate = tmpformat.parse("20141231000000");
			Date curdate = tmpformat.parse(tmpformat2.format(new Date()) + "000000");
			Calendar startdate = Calendar.getInstance();
			startdate.setTime(curdate);
			Calendar enddate = Calendar.getInstance();
			enddate.setTime(limitdate);
			if(startdate.compareTo(enddate) > 0) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 패키지명에 대한 라이브러리 적용여부
	 * @return true: 라이센스 미적용 패키지/ false: 라이센스 정상적용
	 */
	private boolean licenseCheckName() {
		String appName = null;
		String packageName = null;
		try {
			ApplicationInfo application = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			appName = (String)mContext.getPackageManager().getApplicationLabel(application);
			packageName = application.processName;
		} catch (PackageManager.NameNotFoundException e) {}
		if(packageName.equals("com.example.formclient.app") == false) {
			return true;
		}
		return false;
	}
	
	/**
	 * MAPDFInfo 클래스 종료메소드
	 */
	public void Clean() {
		if(MAPConfig.getCheckBox() != null) {
			if(MAPConfig.getCheckBox().isRecycled() == false) {
				MAPConfig.getCheckBox().recycle();
				MAPConfig.setCheckBox(null);
			}
		}
		for(int i=0; i<mtotPdfPageCount; i++) {
			Iterator<Map.Entry<String, FormItem>> itorFItem = mArrPageItem.get(i).marrFormItem.entrySet().iterator();
			while(itorFItem.hasNext()) {
				FormItem targetformitem = itorFItem.next().getValue();
				if(targetformitem.mCurImg != null) {
					if(targetformitem.mCurImg.isRecycled() == false) {
						targetformitem.mCurImg.recycle();
					}
					targetformitem.mCurImg = null;
				}
			}
		}
		mtotPdfPageCount = 0;
		mCurPagenum = 1;
		if(mArrPageItem != null) {
			mArrPageItem.clear();
			mArrPageItem = null;
		}
		
	}
	
	/**
	 * 해당pdf를 맵핑된 형태로 초기화하는 메소드(해당 PAGE의 폼정보를 내부적으로 설정하여 추가로 폼이 추가 및 삭제될경우는 반영되지 않음.)
	 * @param pagecount pdf 전체 페이지 수
	 */
	public void InitPdf(int pagecount) {
		Logger.log(Log.DEBUG, TAG, "InitPdf");
		Refresh();
		mtotPdfPageCount = pagecount;
		
		if(mArrPageItem != null) {
			mArrPageItem.clear();
			mArrPageItem = null;
		}
		mArrPageItem = new ArrayList<MAPPager>();
		for(int i=0; i<mtotPdfPageCount; i++) {
			MAPPager pagecontainer = new MAPPager();
			MAPJNI.ghmsetpdfpage((i+1));
			
			pagecontainer.mPdfRenderHgt = MAPJNI.ghmcurrenderhgt();
			pagecontainer.mPdfRenderWid = MAPJNI.ghmcurrenderwid();
			pagecontainer.mPdfResoultion = MAPJNI.ghmcurresolution();
			
			int formcnt = MAPJNI.ghmcurformcount();
			
			for(int j=0; j<formcnt; j++) {
				FormItem itemContainer = new FormItem(mContext);
				MAPJNI.ghmgetformInfo(j, itemContainer);
				itemContainer.formidx = j;
				itemContainer.mPageNum = (i+1);
				pagecontainer.marrFormItem.put(itemContainer.szformidtxt, itemContainer);
			}
			pagecontainer.mbFormAddEnd = true;
			mArrPageItem.add(pagecontainer);
		}
		
	}
	
	/**
	 * 해당 폼에대한 사전작성된 XML을 로드하여 각 폼에 값 입력.
	 * @param filepath 폼에 대한 xml파일경로
	 * @return 성공여부
	 */
	public boolean LoadFormToXML(String filepath) {
		Logger.log(Log.DEBUG, TAG, "LoadFormToXML");
		try {
			return mXML.loadFormItemXML(mContext, filepath, mArrPageItem);
		} catch(Exception e){
			throw e;
		}	
	}
	
	public boolean LoadToXML(String filepath) {
		Logger.log(Log.DEBUG, TAG, "LoadToXML");
		try {
			return mXML.loadXML(filepath, mArrPageItem);
		} catch(Exception e){
			throw e;
		}	
	}
	
	/**
	 * 현재 폼정보 맵핑값을 XML로 저장하는 메소드.
	 * @param filepath 저장할 XML 파일위치 및 이름.
	 * @return 성공여부
	 */
	public boolean SaveToXML(String filepath) {
		Logger.log(Log.DEBUG, TAG, "SaveToXML");
		try {
			return mXML.saveXml(filepath, mArrPageItem);
		} catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * 해당 폼에 대한 view mode를 설정한다.
	 * @param formkey 해당폼에 대한 id(*FORM의 텍스트형태)(Name 표시명이 아닌 FORM의 텍스트 형태)
	 * @param vmode viewmode에 대한 설정
	 */
	public void SetFormViewMode(String formkey, boolean vmode) {
		Logger.log(Log.DEBUG, TAG, "SetFormViewMode : " + formkey + ", " + vmode);
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem item = pagerContainer.marrFormItem.get(formkey);
		if(item != null) {
			item.mViewOnly = vmode; 
		}
	}
	
	/**
	 * 라디오 폼 체크 시 같은 그룹값의 폼들을 체크 해제한다.
	 * @param checkitem 체크된 폼
	 */
	public void checkFormGroup(FormItem checkitem) {
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		Iterator<Map.Entry<String, FormItem>> itorFItem = pagerContainer.marrFormItem.entrySet().iterator();
		while(itorFItem.hasNext()) {
			FormItem tmpitem = itorFItem.next().getValue();
			if(tmpitem.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {
				if(checkitem.mFormGroup == tmpitem.mFormGroup && tmpitem.mFormGroup != 0) {
					if(tmpitem.szformidtxt.equalsIgnoreCase(checkitem.szformidtxt) == false) {
						tmpitem.mCheckStatus = 0;
						tmpitem.mIsFill = false;
						if(tmpitem.mCurImg != null) {
							tmpitem.mCurImg = null;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 폼을 reset시킨다.
	 * @param formkey 해당 폼 id
	 */
	public void clearForm(String formkey) {
		Logger.log(Log.DEBUG, TAG, "clearForm : " + formkey);
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null) {
			if(tmpItem.formtype == MAPConfig.FORMTYPE_SIG) {
				if(tmpItem.isPopUpSignature() == false) {
					ArrayList<MAPAnnotInfo> tmpAnnotItems = pagerContainer.marrAnnotItem;
					for(int i=tmpAnnotItems.size() -1; i>-1; i--) {
						if(tmpAnnotItems.get(i).mFormId.equals(tmpItem.szformidtxt)) {
							tmpAnnotItems.get(i).mAnnotPath.reset();
							tmpAnnotItems.get(i).mArrAnnotPoint.clear();
							tmpAnnotItems.get(i).mArrTouchType.clear();
						}
					}
					tmpItem.mIsFill = false;
				} else {
					tmpItem.setSignatureImg(null);
				}
			} else if(tmpItem.formtype == MAPConfig.FORMTYPE_TXT) {
				tmpItem.setText("");
			} else if(tmpItem.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {
				tmpItem.setCheck(false);
			}
		}
	}
	
	/**
	 * form값에 대한 유효성 검증 메서드(UI처리)
	 */
	public void formUIValidate() {
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		
		HashMap<String, FormItem> marrFormItem = pagerContainer.marrFormItem;  
		
		HashMap<Integer, ArrayList<FormItem>> gruopList = new HashMap<Integer, ArrayList<FormItem>>();
		HashMap<Integer, Boolean> isFills = new HashMap<Integer, Boolean>();
		HashMap<String, Boolean> parentItems = new HashMap<String, Boolean>();
		
		
		Iterator<Map.Entry<String, FormItem>> itor = marrFormItem.entrySet().iterator();
		while(itor.hasNext()) {
			FormItem item = itor.next().getValue(); 
			if(item.mFormGroup > 0) {
				ArrayList<FormItem> list = null;
				if(gruopList.containsKey(item.mFormGroup)) {
					list = gruopList.get(item.mFormGroup);
				} else {
					list = new ArrayList<FormItem>();
					gruopList.put(item.mFormGroup, list);
				}
				if(item.mIsFill == true) {isFills.put(item.mFormGroup, true);}
				list.add(item);
			}
			
			if(item.mParent.length() > 0) {
				String[] parent = item.mParent.split("\\|");
				for(int i=0; i<parent.length; i++) {
					parentItems.put(parent[i], true);
				}
			}
		}
		
		Iterator<Map.Entry<String, Boolean>> parentItor = parentItems.entrySet().iterator();
		while(parentItor.hasNext()) {
			String key = parentItor.next().getKey();
			if(marrFormItem.get(key) == null || !marrFormItem.get(key).mIsFill) {
				parentItems.put(key, false);
			}
		}
		
		Iterator<Map.Entry<String, FormItem>> itor2 = marrFormItem.entrySet().iterator();
		while(itor2.hasNext()) {
			FormItem item = itor2.next().getValue();
			
			item.setFillColor(true);
			
			if(item.mMustCheck == true && item.mIsFill == false) {
				// 필수폼 이면서 작성하지 않았을 때
				item.setFillColor(false);

			}
			
			if(isFills.containsKey(item.mFormGroup)) {
				// 그룹별 필수 여부 
				item.setFillColor(true);
			}
			
			if(item.mParent.length() > 0) {
				String[] parent = item.mParent.split("\\|");
				for(int i=0; i<parent.length; i++) {
					if(parentItems.containsKey(parent[i])) {
						if(parentItems.get(parent[i]) == true) {
							// 부모 아이템이 작성된 경우
							if(item.mIsFill == false) {
								if(isFills.containsKey(item.mFormGroup)) {
									// 그룹별 필수 여부 
									item.setFillColor(true);
								} else {
									item.setFillColor(false);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 현재 선택된 페이지 번호를 가져오는 메소드.
	 * @return 현재 선택된 페이지번호
	 */
	public int getCurPagenum() {
		return mCurPagenum;
	}
	
	public FormItem getFormItem(int pageNum, String key) {
		Logger.log(Log.DEBUG, TAG, "getFormItem");
		if(pageNum <= mArrPageItem.size() && pageNum >= 1) {
			return mArrPageItem.get(pageNum-1).marrFormItem.get(key);
		}
		return null;
	}

	/**
	 * 해당 폼의 체크 상태를 반환한다.
	 * @param formkey 해당 폼 id
	 */
	public boolean getForm_check(String formkey) {
		Logger.log(Log.DEBUG, TAG, "getForm_check : " + formkey);
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {
			return tmpItem.isFilling();
		}
		return false;
	}
	

	/**
	 * 해당 폼의 서명 값이 입력되었는지 확인한다.
	 * @param formkey 해당 폼 id
	 * @return 서명이 입력되었을 경우 true
	 */
	public boolean getForm_totsignature(String formkey) {
		Logger.log(Log.DEBUG, TAG, "getForm_totsignature : " + formkey);
		boolean retValue = false;
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_SIG) {
			if(tmpItem.isPopUpSignature() == true) {
				if(tmpItem.getSignatureImg() != null) {
					retValue = true;
				} 
			} else {
				if(getcheckdirectsig(tmpItem, pagerContainer) >= 3) {
					retValue = true;
				} 
			}
		}
		return retValue;
	}
	
	/**
	 * 해당 폼의 텍스트정보를 읽어온다.
	 * @param formkey 해당 폼 id
	 * @return 텍스트형 폼의 경우 입력된 값이 리턴되고 그 외에는 공백이 리턴된다.
	 */
	public String getForm_txt(String formkey) {
		Logger.log(Log.DEBUG, TAG, "getForm_txt : " + formkey);
		String retstr = "";
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_TXT) {
			retstr = tmpItem.getText();
		}
		return retstr;
	}

	/// 전체 pdf에 대한 페이지 수 반환 메소드
	/**
	 * pdf를 열어(ghmstart) 페이지 수를 얻은 후 닫는다(ghmend).
	 * @return 전체 페이지 수를 반환함. page_count
	 */
	public int getPDFPageCount(String pdfpath) {
		Logger.log(Log.DEBUG, TAG, "getPDFPageCount");
		int retvalue = MAPJNI.ghmstart(pdfpath);
		MAPJNI.ghmend();
		return retvalue;
	}
	
	/**
	 * 현재 페이지의 폼이 모두 입력되었는지 확인하는 메서드 form값에 대한 유효성 검증 메서드(required 처리, group_key 처리)\n
	 * @return 입력되지 않은 폼 중 y값이 가장 작은 폼(없으면 null)
	 */
	public FormItem isFormValidate() {
		Logger.log(Log.DEBUG, TAG, "isFormValidate");
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		
		HashMap<String, FormItem> marrFormItem = pagerContainer.marrFormItem;  
		
		HashMap<Integer, ArrayList<FormItem>> gruopList = new HashMap<Integer, ArrayList<FormItem>>();
		HashMap<Integer, Boolean> isFills = new HashMap<Integer, Boolean>();
		HashMap<String, Boolean> parentItems = new HashMap<String, Boolean>();
		
		
		Iterator<Map.Entry<String, FormItem>> itor = marrFormItem.entrySet().iterator();
		while(itor.hasNext()) {
			FormItem item = itor.next().getValue(); 
			if(item.mFormGroup > 0) {
				ArrayList<FormItem> list = null;
				if(gruopList.containsKey(item.mFormGroup)) {
					list = gruopList.get(item.mFormGroup);
				} else {
					list = new ArrayList<FormItem>();
					gruopList.put(item.mFormGroup, list);
				}
				if(item.mIsFill == true) {isFills.put(item.mFormGroup, true);}
				list.add(item);
			}
			
			if(item.mParent.length() > 0) {
				String[] parent = item.mParent.split("\\|");
				for(int i=0; i<parent.length; i++) {
					parentItems.put(parent[i], true);
				}
			}
		}
		
		Iterator<Map.Entry<String, Boolean>> parentItor = parentItems.entrySet().iterator();
		while(parentItor.hasNext()) {
			String key = parentItor.next().getKey();
			if(marrFormItem.get(key) == null || !marrFormItem.get(key).mIsFill) {
				parentItems.put(key, false);
			}
		}
		
		FormItem retItem = null;
		
		Iterator<Map.Entry<String, FormItem>> itor2 = marrFormItem.entrySet().iterator();
		while(itor2.hasNext()) {
			FormItem item = itor2.next().getValue();
			
			if(!item.isViewOnly()) {
				boolean isValid = true;
				if(item.mMustCheck == true && item.mIsFill == false) {
					// 필수폼 이면서 작성하지 않았을 때
					isValid = false;
				}
				
				if(isFills.containsKey(item.mFormGroup)) {
					// 그룹별 필수 여부 
					isValid = true;
				}
				
				if(item.mParent.length() > 0) {
					String[] parent = item.mParent.split("\\|");
					for(int i=0; i<parent.length; i++) {
						if(parentItems.containsKey(parent[i])) {
							if(parentItems.get(parent[i]) == true) {
								// 부모 아이템이 작성된 경우
								if(item.mIsFill == false) {
									if(isFills.containsKey(item.mFormGroup)) {
										// 그룹별 필수 여부 
										isValid = true;
									} else {
										isValid = false;
									}
								}
							}
						}
					}
				}
				
				if(isValid == false) {
					if(retItem == null) {
						retItem = item;
					} else {
						if(retItem.y >= item.y) {
							retItem = item;
						}
					}
				}
			}
		}
		
		return retItem;
	}
	
	/**
	 * 전체 페이지의 폼이 모두 입력되었는지 확인하는 메서드 form값에 대한 유효성 검증 메서드(required 처리, group_key 처리)\n
	 * @return 입력되지 않은 폼이 있는 첫 페이지에서 y값이 가장 작은 폼(없으면 null)
	 */
	public FormItem isFormValidateAll() {
		Logger.log(Log.DEBUG, TAG, "isFormValidateAll");
		FormItem retItem = null;
		for(int j=0; j<mArrPageItem.size(); j++) {
			MAPPager pagerContainer = mArrPageItem.get(j);
			
			HashMap<String, FormItem> marrFormItem = pagerContainer.marrFormItem;  
			
			HashMap<Integer, ArrayList<FormItem>> gruopList = new HashMap<Integer, ArrayList<FormItem>>();
			HashMap<Integer, Boolean> isFills = new HashMap<Integer, Boolean>();
			HashMap<String, Boolean> parentItems = new HashMap<String, Boolean>();
			
			
			Iterator<Map.Entry<String, FormItem>> itor = marrFormItem.entrySet().iterator();
			while(itor.hasNext()) {
				FormItem item = itor.next().getValue(); 
				if(item.mFormGroup > 0) {
					ArrayList<FormItem> list = null;
					if(gruopList.containsKey(item.mFormGroup)) {
						list = gruopList.get(item.mFormGroup);
					} else {
						list = new ArrayList<FormItem>();
						gruopList.put(item.mFormGroup, list);
					}
					if(item.mIsFill == true) {isFills.put(item.mFormGroup, true);}
					list.add(item);
				}
				
				if(item.mParent.length() > 0) {
					String[] parent = item.mParent.split("\\|");
					for(int i=0; i<parent.length; i++) {
						parentItems.put(parent[i], true);
					}
				}
			}
			
			Iterator<Map.Entry<String, Boolean>> parentItor = parentItems.entrySet().iterator();
			while(parentItor.hasNext()) {
				String key = parentItor.next().getKey();
				if(marrFormItem.get(key) == null || !marrFormItem.get(key).mIsFill) {
					parentItems.put(key, false);
				}
			}
			
			Iterator<Map.Entry<String, FormItem>> itor2 = marrFormItem.entrySet().iterator();
			while(itor2.hasNext()) {
				FormItem item = itor2.next().getValue();
				
				if(!item.isViewOnly()) {
					boolean isValid = true;
					if(item.mMustCheck == true && item.mIsFill == false) {
						// 필수폼 이면서 작성하지 않았을 때
						isValid = false;
					}
					
					if(isFills.containsKey(item.mFormGroup)) {
						// 그룹별 필수 여부 
						isValid = true;
					}
					
					if(item.mParent.length() > 0) {
						String[] parent = item.mParent.split("\\|");
						for(int i=0; i<parent.length; i++) {
							if(parentItems.containsKey(parent[i])) {
								if(parentItems.get(parent[i]) == true) {
									// 부모 아이템이 작성된 경우
									if(item.mIsFill == false) {
										if(isFills.containsKey(item.mFormGroup)) {
											// 그룹별 필수 여부 
											isValid = true;
										} else {
											isValid = false;
										}
									}
								}
							}
						}
					}
					
					if(isValid == false) {
						if(retItem == null) {
							retItem = item;
						} else {
							if(retItem.y >= item.y) {
								retItem = item;
							}
						}
					}
				}
			}
			
			if(retItem != null) {
				break;
			}
		}
		
		return retItem;
	}

	/**
	 * 해당 페이지를 현재 pdf_page로 등록한다.
	 * @param pagenum 페이지번호
	 */
	public void setCurPagenum(int pagenum) {
		mCurPagenum = pagenum;
	}
	
	/// Set관련 메소드 스타트
	/**
	 * 해당 폼의 체크 상태를 설정한다.
	 * @param formkey 해당 폼 id
	 * @param returnValue 폼에 대한 체크 여부
	 */
	public void setForm_check(String formkey, boolean returnValue) {
		Logger.log(Log.DEBUG, TAG, "setForm_check : " + formkey + ", " + returnValue);
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {
			tmpItem.setCheck(returnValue);
		}
	}
	
	/**
	 * 해당 텍스트 폼에 텍스트 정보를 작성한다.
	 * @param formkey 해당 폼 id
	 * @param formvalue 텍스트폼에 대한 String값을 넣어주면 된다.
	 */
	public void setForm_txt(String formkey, String formvalue) {
		Logger.log(Log.DEBUG, TAG, "setForm_txt : " + formkey + ", " + formvalue);
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_TXT) {
			tmpItem.setText(formvalue);
		}
	}

	/**
	 * 해당 텍스트 폼에 텍스트 정보를 작성한다.(텍스트형태의 alignment 값)
	 * @param formkey 해당 폼 id
	 * @param alignvalue String값의 정렬 형태를 결정한다.(Left, Center, Right...)
	 */
	public void setForm_txtAlign(String formkey, Paint.Align alignvalue) {
		Logger.log(Log.DEBUG, TAG, "setForm_txtAlign : " + formkey + ", " + alignvalue.name());
		MAPPager pagerContainer = mArrPageItem.get(mCurPagenum-1);
		FormItem tmpItem = pagerContainer.marrFormItem.get(formkey);
		if(tmpItem != null && tmpItem.formtype == MAPConfig.FORMTYPE_TXT) {
			tmpItem.setTextAlign(alignvalue);
		}
	}

	/** pdf에 대한 썸네일 생성메소드(렌더링 크기의 1/8 사이즈로 생성됨)
	 * @param pdfpath pdf 파일 경로
	 * @return 전달된 pdf에 대한 페이지 장수별로 썸네일 사이즈의 화면을 비트맵형태로 받는다.
	 */
	public ArrayList<Bitmap> getThumbnailList(String pdfpath) {
		ArrayList<Bitmap> thumnails = new ArrayList<Bitmap>();
		
		int totpage = MAPJNI.ghmstart(pdfpath);
		
		int curresolution = MAPJNI.ghmcurresolution();
		MAPJNI.ghmsetresoltion(5);
		Bitmap tmpbitmap = null;
		for(int i=0; i<totpage; i++) {
			MAPJNI.ghmsetpdfpage(i+1);
			int width = MAPJNI.ghmcurrenderwid();
			int height = MAPJNI.ghmcurrenderhgt();
			ByteBuffer frameBuffer = (ByteBuffer) MAPJNI.ghmNativeBuffer(width * height * 4);
			tmpbitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			MAPJNI.ghmDrawPage(frameBuffer);
			tmpbitmap.copyPixelsFromBuffer(frameBuffer);
			if(frameBuffer != null) {
				MAPJNI.ghmfreeNativeBuffer(frameBuffer);
				frameBuffer.clear();
			}
			Bitmap tmpbitmap2 = Bitmap.createScaledBitmap(tmpbitmap, width/8, height/8, false);
			thumnails.add(tmpbitmap2);
			if(tmpbitmap.isRecycled() == false) {    
				tmpbitmap.recycle();
			}
		}
		MAPJNI.ghmsetresoltion(curresolution);
		MAPJNI.ghmend();
		return thumnails;
	}

	
	/**
	 * 전체 페이지 수 반환 메소드.
	 * @return 초기화된 전체 페이지 수
	 */
	public int getTotalPdfPageCount() {
		return mtotPdfPageCount;
	}

	/**
	 * 페이지별 폼 정보 목록을 반환한다.
	 * @return 페이지 목록
	 */
	public ArrayList<MAPPager> getPageList() {
		return mArrPageItem;
	}
}
