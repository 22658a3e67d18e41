/*
 * Tracks a global syncing flag; reset clears it together with the running flag of
 * MatchContactsWithDatabase.
 */
package com.obnomex.slide.userapp.state;

import com.obnomex.slide.userapp.service.MatchContactsWithDatabase;

public class SyncState
{
	public static boolean syncing = false;

	public static void reset()
	{
		syncing = false;
		MatchContactsWithDatabase.running = false;
	}
}
