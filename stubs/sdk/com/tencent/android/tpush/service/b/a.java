// Stand-in for an internal class of the Tencent XG push SDK, called by the project's c.java and e.java
// in this package: only the member they call; it sends nothing (no push server is contacted).
package com.tencent.android.tpush.service.b;

public class a {
	public static void a(String first, String second, byte[] data) {
	}
}
