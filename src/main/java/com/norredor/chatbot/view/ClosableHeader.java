/*
 * Header bar with back, refresh and title elements inflated from a layout, each a HeaderContent
 * whose image, text, custom view and click listener the public setters forward to. It implements
 * HeaderActions so that HeaderChatView can attach its back and refresh handlers.
 * setBackgroundColor colors the inner header layout instead of this frame.
 */
package com.norredor.chatbot.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenratix.customer.mobile.R;

import com.norredor.chatbot.view.header.HeaderContent;

public class ClosableHeader extends FrameLayout implements HeaderChatView.HeaderActions {
    private HeaderContent backButton, refreshButton, titleButton;
    private ViewGroup container;

    public ClosableHeader(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with a null root drops the layout root's own layout attributes, and addView
        // supplies default parameters instead.
        addView(inflater.inflate(R.layout.chat_closable_header,null));
        backButton = (HeaderContent) findViewById(R.id.backButton);
        refreshButton = (HeaderContent) findViewById(R.id.refreshButton);
        titleButton = (HeaderContent) findViewById(R.id.titleView);
        container = (ViewGroup) findViewById(R.id.headerLayout);

        // Default icons, which setBackButtonImage and setRefreshButtonImage can replace.
        backButton.setImageResource(R.drawable.chat_back_icon);
        refreshButton.setImageResource(R.drawable.chat_refresh_icon);
    }

    public void setBackButtonImage(int resId) { backButton.setImageResource(resId); }

    public void setBackButtonText(int textId) { backButton.setText(textId); }

    public void setBackButtonText(String text) { backButton.setText(text); }

    // Text styles are not supported; always throws
    public void setBackButtonTextStyle(TextStyle textStyle) {
        backButton.getText();
        throw null;
    }

    public void setBackButtonView(View view) { backButton.setCustomView(view); }

    @Override
    public void setBackgroundColor(int backgroundColor) { container.setBackgroundColor(backgroundColor); }

    @Override
    public void setOnBackClickListener(OnClickListener backClickListener) { backButton.setOnClickListener(backClickListener); }

    @Override
    public void setOnRefreshClickListener(OnClickListener refreshClickListener) { refreshButton.setOnClickListener(refreshClickListener); }

    /**
     * The title listener is not part of HeaderActions, so HeaderChatView never sets it and callers
     * must.
     */
    public void setOnTitleClickListener(OnClickListener titleClickListener) { titleButton.setOnClickListener(titleClickListener); }

    public void setRefreshButtonImage(int resId) { refreshButton.setImageResource(resId); }

    public void setRefreshButtonText(int textId) { refreshButton.setText(textId); }

    public void setRefreshButtonText(String text) { refreshButton.setText(text); }

    public void setRefreshButtonTextStyle(TextStyle textStyle) {
        refreshButton.getText();
        throw null;
    }

    public void setRefreshButtonView(View view) { refreshButton.setCustomView(view); }

    public void setTitleImage(int resId) { titleButton.setImageResource(resId); }

    public void setTitleText(int textId) { titleButton.setText(textId); }

    public void setTitleText(String text) { titleButton.setText(text); }

    public void setTitleTextStyle(TextStyle textStyle) {
        titleButton.getText();
        throw null;
    }

    public void setTitleView(View view) { titleButton.setCustomView(view); }

    public static class TextStyle {}
}
