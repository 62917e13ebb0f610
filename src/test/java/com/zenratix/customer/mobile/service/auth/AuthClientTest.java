package com.zenratix.customer.mobile.service.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenratix.customer.mobile.server.StandInAuthServer;
import com.zenratix.customer.mobile.service.auth.model.AuthResponse;
import com.zenratix.customer.mobile.service.auth.model.BaseResponse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthClientTest {
    private StandInAuthServer server;
    private AuthClient client;

    /** What one request handed to its callback. */
    static class Result implements AuthCallback {
        final CountDownLatch done = new CountDownLatch(1);
        AuthResponse response;
        AuthError error;

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            response = (AuthResponse) baseResponse;
            done.countDown();
        }

        @Override
        public void onError(AuthError authError) {
            error = authError;
            done.countDown();
        }

        Result await() throws InterruptedException {
            done.await(20, TimeUnit.SECONDS);
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new StandInAuthServer("YOUR_SERVICE_CODE_1");
        String url = server.start();
        AuthClient.baseUrl = url;
        AuthClient.secondaryBaseUrl = url;
        client = AuthClient.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void joinThenAuthenticateAgainstTheServer() throws Exception {
        String token = server.issueToken("user-7");

        Result join = new Result();
        client.requestJoin("YOUR_SERVICE_CODE_1", token, "com.zenratix.customer.mobile", "dev-1", join);
        assertEquals("0", join.await().response.getResultCode());

        Result joined = new Result();
        client.requestJoinSuccess("YOUR_SERVICE_CODE_1", token, "com.zenratix.customer.mobile", "dev-1", joined);
        assertEquals("0", joined.await().response.getResultCode());

        Result auth = new Result();
        client.requestAuth("YOUR_SERVICE_CODE_1", token, "com.zenratix.customer.mobile", "dev-1", auth);
        auth.await();
        assertEquals("0", auth.response.getResultCode());
        assertEquals("user-7", auth.response.getResultData());
    }

    @Test
    public void aServerErrorWithoutABodyStillEndsTheRequest() throws Exception {
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        bare.start();
        try {
            AuthClient.baseUrl = "http://127.0.0.1:" + bare.getAddress().getPort() + "/app/";
            Result auth = new Result();
            client.requestAuth("YOUR_SERVICE_CODE_1", "token", "com.zenratix.customer.mobile", "dev-1", auth);
            assertNotNull(auth.await().error);
        } finally {
            bare.stop(0);
        }
    }

    @Test
    public void errorBodyOfARefusedRequestReachesTheCallback() throws Exception {
        Result auth = new Result();
        client.requestAuth("YOUR_SERVICE_CODE_1", "no-such-token", "com.zenratix.customer.mobile", "dev-1", auth);
        assertEquals("unknown access token", auth.await().error.getErrorMessage());
    }
}
