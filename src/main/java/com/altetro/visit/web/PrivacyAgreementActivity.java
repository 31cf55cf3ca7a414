/*
 * Shows an agreement page in a WebView. setContentView inflates the layout, sets the title, wires
 * the back arrow to finish() and calls getAgreement, which sends an HTTP request without a token.
 * The response comes back in onSuccess, which parses it with Gson and loads the first URL path
 * into the WebView. The WebViewClient shows the progress dialog when each page starts and
 * dismisses it when the page finishes.
 */
package com.altetro.visit.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.hjq.gson.factory.GsonFactory;
import com.altetro.visit.R;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.AgreementDetailBean;

import java.util.HashMap;
import java.util.Map;

public class PrivacyAgreementActivity extends BaseActivity {

  /**
   * Request id given to getForNoToken and handed back as the id argument of onSuccess and onErr;
   * neither callback here checks it.
   */
  private static final int CODE_AGREEMENT_DETAIL = 1;
  @BindView(R.id.image_left)
  ImageView ivLeft;
  @BindView(R.id.tvTitle)
  TextView tvTitle;
  private WebView webView;

  @Override
  protected void setContentView() {
    setView(R.layout.activity_privacy_agreement, false);
    tvTitle.setText("隐私协议");
    webView = findViewById(R.id.webview);
    ivLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    //设置支持javascript
    webView.getSettings().setJavaScriptEnabled(true);
    // The request is asynchronous, so the page URL only arrives later in onSuccess, after the
    // WebViewClient below has been set.
    getAgreement();
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showProgressDialog();
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        dismissProgressDialog();
      }
    });
  }

  /**
   * Shows the progress dialog first, then asks the agreement service for the document named by
   * attachName under the app code.
   */
  private void getAgreement() {
    showProgressDialog();
    Map<String, String> keyMap = new HashMap<>();
    keyMap.put("attachName", "外访管家隐私政策.html");
    keyMap.put("code", "OutVisitApp");
    httpDao.getForNoToken("https://agreement-api.example/api/v1/agreement/detail", keyMap,
        CODE_AGREEMENT_DETAIL);
  }

  @Override
  public void onSuccess(String response, int id) {
    super.onSuccess(response, id);
    // Only the first entry of the urls list is used; a null body, an empty list or a null path
    // leaves the WebView unloaded.
    if (response != null) {
      AgreementDetailBean detailBean = GsonFactory.getSingletonGson()
          .fromJson(response, AgreementDetailBean.class);
      if (detailBean != null && detailBean.getUrls() != null
          && detailBean.getUrls().size() > 0 && detailBean.getUrls().get(0).getPath() != null) {
        String url = detailBean.getUrls().get(0).getPath();
        webView.loadUrl(url);
      }
    }
  }

  /**
   * Adds nothing to the base class handling; no retry or fallback page is loaded.
   */
  @Override
  public void onErr(String errorMsg, int id) {
    super.onErr(errorMsg, id);
  }
}
