// Stand-in for an internal class of the Tencent XG push SDK: only the fields the project's c.java reads.
package com.tencent.android.tpush.service.b;

public class b {
	String b;
	byte[] c;
	String d;
}
