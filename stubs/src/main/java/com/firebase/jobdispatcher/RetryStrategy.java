/*
 * Stand-in for the Firebase job dispatcher's RetryStrategy (the library is not served here).
 * DEFAULT_EXPONENTIAL: exponential back-off from 30 s.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;

public class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30 * 1000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL);

    final long initialBackoffMillis;
    final int policy;

    private RetryStrategy(long initialBackoffMillis, int policy) {
        this.initialBackoffMillis = initialBackoffMillis;
        this.policy = policy;
    }
}
