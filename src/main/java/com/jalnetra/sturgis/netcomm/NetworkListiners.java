/*
 * Receives a request's outcome; Communicator's GET path calls only onCompleteResponseJson and
 * onError, and passes back the caller's requestId.
 */
package com.jalnetra.sturgis.netcomm;

import com.android.volley.VolleyError;

public interface NetworkListiners {
    void onCompleteResponse(int requestId, AppBeanData obj);

    void onCompleteResponseJson(int requestId, String jsonObj);

    void onError(VolleyError error);
}
