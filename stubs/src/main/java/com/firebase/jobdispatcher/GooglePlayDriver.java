/*
 * Stand-in for the Firebase job dispatcher's driver (the library is not served here): it carries the context
 * whose android.app.job.JobScheduler runs the jobs.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
