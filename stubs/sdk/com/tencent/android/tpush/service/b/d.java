// Stand-in for an internal class of the Tencent XG push SDK: only the fields the project's e.java reads.
package com.tencent.android.tpush.service.b;

public class d {
	String a;
	String b;
}
