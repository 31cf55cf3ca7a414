/*
 * Has only the two-argument constructor, which layout inflation uses. The plain WebViewClient it
 * installs keeps every navigation inside this view.
 */
package com.altetro.visit.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5内核的WebView，页面内跳转留在本控件中（返回时可回退历史）
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }
}
