// Stand-in for the Tencent XG push SDK: only the members the app calls; no push server is contacted.
package com.tencent.android.tpush;

/** A notification that was shown (the app reads nothing from it). */
public class XGPushShowedResult {
}
