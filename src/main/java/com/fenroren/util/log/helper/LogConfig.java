/*
 * Holds a global switch, off by default, that gates logVerbose output.
 */
package com.fenroren.util.log.helper;

public class LogConfig {

	public static boolean enabled = false;

}
