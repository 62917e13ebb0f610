/*
 * ChatBridgeListener whose callbacks all do nothing. A permission DismissListener or file chooser
 * callback passed here is never invoked, so the waiting page request gets no answer.
 */
package com.norredor.chatbot.view;

import android.net.Uri;
import android.webkit.ValueCallback;

import chatbot.FileChooserConfig;

import chatbot.bridge.ChatBridgeListener;
import chatbot.bridge.DismissListener;
import chatbot.model.UploadRequest;

import java.util.List;

public class NoOpChatListener implements ChatBridgeListener {
    @Override
    public void onRequestReceived(UploadRequest uploadRequest) {
    }

    @Override
    public void requestFilePick(List<String> acceptTypes, DismissListener listener) {
    }

    @Override
    public void sendMessage(String text) {
    }

    @Override
    public void clearHistory() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void startFileChooser(ValueCallback<Uri[]> filePathCallback, final FileChooserConfig fileChooser) {
    }
}
