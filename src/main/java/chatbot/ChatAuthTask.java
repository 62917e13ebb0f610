package chatbot;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ChatAuthTask extends AsyncTask<Void, Void, String> {

    private String projectId;
    private String userKey;
    private String apiKey;
    private AuthCallback listener = new AuthCallback() {
        public void onSuccess(String str) {
        }

        public void onFailure() {
        }
    };
    private JSONObject secureData;
    private String serviceUrl = "https://v2.chat-service.example/service";

    public interface AuthCallback {
        void onFailure();

        void onSuccess(String str);
    }

    public ChatAuthTask(String projectId, String userKey) {
        this.projectId = projectId;
        this.userKey = userKey;
    }

    private String buildRequestBody() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("userKey", this.userKey);
            jSONObject.put("projectId", this.projectId);
            if (this.secureData != null) {
                jSONObject.put("secure", this.secureData);
            }
        } catch (Exception e) {
        }
        return jSONObject.toString();
    }

    // Posts the auth request; returns the "result" of a 200 response, else an empty string.
    @Override
    protected String doInBackground(Void... voidArr) {
        HttpURLConnection connection = null;
        String result = "";
        try {
            connection = (HttpURLConnection) new URL(this.serviceUrl + "/api/auth").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (this.apiKey != null && this.apiKey.length() > 0) {
                connection.setRequestProperty("coginsight-api-key", this.apiKey);
            }
            byte[] bytes = buildRequestBody().getBytes();
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(bytes);
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[2048];
            StringBuilder responseBuilder = new StringBuilder();
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                responseBuilder.append(new String(buffer, 0, read));
            }
            JSONObject response = new JSONObject(responseBuilder.toString());
            if (response.getInt("resultCode") == 200) {
                result = response.getString("result");
            }
            return result;
        } catch (Exception e) {
            Log.e("ChatAuthTask.exception", e.toString());
            return result;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String str) {
        if (str == null || str.length() <= 0) {
            this.listener.onFailure();
        } else {
            this.listener.onSuccess(str);
        }
    }

    public void setApiKey(String str) {
        this.apiKey = str;
    }

    public void setServiceUrl(String str) {
        if (!ChatStrings.isNullOrEmpty(str)) {
            this.serviceUrl = str;
        }
    }

    public void setListener(AuthCallback authCallback) {
        if (authCallback != null) {
            this.listener = authCallback;
        }
    }

    public void setSecureData(String str) {
        try {
            this.secureData = new JSONObject(str);
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onFailure();
            }
        }
    }
}
