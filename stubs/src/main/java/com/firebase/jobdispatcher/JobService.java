/*
 * Stand-in for the Firebase job dispatcher's JobService (the library is not served here): an
 * android.app.job.JobService that hands the system's job on to onStartJob/onStopJob with the dispatcher's tag.
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;
import android.os.PersistableBundle;

public abstract class JobService extends android.app.job.JobService {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public final boolean onStartJob(android.app.job.JobParameters params) {
        return onStartJob(toJobParameters(params));
    }

    @Override
    public final boolean onStopJob(android.app.job.JobParameters params) {
        return onStopJob(toJobParameters(params));
    }

    private static JobParameters toJobParameters(android.app.job.JobParameters params) {
        PersistableBundle stored = params.getExtras();
        Bundle extras = new Bundle();
        String tag = null;
        if (stored != null) {
            tag = stored.getString(FirebaseJobDispatcher.KEY_TAG);
            for (String key : stored.keySet()) {
                if (!FirebaseJobDispatcher.KEY_TAG.equals(key)) {
                    extras.putString(key, stored.getString(key));
                }
            }
        }
        return new JobParameters(tag, extras);
    }
}
