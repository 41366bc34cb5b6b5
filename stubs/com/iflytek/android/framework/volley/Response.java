// Stand-in for the iflytek framework's Volley Response: holds the success and error callbacks.
package com.iflytek.android.framework.volley;

public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
