/*
 * Shows one URL in a WebView inside the SDK's fragment dialog. The URL travels from newInstance
 * into the argument bundle, from initArgument into the url field, and from loadData into the
 * WebView. initView finds the two views by name and turns JavaScript off, and initListener makes
 * the back control close the page. open builds the fragment and shows it as a cancelable dialog in
 * one call.
 */
package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;

/**
 * A page that shows a URL in a WebView with JavaScript off, and a back control that closes it.
 */
public class BrowserNoJsFragment extends BaseFragment<Object, BasePresenter> {
    private static final String KEY_URL = "url";
    private String url;
    private View backView;
    private WebView webView;

    public static BrowserNoJsFragment newInstance(String url) {
        BrowserNoJsFragment fragment = new BrowserNoJsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void open(String url) {
        new OperationBuilder(newInstance(url)).cancelable(true).show();
    }

    @Override
    protected String getLayoutId() {
        return "lg_fragment_browser_no_js";
    }

    @Override
    protected boolean initArgument(Bundle arguments) {
        // A missing bundle leaves url null instead of throwing; this field is what loadData later
        // hands to loadUrl.
        url = arguments == null ? null : arguments.getString(KEY_URL);
        return true;
    }

    @Override
    protected void initView() {
        backView = findViewById("id_lg_browser_back");
        webView = findViewById("id_lg_browser_web_view");
        webView.getSettings().setJavaScriptEnabled(false);
        // Setting a plain WebViewClient keeps link taps loading inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void loadData() {
        webView.loadUrl(url);
    }
}
