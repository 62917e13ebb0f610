package com.zenratix.customer.mobile.service.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import i.m_2;
import i.p.a.a_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.b0;
import okhttp3.t;
import okhttp3.w;

public class ApiClientFactory {

    private static w okHttpClient;
    private static m_2 retrofit;


    private static int TIMEOUT_SECONDS = 60;

    public static m_2 createRetrofit(String base_url) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        if (okHttpClient == null) {
            buildHttpClient();
        }

        retrofit = new m_2.b_2()
                .f(okHttpClient)
                .b(base_url)
                .a(a_2.d(gson))
                .d();

        return retrofit;
    }

    private static void buildHttpClient() {
        w.b_2 builder = new w.b_2()
                .d(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .f(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .g(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        builder.e(true);
        builder.a(new t() {
            @Override
            public b0 a(t.a_2 chain) throws IOException {
                return chain.a(chain.b().g()
                        .a("Upgrade-Insecure-Requests", "1")
                        .b());
            }
        });

        okHttpClient = builder.b();
    }
}
