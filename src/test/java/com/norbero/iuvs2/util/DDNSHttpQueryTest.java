/*
 * Looks up device ids through DDNSHttpQuery against a DdnsServer that each test starts and stops.
 * A known id must give its host and port as a two-item list, and an unknown id must give null, for
 * both kinds of id.
 */
package com.norbero.iuvs2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DDNSHttpQueryTest {

	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = DdnsServer.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static Object lookUp(String id) {
		// The same id is given both to the constructor and to getQueryResult.
		return new DDNSHttpQuery(RuntimeEnvironment.getApplication(), id).getQueryResult(id);
	}

	/** "ur" ids use the newer query form, others the older one (whose answer starts with a BOM). */
	@Test
	public void bothQueryFormsResolveAndAnUnknownIdIsAFailedLookup() {
		assertEquals(Arrays.asList("127.0.0.1", "9003"), lookUp("ur0000000003"));
		assertEquals(Arrays.asList("127.0.0.1", "9001"), lookUp("sn0000000001"));
		assertNull(lookUp("sn9999999999"));
		assertNull(lookUp("ur9999999999"));
	}
}
