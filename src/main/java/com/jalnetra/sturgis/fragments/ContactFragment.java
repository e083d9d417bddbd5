/*
 * Shows a contact web page in an embedded WebView under the Contacts title. onViewCreated first
 * sets MainActivity's title and hides its header icons, then creates a progress dialog and starts
 * loading the page. MyWebViewClient keeps followed links inside the same WebView, showing the
 * dialog while a page loads and closing it when loading finishes. onDestroyView closes the dialog
 * if it is still open.
 */
package com.jalnetra.sturgis.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetra.sturgis.R;
import com.jalnetra.sturgis.activity.BaseFragment;
import com.jalnetra.sturgis.activity.MainActivity;

public class ContactFragment extends BaseFragment {
    View inflateView;
    WebView webView;
    ProgressDialog pd;

    /**
     * The position argument is not used; each call returns a new fragment with no arguments.
     */
    public static ContactFragment instance(int postion) {
        ContactFragment objFragment = new ContactFragment();
        return objFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflateView = inflater.inflate(R.layout.contactfragment_layout, null);
        return inflateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init_view();
        getWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void getWebview() {
        // pd is created here, during onViewCreated, so it already exists when the client callbacks
        // and onDestroyView use it.
        webView = (WebView) inflateView.findViewById(R.id.contactfragmentwebview);
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait Loading...");
        pd.show();
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://site.example/contact-app/");
    }

    private void init_view() {
        webView = (WebView) inflateView.findViewById(R.id.contactfragmentwebview);
        ((MainActivity) getActivity()).setMainScreenTitle(getString(R.string.contacts));
        ((MainActivity) getActivity()).hideMainScreenIcons();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the dialog here keeps it from staying on screen after the page view is gone.
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing the link to another app.
            view.loadUrl(url);
            if (!pd.isShowing()) {
                pd.show();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            System.out.println("on finish");
            if (pd.isShowing()) {
                pd.dismiss();
            }

        }
    }
}
