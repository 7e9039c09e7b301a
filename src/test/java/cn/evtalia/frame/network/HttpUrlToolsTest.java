/*
 * Tests HttpUrlTools and NetWorkTools against real local sockets. A closed port and a server that
 * accepts but never answers check the two failure codes, and they check that the reachability
 * probe times out. An embedded HTTP server records each request's method, path, deviceNo header,
 * Cookie header and body, so the tests can check how headers, body and the session cookie from a
 * login reply are sent on later calls and dropped by cleanSession. HttpUrlTools.instance is shared
 * by every test, so its session is cleaned before and after use.
 */
package cn.evtalia.frame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.evtalia.utils.IOUtils;

/**
 * HttpUrlTools: result codes, request form and session cookie; NetWorkTools' reachability probe.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUrlToolsTest {

	@Test
	public void unreachableServerGivesMinusOneAndSilentServerGivesZero() throws Exception {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		// Port 0 picks a free port, and closing the socket at once leaves a port that refuses
		// connections; getResultCode must report that as -1.
		ServerSocket closed = new ServerSocket(0, 1, lo);
		int closedPort = closed.getLocalPort();
		closed.close();
		assertEquals(-1, HttpUrlTools.instance.getResultCode(null, null, "http://127.0.0.1:" + closedPort + "/x", "{}", "POST"));

		// Connected by the backlog but never answered: the read times out.
		ServerSocket silent = new ServerSocket(0, 5, lo);
		try {
			// Here the socket accepts through its backlog but never replies, so the read timeout
			// is reached, and the expected 0 keeps this case apart from the -1 of a refused
			// connection.
			assertEquals(0, HttpUrlTools.instance.getResultCode(null, null, "http://127.0.0.1:" + silent.getLocalPort() + "/x", "{}", "post"));
			// The reachability probe gives up on the same silent server instead of waiting for ever.
			final String probe = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			// The probe runs on its own thread and is bounded by 30 s, so a probe that never
			// returns fails with a TimeoutException instead of hanging the run.
			assertFalse(Executors.newSingleThreadExecutor().submit(() -> NetWorkTools.isOpen(probe)).get(30, TimeUnit.SECONDS));
		} finally {
			// Closing in finally frees the port even when an assertion above fails.
			silent.close();
		}
	}

	@Test
	public void loginSessionIsSentOnLaterCallsUntilCleaned() throws Exception {
		// The server's handler threads add to this list and the test reads it only after the
		// server stops, so additions are synchronized.
		final List<String> seen = new ArrayList<String>();
		// Port 0 binds a free port; a backlog of 0 leaves the queue length to the system.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				String body = new String(IOUtils.convertStream2Bytes(ex.getRequestBody()), "UTF-8");
				synchronized (seen) {
					seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " deviceNo=" + ex.getRequestHeaders().getFirst("deviceNo")
							+ " cookie=" + ex.getRequestHeaders().getFirst("Cookie") + " body=" + body);
				}
				// Only the login reply sets a session cookie, so a Cookie header on any later
				// request can only come from HttpUrlTools remembering it.
				if (ex.getRequestURI().getPath().equals("/login")) {
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=s42; Path=/; HttpOnly");
				}
				// Every path gets the same JSON: the login call must return its ResultCode 122,
				// and the notify call must stream it back byte for byte.
				byte[] reply = "{\"header\":{\"ResultCode\":122},\"body\":{}}".getBytes("UTF-8");
				ex.sendResponseHeaders(200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			HttpUrlTools.instance.cleanSession();
			// The method is given in lower case, yet the server records "POST", so the name is
			// normalised before sending.
			assertEquals(122, HttpUrlTools.instance.getResultCode(new String[] { "deviceNo" }, new String[] { "D1" }, base + "/login", "{\"name\":\"张三\"}", "post"));
			// A null body is sent as an empty POST body, which the server records as "body=".
			InputStream in = HttpUrlTools.instance.getInputStream(base + "/notify", null, "POST");
			assertEquals("{\"header\":{\"ResultCode\":122},\"body\":{}}", new String(IOUtils.convertStream2Bytes(in), "UTF-8"));
			HttpUrlTools.instance.cleanSession();
			// After cleanSession the same call must go out with no Cookie header.
			HttpUrlTools.instance.getInputStream(base + "/notify", null, "POST");
		} finally {
			HttpUrlTools.instance.cleanSession();
			server.stop(0);
		}
		// Entries follow call order because the calls are sequential; the Chinese name shows the
		// body is sent as UTF-8.
		assertEquals("POST /login deviceNo=D1 cookie=null body={\"name\":\"张三\"}", seen.get(0));
		// deviceNo was given only to the login call and is not carried over, while the cookie is
		// sent back as name=value without its Path and HttpOnly attributes.
		assertEquals("POST /notify deviceNo=null cookie=JSESSIONID=s42 body=", seen.get(1));
		assertEquals("POST /notify deviceNo=null cookie=null body=", seen.get(2));
	}
}
