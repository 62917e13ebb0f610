/*
 * A RelativeLayout page container that creates one PageWorkView child on its first layout and
 * forwards most calls to it. These calls cover page data, input and signature modes, object and
 * free-draw actions, and listeners. Because the child is created in onLayout, forwarding methods
 * must only be called after the first layout, since mEntire is null before then. The container
 * also keeps a visible-area patch (mPatchArea, mPatchViewSize) that addHq rebuilds through an
 * AsyncTask and removeHq discards.
 */
package com.rennedor.pdfform.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PageBaseView extends RelativeLayout implements ReaderViewInterface {

	private static final String TAG = "PageBaseView";
	private static final int PROGRESS_DIALOG_DELAY = 200;

	private final Context mContext;
	protected Point mSize = new Point(0, 0);	///이미지 view 크기
	protected float mSourceScale;	//부모의 ReaderView의 mSourceScale과 동일
	
	private int mParentWid = 0;	//부모의 ReaderView의 크기
	private int mParentHgt = 0;	//부모의 ReaderView의 크기
	

	private Bitmap mEntireBm;	//페이지 bitmap
	private Point mPatchViewSize;	//패치 bitmap크기
	private Rect mPatchArea;	//correct parent에서의 view 크기

	private AsyncTask<Void, Void, String> mDrawEntire;

	// Patch
	private AsyncTask<PatchInfo, Void, PatchInfo> mDrawPatch;
	private ReaderView.AnimationEvent animationEvent = null;

	

	private PageWorkView mEntire; //실제 그림을 그리는 view
	private OnInitializeListener mInitListener;
	private boolean mUsingHardwareAcceleration;


	
	private static final int BACKGROUND_COLOR = 0xFFFFFFFF;
	private static final int HIGHLIGHT_COLOR = 0x805555FF;
	private static final int LINK_COLOR = 0x80FFCC88;

	public PageBaseView(Context context) {
		super(context);
		mContext = context;

		setBackgroundColor(BACKGROUND_COLOR);
		mUsingHardwareAcceleration = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	}

	/**
	 * Stored so it can be handed to PageWorkView when onLayout creates it. Setting it after that
	 * point does not reach the child.
	 */
	protected void setAnimationEvent(ReaderView.AnimationEvent event)
	{
		animationEvent = event;
	}
	
	/**
	 * Must be set before the first layout, because onLayout calls onInitialized on it without a
	 * null check.
	 */
	protected void setInitializeListener(OnInitializeListener initListener) {
		mInitListener = initListener;
	}

	/***
	 * 특정 header 및 ReaderView의 페이지 정보등 데이터 setting
	 * @param page	현재 페이지 정보
	 */
	@Override
	public void setPage(MAPPager page){
		mEntire.setPage(page);
	}
	
	protected void configurationChanged() {
		mEntire.configurationChanged();
	}
	
	protected boolean isAnimating() {
		return mEntire.isAnimating();
	}
	
	protected void setAnimation(boolean bAnimating) {
		mEntire.setAnimation(bAnimating);
	}

	/**
	 * Rebuilds the patch only when the view's size differs from mSize. Example: with a 1080x1920
	 * parent and a view at (-200,100,1300,2100), the intersection is (0,100,1080,1920). Offsetting
	 * it by (200,-100) gives (200,0,1280,1820) in view-local coordinates.
	 */
	private void addHq() {
		Rect rView = new Rect(getLeft(),getTop(),getRight(),getBottom());

		// 현재 보여져야 할 이미지의 크기가 달라졌을 때
		if (rView.width() != mSize.x || rView.height() != mSize.y) {

			Point patchViewSize = new Point(rView.width(), rView.height());
			Rect patchArea = new Rect(0, 0, mParentWid, mParentHgt);

			// Intersect rec visible paremte area
			if (!patchArea.intersect(rView)) {
				// The view lies entirely outside the parent area, so there is nothing visible to
				// patch.
				return;
			}
			patchArea.offset(-rView.left, -rView.top);

			// 달라지지 않으면 현재그림이 화면을 커버하고 있으므로 더 이상의 Patch를 만들지 않는다.
			if (patchArea.equals(mPatchArea) && patchViewSize.equals(mPatchViewSize)) {
				// already valid
				return;
			}

			// 진행이 안되었을 때 우선 지운다
			if (mDrawPatch != null) {
				// A cancelled AsyncTask does not run onPostExecute, so an older task cannot
				// overwrite the newer area.
				mDrawPatch.cancel(true);
				mDrawPatch = null;
			}

			// Sized to the visible intersection, not the whole view.
			final Bitmap patchBm = Bitmap.createBitmap(patchArea.width(), patchArea.height(), Bitmap.Config.ARGB_8888);
	
			// 보여 져야 하는 View 이미지를 새로 생성한다.
			mDrawPatch = new AsyncTask<PatchInfo, Void, PatchInfo>() {

					protected PatchInfo doInBackground(PatchInfo... arg) {
						return arg[0];
					}

					protected void onPostExecute(PatchInfo result) {
						// Update HQ patch
						mPatchViewSize = result.patchViewSize;
						mPatchArea = result.patchArea;
						invalidate();
					}
				};

			mDrawPatch.execute(new PatchInfo(patchBm, patchViewSize, patchArea));
		}

	}
	@Override
	public void Clean()
	{
		mEntire.Clean();
	}
	/**
	 * Clearing the stored area and size means a later addHq no longer finds a matching patch and
	 * always starts a new task.
	 */
	private void removeHq() {

		// drawPatch를 작업중이었다면 중지
		if (mDrawPatch != null) {
			mDrawPatch.cancel(true);
			mDrawPatch = null;
		}

		// 더 이상 필요 없기 때문에 변수 삭제
		mPatchViewSize = null;
		mPatchArea = null;
	}

	public void objectDrawStart() {
		mEntire.objectDrawStart();
	}

	public void objectDrawEnd() {
		mEntire.objectDrawEnd();
	}

	public void clearObjectDraw() {
		mEntire.clearObjectDraw();
	}

	public void removeObjectDraw() {
		mEntire.removeObjectDraw();
	}

	protected void signOkBtn() {
		mEntire.signOkBtn();
	}

	protected void signCancelBtn() {
		mEntire.signCancelBtn();
	}

	public void freeDrawStart() {
		mEntire.freeDrawStart();
	}

	public void freeDrawEnd() {
		mEntire.freeDrawEnd();
	}

	public void clearFreeDraw() {
		mEntire.clearFreeDraw();
	}

	public void removeFreeDraw() {
		mEntire.removeFreeDraw();
	}

	/**
	 * These report this container's own laid-out size, not the child's.
	 */
	public int getCurrImageWidth() {
		return this.getWidth();
	}

	public int getCurrImageHeight() {
		return this.getHeight();
	}

	// 실제 그림을 그리는 view를 배치하고, 없으면 처음 한 번 생성한다.
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int w = r - l;	//현재 보여져야할 이미지의 가로 길이
		int h = b - t;	//현재 보여져야할 이미지의 세로 길이

		// Later layouts only resize the child at local (0,0), so it always covers this view
		// exactly.
		if (mEntire != null) {
			mEntire.layout(0, 0, w, h);
		} else {
			mEntire = new PageWorkView(mContext);
			mEntire.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			this.addView(mEntire);
			mEntire.setAnimationEvent(animationEvent);
			// The new child has not been laid out in this pass yet. addView requests another
			// layout, and that pass sizes it.
			mInitListener.onInitialized();
		}

	}

	protected void onFormClick(MotionEvent e) {
		mEntire.onFormClick(e);
	}

	protected void onSingleTap(MotionEvent e) {
		mEntire.onSingleTap(e);
	}

	protected void setCompletePageListener(OnCompletePageListener completeListener) {
		mEntire.setCompletePageListener(completeListener);
	}

	protected void setFormEventListener(OnFormEventListener eventListener) {
		mEntire.setFormEventListener(eventListener);
	}

	protected void setAnnotDrawListener(OnAnnotDrawListener annotListener) {
		mEntire.setAnnotDrawListener(annotListener);
	}

	public void setFreeDrawColor(int iColor) {
		mEntire.setFreeDrawColor(iColor);
	}

	public void setFreeDrawSize(int size) {
		mEntire.setFreeDrawSize(size);
	}

	/**
	 * Zoom mode is not kept here: the setter does nothing and isZoomMode always returns false.
	 */
	@Override
	public void setZoomMode(boolean zoom) {

	}

	@Override
	public boolean isZoomMode() {
		return false;
	}

	@Override
	public void setInputMode(boolean input) {
		mEntire.setInputMode(input);
	}

	@Override
	public boolean isInputMode() {
		return mEntire.isInputMode();
	}
	
	@Override
	public int getWorkMode() {
		return mEntire.getWorkMode();
	}
	@Override
	public void setSignatureUIMode(boolean mode) {
		mEntire.setSignatureUIMode(mode);
		
	}
	@Override
	public boolean getSignatureUIMode() {
		return mEntire.getSignatureUIMode();
	}
	
	@Override
	public void CancelSigMode() {
		mEntire.CancelSigMode();
	}

	@Override
	public void setZoomInSignMode(boolean mode) {
		mEntire.setZoomInSignMode(mode);
	}

	@Override
	public boolean getZoomInSignMode() {
		return mEntire.getZoomInSignMode();
	}
	
	public float  getImageScale() {
		return mEntire.getImageScale();
	}
	
	@Override
	public void formDraw() {
		mEntire.formDraw();		
	}

	
	
}
