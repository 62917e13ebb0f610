/*
 * Single callback that passes the current URL and an int view value after a page load.
 */
package kr.co.sellefen.wiseportal.library.listener;

public interface PageLoadListener {
    void onPageLoaded(String currentUrl, int view);
}
