/*
 * Drives screen navigation for the app. startNextActivity turns a numeric activity index into an
 * Intent, launches it for a result from the given activity, and applies flags and parameters
 * derived from an action type. The Intent is built here, taken from the caller, or aimed at a
 * system picker, camera or viewer. goBack and goBackWithParams finish a screen, first storing the
 * value meant for the screen being returned to through MorpheusConfig.setDeviceToken. The intent,
 * callerActivity and activityIdx fields carry state between calls, so the caller of the last
 * launch is what goBack later acts through. Subclasses implement startPage and startPageWithClass,
 * which build any explicit Intent and delegate here.
 */
package app.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.RequestParams;
import mobile.client.android.library.core.managers.ActivityStack;
import app.client.android.library.core.utils.ClassManager;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUriUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.HasViewParameters;
import app.client.android.library.core.view.MainActivity;

public abstract class AbstractController {

	/**
	 * Last Intent built or received; it survives between calls, which is what lets index 61443
	 * launch the previous Intent unchanged.
	 */
	Intent				intent					= null;

	// 호출했던 액티비티에 대한 정보
	private Activity	callerActivity			= null;
	// 시작 액티비티 고유번호
	protected int		activityIdx				= 61442;

	/**
	 * True only after the default branch of startNextActivity; action type 5 then takes the target
	 * name from this intent's component instead of TARGET_URL.
	 */
	private boolean		usesPassedIntent;


	/**
	 * Records aniType under BK_ANI_TYPE and stores bkOrientType through setDeviceToken, then
	 * finishes activity on the caller's UI thread. When the history holds one entry or none,
	 * nothing is finished. If no caller was recorded, the stack's current activity is used and
	 * kept in the field.
	 */
	public void goBack(final Activity activity, String bkOrientType, final String aniType) {

		((HasViewParameters) activity).getParameters().put("BK_ANI_TYPE", aniType);

		// The OK result is set before the history check, so it is already in place even when the
		// method returns early for the last page.
		activity.setResult(Activity.RESULT_OK, new Intent());

		MorpheusConfig.getInstance().setDeviceToken(bkOrientType);

		// 기록된 페이지 이력 확인
		if (ActivityStack.getInstance().getCount() <= 1) {
			LogUtil.logError("last page");
			return;
		} else if (callerActivity == null) {
			// 호출했던 액티비티가 없으면 현재 history의 액티비티를 얻어온다.
			LogUtil.logInfo("caller activity historyback [0x01]");
			callerActivity = ActivityStack.getInstance().getCurrentActivity();

		}

		if (callerActivity != null) {

			LogUtil.logInfo("caller activity historyback");
			callerActivity.runOnUiThread(
					new Runnable() {

						@Override
						public void run() {
							if (activity != null)
							{
								LogUtil.logInfo("activity finish");
								activity.finish();

								// With aniType "DEFAULT" and animateMode 1 the exit uses
								// SLIDE_RIGHT; any other combination passes aniType through
								// unchanged.
								if (aniType.equals("DEFAULT") && MorpheusConfig.getInstance().animateMode == 1) {
									CoreUtils.overridePageTransition("SLIDE_RIGHT", activity);
								} else {
									CoreUtils.overridePageTransition(aniType, activity);
								}
							}
						}
					}
			);
		}
	}


	/**
	 * Acts on ActivityStack's current activity rather than a passed one, and applies aniType as
	 * given with no DEFAULT substitution.
	 */
	public void goBackWithParams(RequestParams params, final String aniType ) {

		final Activity activity = ActivityStack.getInstance().getCurrentActivity();

		((HasViewParameters) activity).getParameters().put("BK_ANI_TYPE", aniType);

		activity.setResult(Activity.RESULT_OK, null);

		// params must be non-null; its query string is what the returned-to screen receives
		// through setDeviceToken.
		String paramStr = params.toQueryString();

		MorpheusConfig.getInstance().setDeviceToken(paramStr);

		// 기록된 페이지 이력 확인
		if (ActivityStack.getInstance().getCount() <= 1) {
			LogUtil.logError("last page");
			return;
		}

		activity.runOnUiThread(
				new Runnable() {
					
					@Override
					public void run() {
						activity.finish();
						CoreUtils.overridePageTransition(aniType, activity);
					}
				}
		);

	}

	// 액티비티 번호에 따라 다음 화면을 시작한다
	public abstract void startPage(int activityIdx, int actionType, final Activity activity, final String aniType, final RequestParams params);


	public abstract void startPageWithClass(int activityIdx, int actionType, final Activity activity, final String aniType, final RequestParams params, String classPath);

	// 다음 페이지를 시작한다
	protected void startNextActivity(Intent intent, int activityIdx, int actionType, final Activity activity, final String aniType, final RequestParams params) {

		RequestParams _params = params;

		LogUtil.logIfDebugEnabled("nextActivityIdx : " + activityIdx);

		this.activityIdx = activityIdx;
		this.callerActivity = activity;

		this.usesPassedIntent = false;

		// Most cases set this.intent and break to the flag and parameter handling below; 61452 and
		// 61456 launch themselves and return, and 61443 keeps the intent from the previous call.
		switch (activityIdx) {

			case 61466:
				this.intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				this.intent.setType("*/*");
				this.intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
				break;

			case 61444:
				this.intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				break;

			case 61445:
				this.intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				this.intent.setType("video/*");
				break;

			case 61454:
				this.intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				break;

			// The class is resolved by name through ClassManager: MainActivity when
			// useMainActivity is set, BaseActivity otherwise.
			case 61442:
				if (MorpheusConfig.getInstance().useMainActivity) {
					this.intent = new Intent(activity, ClassManager.findActivityClass(this.callerActivity.getApplicationContext(), "MainActivity"));
				} else {
					this.intent = new Intent(activity, ClassManager.findActivityClass(this.callerActivity.getApplicationContext(), "BaseActivity"));
				}
				break;

			case 61443:
				// 이전에 설정된 intent를 그대로 사용
				break;

			case 61446:
				// 이미지리스트 보기 페이지로 이동
				this.intent = new Intent(activity, ClassManager.findActivityClass(this.callerActivity.getApplicationContext(), "ImageList1Activity"));

				// 이동할때 해당액티비티의 상태를 전달한다.
				RequestParams nextParam = null;
				String mediaType = "";
				String detailMode = "";
				String zoomMode = "";
				String col = "";
				String max = "";
				String path = "";
				String obj = "";

				// The cast requires the calling activity to be an AbstractActivity; its six
				// display settings are forwarded as extras, and "object" only when present.
				AbstractActivity baseActivity = (AbstractActivity) activity;
				nextParam = baseActivity.getParameters();

				mediaType = (String) nextParam.get("mediaType");
				detailMode = (String) nextParam.get("detailMode");
				zoomMode = (String) nextParam.get("zoomMode");
				col = (String) nextParam.get("columns");
				max = (String) nextParam.get("maxCount");
				path = (String) nextParam.get("path");
				
				if(nextParam.contains("object")){
					obj = (String) nextParam.get("object");
					this.intent.putExtra("object", obj);
				}

				this.intent.putExtra("mediaType", mediaType);
				this.intent.putExtra("detailMode", detailMode);
				this.intent.putExtra("zoomMode", zoomMode);
				this.intent.putExtra("columns", col);
				this.intent.putExtra("maxCount", max);
				this.intent.putExtra("path", path);

				break;

			case 61447:
				// 이미지리스트 보기 페이지로 이동
				this.intent = new Intent(activity, ClassManager.findActivityClass(this.callerActivity.getApplicationContext(), "ImageList2Activity"));
				break;

			case 61448:
				// 사진촬영 실행

				this.intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 카메라 파라미터
				AbstractActivity abstractActivity = (AbstractActivity) activity;
				String cameraDirection = (String)abstractActivity.getParameters().get("TakePhoto_Direction");
				String setURI;
				File fileFolder;
				
				// Only the exact string "FRONT" selects the front camera; a missing or other
				// direction falls to the rear camera extras.
				if("FRONT".equals(cameraDirection))
				{
					this.intent.putExtra("camerasensortype", 0x02); // 전면 카메라가 있으면 전면카메라를 실행상태로 만든다.
					this.intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
				}
				else
				{
					this.intent.putExtra("camerasensortype", 1); // 후면 카메라.(전면 카메라가 있으면 후면을 실행한다.)
					this.intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
				}
				
				setURI = (String) ((AbstractActivity) activity).getParameters().get("TakePhoto_URI");
				// An empty TakePhoto_URI breaks out with a bare capture intent and no
				// EXTRA_OUTPUT. Otherwise the parent folder is created and the FileUriUtils Uri
				// for that path becomes the output target.
				if(setURI.length() != 0)
				{
					// 사진촬영 호출 초기화 요청 경로가 있는 경우
					// 폴더 생성
					fileFolder = new File(setURI).getParentFile();
					fileFolder.mkdirs();
				}
				else
				{
					break;
				}
				
				// 저장경로 파일 객체 생성
				Uri newsaveuri = FileUriUtils.getFileUri(activity, setURI);
				// 내부 저장소내 지정된 경로에 받은 이미지를 저장한다.
				this.intent.putExtra(MediaStore.EXTRA_OUTPUT, newsaveuri);
				this.intent.putExtra("return-data", true);
				break;

			case 61464:
				// 오디오 재생 어플 실행
				this.intent = new Intent(Intent.ACTION_VIEW);
				this.intent.setDataAndType(Uri.parse((String) _params.get("url")), "audio/*");

				// Clearing the local params keeps the PARAMS extra and orientation defaults off
				// the external audio viewer intent.
				_params = null;
				break;

			case 61449:
				// 동영상 촬영 실행

				this.intent = new Intent("android.media.action.VIDEO_CAPTURE");
				// 카메라 파라미터
				abstractActivity = (AbstractActivity) activity;
				cameraDirection = (String)abstractActivity.getParameters().get("TakeMovie_Direction");
				if("FRONT".equals(cameraDirection))
				{
					this.intent.putExtra("camerasensortype", 0x02); // 전면 카메라가 있으면 전면카메라를 실행상태로 만든다.
					this.intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
				}
				else
				{
					this.intent.putExtra("camerasensortype", 1); // 후면 카메라.(전면 카메라가 있으면 후면을 실행한다.)
					this.intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
				}
				
				setURI = (String) ((AbstractActivity) activity).getParameters().get("TakeMovie_URI");
				// For video the null checks cover the path itself and its parent, so a missing
				// TakeMovie_URI breaks out with no output target.
				fileFolder = setURI == null ? null : new File(setURI).getParentFile();
				if(fileFolder != null)
				{
					fileFolder.mkdirs();
				}
				else
				{
					break;
				}

				// 저장경로 파일 객체 생성
				Uri movieSaveUri = FileUriUtils.getFileUri(activity, setURI);
				this.intent.putExtra(MediaStore.EXTRA_OUTPUT, movieSaveUri);
				this.intent.putExtra("return-data", true);

				break;

			case 61452:
				// 브라우저로 url 열기
				String url = (String) _params.get("url");
				this.intent = new Intent(Intent.ACTION_VIEW);
				if (!url.startsWith("http")) {
					Logger2.debug("AbstractController", "URI Schema not found");
					return;
				}
				this.intent.setData(Uri.parse(url));
				activity.startActivity(this.intent);
				return;

			case 61451:

				this.intent = new Intent(activity, ClassManager.findActivityClass(this.callerActivity.getApplicationContext(), "MediaPlayActivity"));

				break;

			case 61450:

				this.intent = new Intent(activity, ClassManager.findActivityClass(this.callerActivity.getApplicationContext(), "AudioRecoderActivity"));

				break;

			// Any unlisted index uses the caller's intent as is and sets disableAnimation in the
			// shared config.
			default:
				// 전달받은 intent를 그대로 사용
				this.intent = intent;
				this.usesPassedIntent = true;
				MorpheusConfig.getInstance().disableAnimation = true;
				break;

			case 61455:
				this.intent = new Intent(activity, ClassManager.findActivityClass(this.callerActivity.getApplicationContext(), "TransparentActivity"));
				break;

			case 61456:

				// TARGET_URL is tried first as a fully qualified class name and, if Class.forName
				// fails, looked up through ClassManager.
				String className = (String) _params.get("TARGET_URL");

				Class<?> targetActivity = null;
				try {
					targetActivity = Class.forName(className);
				} catch (Exception e) {
					targetActivity = ClassManager.findActivityClass(activity.getApplicationContext(), (String) _params.get("TARGET_URL"));
				}

				this.intent = new Intent(activity, targetActivity);

				this.intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				if (_params != null) {
					_params.put("ANI_TYPE", aniType);
					_params.put("ACTION_TYPE", String.valueOf(actionType));
					this.intent.putExtra("PARAMS", _params);
				}

				activity.startActivityForResult(this.intent, activityIdx);

				CoreUtils.overridePageTransition("NONE", activity);

				// Returning here skips action-type flags, orientation defaults, PRE_ACT_ORI and
				// the loading indicator.
				return;
		}

		int prevActionType = 0;

		// Action type 4 adds REORDER_TO_FRONT, 2 adds NEW_TASK and 1 adds SINGLE_TOP. Type 5
		// checks history first, and any other value adds no flag, since prevActionType stays 0.
		switch (actionType) {

			// If the target is the current screen or anywhere in ActivityStack's history, no
			// activity starts. PARAMETERS is handed over through setDeviceToken, and the current
			// screen gets BK_ANI_TYPE and a transition. Otherwise SHOULD_REMOVE_ACTS "Y" is added
			// to the params before launching.
			case 5:

				String targetUrl;

				if (this.usesPassedIntent) {
					// webview 같은 내부 시작 액티비티에서 이곳으로 넘어오는 경우
					// 호출하는 intent에 지정되어있는 클래스명을 사용
					targetUrl = this.intent.getComponent().getClassName();
				} else {
					// 일반적인 화면 이동의 경우 파라미터 명에 지정된 url을 사용한다.
					targetUrl = (String) _params.get("TARGET_URL");
					targetUrl = CommonUtils.normalizePath(targetUrl.trim());
				}

				boolean isSameScreen = false;

				try {
					// Any failure, such as a current activity that is not an AbstractActivity,
					// leaves isSameScreen false, so only the history lookup decides.
					isSameScreen = ((AbstractActivity) ActivityStack.getInstance().getCurrentActivity()).screenName.equals(targetUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 현재 화면이거나 이력에 있는 페이지를 다시 호출하는 경우
				// 새 액티비티를 시작하지 않고 해당 페이지로 돌아간다.
				if (isSameScreen || ActivityStack.getInstance().containsScreen(targetUrl)) {

					MorpheusConfig.getInstance().setDeviceToken((String) _params.get("PARAMETERS"));

					// 이동할 화면 정보 확인
					AbstractActivity backScreen = (AbstractActivity) ActivityStack.getInstance().getCurrentActivity();
					backScreen.getParameters().put("BK_ANI_TYPE", aniType);

					// When returning into history, DEFAULT becomes SLIDE_RIGHT. For the same
					// screen, or a MainActivity already showing the target, DEFAULT becomes
					// SLIDE_LEFT.
					if (!isSameScreen && !(backScreen instanceof MainActivity && backScreen.screenName.equals(targetUrl))) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if(aniType != null && aniType.equals("DEFAULT")) {
									CoreUtils.overridePageTransition("SLIDE_RIGHT", activity);	
								} else {
									CoreUtils.overridePageTransition(aniType, activity);
								}
							}});
					} else {
						// 현재 화면이거나 메인 화면인 경우
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if(aniType != null && aniType.equals("DEFAULT")) {
									CoreUtils.overridePageTransition("SLIDE_LEFT", activity);	
								} else {
									CoreUtils.overridePageTransition(aniType, activity);
								}
							}});
					}
					return;
				} else {
					_params.put("SHOULD_REMOVE_ACTS", "Y");
				}

				break;

			case 4:
				prevActionType = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
				break;

			case 2:
				prevActionType = Intent.FLAG_ACTIVITY_NEW_TASK;
				break;

			case 1:
				prevActionType = Intent.FLAG_ACTIVITY_SINGLE_TOP;
				break;

			default:
				break;
		}

		this.intent.addFlags(prevActionType);

		if (_params != null) {

			String orientType = (String) _params.get("ORIENT_TYPE");
			String startPage = (String) _params.get("IS_START_PAGE");

			// Start pages keep their orientation. For other pages, a missing or empty ORIENT_TYPE
			// takes defaultOrientationMode, and so does an explicit "DEFAULT" when the configured
			// mode is not itself DEFAULT, because && binds tighter than ||. Example: with config
			// "PORTRAIT", "DEFAULT" becomes "PORTRAIT", while with config "DEFAULT" it stays
			// "DEFAULT".
			if (startPage == null || !Boolean.parseBoolean(startPage)) {

				if (orientType == null || orientType.equals("")
						|| !MorpheusConfig.getInstance().defaultOrientationMode.equalsIgnoreCase("DEFAULT")
						&& orientType.equalsIgnoreCase("DEFAULT")) {
					_params.put("ORIENT_TYPE", MorpheusConfig.getInstance().defaultOrientationMode);
				}
			}

			_params.put("ANI_TYPE", aniType);
			_params.put("ACTION_TYPE", String.valueOf(actionType));

			this.intent.putExtra("PARAMS", _params);
		}

		// The caller's current orientation travels with the intent as PRE_ACT_ORI.
		this.intent.putExtra("PRE_ACT_ORI", activity.getResources().getConfiguration().orientation);

		CoreUtils.showLoading(activity);
		// activityIdx doubles as the request code, so the result comes back tagged with the same
		// index.
		activity.startActivityForResult(this.intent, activityIdx);

		// A caller that was itself opened with ACTION_TYPE 3 is dropped from ActivityStack once
		// the next screen is launched, keeping it out of history.
		if (activity instanceof AbstractActivity) {
			String _actionType = (String) ((AbstractActivity) activity).getParameters().get("ACTION_TYPE");
			if (_actionType != null && Integer.parseInt(_actionType) == 3) {
				ActivityStack.getInstance().removeActivity(activity);
				LogUtil.logInfo("NO HISTORY ACTION");
			}
		}
	}
}
