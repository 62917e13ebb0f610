/*
 * Gson target for auth responses. It holds the resultCode and resultData strings from the JSON
 * body, and keys missing from the body leave these fields null.
 */
package com.zenratix.customer.mobile.service.auth.model;

import com.google.gson.annotations.SerializedName;

public class AuthResponse extends BaseResponse{
    @SerializedName("resultCode")
    private String resultCode;
    @SerializedName("resultData")
    private String resultData;

    public String getResultCode(){
        return resultCode;
    }

    public String getResultData(){
        return resultData;
    }
}
