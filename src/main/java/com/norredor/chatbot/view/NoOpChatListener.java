package com.norredor.chatbot.view;

import android.net.Uri;
import android.webkit.ValueCallback;

import chatbot.sdk.core.FileChooser;

import chatbot.sdk.core.listener.DialogCompat;

public class NoOpChatListener implements DialogCompat {
    @Override
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, final FileChooser fileChooser) {
    }
}
