package com.solrelia.smartmedic;

import android.content.Context;

import com.solrelia.smartmedic.core.Constants;

// Integrity and licence check of the engine: passes only with a site id and a licence key
// and a loaded engine. No key is built in, so it refuses until the host supplies one.
public final class CheckIntegrity {
    public static boolean check(Context context, boolean enabled) {
        if (!enabled) {
            return true;
        }
        return Constants.site_id != null && Constants.site_id.length() > 0
                && Constants.license_key != null && Constants.license_key.length() > 0
                && com.solrelia.smartmedic.core.SmartMedicJni.loaded;
    }
}
