/*
 * Creates one shared instance on first use and, on its first request, one Volley queue that every
 * later request reuses. addNewRequestGet queues a GET request: its body, as a String, goes to the
 * listener's onCompleteResponseJson together with the caller's requestId, and a failure goes to
 * onError.
 */
package com.jalnetra.sturgis.netcomm;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Sends the app's requests through one Volley queue. Replies and errors reach the listener on the
 * main thread.
 */
public class Communicator {
    private static Communicator instance;
    private RequestQueue requestQueue;

    /**
     * Synchronized, so two threads calling at once cannot build two instances.
     */
    public static synchronized Communicator getInstance() {
        if (instance == null) {
            instance = new Communicator();
        }
        return instance;
    }

    public void addNewRequestGet(Context context, final int requestId, String url, final NetworkListiners listener) {
        if (requestQueue == null) {
            // The queue is built from the application context, so it does not hold on to the
            // activity that made the first request.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onCompleteResponseJson(requestId, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error);
            }
        }));
    }
}
