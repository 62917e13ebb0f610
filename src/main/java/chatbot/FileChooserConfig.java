package chatbot;

import android.annotation.TargetApi;
import android.webkit.WebChromeClient;

public class FileChooserConfig {
    public String[] acceptTypes = {"*/*"};
    public Boolean captureEnabled = false;

    private FileChooserConfig() {
    }

    @TargetApi(21)
    public static FileChooserConfig fromParams(WebChromeClient.FileChooserParams fileChooserParams) {
        FileChooserConfig fileChooserConfig = new FileChooserConfig();
        fileChooserConfig.acceptTypes = fileChooserParams.getAcceptTypes();
        fileChooserConfig.captureEnabled = Boolean.valueOf(fileChooserParams.isCaptureEnabled());
        return fileChooserConfig;
    }
}
