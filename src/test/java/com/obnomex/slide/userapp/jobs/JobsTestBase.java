package com.obnomex.slide.userapp.jobs;

import java.util.function.BooleanSupplier;

/** What the job tests share beyond JobsBase: a wait that runs the looper without moving its clock. */
public abstract class JobsTestBase extends JobsBase {

    protected void waitFor(BooleanSupplier condition) {
        waitUntil(condition, 30);
    }
}
