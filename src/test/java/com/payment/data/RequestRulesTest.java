/*
 * Tests the request layer. One test runs a request through SignInterceptor in an OkHttpClient
 * whose next interceptor records it and answers itself. It checks the sign header against a fresh
 * RSA public key, then checks that a request without a private key goes unsigned. The other tests
 * send ApiRequest objects, turn their ApiCallback results into text through answer, and cover
 * server error codes, bad URLs, a cut reply and a failed login bootstrap.
 */
package com.payment.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.nr.datalog.global.LoginListener;
import com.ny.sdk.UnityHost;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    /**
     * The request as SignInterceptor passed it on, set by the recording interceptor in send.
     */
    private Request sent;
    /**
     * The callback's result: the response text, or "code message" on error; null until one
     * arrives.
     */
    private String outcome;

    @Test
    public void signsWithTheKeyOverTheDocumentedStringAndSendsUnsignedWithout() throws Exception {
        UnityHost.startServers();
        RequestParams.setAppContext(RuntimeEnvironment.getApplication());
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        PrivateKeyHolder.privateKey = pair.getPrivate();
        Request signed = send();
        // UnityHost signs the installed package with the certificate bytes 0a1b2c3d.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(new byte[]{0x0a, 0x1b, 0x2c, 0x3d})) {
            md5.append(String.format("%02X", b));
        }
        Signature check = Signature.getInstance("SHA256WithRSA");
        check.initVerify(pair.getPublic());
        // The signed string joins, with no separators, "timestamp=" and its query value, the body,
        // deviceId, androidId, Authorization, the certificate MD5 in uppercase hex and the package
        // name, e.g. timestamp=5{"a":1}dev-1aid-1Bearer t1, then 32 hex digits, then com.ny.sdk.
        check.update(("timestamp=" + signed.url().queryParameter("timestamp") + "{\"a\":1}dev-1aid-1Bearer t1"
                + md5 + "com.ny.sdk").getBytes(StandardCharsets.UTF_8));
        assertTrue(check.verify(Base64.getDecoder().decode(signed.header("sign"))));

        PrivateKeyHolder.privateKey = null;
        Request unsigned = send();
        // With no private key the request leaves unsigned, yet the timestamp parameter is still
        // added.
        assertNull(unsigned.header("sign"));
        assertTrue(unsigned.url().queryParameter("timestamp").length() > 0);
    }

    private Request send() throws Exception {
        // SignInterceptor comes first so the recorder sees the signed request; the recorder never
        // calls proceed, so nothing reaches the network and its empty 200 reply ends the call.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(SignInterceptor.getInstance())
                .addInterceptor(chain -> {
                    sent = chain.request();
                    return new Response.Builder().request(sent).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(null, "")).build();
                }).build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/x").header("deviceId", "dev-1")
                .header("androidId", "aid-1").header("Authorization", "Bearer t1")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}")).build()).execute();
        return sent;
    }

    @Test
    public void serverErrorsReachTheCallbackWithTheirCodes() throws Exception {
        UnityHost.startServers();
        RequestParams.setAppContext(RuntimeEnvironment.getApplication());
        // A logout without a session answers error code 1, and a body that is not JSON gives a
        // code starting with -1.
        assertEquals("1 not signed in", request("hwycclient/user/logout", "{}"));
        assertTrue(request("hwycclient/user/logout", "{malformed").startsWith("-1"));
    }

    /**
     * An empty header map builds; a request that can't be built, a reply cut short and a failed
     * bootstrap reach the caller as failures.
     */
    @Test
    public void failedRequestsReachTheCaller() throws Exception {
        UnityHost.startServers();
        RequestParams.setAppContext(RuntimeEnvironment.getApplication());
        ApiRequest noHeaders = new ApiRequest().setPath("hwycclient/app/bootstrap").setJsonBody("{}");
        // Replaces the headers with an empty map; build must still produce a request.
        noHeaders.headers = new HashMap<>();
        assertNotNull(noHeaders.build().request);

        ApiRequest unbuilt = new ApiRequest().setJsonBody("{}");
        // A URL that cannot be parsed reaches onError with a code starting with -2.
        unbuilt.url = "not a url";
        assertTrue(answer(unbuilt).startsWith("-2"));

        int closedPort;
        // Port 0 takes a free port; the socket closes when this block ends, and the port is then
        // reused below for the bootstrap URL.
        try (ServerSocket server = new ServerSocket(0)) {
            closedPort = server.getLocalPort();
            new Thread(() -> {
                // Reads the request up to its body "{}", then sends a reply that ends short.
                try (Socket client = server.accept()) {
                    StringBuilder read = new StringBuilder();
                    // endsWith is checked before read, so the loop stops once the body arrives
                    // instead of waiting for an end of stream the client never sends while
                    // awaiting a reply.
                    for (int c; !read.toString().endsWith("{}") && (c = client.getInputStream().read()) >= 0; ) {
                        read.append((char) c);
                    }
                    // Content-Length promises 100 bytes but only one is sent before the socket
                    // closes, so the reply ends short and answer gives -2.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{".getBytes());
                } catch (Exception ignored) {
                }
            }).start();
            ApiRequest cut = new ApiRequest().setJsonBody("{}");
            cut.url = "http://127.0.0.1:" + closedPort + "/x";
            assertTrue(answer(cut).startsWith("-2"));
        }

        String[] failed = {null};
        Application app = RuntimeEnvironment.getApplication();
        // Points the nrApiUrl metadata at the closed port so that the login bootstrap's request
        // fails and reaches fail.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("nrApiUrl", "http://127.0.0.1:" + closedPort + "/");
        LoginBootstrap.login(new LoginListener() {
            public void success(Map<String, Object> map) {
            }

            public void fail(int type, String message) {
                failed[0] = type + " " + message;
            }
        });
        assertTrue(UnityHost.waitUntil(() -> failed[0] != null, 5));
    }

    /** Sends the body to the NR API stand-in without a session; gives "code message" of an error. */
    private String request(String path, String body) throws Exception {
        return answer(new ApiRequest().setPath(path).setJsonBody(body));
    }

    private String answer(ApiRequest request) throws Exception {
        // Cleared first so a result from an earlier call is never returned; if nothing arrives
        // within the wait, null is returned.
        outcome = null;
        request.build().send(new ApiCallback() {
            public void onStart() {
            }

            public void onSuccess(String response) {
                outcome = response;
            }

            public void onComplete() {
            }

            public void onError(int errorCode, String errorMessage) {
                outcome = errorCode + " " + errorMessage;
            }
        });
        UnityHost.waitUntil(() -> outcome != null, 5);
        return outcome;
    }
}
