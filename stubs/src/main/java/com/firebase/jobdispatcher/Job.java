/*
 * Stand-in for the Firebase job dispatcher's Job (the library is not served here).
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class Job {
    final String tag;
    final Class<?> service;
    final Trigger trigger;
    final RetryStrategy retryStrategy;
    final int[] constraints;
    final Bundle extras;
    final boolean recurring;
    final boolean replaceCurrent;

    private Job(Builder b) {
        this.tag = b.tag;
        this.service = b.service;
        this.trigger = b.trigger;
        this.retryStrategy = b.retryStrategy;
        this.constraints = b.constraints;
        this.extras = b.extras;
        this.recurring = b.recurring;
        this.replaceCurrent = b.replaceCurrent;
    }

    public static class Builder {
        private String tag;
        private Class<?> service;
        private Trigger trigger = Trigger.executionWindow(0, 30);
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int[] constraints = new int[0];
        private Bundle extras;
        private boolean recurring;
        private boolean replaceCurrent;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        /** 2: a network connection is needed; other values are not used here */
        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /** lifetime: the system's scheduler keeps the job until it is cancelled */
        public Builder setLifetime(int lifetime) {
            return this;
        }

        /** replace a job with the same tag */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Job build() {
            if (tag == null || service == null) {
                throw new IllegalStateException("tag and service are required");
            }
            return new Job(this);
        }
    }
}
