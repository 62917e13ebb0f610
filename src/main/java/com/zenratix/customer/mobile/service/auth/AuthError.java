/*
 * Carries a failure's code and message. The single-argument constructor, used for transport and
 * parsing failures, leaves errorCode null, and only the message can be read back.
 */
package com.zenratix.customer.mobile.service.auth;

import com.google.gson.annotations.SerializedName;

public class AuthError {
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorMessage")
    private String errorMessage;


    public AuthError(String s) {
        errorMessage = s;
    }

    public AuthError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage(){
        return errorMessage;
    }
}
