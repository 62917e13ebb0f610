/*
 * Builds and shows modal alert dialogs for an activity. showMessage is a one-button shortcut.
 * showAlertDialog adds an optional title, message and negative button, plus a callback that
 * receives the caller's status code when the positive button is pressed.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertHelper {
    /**
     * Because this field is static, a positive click invokes the listener passed by the most
     * recent showAlertDialog call, not necessarily the one that built that dialog.
     */
    private static MSAlertCallback callback;

    public static void showMessage(Activity activity, String strMessage) {
        showAlertDialog(activity, null, strMessage, "확인", null, 0, null);
    }

    public static void showAlertDialog(Activity activity, String title, String message, String positiveButton, String negativeButton, final int statusCode, MSAlertCallback callbackListener) {
        callback = callbackListener;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A blank or whitespace-only title or message is skipped, so the dialog is shown without
        // it.
        if (title != null && !title.trim().equals("")) {
            builder.setTitle(title);
        }
        if (message != null && !message.trim().equals("")) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(positiveButton == null ? "확인" : positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                if (dialog != null && ((AlertDialog) dialog).isShowing()) {
                    dialog.dismiss();
                }

                if (callback != null) {
                    callback.alertCallback(statusCode, "");
                }
            }
        });

        if (negativeButton != null) {
            // An empty string selects the default label, while null omits the negative button
            // entirely. This button invokes no callback.
            builder.setNegativeButton((negativeButton.equalsIgnoreCase("") ? "취소" : negativeButton), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    if (dialog != null && ((AlertDialog) dialog).isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        builder.show();
    }
}
