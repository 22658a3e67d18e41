package com.obnomex.slide.userapp.service;

import com.birbit.android.jobqueue.h.c_2;
import com.birbit.android.jobqueue.j;
import com.obnomex.slide.userapp.application.SlideApplication;

public class MyGcmJobService extends c_2 {

    @Override
    protected j b() {
        // Returns the job manager held by the SlideApplication instance.
        return SlideApplication.getInstance().getJobManager();
    }
}
