/*
 * Robolectric tests that call PhotoHolder.parseLoginResponse, ApiRequests.buildUrl, ResponseParser
 * and BaseHttpRequest directly. setUp points RemoteConfig.pendingUrl at a fixed host so built URLs
 * can be matched as text, and restore puts the old value back. The login tests store a session
 * through UserInfoManager, which the buildUrl tests then read. send starts a loopback HTTP server
 * that answers every request with one fixed body and pumps the main looper until the callback
 * receives a result.
 */
package com.alsania.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import com.alsania.domain.LoginResultInfo;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.app.crypto.DesHelper;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The rules the login and the other jobs rest on: the login reply's parse (and the session it stores),
 * the query that ApiRequests.buildUrl composes with that session, com.q.http.ResponseParser's modes, and
 * BaseHttpRequest's rule that a reply without "data" arrives encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoHolderTest {
    /**
     * statuscode is a string in the reply, yet the parsed results hold it as the int 0, as the
     * success test checks.
     */
    private static final String LOGIN_OK = "{\"status\":{\"statuscode\":\"0\",\"message\":\"ok\"},"
            + "\"data\":{\"sessionid\":\"S42\",\"uid\":7,\"nickname\":\"Ann\",\"access_token\":\"T\",\"isnewreg\":1,"
            + "\"recommend_users\":[{\"uid\":9,\"nickname\":\"Bo\",\"gender\":2}]}}";

    private Context context;
    private String savedPendingUrl;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // pendingUrl is static and shared with other tests, so it is saved here and put back after
        // each test.
        savedPendingUrl = RemoteConfig.pendingUrl;
        RemoteConfig.pendingUrl = "http://api.test";
    }

    @After
    public void restore() {
        RemoteConfig.pendingUrl = savedPendingUrl;
    }

    @Test
    public void loginFailureAndErrorStatusCarryNoLoginResult() {
        HashMap<Object, Object> fail = PhotoHolder.parseLoginResponse("fail", context);
        // A reply that is not JSON yields only connect set to 1, with no status or message.
        assertEquals(1, fail.get("connect"));
        assertEquals(1, fail.size());

        HashMap<Object, Object> denied = PhotoHolder.parseLoginResponse(
                "{\"status\":{\"statuscode\":\"-2\",\"message\":\"wrong password\"},\"data\":{\"sessionid\":\"X\"}}", context);
        // A JSON reply with a non-zero status sets connect to 0 and carries the code as an int and
        // the message: three entries in all, and no login result.
        assertEquals(0, denied.get("connect"));
        assertEquals(-2, denied.get(ApiEndpoints.statusCodeKey));
        assertEquals("wrong password", denied.get(ApiEndpoints.messageKey));
        assertEquals(3, denied.size());
        // The denied reply had a sessionid in data, yet none is stored, so a non-zero status does
        // not save the session.
        assertNull(UserInfoManager.loadLoginInfo(context).getSessionId());

        // A reply without a status block gives null rather than a map.
        assertNull(PhotoHolder.parseLoginResponse("{\"data\":{}}", context));
    }

    @Test
    public void loginSuccessFillsResultAndLaterUrlsCarryTheSession() {
        HashMap<Object, Object> ok = PhotoHolder.parseLoginResponse(LOGIN_OK, context);
        assertEquals(0, ok.get(ApiEndpoints.statusCodeKey));
        LoginResultInfo info = (LoginResultInfo) ok.get("loginresult");
        assertEquals("S42", info.getSessionId());
        assertEquals(7, info.getUserId());
        assertEquals("T", ok.get("access_token"));
        assertEquals(1, ok.get("isnewreg"));
        assertEquals(1, ((java.util.List<?>) ok.get("recommend_users")).size());
        assertEquals(7, UserInfoManager.loadLoginInfo(context).getUserId());

        HashMap<Object, Object> params = new HashMap<>();
        params.put("page", 2);
        // The URL is built as base, path, '?', the caller's parameters, then tag and ver, and last
        // the accessToken from the stored session.
        String url = ApiRequests.getInstance().buildUrl("v2/users/clothes", params);
        assertTrue(url, url.startsWith("http://api.test/v2/users/clothes?page=2&tag=android_sa_appver&ver="));
        // The token comes from sessionid S42, not from the reply's access_token T.
        assertTrue(url, url.endsWith("&accessToken=S42"));
    }

    @Test
    public void buildUrlKeepsTheCallersTokenAndContinuesAQueryInThePath() {
        // The login stores S42 first, so the test shows that the caller's own accessToken replaces
        // the stored one rather than standing beside it.
        PhotoHolder.parseLoginResponse(LOGIN_OK, context);
        HashMap<Object, Object> params = new HashMap<>();
        params.put("accessToken", "MINE");
        // The path already has a query, so the parameters follow with '&' rather than a second
        // '?'.
        String url = ApiRequests.getInstance().buildUrl("v2/ygames/redpacket/setting?x=1", params);
        assertTrue(url, url.startsWith("http://api.test/v2/ygames/redpacket/setting?x=1&accessToken=MINE&tag="));
        assertFalse(url, url.contains("S42"));
        String bare = ApiRequests.getInstance().buildUrl("v2/users/clothes", new HashMap<>());
        // With no parameters the '?' is still followed by '&', so the query begins "?&tag=".
        assertTrue(bare, bare.contains("?&tag=android_sa_appver&ver="));
    }

    @Test
    public void responseParserModes() throws Exception {
        String ok = "{\"status\":{\"statuscode\":\"0\",\"message\":\"m\"},\"data\":{\"n\":5}}";
        String err = "{\"status\":{\"statuscode\":\"3\",\"message\":\"bad\"},\"data\":{\"n\":5}}";

        // The object mode lifts the status code to the top level as an int, beside data.
        JSONObject obj = (JSONObject) new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE).parseResponse(ok);
        assertEquals(0, obj.getInt(ApiEndpoints.statusCodeKey));
        assertEquals(5, obj.getJSONObject("data").getInt("n"));
        JSONObject errObj = (JSONObject) new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE).parseResponse(err);
        assertEquals(3, errObj.getInt(ApiEndpoints.statusCodeKey));
        // A non-zero status drops data from the parsed object.
        assertFalse(errObj.has("data"));

        @SuppressWarnings("unchecked")
        HashMap<Object, Object> map = (HashMap<Object, Object>)
                new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE).parseResponse(err);
        assertEquals(3, map.get(ApiEndpoints.statusCodeKey));
        assertEquals("bad", map.get(ApiEndpoints.messageKey));
        // The map mode returns null for a reply without status, as the login parse does.
        assertNull(new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE).parseResponse("{\"data\":{}}"));

        // The string mode returns the reply text unchanged.
        assertEquals(ok, new ResponseParser(ResponseParser.HTTP_PARSER_JSON_STR_TYPE).parseResponse(ok));
    }

    @Test
    public void requestDecryptsOnlyRepliesWithoutData() throws Exception {
        String plain = "{\"status\":{\"statuscode\":\"0\",\"message\":\"plain\"},\"data\":{\"n\":1}}";
        // The encrypted reply has no data key, which is what makes the request decrypt it with the
        // app's key before parsing.
        String hidden = DesHelper.encrypt("{\"status\":{\"statuscode\":\"0\",\"message\":\"hidden\"}}",
                Utils.getEncryptKey());
        JSONObject plainResult = send(plain);
        assertEquals("plain", plainResult.getString(ApiEndpoints.messageKey));
        assertEquals(1, plainResult.getJSONObject("data").getInt("n"));
        assertEquals("hidden", send(hidden).getString(ApiEndpoints.messageKey));
    }

    @Test
    public void requestReadsAPlainErrorWithoutData() throws Exception {
        // A plain reply without data is still read correctly, so a body that was never encrypted
        // also gets through the decrypt rule.
        JSONObject result = send("{\"status\":{\"statuscode\":\"-2\",\"message\":\"refused\"}}");
        assertEquals("refused", result.getString(ApiEndpoints.messageKey));
    }

    /** Posts one request to a loopback server that answers with reply, and returns what the callback gets. */
    private JSONObject send(String reply) throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back below from
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Object[] got = new Object[1];
            BaseHttpRequest request = new BaseHttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/p",
                    new RequestParams(), new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE), context);
            // send returns true when the request is started; the result arrives later through the
            // callback.
            assertTrue(request.send((req, result) -> got[0] = result));
            // Each round idles the main looper so that any callback posted there runs. After 500
            // rounds of 10 ms, about 5 s, the loop gives up and null is returned.
            for (int i = 0; i < 500 && got[0] == null; i++) {
                Thread.sleep(10);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            return (JSONObject) got[0];
        } finally {
            // The server is stopped in finally with no delay, so a failed assertion does not leave
            // it running.
            server.stop(0);
        }
    }
}
