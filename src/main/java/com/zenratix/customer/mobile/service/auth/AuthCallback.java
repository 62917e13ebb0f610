/*
 * Receives the result of an AuthClient request: either the parsed body or an AuthError.
 */
package com.zenratix.customer.mobile.service.auth;

import com.zenratix.customer.mobile.service.auth.model.BaseResponse;

public interface AuthCallback {
    void onSuccess(BaseResponse BaseResponse);
    void onError(AuthError error);
}
