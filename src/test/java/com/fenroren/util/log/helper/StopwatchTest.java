package com.fenroren.util.log.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {
    @Test
    public void ticksFormatElapsedTimeAndStopEndsThem() {
        Stopwatch watch = new Stopwatch();
        List<String> ticks = new ArrayList<>();
        watch.setListener((elapsed, formatted) -> ticks.add(elapsed + " " + formatted));
        watch.start();
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("1000 00:00:01", "2000 00:00:02", "3000 00:00:03"), ticks);
        watch.stop();
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(3, ticks.size());
    }
}
