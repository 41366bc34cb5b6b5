// Stand-in for the iflytek framework's VolleyError: the error passed to an ErrorListener.
package com.iflytek.android.framework.volley;

public class VolleyError extends Exception {
}
