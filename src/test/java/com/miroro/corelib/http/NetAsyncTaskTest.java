/*
 * Runs NetAsyncTask against a local HttpServer and checks both what the task sends and how it
 * reports the reply. Each test sets status and reply before calling run. The server handler
 * records the path and body it received into fields, and the listener stores either the parsed
 * result or the exception. The api.server system property points requests at the local server, and
 * the test expects only the path and query of the URL given to execute to arrive there.
 */
package com.miroro.corelib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridetec.mobile.Idle;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.miroro.corelib.http.bean.BaseResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The request path every job rests on: NetAsyncTask through HttpUtil to a server named by api.server. */
@RunWith(RobolectricTestRunner.class)
public class NetAsyncTaskTest {
	private HttpServer server;
	private int status;
	private String reply;
	private String seenPath;
	private String seenBody;
	private BaseResult success;
	private Exception failure;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back after start to build
		// api.server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			seenPath = exchange.getRequestURI().toString();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// The whole request body is read so the test can compare the JSON the task serialised.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			seenBody = body.toString("UTF-8");
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, which the empty-reply case
			// needs; 0 would mean chunked encoding.
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.setProperty("api.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		// Cleared so the property does not carry over into later tests in the same JVM.
		System.clearProperty("api.server");
		server.stop(0);
	}

	private void run() throws Exception {
		IdDataBean data = new IdDataBean();
		data.setId("7");
		NewsDetailRequest request = new NewsDetailRequest();
		request.setData(data);
		new NetAsyncTask(NewsDetailResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskStart(int id) {
			}

			@Override
			public void onTaskSuccess(int id, BaseResult result) {
				success = result;
			}

			@Override
			public void onTaskFail(int id, Exception e) {
				failure = e;
			}
		}, request).execute("http://news.example.com/api/news/detail?x=1");
		// The condition handed to Idle.until holds once either callback has stored its value.
		Idle.until(() -> success != null || failure != null);
	}

	@Test
	public void successReplyIsParsedIntoTheResultClass() throws Exception {
		status = 200;
		// The data object nests news inside data, matching the NewsDetailResult getters used
		// below; the head error string is checked unchanged.
		reply = "{\"head\":{\"error\":\"100000\",\"msg\":\"ok\"},\"data\":{\"news\":{\"id\":\"7\",\"title\":\"标题\"}}}";
		run();
		assertNull(failure);
		assertEquals("/api/news/detail?x=1", seenPath);
		// The expected body shows the request is sent as JSON holding only its data field, with id
		// 7.
		assertEquals("{\"data\":{\"id\":\"7\"}}", seenBody);
		assertEquals("100000", success.getHead().getError());
		assertEquals("标题", ((NewsDetailResult) success).getData().getNews().getTitle());
	}

	@Test
	public void serverErrorAndEmptyReplyGoToOnTaskFail() throws Exception {
		status = 500;
		reply = "oops";
		run();
		assertNull(success);
		// A 500 status reaches onTaskFail with a message containing the code, even though the
		// server sent a body.
		assertEquals(true, failure.getMessage().contains("500"));

		// Reset because run waits on either field being set, and a leftover failure would end the
		// second wait at once.
		failure = null;
		status = 200;
		reply = "";
		run();
		assertNull(success);
		// An empty 200 reply fails with this fixed message instead of producing a parsed result.
		assertEquals("数据返回失败~", failure.getMessage());
	}
}
