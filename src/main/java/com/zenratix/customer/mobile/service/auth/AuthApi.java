package com.zenratix.customer.mobile.service.auth;

import i.b_2;
import i.q.f_2;
import i.q.t;

import com.zenratix.customer.mobile.service.auth.model.AuthResponse;

public interface AuthApi {

    @f_2 ("auth.do?")
    b_2<AuthResponse> requestAuth(
            @t ("client_id") String client_id,
            @t ("accessToken") String accessToken,
            @t ("redirect_uri") String redirect_uri,
            @t ("device_id") String device_id
    );

    @f_2 ("sign.do?")
    b_2<AuthResponse> requestSign(
            @t ("client_id") String client_id,
            @t ("accessToken") String accessToken,
            @t ("redirect_uri") String redirect_uri,
            @t ("device_id") String device_id
    );

    @f_2 ("join.do?")
    b_2<AuthResponse> requestJoin(
            @t ("client_id") String client_id,
            @t ("accessToken") String accessToken,
            @t ("redirect_uri") String redirect_uri,
            @t ("device_id") String device_id
    );
    @f_2 ("joinSuccess.do?")
    b_2<AuthResponse> requestJoinSuccess(
            @t ("client_id") String client_id,
            @t ("accessToken") String accessToken,
            @t ("redirect_uri") String redirect_uri,
            @t ("device_id") String device_id
    );
}
