/*
 * Callback pair: one call when a dialog is dismissed, one carrying its string result.
 */
package kr.co.sellefen.wiseportal.library.listener;

public interface DialogListener {
    void onDismiss();
    void onResult(String result);
}
