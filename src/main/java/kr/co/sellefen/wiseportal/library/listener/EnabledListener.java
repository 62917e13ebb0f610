/*
 * Single callback that reports an enabled-state change as a boolean.
 */
package kr.co.sellefen.wiseportal.library.listener;

public interface EnabledListener {
    void onEnabledChanged(boolean enabled);
}
