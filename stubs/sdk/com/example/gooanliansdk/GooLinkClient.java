// Stand-in for the GooLink P2P SDK: only the members the app calls; no P2P link is made.
package com.example.gooanliansdk;

/** The app never opens a GooLink session, so there is never one to destroy. */
public class GooLinkClient {

	public interface GooLinkCallBack {
		void onCreateCallBack(String UID, int LocalPort, int NetMode);
	}

	public static void destroyByUID(String UID) {
	}
}
