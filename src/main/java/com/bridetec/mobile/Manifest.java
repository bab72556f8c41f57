package com.bridetec.mobile;

/**
 * Permission name constants; the one below is a plain string built around this app's package name.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * The string ends with this app's package name, com.bridetec.mobile.
		 */
		public static final java.lang.String mobile = "getui.permission.GetuiService.com.bjdx.mobile";
	}
}
