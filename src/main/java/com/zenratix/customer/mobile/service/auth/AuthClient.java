/*
 * Sends the four auth requests asynchronously and reports each outcome through an AuthCallback.
 * Each request method gets a Retrofit from ApiClientFactory for its base URL, creates an AuthApi
 * proxy and enqueues the call. In the Retrofit callback, a status of exactly 200 hands the body to
 * onSuccess, and any other status goes to handleErrorResponse, which turns the error body into an
 * AuthError. Transport and conversion failures reach onError with the throwable's message. The
 * class is used as a lazily created singleton that keeps the application context of the first
 * caller.
 */
package com.zenratix.customer.mobile.service.auth;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import com.zenratix.customer.mobile.service.auth.model.AuthResponse;

public class AuthClient {
    private static final String TAG = "d";
    /**
     * Both base URLs come from the same system property with the same default and differ only in
     * the path segment appended. They are computed once, when the class loads.
     */
    public static String baseUrl               = System.getProperty("zenratix.authServer", "https://login.example/resource/") + "app/";
    public static String secondaryBaseUrl               = System.getProperty("zenratix.authServer", "https://login.example/resource/") + "app2/";

    /**
     * Only an exact match counts as success, so any other status, including other 2xx codes, is
     * routed to handleErrorResponse.
     */
    public static int successCode = 200;

    private static AuthClient instance;
    private static Context appContext;
    /**
     * These proxies are replaced on every request and carry nothing from one call to the next.
     */
    private AuthApi api;
    private AuthApi secondaryApi;

    /**
     * The application context is taken only on the first call, and contexts passed later are
     * ignored.
     */
    public static AuthClient getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new AuthClient();
        }
        return instance;
    }

    /**
     * Reads the error body as text and parses it as a JSON object. Through optString, a missing
     * errorCode or errorMessage key becomes an empty string. If the body is null, unreadable or
     * not JSON, the caught exception's message is reported instead.
     */
    private void handleErrorResponse(ResponseBody rawResponse, AuthCallback callback) {
        try {
            String response = rawResponse.string();
            JSONObject jsonObject = new JSONObject(response);
            String errorCode = jsonObject.optString("errorCode");
            String errorMessage = jsonObject.optString("errorMessage");
            callback.onError(new AuthError(errorCode, errorMessage));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new AuthError(e.getMessage()));
        }
    }
    /**
     * Builds a new Retrofit and proxy on every call and stores the proxy in api, so api holds the
     * proxy from the most recent primary-URL request.
     */
    public void requestAuth(String client_id, String accessToken, String redirect_uri, String device_id, final AuthCallback callback) {
        Retrofit client = ApiClientFactory.createRetrofit(baseUrl);
        api = client.create(AuthApi.class);

        // Only the debug request message below uses this value.
        String json = new Gson().toJson(accessToken);

        api.requestAuth(client_id, accessToken, redirect_uri, device_id).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                HttpUrl url = response.raw().request().url();

                // debug messages are built but not written to the log
                String requestLog = "requestResourceSearch url: "+ url+", body: "+ json;
                String responseLog = "response:: onResponse code [ "+response.code()+" ] isSuccess [ "+response.isSuccessful()+" ]";

                ResponseBody responseBody = response.errorBody();
                AuthResponse authResponse = response.body();
                // The body goes to onSuccess typed as BaseResponse, so callers must cast it to
                // AuthResponse to read resultCode or resultData.
                if (response.code() == successCode) {
                    callback.onSuccess(authResponse);
                } else {
                    handleErrorResponse(responseBody, callback);
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                // Retrofit calls this for network errors and for failures while processing the
                // response. The message can be null, and AuthError stores it as given.
                Log.e(TAG, "request:: onFailure message [ "+t.getMessage()+" ]");

                callback.onError(new AuthError(t.getMessage()));
            }
        });
    }
    /**
     * Follows the same flow as requestAuth, against the join endpoint on the primary base URL.
     */
    public void requestJoin(String client_id, String accessToken, String redirect_uri, String device_id, final AuthCallback callback) {
        Retrofit client = ApiClientFactory.createRetrofit(baseUrl);
        api = client.create(AuthApi.class);

        String json = new Gson().toJson(accessToken);

        api.requestJoin(client_id, accessToken, redirect_uri, device_id).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                HttpUrl url = response.raw().request().url();

                // debug messages are built but not written to the log
                String requestLog = "requestResourceSearch url: "+ url+", body: "+ json;
                String responseLog = "response:: onResponse code [ "+response.code()+" ] isSuccess [ "+response.isSuccessful()+" ]";

                ResponseBody responseBody = response.errorBody();
                AuthResponse authResponse = response.body();
                if (response.code() == successCode) {
                    callback.onSuccess(authResponse);
                } else {
                    handleErrorResponse(responseBody, callback);
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                Log.e(TAG, "request:: onFailure message [ "+t.getMessage()+" ]");

                callback.onError(new AuthError(t.getMessage()));
            }
        });
    }
    /**
     * Unlike the other three request methods, this one targets secondaryBaseUrl and keeps its
     * proxy in secondaryApi, so it leaves api untouched.
     */
    public void requestJoinSuccess(String client_id, String accessToken, String redirect_uri, String device_id, final AuthCallback callback) {
        String base_url3 = "requestResourceSearch base_url3: "+ secondaryBaseUrl;
        Retrofit client = ApiClientFactory.createRetrofit(secondaryBaseUrl);
        secondaryApi = client.create(AuthApi.class);

        String json = new Gson().toJson(accessToken);

        secondaryApi.requestJoinSuccess(client_id, accessToken, redirect_uri, device_id).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                HttpUrl url = response.raw().request().url();

                // debug messages are built but not written to the log
                String requestLog = "requestResourceSearch url: "+ url+", body: "+ json;
                String responseLog = "response:: onResponse code [ "+response.code()+" ] isSuccess [ "+response.isSuccessful()+" ]";

                ResponseBody responseBody = response.errorBody();
                AuthResponse authResponse = response.body();
                if (response.code() == successCode) {
                    callback.onSuccess(authResponse);
                } else {
                    handleErrorResponse(responseBody, callback);
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {

                Log.e(TAG, "request:: onFailure message [ "+t.getMessage()+" ]");

                callback.onError(new AuthError(t.getMessage()));
            }
        });
    }

    /**
     * Follows the same flow as requestAuth, against the sign endpoint.
     */
    public void requestSign(String client_id, String accessToken, String redirect_uri, String device_id, final AuthCallback callback) {
        Retrofit client = ApiClientFactory.createRetrofit(baseUrl);
        api = client.create(AuthApi.class);

        String json = new Gson().toJson(accessToken);

        api.requestSign(client_id, accessToken, redirect_uri, device_id).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                HttpUrl url = response.raw().request().url();

                // debug messages are built but not written to the log
                String requestLog = "requestResourceSearch url: "+ url+", body: "+ json;
                String responseLog = "response:: onResponse code [ "+response.code()+" ] isSuccess [ "+response.isSuccessful()+" ]";

                ResponseBody responseBody = response.errorBody();
                AuthResponse authResponse = response.body();
                if (response.code() == successCode) {
                    callback.onSuccess(authResponse);
                } else {
                    handleErrorResponse(responseBody, callback);
                }
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                Log.e(TAG, "request:: onFailure message [ "+t.getMessage()+" ]");

                callback.onError(new AuthError(t.getMessage()));
            }
        });
    }


}
