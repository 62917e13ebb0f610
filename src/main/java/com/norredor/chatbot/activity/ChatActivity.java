/*
 * Hosts a chat screen. onCreate reads a title, colours, connection values and a whitelist from the
 * launching Intent, styles the header and configures the ChatView with a listener that turns chat
 * events into broadcasts. A receiver registered in onCreate and removed in onDestroy finishes the
 * activity when the close action arrives. File picks first go through requestMissingPermissions,
 * which stores the caller's callback so that onRequestPermissionsResult can run it once every
 * requested permission is granted. hostActivity, set at the end of onCreate, requests permissions
 * and sends the listener's broadcasts.
 */
package com.norredor.chatbot.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import chatbot.ChatBroadcastActions;
import chatbot.bridge.ChatBridgeListener;
import chatbot.bridge.DismissListener;
import chatbot.model.UploadRequest;

import com.norredor.chatbot.view.ChatSetting;
import com.norredor.chatbot.view.ChatView;
import com.norredor.chatbot.view.NoOpChatListener;
import com.zenratix.customer.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity {
	
	/**
	 * Names of the launching Intent's extras read in onCreate; callers must put their values under
	 * these keys.
	 */
	public static String TITLE_KEY = "chat_title";
	public static String TITLE_COLOR_KEY = "chat_title_color";
	public static String HEADER_BACKGROUND_COLOR_KEY = "chat_header_background_color";
	public static String URL_KEY = "chat_url";
	public static String USER_KEY_KEY = "chat_user_key";
	public static String API_KEY_KEY = "chat_api_key";
	public static String SECURE_KEY = "chat_secure";
	public static String AUTH_DOMAIN_KEY = "chat_auth_domain";
	public static String AUTH_PROJECT_ID_KEY = "chat_auth_project_id";
	public static String WHITE_LIST_KEY = "chat_white_list";
	/**
	 * Tags the permission request so onRequestPermissionsResult can tell its answer apart from
	 * others.
	 */
	private static int permissionRequestCode = 1000;

    /**
     * Assigned at the end of onCreate; the listener methods and requestMissingPermissions use it,
     * so they are only meant to run after onCreate has finished.
     */
    private Activity hostActivity;

	private ChatView chatView;
	private TextView titleView;
    private ViewGroup headerView;
	private TextView closeButton;
	/**
	 * Holds only the latest pending callback; a second request made before the first is answered
	 * replaces it.
	 */
	private DismissListener permissionCallback;

    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the close action is in the filter registered in onCreate.
            if (ChatBroadcastActions.actionChatClose.equals(action)) {
                ChatActivity.this.finish();

            } else if (ChatBroadcastActions.actionError.equals(action)) {
                String url = intent.getStringExtra(ChatBroadcastActions.paramErrorUrl);
                int code = intent.getIntExtra(ChatBroadcastActions.paramErrorCode, -1);
                String description = intent.getStringExtra(ChatBroadcastActions.paramErrorDescription);

                String msg = "onChatError: url[" + url + "] " +
                        "code[" + code + "] " +
                        "description[" + description + "]";
            }
        }
    };

	protected void applySetting(ChatSetting setting, ChatBridgeListener listener) {
		this.chatView.initChat(setting, listener);
	}
	
	protected void closeChat() {
		this.finish();
	}
	
	/**
	 * Below Android M, permissions are granted at install time, so the callback runs at once.
	 * Otherwise only permissions not yet granted are requested: with CAMERA already granted and a
	 * storage permission not, just the storage one is asked for, and the callback waits for the
	 * result.
	 */
	protected void requestMissingPermissions(List<String> permissions, DismissListener onPermitted) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			
			List<String> deniedPermissions = new ArrayList<String>();
			for (String permission: permissions) {
				int result = ContextCompat.checkSelfPermission(this.hostActivity, 
						permission);
				if (result != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permission);
				}
			}
			
			if (deniedPermissions.size() > 0) {
				String[] permissionsArray = new String[deniedPermissions.size()];
				deniedPermissions.toArray(permissionsArray);
				this.permissionCallback = onPermitted;
				this.hostActivity.requestPermissions(permissionsArray, permissionRequestCode);
			}
			else {
				// Everything is already granted, so no dialog is shown and the callback runs at
				// once.
				onPermitted.onDismiss();
			}
		}
		else {
			onPermitted.onDismiss();
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_activity);
        
        Intent intent = getIntent();
        String title = intent.getStringExtra(TITLE_KEY);
        // Without these extras the title is black and the header light grey, rgb(239, 239, 239).
        int titleColor = intent.getIntExtra(TITLE_COLOR_KEY, Color.BLACK);
        int headerBackgroundColor = intent.getIntExtra(HEADER_BACKGROUND_COLOR_KEY, 
        		Color.rgb(239, 239, 239));
        String url = intent.getStringExtra(URL_KEY);
        String userKey = intent.getStringExtra(USER_KEY_KEY);
        String apiKey = intent.getStringExtra(API_KEY_KEY);
        String secure = intent.getStringExtra(SECURE_KEY);
        String domain = intent.getStringExtra(AUTH_DOMAIN_KEY);
        String projectId = intent.getStringExtra(AUTH_PROJECT_ID_KEY);
		ArrayList<String> whiteList = intent.getStringArrayListExtra(WHITE_LIST_KEY);
        
        this.titleView = (TextView)this.findViewById(R.id.titleView);
        this.titleView.setText(title);
        this.titleView.setTextColor(titleColor);

        this.headerView = (ViewGroup)this.findViewById(R.id.headerView);
        this.headerView.setBackgroundColor(headerBackgroundColor);
        
        this.closeButton = (TextView)this.findViewById(R.id.closeButton);
        this.closeButton.setTextColor(titleColor);
        this.closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatActivity.this.closeChat();
			}
        });
        
        this.chatView = (ChatView)this.findViewById(R.id.chatView);

        // Extras are passed on as read; an absent string extra arrives here as null.
        ChatSetting setting = new ChatSetting(url);
        setting.setUserId(userKey);
        setting.setToken(apiKey);
        setting.setSessionId(secure);
        setting.setChannelId(domain);
        setting.setLanguage(projectId);
        this.applySetting(setting, new NoOpChatListener() {
			@Override
			public void requestFilePick(List<String> permissions, DismissListener callback) {
				ChatActivity.this.requestMissingPermissions(permissions, callback);
			}



            @Override
            public void clearHistory() {
                Intent broad = new Intent(ChatBroadcastActions.actionMessageSent);
                hostActivity.sendBroadcast(broad);
            }



            @Override
            public void reload() {
                Intent intent = new Intent(ChatBroadcastActions.actionCreate);
                hostActivity.sendBroadcast(intent);
            }



            @Override
            public void sendMessage(String message) {
                Intent intent = new Intent(ChatBroadcastActions.actionMessage);
                intent.putExtra(ChatBroadcastActions.paramMessageData, message);
                // setPackage limits delivery of this broadcast to receivers in the app's own
                // package.
                intent.setPackage(hostActivity.getPackageName());
                hostActivity.sendBroadcast(intent);
            }



            @Override
            public void onRequestReceived(UploadRequest request) {
                Intent intent = new Intent(ChatBroadcastActions.actionError);
                intent.putExtra(ChatBroadcastActions.paramErrorUrl, request.getRequestData());
                intent.putExtra(ChatBroadcastActions.paramErrorCode, request.getRequestType());
                intent.putExtra(ChatBroadcastActions.paramErrorDescription, request.getRequestId());
                hostActivity.sendBroadcast(intent);
            }
		});
		this.chatView.setWhiteList(whiteList);

        // The listener above reads hostActivity only when its methods run, after this assignment.
        this.hostActivity = ChatActivity.this;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ChatBroadcastActions.actionChatClose);
        // The receiver stays registered for the activity's whole life; onDestroy removes it.
        registerReceiver(this.chatReceiver, filter);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver from onCreate.
        unregisterReceiver(this.chatReceiver);
    }



	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		if (requestCode == permissionRequestCode) {
			int grantedCount = 0;
			// Counts the granted answers among all permissions in this request.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					grantedCount++;
				}
			}
			// The stored callback runs only if every requested permission was granted: with two
			// permissions asked for and one granted, 1 differs from 2 and nothing is called. An
			// interrupted request returns empty arrays, which the length check also turns away.
			if (grantResults.length > 0 && grantedCount == permissions.length) {
				this.permissionCallback.onDismiss();
			}
		}
	}
}
