/*
 * Single callback that reports a visibility change as a boolean.
 */
package kr.co.sellefen.wiseportal.library.listener;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
