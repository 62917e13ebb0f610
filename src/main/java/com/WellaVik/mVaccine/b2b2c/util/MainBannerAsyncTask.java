package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.AsyncTask;

import com.WellaVik.mVaccine.scan.Config;
import com.solrelia.smartmedic.VLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// Fetches the bottom banner list (a JSON array of title/description/link/image), keeps it in
// Global.mainBtmBanners and hands the image names to the listener for download.
// The list address and the JSON keys are hidden strings.
public final class MainBannerAsyncTask extends AsyncTask<Integer, Integer, String[]> {
    private final BannerDownloadListener listener;
    private final Context context;

    public MainBannerAsyncTask(BannerDownloadListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String[] doInBackground(Integer... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.get("")).openConnection();
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line);
            }
            reader.close();
            JSONArray array = new JSONArray(body.toString());
            List banners = new ArrayList();
            String[] images = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                banners.add(new BannerItem(item.optString(Config.get("")), item.optString(Config.get("")),
                        item.optString(Config.get(""))));
                images[i] = item.optString(Config.get(""));
            }
            Global.mainBtmBanners = banners;
            return images;
        } catch (Exception e) {
            VLog.log(Config.DEFAULT_TAG, e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String[] images) {
        if (images != null && images.length > 0) {
            listener.onExeBannerDownloadAsyncTask(Config.get(""), images);
        }
    }
}
