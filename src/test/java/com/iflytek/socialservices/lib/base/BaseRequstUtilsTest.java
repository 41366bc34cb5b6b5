/*
 * Robolectric tests for BaseRequstUtils through Probe, a BaseActivity that records each bean and
 * message code given to handlerResponse. Some tests use startCapture, a loopback HttpServer that
 * decodes the d form field of each request into sent and answers with the reply field. Others use
 * the shared backend or a port with nothing listening. Together they check how each
 * RESPONSE_DATA_FORMAT wraps the parameters, how successful replies become typed beans, and how
 * flag-false replies and refused connections reach the screen as null with toasts decided by the
 * error and the bean.
 */
package com.iflytek.socialservices.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Message;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.publicservice.TestSupport;
import com.iflytek.publicservice.bean.HomeImageDataBO;
import com.iflytek.publicservice.bean.UserDataBO;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseRequstUtilsTest {

    /** A screen that records what handlerResponse receives. */
    public static class Probe extends BaseActivity {
        /**
         * The list indexes line up with whats, so each received bean can be matched to its message
         * code.
         */
        final List<Object> beans = new ArrayList<>();
        final List<Integer> whats = new ArrayList<>();

        @Override
        protected void handlerResponse(Object bean, Message msg) {
            beans.add(bean);
            whats.add(msg.what);
        }
    }

    private HttpServer capture;
    private final List<JsonObject> sent = new ArrayList<>();
    /**
     * The body every captured request gets back. Tests change it between requests to script
     * success or failure.
     */
    private String reply = "{\"flag\":true,\"data\":\"ok\"}";

    @After
    public void tearDown() {
        // RESPONSE_DATA_FORMAT is static and eachFormatSendsItsBody changes it, so it is reset
        // after every test.
        BaseRequstUtils.RESPONSE_DATA_FORMAT = BaseRequstUtils.DEFAULT_DATA_FORMAT;
        if (capture != null) {
            capture.stop(0);
        }
    }

    /** A server that records the d form field and answers with reply. */
    private void startCapture() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        capture.createContext("/", ex -> {
            // The body is URL-encoded form data, so fields are split on & and only d is decoded. d
            // holds JSON with a method string and params encoded as a string.
            for (String field : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("d=")) {
                    sent.add(JsonParser.parseString(URLDecoder.decode(field.substring(2), StandardCharsets.UTF_8))
                            .getAsJsonObject());
                }
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length is known up front, so the response is sent with a fixed Content-Length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        capture.start();
        BaseRequstUtils.setBaseURL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + capture.getAddress().getPort() + "/api");
    }

    private Probe probe() {
        return Robolectric.buildActivity(Probe.class).setup().get();
    }

    private static BaseBean bean(int format) {
        BaseBean bean = new BaseBean();
        // The test expects path 23 to send method /activity/info, which params checks on every
        // captured request.
        bean.setWhitchPath(23);
        bean.RESPONSE_DATA_FORMAT = format;
        bean.put("activityId", "a1");
        return bean;
    }

    /** The params of one request, as the server reads them. */
    private JsonObject params(int i) {
        assertEquals("/activity/info", sent.get(i).get("method").getAsString());
        // params arrives as a JSON string inside d, so it is parsed a second time.
        return JsonParser.parseString(sent.get(i).get("params").getAsString()).getAsJsonObject();
    }

    @Test
    public void eachFormatSendsItsBody() throws Exception {
        startCapture();
        Probe p = probe();
        for (int format = 0; format <= 3; format++) {
            p.request(bean(format));
            // The lambda needs a final copy of the loop counter. Waiting for n beans keeps
            // requests one at a time, so sent.get(i) lines up with format i.
            int n = format + 1;
            TestSupport.settle(() -> p.beans.size() == n);
        }
        String plain = "{\"activityId\":\"a1\"}";
        // Format 1 wraps the plain params in a head/body envelope and sends it under jsonStr.
        // Format 3 sends the plain params under chatDetail, and formats 0 and 2 send them as-is.
        String envelope = "{\"head\":{\"token\":\"0\",\"encrypt\":\"0\",\"version\":\"1\"},\"body\":" + plain + "}";
        assertEquals(plain, params(0).toString());
        assertEquals(envelope, params(1).get("jsonStr").getAsString());
        assertEquals(plain, params(2).toString());
        assertEquals(plain, params(3).get("chatDetail").getAsString());
        // Under a global GY format a default bean gets the envelope too.
        BaseRequstUtils.RESPONSE_DATA_FORMAT = BaseRequstUtils.GY_DATA_FORMAT;
        p.request(bean(0));
        // The wait is on the captured requests, because the request reaching the server is what
        // this check needs.
        TestSupport.settle(() -> sent.size() == 5);
        assertEquals(envelope, params(4).get("jsonStr").getAsString());
    }

    @Test
    public void successIsConvertedToTheBeansType() throws Exception {
        BackendServer server = TestSupport.startServer();
        Probe p = probe();
        UserDataBO user = new UserDataBO();
        user.setWhitchPath(4);
        user.setMsgWhat(2);
        user.put("userId", "u1001");
        p.request(user);
        // The user request shows the default progress dialog while it is in flight. The image
        // request turns its dialog off.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        HomeImageDataBO images = new HomeImageDataBO();
        images.setMsgWhat(3);
        images.setIsShowDialog(false);
        images.RESPONSE_DATA_FORMAT = 2;
        images.put("alise", "ZHSQ_GYLBT");
        p.request(images);
        TestSupport.settle(() -> p.beans.size() == 2);
        server.stop();
        // The two replies may arrive in either order, so each bean is found by its message code
        // instead of by position.
        Object volunteer = p.beans.get(p.whats.indexOf(2));
        assertEquals("v1001", ((UserDataBO.Volunteer) volunteer).volunteerId);
        List<?> list = (List<?>) p.beans.get(p.whats.indexOf(3));
        assertEquals(3, list.size());
        assertEquals("志愿服务月", ((HomeImageDataBO) list.get(0)).name);
        // The dialog is dismissed once the responses have been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failuresReachTheScreenAsNullAndToastByTheRules() throws Exception {
        startCapture();
        Probe p = probe();
        reply = "{\"flag\":false,\"errorName\":\"暂无数据\"}";
        p.request(bean(0));
        TestSupport.settle(() -> p.beans.size() == 1);
        // A flag-false reply gives handlerResponse a null bean. The 暂无数据 error produces no toast.
        assertNull(p.beans.get(0));
        assertNull(ShadowToast.getLatestToast());
        reply = "{\"flag\":false,\"errorName\":\"服务繁忙\"}";
        BaseBean quiet = bean(0);
        // showToast set to false suppresses the error toast. The same reply on a default bean then
        // shows errorName.
        quiet.showToast = false;
        p.request(quiet);
        TestSupport.settle(() -> p.beans.size() == 2);
        assertNull(ShadowToast.getLatestToast());
        p.request(bean(0));
        TestSupport.settle(() -> p.beans.size() == 3);
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedConnectionIsNetworkFailure() throws Exception {
        int port;
        // The socket is closed at the end of the try block, so the port is free with nothing
        // listening and the connection is refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        BaseRequstUtils.setBaseURL("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/api");
        Probe p = probe();
        p.request(bean(0));
        TestSupport.settle(() -> p.beans.size() == 1);
        assertNull(p.beans.get(0));
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The default progress dialog is dismissed after a network failure as well.
        assertFalse(dialog.isShowing());
    }
}
