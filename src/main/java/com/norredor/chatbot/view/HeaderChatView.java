/*
 * Frame holding a ChatView and a slot for a header view, both inflated from one layout. A header
 * that implements HeaderActions gets two listeners: back clicks go to the OnBackClickedListener,
 * and refresh clicks send a reset message into the chat page.
 */
package com.norredor.chatbot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zenratix.customer.mobile.R;

import chatbot.sdk.core.listener.OnBackClickedListener;

public class HeaderChatView extends FrameLayout {
    /**
     * Back clicks are ignored while this is null.
     */
    private OnBackClickedListener headerActions;
    private FrameLayout headerContainer;
    private ChatView chatView;

    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(headerActions != null) headerActions.onBackClicked();
        }
    };

    private OnClickListener refreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Becomes postMessage({action:"MSG_INPUT",data:{"reset": true}}) on the page, through
            // ChatView's script bridge.
            chatView.sendMessage("MSG_INPUT", "{\"reset\": true}");
        }
    };

    public HeaderChatView(Context context) {
        super(context);
        initViews(context);
    }

    public HeaderChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HeaderChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        addView(inflater.inflate(R.layout.chat_header_chat, null));
        chatView = (ChatView) findViewById(R.id.chatView);
        // Must run after the layout is added, because both lookups search this view's children.
        headerContainer = (FrameLayout) findViewById(R.id.headerContainer);
    }

    /**
     * Keeps only one header at a time, removing any earlier one before adding the new view.
     */
    private void setHeaderView(View view) {
        headerContainer.removeAllViews();
        headerContainer.addView(view);

        // Views that are not HeaderActions get no listeners
        try {
            ((HeaderActions) view).setOnBackClickListener(backClickListener);
            ((HeaderActions) view).setOnRefreshClickListener(refreshClickListener);
        }
        catch (Exception ex) {}
    }

    /**
     * Callers use this to reach initChat or setWhiteList on the embedded chat view.
     */
    public ChatView getChatView() { return chatView; }

    public interface HeaderActions {
        void setOnBackClickListener(OnClickListener backClickListener);
        void setOnRefreshClickListener(OnClickListener refreshClickListener);
    }
}
