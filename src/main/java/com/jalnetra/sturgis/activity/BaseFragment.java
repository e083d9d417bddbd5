/*
 * Gives support fragments empty versions of the network response and error callbacks, the item
 * click callback and the view click listener. A subclass can then be handed to any of those
 * senders and override only the callbacks it uses.
 */
package com.jalnetra.sturgis.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.VolleyError;
import com.jalnetra.sturgis.fragments.OnItemClickListenerV2;
import com.jalnetra.sturgis.netcomm.AppBeanData;
import com.jalnetra.sturgis.netcomm.NetworkListiners;

public class BaseFragment extends Fragment implements NetworkListiners, OnItemClickListenerV2, View.OnClickListener {
    /**
     * Each callback is a no-op, so a response, error or click reaching a subclass that does not
     * override it is dropped silently.
     */
    @Override
    public void onCompleteResponse(int requestId, AppBeanData obj) {

    }

    @Override
    public void onCompleteResponseJson(int requestId, String jsonObj) {

    }

    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onItemClick(View mView, int position, int mPosition, boolean isSelected) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }
}
