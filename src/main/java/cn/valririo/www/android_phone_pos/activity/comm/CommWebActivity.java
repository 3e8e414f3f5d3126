/*
 * Hosts a web page in an embedded WebView and links it to the native app in both directions.
 * onCreate reads the address, optional title and extra parameters from the intent, configures the
 * view and installs a client that handles tel: links, records a return address and can reload
 * redirects with the parameters appended. Two JavaScript bridges let the page finish the activity
 * with account results or ask for a photo. A photo goes from the camera result through
 * compression, an upload-authorisation request and the file upload, then back to the page as JSON.
 * returnUrl is shared by the client, the back key and the page's backPressed call to decide
 * between going back in history and closing.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.WebViewUtilKt;
import cn.valririo.www.vo.FileAuthSuccessResponse;
import cn.valririo.www.vo.ImageUploadResult;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.callback.ApiCallback;

import app.settings.CompressMode;

import logging.Logger;

import app.pay.CustomerRepository;

import app.db.AppDatabase;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import camera.PhotoCaptureHelper;

public class CommWebActivity
        extends BaseActivity {
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.Rl_loading)
    RelativeLayout RlLoading;
    @Bind(R.id.title_bar_rl)
    RelativeLayout title_bar_rl;
    @Bind(R.id.left_iv)
    ImageView left_iv;
    @Bind(R.id.title_tv)
    TextView title_tv;
    //返回键在此地址时直接退出页面
    private String returnUrl;
    /**
     * Starting address from the "args_url" extra; the navigation callbacks also read it to decide
     * whether a return address should be captured.
     */
    private String url;
    /**
     * Built at field initialisation with this activity; it creates the capture intent and later
     * reports the path of the taken photo.
     */
    private PhotoCaptureHelper cameraHelper = new PhotoCaptureHelper(this);

    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web);
        ButterKnife.bind(this);
        // Missing extras come back as null; a null title leaves the title bar as the layout
        // defines it, and a false showBack hides the back icon.
        url = getIntent().getStringExtra("args_url");
        String appendParams = getIntent().getStringExtra("args_params");
        String intentTitle = getIntent().getStringExtra("title");
        boolean left_back = getIntent().getBooleanExtra("showBack", false);

        if (intentTitle != null) {
            title_tv.setText(intentTitle);
            title_bar_rl.setVisibility(View.VISIBLE);
            if (left_back){
                left_iv.setVisibility(View.VISIBLE);
            } else {
                left_iv.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty(url)) {
            finish();
        }
        WebViewUtilKt.removeUnsafeInterfaces(webview);
        WebSettings settings = webview.getSettings();
        settings.setSupportZoom(true);
        //auto adjust to screen
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // Both DOM storage and JavaScript are needed for the page to call the bridges added below.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        };
        webview.setWebChromeClient(mWebChromeClient);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This local shadows the field, so the activity's starting address is reached
                // through CommWebActivity.this.url.
                String url = request.getUrl().toString();
                if (!TextUtils.isEmpty(CommWebActivity.this.url)) {
                    // Captures the return address once: only when the starting address contains
                    // "ReturnUrl" does the first intercepted navigation become returnUrl, and
                    // later navigations leave it unchanged.
                    if (TextUtils.isEmpty(returnUrl) && CommWebActivity.this.url.contains("ReturnUrl")) {
                        returnUrl = url;
                    }
                }

                // Unlike the String overload, this one does not call redirectWithParams, so the
                // appended parameters apply only when the client delivers the plain string form.
                if (!handleSpecialScheme(request.getUrl().toString())) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(CommWebActivity.this.url)) {
                    if (TextUtils.isEmpty(returnUrl) && CommWebActivity.this.url.contains("ReturnUrl")) {
                        returnUrl = url;
                    }
                }
                if (!handleSpecialScheme(url)) {
                    // Runs only after a return address has been captured; returning true stops the
                    // original load because redirectWithParams has already started the rewritten
                    // one.
                    if (redirectWithParams(url, appendParams)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The overlay is hidden on finish and on error, so a failed load does not leave it
                // covering the page.
                RlLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                RlLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses pages with certificate errors; the load stops instead of
                // continuing.
                handler.cancel();
            }
        });

        // Page scripts reach the bridges under the names "commUtil" and "JSToAndroid", and only
        // methods marked @JavascriptInterface are callable.
        webview.addJavascriptInterface(new CommUtilBridge(), "commUtil");
        webview.addJavascriptInterface(new TakePhotoBridge(), "JSToAndroid");
        WebViewUtilKt.loadUrlAppendGoToCloud(webview, url);
    }

    /**
     * 拼接一个特殊字段到第三方返回结果URL链接尾部
     */
    private boolean redirectWithParams(String url, String paramsTag) {
        // Returns false without a captured return address or a parameter tag. A URL already ending
        // in the tag also returns false, which stops the reload from being rewritten again.
        // Example: url "page?x=1" with tag "?flag=1" finds "?" at index 4, keeps "page" and loads
        // "page?flag=1"; the old query is dropped.
        if (TextUtils.isEmpty(returnUrl) || TextUtils.isEmpty(paramsTag)) {
            return false;
        } else if (!url.endsWith(paramsTag)) {
            String responseTag = "?";
            String mainUrl = url;
            int index = url.indexOf(responseTag);
            // index > 0 leaves a URL that starts with "?" unstripped, and -1 (no query) keeps the
            // whole URL.
            if (index > 0) {
                mainUrl = url.substring(0, index);
            }
            mainUrl += paramsTag;
            webview.loadUrl(mainUrl);
            return true;
        }

        return false;
    }

    /**
     * 处理打电话链接
     */
    private boolean handleSpecialScheme(String url) {
        // A true result means the URL was consumed here and the WebView must not load it; false
        // lets normal loading go on.
        if (url == null) {
            return false;
        }

        try {
            if (url.startsWith("tel:")) {
                // ACTION_VIEW with a tel: URI hands the number to the dialer instead of loading it
                // in the page.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // Still reports the link as handled when no app can take it, so the WebView does not
            // try to load a tel: address.
            return true;
        }

        return false;
    }

    /**
     * Exposed to page scripts as "JSToAndroid"; its single call starts the camera, and the result
     * returns through onActivityResult.
     */
    class TakePhotoBridge {
        @JavascriptInterface
        public void takePhoto() {
            try {
                Intent intent = cameraHelper.createCaptureIntent();
                // Request code 1 must match the case in onActivityResult, which starts the upload.
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(R.string.camera_not_working);
            }
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int respCode, @Nullable Intent intent) {
        super.onActivityResult(reqCode, respCode, intent);

        switch (reqCode) {
            case 1:
                if (respCode == Activity.RESULT_OK) {
                    // Only a successful capture continues; posting to the web view runs the upload
                    // on the UI thread after this callback has returned.
                    webview.post(this::startImageUpload);
                }
                break;
            default:
        }
    }

    private void startImageUpload() {
        // The loading dialog shown here is dismissed on every upload outcome in uploadImage except
        // a successful compression step that never reaches it.
        showLoading(R.string.image_uploading);
        String imgPath = cameraHelper.getPhotoPath();
        compressImage(imgPath);
    }

    //压缩图片
    private void compressImage(final String path) {
        // Luban leaves images under 100 KB as they are; larger ones are compressed into
        // CompressMode.compressTarget.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(CompressMode.compressTarget)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        //...压好一个后回调
                        if (file != null) {
                            Logger.debug("kim", "setCompressListener ==" + file.getAbsolutePath());
                            // A null result or an error falls back to the uncompressed original,
                            // so a photo is uploaded either way.
                            uploadImage(file.getAbsolutePath());
                        } else {
                            uploadImage(path);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        uploadImage(path);
                    }
                }).launch();
    }

    private void uploadImage(final String path) {
        File file = new File(path);
        // The file's MD5 is sent with both the authorisation request and the upload itself.
        String md5 = AppDatabase.getFileMd5(file);

        Logger.debug("max", "image path ===" + path);
        // First step: request upload authorisation with a freshly generated id, the MD5 and the
        // "/AcceptanceNotice/" folder; the reply carries the upload URL, date, authorisation and
        // the public address.
        CustomerRepository.requestUploadAuth(String.valueOf(NumberUtil2.generateUid()), md5, "/AcceptanceNotice/", new ApiCallback() {
            @Override
            public void success(final ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    Logger.debug("max", "auth received");
                    FileAuthSuccessResponse response = GsonUtil.getInstance().fromJson(apiRespondData.getRaw(), FileAuthSuccessResponse.class);
                    if (response != null && response.getResult() != null) {
                        final FileAuthSuccessResponse.Result result = response.getResult();
                        // Second step: send the file with the values from the authorisation reply;
                        // result is captured so its public URL and path can be reported
                        // afterwards.
                        CustomerRepository.uploadFile(result.getUploadUrl(), path, md5, result.getGmtDate(), result.getAuthorization(), new ApiCallback() {
                            @Override
                            public void success(ApiRespondData apiRespondData2) {
                                dismissLoading();
                                if (apiRespondData2.isSuccess()) {
                                    ImageUploadResult imageUploadResult = new ImageUploadResult();
                                    imageUploadResult.setImgFullUrl(result.getPublicUrl());
                                    imageUploadResult.setImgPath(result.getFileFullPath());
                                    Gson gson = GsonUtil.getInstance();
                                    String json = gson.toJson(imageUploadResult);
                                    Logger.info("max---->图片上传完成，调用h5，json=" + json);
                                    // The JSON is placed between single quotes and passed to the
                                    // page's PdaScanCodeApp.onTakePhoto function as one string
                                    // argument.
                                    webview.evaluateJavascript("javascript:PdaScanCodeApp.onTakePhoto('" + json + "')", null);
                                } else {
                                    showToast(R.string.upload_image_fail);
                                }
                            }

                            @Override
                            public void error(ApiRespondData apiRespondData) {
                                dismissLoading();
                                showToast(R.string.upload_image_fail);
                            }
                        });
                    } else {
                        // An authorisation reply that parses to nothing, or has no result, only
                        // closes the loading dialog and shows no message.
                        dismissLoading();
                    }
                } else {
                    dismissLoading();
                    showToast(R.string.upload_image_fail);
                }

            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                dismissLoading();
                // A network error shows no toast; the warning dialog appears only while the
                // inherited showNetWarning flag is set.
                if (showNetWarning) {
                    NetWarningDialogFragment.newInstance().showDialog(CommWebActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the return page, Back gets the default handling; elsewhere it steps back through
            // the page history, and with no history it also falls through to the default.
            if (!TextUtils.isEmpty(returnUrl) && webview.getUrl().startsWith(returnUrl)) {
                return super.onKeyDown(keyCode, event);
            } else if (webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Exposed to page scripts as "commUtil". Each finishing method returns RESULT_OK with
     * "account" and, except registSuccess, "password" extras for the activity that started this
     * page.
     */
    public class CommUtilBridge {
        @JavascriptInterface
        public void back2Experience() {
            Intent intent = new Intent();
            // Returns fixed trial credentials instead of values sent by the page.
            intent.putExtra("account", "trialuser7");
            intent.putExtra("password", "PASSWORD_PLACEHOLDER");
            setResult(Activity.RESULT_OK, intent);
            CommWebActivity.this.finish();
        }

        @JavascriptInterface
        public void beginUse(String account, String pwd) {
            Logger.debug("kim", "regist account = " + account);
            ManagerApp.getInstance().showToast(R.string.register_success);
            Intent intent = new Intent();
            intent.putExtra("account", account);
            intent.putExtra("password", pwd);
            setResult(Activity.RESULT_OK, intent);
            CommWebActivity.this.finish();
        }

        @JavascriptInterface
        public void registSuccess(String account) {
            Logger.debug("kim", "regist account = " + account);
            ManagerApp.getInstance().showToast(R.string.register_success);
            Intent intent = new Intent();
            intent.putExtra("account", account);
            setResult(Activity.RESULT_OK, intent);
            CommWebActivity.this.finish();
        }

        @JavascriptInterface
        public void sendUserInfo(final String resultStr) {
            Logger.debug("kim", "regist resultStr received");
            ManagerApp.getInstance().showToast(R.string.register_success);
            Intent intent = new Intent();
            // An empty string, or JSON that parses to null, still finishes with RESULT_OK but with
            // no account extras.
            if (!TextUtils.isEmpty(resultStr)) {
                ValririoAccount valririoAccount = GsonUtil.getInstance().fromJson(resultStr, ValririoAccount.class);
                if (valririoAccount != null) {
                    intent.putExtra("account", valririoAccount.getAccount());
                    intent.putExtra("password", valririoAccount.getPassword());
                }
            }
            setResult(Activity.RESULT_OK, intent);
            CommWebActivity.this.finish();
        }

        @JavascriptInterface
        public void backPressed() {
            // Bridge calls do not arrive on the UI thread, so the switch is needed before touching
            // the WebView.
            CommWebActivity.this.runOnUiThread(this::goBackOrFinish);
        }

        private void goBackOrFinish() {
            // Closes when no return address was captured or when the current page starts with it;
            // otherwise steps back in history, and with no history does nothing.
            if ((!TextUtils.isEmpty(returnUrl) && webview.getUrl().startsWith(returnUrl))
                    || TextUtils.isEmpty(returnUrl)) {
                closeActivity();
            } else if (webview.canGoBack()) {
                webview.goBack();
            }
        }
    }
}
