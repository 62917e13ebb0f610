/*
 * Callback pair for a view becoming visible and for it being hidden.
 */
package app.client.android.library.core.view;

public interface ViewLifecycleListener {
	void onShow();
	void onHide();
}
