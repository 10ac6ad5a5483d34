/*
 * Holds the custom permission name used for push messages.
 */
package com.ixranex.ixranex;

public final class Manifest {
	public static final class permission {
		// JPUSH
		public static final String JPUSH_MESSAGE = "com.ixranex.ixranex.permission.JPUSH_MESSAGE";
	}
}
