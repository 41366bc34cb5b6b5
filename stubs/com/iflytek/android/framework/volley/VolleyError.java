// Stand-in for the iflytek framework's VolleyError: the error passed to an ErrorListener.
package com.iflytek.android.framework.volley;

public class VolleyError extends Exception {

    public VolleyError() {
        super();
    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
