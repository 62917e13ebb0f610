/*
 * Lets a view hand out its request parameters through a single getter.
 */
package app.client.android.library.core.view;

import client.android.library.core.common.RequestParams;

public interface HasViewParameters {
	RequestParams getParameters();
}
