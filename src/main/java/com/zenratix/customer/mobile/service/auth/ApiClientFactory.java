/*
 * Builds Retrofit instances that all share one OkHttpClient, which is created on the first
 * createRetrofit call. Every call makes a new Retrofit for the base URL it is given, with a
 * lenient Gson converter. The HTTP client is then reused as is, so its timeouts, retry setting and
 * added header are fixed after the first call.
 */
package com.zenratix.customer.mobile.service.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ApiClientFactory {

    private static OkHttpClient okHttpClient;
    private static Retrofit retrofit;


    /**
     * Read only when the client is built, so changing it after the first createRetrofit call does
     * not affect the shared client.
     */
    private static int TIMEOUT_SECONDS = 60;

    public static Retrofit createRetrofit(String base_url) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        if (okHttpClient == null) {
            buildHttpClient();
        }

        // A new Retrofit is built on every call and overwrites the static field, so callers should
        // use the returned instance.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(base_url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit;
    }

    private static void buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // Adds the Upgrade-Insecure-Requests header to each outgoing request, then passes the
        // rebuilt request down the chain.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder()
                        .addHeader("Upgrade-Insecure-Requests", "1")
                        .build());
            }
        });

        okHttpClient = builder.build();
    }
}
