/*
 * Sends a form-encoded POST on a new background thread, parses the reply with ParseResponse and
 * delivers the SoapResult to the given Handler as Message.obj under msgWhat. An optional
 * LoadingDialog is shown before the thread starts. It is dismissed by a Runnable posted to the
 * same handler, so the dismissal and then the message run on the handler's thread in that order.
 * Network failures and non-200 replies become a failed result rather than an exception.
 */
package com.iflytek.socialservices.lib.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.socialservices.lib.ui.LoadingDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 在后台线程发送 k/d 表单请求，结果解析成 SoapResult 后以 msgWhat 发给 handler.
 */
public class VolleyUtils {

    private Context context;
    private String url;
    private Map<String, String> params;
    private Handler handler;
    private int msgWhat;
    private boolean showDialog;
    private String tip;
    /**
     * Defaults to 15 s for both connect and read. setTimeOut must be called before sendRequest to
     * take effect.
     */
    private int timeOut = 15000;
    private LoadingDialog dialog;

    public VolleyUtils(Context context, String url, Map<String, String> params, Handler handler, int msgWhat,
                       int method, boolean showDialog, String tip, int dataFormat) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.showDialog = showDialog;
        this.tip = tip;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void sendRequest() {
        // Runs on the calling thread, so sendRequest must be called from a thread that can show a
        // dialog, normally the UI thread.
        if (showDialog) {
            dialog = new LoadingDialog(context, tip);
            dialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SoapResult sr;
                try {
                    // parse never throws on bad JSON, so only an IOException from send needs
                    // handling here.
                    sr = ParseResponse.parse(send(), context, null);
                } catch (IOException e) {
                    sr = new SoapResult();
                    sr.setFlag(false);
                    sr.setErrorName("网络不给力");
                }
                // Posted before the result message so the dialog closes before the handler
                // processes the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShow()) {
                            dialog.dismiss();
                        }
                    }
                });
                Message msg = handler.obtainMessage(msgWhat, sr);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private String send() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Joins the pairs with '&'. Keys are written as they are and values are URL-encoded,
            // so {a=x y} becomes a=x+y.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeOut);
        conn.setReadTimeout(timeOut);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // Any status other than 200 becomes an IOException, which sendRequest reports as a network
        // failure.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        return CommUtil.readText(conn.getInputStream());
    }
}
