/*
 * Shows a one-screen warning dialog whose title, body text, button labels and click behaviour all
 * depend on the TYPE extra the activity is started with. onCreate reads the TYPE and URL extras,
 * registers a restart receiver only for the Restart type, and then calls showWarningDialog, which
 * builds the dialog around a WebView body and wires both buttons. Depending on the type, the
 * button handlers end the phone call, send a status packet through sendPacket, reset shared send
 * data, stop the app's WMSERVICE service, open URLs, settings or the dialer, and finish the
 * activity. Dismissing the dialog always finishes the activity. The overridden finish and
 * onDestroy share receiverRegistered so that the receiver is unregistered at most once.
 */
package kr.co.sellefen.wiseportal.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.TcpConnection;
import kr.co.sellefen.wisemobile.common.TemplateActivity;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;

/**
 * The NewApi suppression lets calls such as TelecomManager.endCall compile without API-level lint
 * errors.
 */
@SuppressLint("NewApi")
public class IvrForAppViewWarningBannerActivity extends Activity {
	private static final String tag = IvrForAppViewWarningActivity.class.getSimpleName();
    /**
     * Holds the dialog once it is shown. Inside showWarningDialog, a local variable with the same
     * name shadows this field until it is assigned at the end of that method.
     */
    private Dialog dialog;
    /**
     * True only while restartReceiver is registered. Both finish and onDestroy check it before
     * unregistering, so the receiver is never unregistered twice.
     */
    private boolean receiverRegistered = false;
    
    /**
     * Builds and shows the dialog for one str_type. The type picks the title, the body HTML and
     * the button labels, and the two click listeners branch on the same type. Unknown types get
     * the generic "end visible ARS?" prompt, and the default OK branch ends the call.
     */
    public void showWarningDialog(final String str_url, final String str_type) {
    	
    	/************ Action Check Flag *************/
    	actionTaken = false;
        
    	/************* Dialog Setting *************/
    	LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// Layout, view and drawable ids are resolved at runtime from a type and a name string
    	// under the app's own package, rather than through R constants.
    	View mLayout = inflater.inflate(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "layout", "d_warning_activity"), (ViewGroup) findViewById(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "id", "layout_root")));
    	
    	Dialog dialog = new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

    	dialog.setTitle("");
    	// Not cancelable, so the back key and outside taps never close it. Only the button
    	// handlers, a dismissal or the restart broadcast close the screen.
    	dialog.setCancelable(false);
    	
    	
    	/************* View Mapping *************/
		
    	TextView tv_popup_title = (TextView)mLayout.findViewById(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "id", "tv_popup_title"));
    	tv_popup_title.setTypeface(Typeface.MONOSPACE);
    	// The default notice title is set first. The checks below replace it with a warning title
    	// for the two rooting types and a guidance title for MenuFinishSmartArsOff.
    	String areTitleString	= "<b>알림</b>";
	    tv_popup_title.setText(Html.fromHtml(areTitleString));
    	
    	
    	if(str_type.equals("MenuFinishRootingV3") | str_type.equals("MenuFinishRootingV3_2")) {
    		areTitleString	= "<b>경고</b>";
    	} else if (str_type.equals("MenuFinishSmartArsOff")) {
    		areTitleString	= "<b>안내</b>";
    	} else if (str_type.equals("Restart")) {
    		areTitleString	= "<b>알림</b>";
    	} 
    	
    	tv_popup_title.setText(Html.fromHtml(areTitleString));
    	
    	WebView tv_body = (WebView)mLayout.findViewById(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "id", "tv_body"));
	    Button bt_okBtn = (Button)mLayout.findViewById(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "id", "btn_action"));
	    Button bt_cancleBtn = (Button)mLayout.findViewById(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "id", "btn_cancle"));
	    LinearLayout mlinLayout = (LinearLayout)mLayout.findViewById(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "id", "lib_bg_top"));
	    	
    	bt_okBtn.setTypeface(Typeface.MONOSPACE);
    	bt_cancleBtn.setTypeface(Typeface.MONOSPACE);
    	
    	// Each type sets its own body text, and most also set the OK label. PermissionFinish and
    	// B_URL keep the layout's OK label.
    	String strBody = null;
    	if(str_type.equals("banner")){
    		bt_okBtn.setText("확인");
    		strBody	= "선택하신 내용의 상세 페이지로 이동하시겠습니까?" + "<br>" + "확인 선택시 통화는 자동 종료 됩니다.";
    	}else if(str_type.equals("smartArsFinish")){   // 음성ARS 전환 
    		bt_okBtn.setText("확인");
    		strBody	= "보이는 ARS를 종료하고 음성 ARS로 전환합니다." + "<br/>" + "음성ARS로 전환하시면 보이는ARS 화면이 종료됩니다.";
    	}else if(str_type.equals("PermissionFinish")){ 	// 앱 권한 필요한 경우
    		strBody	= "해당 기능은 권한 허용이 필요합니다.\n\n'다시 묻지 않기'를 체크 하신 경우\n[설정]>[권한]에서 해당 권한을 허용해 주세요.";
    	}else if(str_type.equals("B_URL")){   // URL 요청으로 앱 설치를 유도하는 경우
    		strBody	= "앱이 설치되어 있지 않거나 최신앱으로<br>업데이트 후 서비스 이용이 가능합니다.";
    	}else if(str_type.equals("MenuFinishRootingV3")){   // V3 rooting case
    		bt_okBtn.setText("확인");
    		strBody	= "루팅된 핸드폰에서는 보이는ARS를<br>실행 할 수 없습니다.";
    	}else if(str_type.equals("MenuFinishRootingV3_2")){   // V3 rooting case
    		bt_okBtn.setText("확인");
    		strBody	= "V3 동작에 오류가 있어<br>보이는ARS를 실행 할 수 없습니다.";
    	}else if(str_type.equals("MenuFinishSmartArsOff")){   // 음성 ARS에서 MenuFinishSmartARSOff 이용불가능한 거래인 경우.
    		bt_okBtn.setText("확인");
    		strBody	= "본 거래는 음성ARS 서비스로<br>제공됩니다.";
    	}else if(str_type.equals("MenuFinishV3")){   // V3 설치 확인있는 경우		
    		bt_okBtn.setText("확인");
    		strBody	= "보이는ARS를 사용하기 위해서는<br>V3 설치가 필요합니다." + "<br>" + "V3를 설치하시겠습니까?";
    	}else if(str_type.equals("Restart")) {
    		// For Restart, the screen is a passive "reconnecting" notice. The OK button is blank,
    		// unclickable and styled as a cancel button, and the cancel button is hidden, so only
    		// the restart broadcast or finish can close it.
    		bt_okBtn.setText("");
    		bt_cancleBtn.setVisibility(View.GONE);
    		bt_okBtn.setClickable(false);
    		CommonUtil2.setViewBackground(bt_okBtn, getResources().getDrawable(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "drawable", "d_btn_cancel_2_n")));
    		strBody	= "네트워크가 원활하지 않습니다.<br>재접속 시도 중입니다.";
    	}else if(str_type.equals("backFinish")) {
    		// For backFinish, the labels are swapped. The OK button reads "cancel" and only closes
    		// the screen, while the cancel button reads "confirm" and runs the call-ending path in
    		// the cancel listener.
    		bt_okBtn.setText("취소");
    		bt_okBtn.setTextColor(Color.parseColor("#666666"));
    		bt_cancleBtn.setText("확인");
    		bt_cancleBtn.setTextColor(Color.parseColor("#666666"));
    		strBody	= "통화를 종료하시겠습니까?";
    	}else if(str_type.equals("Counselor")) {
    		bt_okBtn.setText("확인");
    		strBody	= "보이는 ARS를 종료하고 상담직원을 연결해드립니다.";
    	}else if(str_type.equals("chat")) {
    		bt_okBtn.setText("확인");
    		strBody	= "보이는 ARS를 종료하고 채팅상담으로 연결해드립니다.";
    	}else{
    		bt_okBtn.setText("확인");
    		strBody	= "보이는 ARS를 종료하시겠습니까?"; 
    	}
    	
    	/************* Web Setting *************/
    	tv_body.getSettings().setLoadWithOverviewMode(true);
    	// Wraps the body in centred, word-breaking HTML so that long Korean lines wrap inside the
    	// narrow dialog.
    	String html = "<body style='word-break:break-all;text-align:center;'>" + "<font color=#212121>" + strBody + "</font>" + "<body>";

    	// The about:blank base URL and UTF-8 encoding let the inline HTML with Korean text render
    	// without any network load.
    	tv_body.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
    	tv_body.invalidate();
    	
    	
    	/************* Button Event Setting *************/
    	bt_okBtn.setOnClickListener(
        		new View.OnClickListener(){
        			// The OK handler. Restart returns at once, smartArsFinish and Counselor have
        			// their own paths, and every other type finishes first and then runs its
        			// type-specific branch.
        			public void onClick(View v){
        				
        				if(str_type.equals("Restart")) {
        					return;
					} else if(str_type.equals("smartArsFinish")) {	// 음성 ARS는 소켓정보 지움
						// Switching to voice ARS first clears the shared send data and stops the
						// service, then closes, then sends the "IVR" packet and flags the finish
						// in WiseSingleton.
						TemplateActivity.initTotalSendData2();
						
						Intent servIntent =  new Intent(getPackageName()+".WMSERVICE");
						servIntent.setPackage(getPackageName());
						stopService(servIntent);
						
						finish();
						dialog.dismiss();
						
					    actionTaken = true;
					    
    				    // Every status packet has the fields phone number, "1", "B" and "2",
    				    // followed by one action word: IVR, agent, banner, chat or callend.
    				    String send_msg = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "2", "IVR");
    				    sendPacket(send_msg);
    				    
    				    WiseSingleton.getInstance(IvrForAppViewWarningBannerActivity.this).setSmartArsFinish(true);
    				    
					} else if(str_type.equals("Counselor")) {	// 상담사 연결 시 agent 전문전송
    					// Counselor only dismisses the dialog. The dismiss listener then finishes
    					// the activity before the "agent" packet is sent.
    					dialog.dismiss();
						
					    actionTaken = true;
					    
					    String send_msg = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "2", "agent");
					    sendPacket(send_msg);
    				}else
    				{
    					// finish runs before dismiss so that the restart receiver is released
    					// first. The branches below still run because finish does not stop this
    					// method.
    					finish();
    					dialog.dismiss();
    					
    					actionTaken = true;
    					
    					if(str_type.equals("banner")){
    						// An empty URL does nothing more, because the activity is already
    						// finishing.
    						if (TextUtils.isEmpty(str_url)) return;
	
	    					String[] str_urlArray = str_url.split(";");
	    					
	    					WiseLog.logDebug(tag, "banner info str_url: " + str_url);
	    					WiseLog.logDebug(tag, "banner info str_urlArray.length: " + str_urlArray.length);
	        					
	    					// A single part is opened as a plain view intent. This path neither
	    					// ends the call nor sends a packet, and it reaches the final finish.
	    					if(str_urlArray.length == 1){
				    			Uri uri = Uri.parse(str_url);
				    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    			startActivity(intent);
	    					}
	    					else {
	    						try {
	    							if(str_urlArray.length == 2){
	    								
	    		    					WiseLog.logDebug(tag, "banner info str_urlArray: " + str_urlArray[0] + ", " + str_urlArray[1]);
	    								
	    								// With 2 parts, a view intent is started only when the
	    								// first field is "external". Any other first field
	    								// launches nothing, but the call is still ended below.
	    								if(str_urlArray[0].equals("external")){
	    									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str_urlArray[1]));
	    									startActivity(intent);
	    								}
					        		}
	    							else if(str_urlArray.length == 3){
	    								
	    								WiseLog.logDebug(tag, "banner info str_urlArray: " + str_urlArray[0] + ", " + str_urlArray[1] + ", " + str_urlArray[2]);
	    								
	    								// With 3 parts tagged "internal", the file name and
	    								// sequence number go to an in-package "banner" broadcast
	    								// rather than an external app.
	    								if(str_urlArray[0].equals("internal")){
	    									Intent intent = new Intent("kr.co.sellefen.banner");
	    									// Set Implicit broadCast as explicit broadCast
						        			intent.setPackage(getPackageName());

	    									intent.putExtra("fileName", str_urlArray[1]);
	    									intent.putExtra("seqNo", str_urlArray[2]);
	    									sendBroadcast(intent);
	    								}
					        		}
	    							
	    							// 전화 종료
	    							TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    							
	    							try {
	    					        	
	    					        	// Looks up and invokes the hidden getITelephony method by
	    					        	// reflection, then ends the call through
	    					        	// TelecomManager.endCall. Any Throwable is printed, and
	    					        	// the steps after the block still run.
	    					        	final Class c = Class.forName(telMgr.getClass().getName());  // android.telephony.TelephonyManager
	    					        	final Method m = c.getDeclaredMethod("getITelephony");  // ITelephony
	    					        	m.setAccessible(true);
	    					        	ITelephony m_objTelephony = (ITelephony) m.invoke(telMgr);
	    					        	
	    					        	((android.telecom.TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
	    					        } catch (final Throwable e) {
	    					    	    
	    					        	e.printStackTrace();
	    					        }
					
	    					        // After the call is ended, reports "banner", resets the shared
	    					        // send data and stops the service, and returns so that the
	    					        // final finish is skipped.
	    					        String send_msg = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "2", "banner");
	    				    		sendPacket(send_msg);
					    			
					    			// 서비스 초기화 후 종료.
					        		TemplateActivity.initTotalSendData2();
					        		
									Intent servIntent =  new Intent(getPackageName()+".WMSERVICE");
									servIntent.setPackage(getPackageName());
									stopService(servIntent);
					        		
					        		finish();
					        		return;
	    				        }
	    				        catch(Exception e){
	    				        	e.printStackTrace();
	    				        	return;
	    				        }
	    					}
    					}
					    else if(str_type.equals("PermissionFinish")){
	    					// For PermissionFinish, the OK button only stops the service. The
	    					// cancel button is the one that opens the app settings.
	    					Intent servIntent =  new Intent(getPackageName()+".WMSERVICE");
	    					servIntent.setPackage(getPackageName());
	    					stopService(servIntent);
	    				}
	    				else if(str_type.equals("B_URL")){
	    					// 화면만 종료
	    				}
	    				else if(str_type.equals("MenuFinishSmartArsOff")){
	    					// Hands over to voice ARS and returns, skipping the final finish,
	    					// which has already run.
	    					CommonUtil2.switchToVoiceArs(IvrForAppViewWarningBannerActivity.this);
	    					return;
	    				}
	    				else if(str_type.equals("MenuFinishV3")){
	    					// Opens the store details page for a fixed package id, then returns.
	    					Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=com.ahnlab.v3mobileplus"));
							startActivity(intent);
							return;
						}
						else if(str_type.equals("MenuFinishRootingV3")){
							// The rooting types only close the screen, because their dialogs show
							// the OK button alone.
							return; 
						}
						else if(str_type.equals("MenuFinishRootingV3_2")){
							return;
						}
						else if(str_type.equals("Restart")) {
							return;
						} else if(str_type.equals("backFinish")) {
							// 화면만 종료
						} else if(str_type.equals("chat")) {
							// Guards the dismiss because the dialog may already be closed at this
							// point.
							if(dialog != null) {
								if(dialog.isShowing())
									dialog.dismiss();
							}
							finish();
						    
							String send_msg = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "2", "chat");
						    sendPacket(send_msg);
						    
						    // chat Activity를 실행.
					        Intent chatintent = new Intent("kr.co.sellefen.chat");
							// Set Implicit broadCast as explicit broadCast
							chatintent.setPackage(getPackageName());

							// The chat screen is started by an in-package "chat" broadcast. The
							// call is then ended, and the chat-only flag is set in WiseSingleton.
							sendBroadcast(chatintent);
							
							// 전화 종료
							TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    					
	    					try {
			    	        	
			    	        	final Class c = Class.forName(telMgr.getClass().getName());  // android.telephony.TelephonyManager
			    	        	final Method m = c.getDeclaredMethod("getITelephony");  // ITelephony
			    	        	m.setAccessible(true);
			    	        	ITelephony m_objTelephony = (ITelephony) m.invoke(telMgr);
			    	        	
			    	        	((android.telecom.TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
			    	        } catch (final Throwable e) {
			    	    	    
			    	        	e.printStackTrace();
			    	        }
						    
					        // 채팅전용
						    WiseSingleton.getInstance(IvrForAppViewWarningBannerActivity.this).setChatOnly(true);
						    return;
						} else {
							// The default OK path reports "callend", ends the call, clears the
							// shared send data and stops the service.
							String send_msg = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "2", "callend");
						    sendPacket(send_msg);
						    
						    // 전화 종료
							TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    					
	    					
	    					try {
			    	        	
			    	        	final Class c = Class.forName(telMgr.getClass().getName());  // android.telephony.TelephonyManager
			    	        	final Method m = c.getDeclaredMethod("getITelephony");  // ITelephony
			    	        	m.setAccessible(true);
			    	        	ITelephony m_objTelephony = (ITelephony) m.invoke(telMgr);
			    	        	
			    	        	((android.telecom.TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
			    	        } catch (final Throwable e) {
			    	    	    
			    	        	e.printStackTrace();
			    	        }
	    					
							// 서비스 초기화 후 종료.
							TemplateActivity.initTotalSendData2();
							
							Intent servIntent =  new Intent(getPackageName()+".WMSERVICE");
			    			servIntent.setPackage(getPackageName());
			    			stopService(servIntent);
						}
					    
					    // Reached by the single-part banner, PermissionFinish, B_URL, backFinish
					    // and default branches. The other branches return before this line.
					    finish();
				    }
            	}
            }
        );
    	
    	// The cancel labels are set after the body switch. B_URL and "" get their own labels here,
    	// independent of that switch.
    	if(str_type.equals("PermissionFinish")) {
    		bt_cancleBtn.setText("바로가기");
    	} else if(str_type.equals("smartArsFinish")) {
    		bt_cancleBtn.setText("취소");
    	}
    	
    	if(str_type.equals("B_URL")) {
    		bt_cancleBtn.setText("상담사 연결");
    	}
    	
    	if(str_type.equals("")) {
    		bt_cancleBtn.setText("취소");
    	}
    	
    	// Types that show the OK button alone hide the cancel button and give OK a full-width
    	// action background.
    	if(str_type.equals("MenuFinishRootingV3") | str_type.equals("MenuFinishRootingV3_2") | str_type.equals("MenuFinishSmartArsOff")) {
    		bt_cancleBtn.setVisibility(View.GONE);
    		CommonUtil2.setViewBackground(bt_okBtn, getResources().getDrawable(WMPCommon.getResourceId(this.getApplicationContext().getPackageName(), "drawable", "d_btn_action_2")));
    	}
    	
        bt_cancleBtn.setOnClickListener(
        		new View.OnClickListener(){
        			// The cancel handler. PermissionFinish, B_URL and backFinish have their own
        			// actions, and every other type simply closes the screen.
        			public void onClick(View v){
            			  
        				// Opens this app's details page in system settings as a new, non-history,
        				// non-recents task, then stops the service and falls through to finish.
        				if(str_type.equals("PermissionFinish")){ // App 권한 세팅으로 이동
        					Intent intent = new Intent();
							intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setData(Uri.parse("package:" + IvrForAppViewWarningBannerActivity.this.getPackageName()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivity(intent);
							
							Intent servIntent =  new Intent(getPackageName()+".WMSERVICE");
							servIntent.setPackage(getPackageName());
			    			stopService(servIntent);
            			}else if(str_type.equals("B_URL")){  // 상담사 연결 / 전화 종료
            				// 전화 종료
            				TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    					
	    					// For B_URL, the current call is ended before a new one is placed.
	    					try {
			    	        	
			    	        	final Class c = Class.forName(telMgr.getClass().getName());  // android.telephony.TelephonyManager
			    	        	final Method m = c.getDeclaredMethod("getITelephony");  // ITelephony
			    	        	m.setAccessible(true);
			    	        	ITelephony m_objTelephony = (ITelephony) m.invoke(telMgr);
			    	        	
			    	        	((android.telecom.TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
			    	        } catch (final Throwable e) {
			    	    	    
			    	        	e.printStackTrace();
			    	        }
            				
            				// The activity finishes, and then the thread sleeps for 2000 ms. This
            				// pause comes before the outgoing call is started.
            				finish();
            				
            				// 2초간 수행 정지
	    					SystemClock.sleep(2000);
        					
            				// 상담사 연결
			    			Uri uri;
			    			Intent intent;
			    			// Both branches dial the same number. Only the post data code passed
			    			// to setPostData differs: "9998" when the URL is exactly "post_data",
			    			// and "9999" otherwise.
			    			if(str_url.equals("post_data")){
			    				// post_data 세팅
			    				new Wisemobile();
			    				Wisemobile.setPostData(getApplicationContext(), "9998");
			    				
			    				uri = Uri.parse("tel:15550100");
			    		    	intent = new Intent(Intent.ACTION_CALL, uri);
			    			}
			    			else{
			    				// post_data 세팅
			    				new Wisemobile();
			    				Wisemobile.setPostData(getApplicationContext(), "9999");
			    				
			    				uri = Uri.parse("tel:15550100");
			    		    	intent = new Intent(Intent.ACTION_CALL, uri);
			    			}
	        					
	        				// The extras mark the call as not returning and originating from the
	        				// IVR state. The method then returns, so the trailing finish is
	        				// skipped.
	        				intent.putExtra("RETURN_FLG"	, false);
	        				intent.putExtra("APP_STATE"		, "IVR");
	        				startActivity(intent);
	        				return;
            			}else if(str_type.equals("backFinish")) { // 백그라운드로 전환
		    				// 전화 종료
		    				TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			    			
			    			// For backFinish, the call is ended, the shared data is cleared and
			    			// the task is moved to the background before the activity finishes and
			    			// the service stops.
			    			try {
					        	
					        	final Class c = Class.forName(telMgr.getClass().getName());  // android.telephony.TelephonyManager
					        	final Method m = c.getDeclaredMethod("getITelephony");  // ITelephony
					        	m.setAccessible(true);
					        	ITelephony m_objTelephony = (ITelephony) m.invoke(telMgr);
					        	
					        	((android.telecom.TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
					        } catch (final Throwable e) {
					    	    
					        	e.printStackTrace();
					        }
		    				
		    				// 서비스 초기화 후 종료.
			        		TemplateActivity.initTotalSendData2();
			        		
		    				moveTaskToBack(true);
							finish();
							
							Intent servIntent =  new Intent(getPackageName()+".WMSERVICE");
			    			servIntent.setPackage(getPackageName());
			    			stopService(servIntent);	
	        			}
            			else{
            				// Web Activity 종료
            				finish();
            				// The default cancel path only closes the dialog and marks the action
            				// as taken. No packet is sent and the call is left as it is.
            				dialog.dismiss();
            				
            				actionTaken = true;
            				return;
            			}
        				
        				// Reached only by PermissionFinish and backFinish. A second call to finish
        				// after an earlier one has no further effect.
        				finish();
        			}
        		
            }
        );

    	// Ties the dialog's lifetime to the activity, so that any dismissal path also finishes the
    	// activity.
    	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		   @Override
		   public void onDismiss(DialogInterface dialog) {
			   finish();
		   }
    	});
    	
    	dialog.setContentView(mLayout);
    	// Publishes the local dialog to the field only after both listeners are wired.
    	this.dialog = dialog;
    	dialog.setCancelable(false);
    	dialog.show();
    	WiseLog.logDebug(tag, "dialog is show");
    }
    
	/**
	 * Sends one status message when TcpConnection reports the server address as connected.
	 * Otherwise it opens ConnectErrorActivity as a new task that clears the activities above it.
	 * Exceptions during the send are printed and not rethrown.
	 */
	public void sendPacket(String send_msg) {

		TcpConnection tcpcon = new TcpConnection();

		// The connection state is read from a static ServiceController instance, so the service
		// controller must exist before any button path calls this method.
		if (tcpcon.isConnected(TemplateActivity.ServiceController.instance.getServerAddress())) {
			try {
				WiseLog.logError(tag, "sendPacketMsg " + send_msg);
				
				// TCP 데이터 전송
				tcpcon.showAlert(this.getApplicationContext(), send_msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Intent intent = new Intent(this.getApplicationContext(), ConnectErrorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
    /**
     * Releases the restart receiver before finishing, so that a receiver registered in onCreate
     * never outlives the activity.
     */
    @Override
    public void finish() {
        if (receiverRegistered) {
            unregisterReceiver(restartReceiver);
            receiverRegistered = false;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(restartReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }
    
    /**
     * Closes the Restart notice when the network restart broadcast arrives.
     */
    BroadcastReceiver restartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting the flag to true makes the following finish call unregister this receiver.
            receiverRegistered = true;
            finish();
        }
    };
   	
	// 버튼 동작이 처리되었는지 여부
	boolean actionTaken = false;
	
	String mCurrentReportID = "";

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
	}

	/**
	 * The TYPE extra must be present, because str_type.equals is called on it directly. URL may be
	 * absent for types that never read it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		// get intent check
		Intent intent = getIntent();
		
        // Receive via intent  (android type)
		String str_type			= intent.getStringExtra("TYPE");
		String str_url			= intent.getStringExtra("URL");
		
		WiseLog.logDebug(tag, "IvrForAppViewWarningBannerActivity startstr_type : " + str_type + "str_url" +str_url);
		
		// Only logs the always_finish_activities system setting. A missing setting or any other
		// error is logged, and startup continues.
		try {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
				WiseLog.logDebug(tag, "============= Developer Setting : "	+ Settings.System.getInt(getContentResolver(),"always_finish_activities"));
			else
				WiseLog.logDebug(tag, "============= Developer Setting : "	+ Settings.System.getInt(getContentResolver(),"always_finish_activities"));
		} catch (Settings.SettingNotFoundException exception) {
			WiseLog.logError(tag, "Android version low");
		} catch (Exception e) {
			WiseLog.logError(tag, "Developer Setting Error Message : " + e.getMessage());
		}
		
		// The receiver is registered only for Restart, and the flag is set so that finish or
		// onDestroy can unregister it later.
		if(str_type.equals("Restart")) {
			IntentFilter intentFilter = new IntentFilter("wisemobile.wiseMobile.NETWORK_RESTART");
			registerReceiver(restartReceiver, intentFilter);
			receiverRegistered = true;
		}
		
		showWarningDialog(str_url, str_type);
	}
}
