/*
 * Integer priority levels for job Params; the jobs shown all use PRIORITY_NORMAL.
 */
package com.obnomex.slide.userapp.jobs;

public class JobPriority {
    public static int PRIORITY_LOW = 0    ;
    public static int PRIORITY_NORMAL = 500   ;
    public static int PRIORITY_HIGH = 1000;
}
