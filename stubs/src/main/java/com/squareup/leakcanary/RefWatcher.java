// Stand-in for LeakCanary's RefWatcher: watches nothing.
package com.squareup.leakcanary;

public class RefWatcher {
    public void watch(Object watchedReference) {
    }
}
