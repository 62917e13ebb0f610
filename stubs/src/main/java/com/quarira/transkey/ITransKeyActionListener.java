/*
 * Stand-in for the secure-keypad SDK's result listener (the SDK is not served by any registry).
 */
package com.quarira.transkey;

import android.content.Intent;

public interface ITransKeyActionListener {
    void done(Intent intent);

    void cancel(Intent intent);
}
