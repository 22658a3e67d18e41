package com.obnomex.slide.userapp.service;

import com.birbit.android.jobqueue.h.a_2;
import com.birbit.android.jobqueue.j;
import com.obnomex.slide.userapp.application.SlideApplication;

public class MyJobService extends a_2 {

    @Override
    protected j a() {
        // Returns the job manager held by the SlideApplication instance.
        return SlideApplication.getInstance().getJobManager();
    }
}
