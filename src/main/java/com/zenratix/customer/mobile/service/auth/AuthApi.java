/*
 * Declares four Retrofit GET endpoints, each relative to the base URL of the Retrofit that creates
 * the proxy. Each endpoint sends the same four values as query parameters and expects a JSON body
 * that Gson maps to AuthResponse. The methods return calls that have not been executed, and
 * AuthClient enqueues them.
 */
package com.zenratix.customer.mobile.service.auth;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.zenratix.customer.mobile.service.auth.model.AuthResponse;

public interface AuthApi {

    @GET ("auth.do?")
    Call<AuthResponse> requestAuth(
            @Query ("client_id") String client_id,
            @Query ("accessToken") String accessToken,
            @Query ("redirect_uri") String redirect_uri,
            @Query ("device_id") String device_id
    );

    @GET ("sign.do?")
    Call<AuthResponse> requestSign(
            @Query ("client_id") String client_id,
            @Query ("accessToken") String accessToken,
            @Query ("redirect_uri") String redirect_uri,
            @Query ("device_id") String device_id
    );

    @GET ("join.do?")
    Call<AuthResponse> requestJoin(
            @Query ("client_id") String client_id,
            @Query ("accessToken") String accessToken,
            @Query ("redirect_uri") String redirect_uri,
            @Query ("device_id") String device_id
    );
    /**
     * AuthClient calls this endpoint only through a Retrofit built on the secondary base URL,
     * while the other three use the primary one.
     */
    @GET ("joinSuccess.do?")
    Call<AuthResponse> requestJoinSuccess(
            @Query ("client_id") String client_id,
            @Query ("accessToken") String accessToken,
            @Query ("redirect_uri") String redirect_uri,
            @Query ("device_id") String device_id
    );
}
