/*
 * Empty supertype that lets AuthCallback accept any response model.
 */
package com.zenratix.customer.mobile.service.auth.model;

public class BaseResponse {


}
