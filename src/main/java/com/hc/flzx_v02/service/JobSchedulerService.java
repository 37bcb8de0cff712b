/*
 * Job service that only logs when a job starts or stops; returning false from onStartJob tells the
 * scheduler the work is already finished, and false from onStopJob asks for no reschedule.
 */
package com.hc.flzx_v02.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("JobSchedulerService", "-------->onStartJob");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("JobSchedulerService", "-------->onStopJob");
        return false;
    }
}
