package com.galsania.vmart.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Posts a form to the shop's API and hands the reply, or Volley's error, to a callback on the main
 * thread.
 */
public class VolleyHelper {

    /**
     * The API address, a setting: the system property "vmart.api.url", else the API stand-in
     * (stubs/shopserver) on this machine.
     */
    public static String url = System.getProperty("vmart.api.url", "http://127.0.0.1:8080/api");

    RequestQueue queue;

    public VolleyHelper(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * A null key or value in params makes Volley fail the request, which reaches onError.
     */
    public void CallApi(String url, final Map<String, String> params, final VolleyCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        queue.add(request);
    }

    public interface VolleyCallback {
        void onSuccess(String result);

        void onError(String error);
    }
}
