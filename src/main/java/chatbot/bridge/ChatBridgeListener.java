package chatbot.bridge;

import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.List;

import chatbot.FileChooserConfig;
import chatbot.model.UploadRequest;

public interface ChatBridgeListener {
    void onRequestReceived(UploadRequest uploadRequest);

    void requestFilePick(List<String> acceptTypes, DismissListener listener);

    void sendMessage(String text);

    void clearHistory();

    void reload();

    void startFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserConfig config);
}
