/*
 * Hosts a remote H5 page for one visit record in an X5 WebView. The record comes in the dataBean
 * extra. init first clears the app cache directory and configures the WebView. It then exposes
 * three JavaScript bridges and picks a page from the bundle_suggest extra, building the query from
 * the stored token and the record's ids. When the page opens a file input, PQChromeClient keeps
 * the callback in mFilePathCallback. That callback is later answered by onActivityResult or the
 * permission-denial path, with gallery image files or one system-picker URI. onKeyDown sends back
 * presses through the web history, or, on the edit page, to the page's ifAllowLeave script.
 */
package com.altetro.visit.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import butterknife.BindView;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.utils.L;
import com.altetro.visit.R;
import com.altetro.visit.api.JsInterface;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.RefreshMessageEvent;
import com.altetro.visit.bean.VisitListBean;
import com.altetro.visit.utils.GlideEngine;
import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.utils.X5WebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebAuditActivity extends BaseActivity {

  @BindView(R.id.webview)
  X5WebView wb_webview;
  //文件选择请求码
  private static final int SELECT_FILE = 0;
  //页面类型
  private int bundleSuggest;
  //选择指定数量的照片
  public static final int REQ_CODE_SELECT_IMAGE = 1;
  private JsInterface jsInterface;

  /**
   * Kept so that init can read bundle_suggest after setContentView has read dataBean.
   */
  Intent mIntent;
  /**
   * Supplies clientId, visitId, applyNo and caseNo for the page URL; init reads it for
   * bundle_suggest values 0, 1 and 2.
   */
  VisitListBean.DataBean mDataBean;
  Bundle mBundle;
  /**
   * Callback the WebView handed to onShowFileChooser; onActivityResult or noPermission answers it
   * with the chosen URIs, an empty array or null.
   */
  private ValueCallback<Uri[]> mFilePathCallback;
  /**
   * Maximum number of gallery images; onShowFileChooser sets it to 1 before every selectImage
   * call.
   */
  private int mImgSize;

  @Override
  protected void setContentView() {
    setView(R.layout.activity_web_audit);
    // The base title bar is hidden because the H5 page draws its own header.
    baseTitleTop.setVisibility(View.GONE);
    setBkgTopColor();
    mIntent = getIntent();
    mDataBean = (VisitListBean.DataBean) mIntent.getSerializableExtra("dataBean");
    // Must run after mIntent and mDataBean are assigned, since init reads both to build the URL.
    init();
  }

  /**
   * 沉浸式状态栏
   */
  public void setBkgTopColor() {
    // setStatusBarColor exists from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
    // the colour to take effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21表示5.0
      Window window = getActivity().getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.white));
    }
  }

  private void init() {
    // Deletes the app cache directory before loading; together with LOAD_NO_CACHE below, this
    // makes the page load fresh each time.
    clearWebViewCache();
    wb_webview.getSettings().setDefaultTextEncodingName("utf-8");
    wb_webview.getSettings().setJavaScriptEnabled(true);
    wb_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
    wb_webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    com.tencent.smtt.sdk.WebSettings webSettings = wb_webview.getSettings();
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);

    wb_webview.getSettings().setUseWideViewPort(true);
    wb_webview.getSettings().setLoadWithOverviewMode(true);

    jsInterface = new JsInterface(getActivity(), getActivity());

    //设置WebView缓存模式
    wb_webview.getSettings().setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);

    // These names are the global objects page scripts call, for example
    // NativeInterfaceClose.close(); renaming one breaks those calls in the H5 page.
    wb_webview.addJavascriptInterface(jsInterface,"NativeInterface");
    wb_webview.addJavascriptInterface(new Back(), "NativeInterfaceClose");
    wb_webview.addJavascriptInterface(new CallPhone(), "NativeInterfaceCallPhone");

    wb_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    wb_webview.getSettings().setDomStorageEnabled(true);//是否保存本地DOM存储 IOS中的LocalStorage
    wb_webview.getSettings().setDatabaseEnabled(true);//是否保存本地数据库。
    wb_webview.getSettings().setGeolocationEnabled(true);
    wb_webview.getSettings().setAllowFileAccess(true);

    wb_webview.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
    wb_webview.canGoBack();
    // Remote WebView debugging is switched on only when the app was built debuggable.
    com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    // Without this client, file inputs in the page would never reach onShowFileChooser.
    wb_webview.setWebChromeClient(new PQChromeClient());

    String token = SharePreferenceUtils.getString(mContext, "token");
    String applicationId = SharePreferenceUtils.getString(mContext, "applicationId");
    //出访情况
    bundleSuggest = mIntent.getIntExtra("bundle_suggest", 0);
    // If the extra is missing, bundleSuggest is 0. Value 1 loads the feedback edit page. Values 0
    // and 2 load the same information page and differ only in tabIndex, 0 or 1. Any other value
    // loads nothing.
    if (bundleSuggest == 1) {
      //编辑页面
      String str = token + "&clientId=" + mDataBean.getClientId() + "&visitId=" + mDataBean
              .getVisitId();
      wb_webview
              .loadUrl("http://h5-web.example:8080/#/outbound-feedback-edit?token=" + str);
    } else if (bundleSuggest == 0) {
      //出访信息、录音
      String str = token + "&clientId=" + applicationId + "&tabIndex=0&applyNo=" + mDataBean.getApplyNo()+"&caseNo=" +mDataBean.getCaseNo()+"&visitId="+mDataBean.getVisitId();

      wb_webview
          .loadUrl("http://h5-web.example:8080/#/outbound-information?token=" + str);
    }else if (bundleSuggest == 2) {
      //出访信息、录音
      String str = token + "&clientId=" + applicationId + "&tabIndex=1&applyNo=" + mDataBean.getApplyNo()+"&caseNo=" +mDataBean.getCaseNo()+"&visitId="+mDataBean.getVisitId();
      wb_webview
              .loadUrl("http://h5-web.example:8080/#/outbound-information?token=" + str);
    }
  }


  /**
   * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no call
   * permission is requested.
   */
  public class CallPhone {
    @JavascriptInterface
    public void callPhone(String phoneNumb) {
      Intent intent = new Intent(Intent.ACTION_DIAL);
      Uri data = Uri.parse("tel:" + phoneNumb);
      intent.setData(data);
      startActivity(intent);
    }
  }


  //返回
  public class Back {
    /**
     * Lets the page close this activity directly, with no result set.
     */
    @JavascriptInterface
    public void close() {
      finish();
    }


    /**
     * Notifies EventBus subscribers to refresh, returns RESULT_OK to the caller, then closes; the
     * result is set before finish() so the caller receives it.
     */
    @JavascriptInterface
    public void refreshList() {
      EventBus.getDefault().post(new RefreshMessageEvent());
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * 请求权限
   */
  private void selectImage(int size) {
    // Camera and storage are requested together; constantRequest keeps asking after a denial until
    // the user grants or denies permanently.
    XXPermissions.with(getActivity())
        .constantRequest() //可设置被拒绝后继续申请，直到用户授权或者永久拒绝
        .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .request(new OnPermission() {

          @Override
          public void hasPermission(List<String> granted, boolean isAll) {
            // The gallery opens only when all three permissions are granted; a partial grant shows
            // a toast and nothing else.
            if (isAll) {
              // Lets the user pick between 1 and size images, with a camera entry and no crop or
              // compression; the result returns to onActivityResult as REQ_CODE_SELECT_IMAGE.
              PictureSelector.create(WebAuditActivity.this)
                  .openGallery(PictureMimeType.ofImage())
                  .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                  .minSelectNum(1)
                  .maxSelectNum(size)
                  .isCamera(true)
                  .previewImage(false)
                  .isAndroidQTransform(false)
                  .compress(false)
                  .enableCrop(false)
                  .forResult(REQ_CODE_SELECT_IMAGE);
            } else {
              ToastUtils.showToasts("获取权限成功，部分权限未正常授予");
            }
          }

          @Override
          public void noPermission(List<String> denied, boolean quick) {
            // The WebView expects every chooser callback to be answered; null reports the chooser
            // as cancelled.
            if (mFilePathCallback != null) {
              mFilePathCallback.onReceiveValue(null);
              mFilePathCallback = null;
            }
            if (quick) {
              ToastUtils.showToasts("被永久拒绝授权，请手动授予权限");
            } else {
              ToastUtils.showToasts("获取权限失败");
            }
          }
        });
  }

  /**
   * 使用pictureSelector返回照片
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // This branch is taken for any resultCode, so a cancelled gallery is handled here rather than
    // by the RESULT_CANCELED branch.
    if (requestCode == REQ_CODE_SELECT_IMAGE) {// 返回多个照片回调
      L.i("data=-====>" + data);
      if (data != null) {
        if (mFilePathCallback != null) {
          List<LocalMedia> mSelectPath = PictureSelector.obtainMultipleResult(data);
          List<String> path = new ArrayList<>();
          for (LocalMedia m : mSelectPath) {
            String filePath = m.getRealPath();
            // getRealPath is preferred, and getPath is used when the real path is empty.
            if (TextUtils.isEmpty(filePath)) {
              filePath = m.getPath();
            }
            path.add(filePath);
          }
          // An empty selection is answered with an empty array rather than null.
          if (path.isEmpty()) {
            if (mFilePathCallback != null) {
              mFilePathCallback.onReceiveValue(new Uri[]{});
            }
          } else {
            List<Uri> uriList = new ArrayList<>();
            for (String strPath : path) {
              uriList.add(Uri.fromFile(new File(strPath)));
            }

            Uri[] uris = new Uri[uriList.size()];
            uriList.toArray(uris);
            this.mFilePathCallback.onReceiveValue(uris);
          }

          mFilePathCallback = null;
        }
      } else {
        // A null data intent, such as from a closed gallery, is answered with an empty array.
        if (mFilePathCallback != null) {
          mFilePathCallback.onReceiveValue(new Uri[]{});
        }
      }
    } else if (requestCode == SELECT_FILE && resultCode == RESULT_OK) {
      if (mFilePathCallback != null) {
        Uri result =
            data == null ? null : data.getData();
        mFilePathCallback.onReceiveValue(new Uri[]{result});
        mFilePathCallback = null;
      }
    } else if (resultCode == RESULT_CANCELED) {
      if (mFilePathCallback != null) {
        mFilePathCallback.onReceiveValue(null);
        mFilePathCallback = null;
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
        /* 屏蔽android系统音量键事件 */
    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      // Returns false without calling super for both volume keys.
      return false;
    }
        /* 屏蔽虚拟返回键事件 判断web页面是否可以返回，否则退出activity */

    if (keyCode == KeyEvent.KEYCODE_BACK
        && wb_webview.canGoBack()) {
      // On the edit page, the back press is handed to the page's ifAllowLeave script; native code
      // neither goes back nor finishes, and the script's return value is only logged.
      if (bundleSuggest == 1) {
        String js = "javascript:ifAllowLeave()";
        wb_webview.evaluateJavascript(js, new ValueCallback<String>() {
          @Override
          public void onReceiveValue(String value) {
            L.i("onReceiveValue " + value);
          }
        });

      } else {
        wb_webview.goBack();
      }
      return true;
    } else {
      // With no history on the edit page, the same script is run and super.onKeyDown is skipped,
      // so this press does not close the activity.
      if (bundleSuggest == 1) {
        String js = "javascript:ifAllowLeave()";
        wb_webview.evaluateJavascript(js, new ValueCallback<String>() {
          @Override
          public void onReceiveValue(String value) {
            L.i("onReceiveValue " + value);
          }
        });
        return false;
      }
      // On other pages with no web history, the default handling applies and back closes the
      // activity.
      return super.onKeyDown(keyCode, event);
    }
  }


  @Override
  protected void onDestroy() {
    // The WebView is destroyed before super.onDestroy tears down the activity.
    wb_webview.destroy();
    super.onDestroy();
  }


  /**
   * 清空应用缓存目录
   */
  public void clearWebViewCache() {
    // Removes the whole cache directory, and deleteFile also deletes the directory itself.
    File file = getApplicationContext().getCacheDir().getAbsoluteFile();
    deleteFile(file);
  }

  /**
   * 递归删除 文件/文件夹
   *
   * @param file
   */
  public void deleteFile(File file) {

    Log.i("TAG", "delete file path=" + file.getAbsolutePath());

    // Works depth first: children are deleted before their directory, because File.delete removes
    // only empty directories.
    if (file.exists()) {
      if (file.isFile()) {
        file.delete();
      } else if (file.isDirectory()) {
        File files[] = file.listFiles();
        for (int i = 0; i < files.length; i++) {
          deleteFile(files[i]);
        }
      }
      file.delete();
    } else {
      Log.e("TAG", "delete file no exists " + file.getAbsolutePath());
    }
  }


  /**
   * Routes the page's file inputs either to the image gallery or to the system file picker.
   */
  public class PQChromeClient extends WebChromeClient {

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        FileChooserParams fileChooserParams) {

      // Returns true on both paths, telling the WebView that the app handles the chooser.
      if (filePathCallback != null) {
        mFilePathCallback = filePathCallback;

        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        boolean openImage;
        openImage = false;
        for (String a : acceptTypes) {
          if (TextUtils.equals(a, "image/*")) {
            openImage = true;
            break;
          }
        }

        if (openImage) {
          mImgSize = 1;
          selectImage(mImgSize);
        } else {
          Intent i = new Intent(Intent.ACTION_GET_CONTENT);
          i.addCategory(Intent.CATEGORY_OPENABLE);
          // The system picker accepts any MIME type, whatever the page asked for.
          i.setType("*/*");
          startActivityForResult(Intent.createChooser(i, "上传文件"), SELECT_FILE);
        }
        return true;
      }else {
        return true;
      }
    }
  }

}
