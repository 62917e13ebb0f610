/*
 * Stand-in for the secure-keypad SDK's keypad listener (the SDK is not served by any registry).
 */
package com.quarira.transkey;

public interface IKeypadActionListener {
    void onKey(Key key);

    void onDrawPopup(Key key);
}
