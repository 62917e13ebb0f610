package com.solrelia.smartmedic;

import android.content.Context;

// The engine's integrity and licence check: nothing here can check a key, so it refuses while enabled.
public final class CheckIntegrity {
    public static boolean check(Context context, boolean enabled) {
        return !enabled;
    }
}
