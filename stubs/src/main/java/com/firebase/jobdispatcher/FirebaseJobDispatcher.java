/*
 * Stand-in for the Firebase job dispatcher (the library is not served here): schedules its jobs with
 * android.app.job.JobScheduler, one job id per tag.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

public class FirebaseJobDispatcher {
    static final String KEY_TAG = "jobdispatcher.tag";

    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.context = driver.context;
    }

    private JobScheduler scheduler() {
        return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /** cancel all jobs of this dispatcher */
    public int cancelAll() {
        JobScheduler scheduler = scheduler();
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (info.getExtras() != null && info.getExtras().containsKey(KEY_TAG)) {
                scheduler.cancel(info.getId());
            }
        }
        return 0;
    }

    /** schedule; 0 on success */
    public int schedule(Job job) {
        JobScheduler scheduler = scheduler();
        int id = job.tag.hashCode();
        if (!job.replaceCurrent) {
            for (JobInfo info : scheduler.getAllPendingJobs()) {
                if (info.getId() == id) {
                    return 0;
                }
            }
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString(KEY_TAG, job.tag);
        if (job.extras != null) {
            for (String key : job.extras.keySet()) {
                Object value = job.extras.get(key);
                extras.putString(key, value == null ? null : value.toString());
            }
        }
        JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context, job.service))
                .setExtras(extras)
                .setBackoffCriteria(job.retryStrategy.initialBackoffMillis, job.retryStrategy.policy);
        if (job.recurring) {
            builder.setPeriodic(job.trigger.windowEnd * 1000L);
        } else {
            builder.setMinimumLatency(job.trigger.windowStart * 1000L);
            builder.setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        for (int constraint : job.constraints) {
            if (constraint == 2) {
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            }
        }
        return scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS ? 0 : 1;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }
}
