/*
 * Holds two permission name strings as constants, grouped under the nested permission class.
 */
package com.norbero.iuvs2;

public final class Manifest {
	public static final class permission {
		public static final String iuvs2 = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.norbero.iuvs2";
		public static final String C2D_MESSAGE = "com.norbero.iuvs2.permission.C2D_MESSAGE";
	}
}
