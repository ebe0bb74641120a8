// Stand-in for datatransport's JobInfoSchedulerService (not served here): each job finishes at once, with nothing to upload.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.DispatchTask;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(new DispatchTask(this, params, (byte) 13)).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
