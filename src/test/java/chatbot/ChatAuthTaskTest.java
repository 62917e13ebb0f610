package chatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.norredor.chatbot.activity.ChatActivity;
import com.norredor.chatbot.view.ChatView;
import com.sun.net.httpserver.HttpServer;
import com.zenratix.customer.mobile.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat screen signs the user in through ChatAuthTask before it opens the chat page. */
@RunWith(RobolectricTestRunner.class)
public class ChatAuthTaskTest {
	private HttpServer server;
	private volatile String request = "";
	private volatile String apiKey;
	private volatile String answer;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/service/api/auth", exchange -> {
			request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			apiKey = exchange.getRequestHeaders().getFirst("coginsight-api-key");
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private ChatView open() {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra(ChatActivity.URL_KEY, base + "/chat");
		intent.putExtra(ChatActivity.USER_KEY_KEY, "user-7");
		intent.putExtra(ChatActivity.AUTH_PROJECT_ID_KEY, "project-1");
		intent.putExtra(ChatActivity.AUTH_DOMAIN_KEY, base + "/service");
		intent.putExtra(ChatActivity.API_KEY_KEY, "key-1");
		intent.putExtra(ChatActivity.SECURE_KEY, "{\"level\":2}");
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get().findViewById(R.id.chatView);
	}

	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	@Test
	public void signedInChatOpensWithTheToken() throws Exception {
		answer = "{\"resultCode\":200,\"result\":\"tok-42\"}";
		ChatView chat = open();
		waitFor("chat page", () -> String.valueOf(shadowOf(chat).getLastLoadedUrl()).endsWith("/chat?token=tok-42"));
		JSONObject sent = new JSONObject(request);
		assertEquals("user-7", sent.getString("userKey"));
		assertEquals("project-1", sent.getString("projectId"));
		assertEquals(2, sent.getJSONObject("secure").getInt("level"));
		assertEquals("key-1", apiKey);
	}

	@Test
	public void refusedSignInIsReportedAsAChatError() throws Exception {
		answer = "{\"resultCode\":401,\"result\":\"\"}";
		open();
		Application app = RuntimeEnvironment.getApplication();
		waitFor("error broadcast", () -> {
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			return !sent.isEmpty() && ChatBroadcastActions.actionError.equals(sent.get(sent.size() - 1).getAction());
		});
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent error = sent.get(sent.size() - 1);
		assertEquals(500, error.getIntExtra(ChatBroadcastActions.paramErrorCode, -1));
		assertEquals("auth-token-error", error.getStringExtra(ChatBroadcastActions.paramErrorDescription));
		assertTrue(request.contains("user-7"));
	}
}
