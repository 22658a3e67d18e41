/*
 * Shares one app-wide pool of ten threads; tasks beyond ten wait in its unbounded queue.
 */
package com.obnomex.slide.userapp.state;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder
{
	public static ExecutorService executor = Executors.newFixedThreadPool(10);
}
