/*
 * Callback that AlertHelper invokes with the status code after a positive click.
 */
package com.zenratix.customer.mobile.service.camerascanner;

interface MSAlertCallback {
    void alertCallback(int statusCode, String message);
}
