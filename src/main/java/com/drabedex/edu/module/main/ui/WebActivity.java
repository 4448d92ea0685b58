/*
 * Shows a web page whose address and title arrive as intent extras, with a thin progress bar on
 * top and a reload panel for failures. onCreate posts initWebView one second later, and that
 * method sets up the WebView settings, cookies and clients before loading the URL. Page progress
 * drives the bar through onProgressChanged. Both the success path and showLoadError end in
 * onLoadFinished, which decides whether the reload panel shows and then fades the bar out. The
 * progressFinishing flag is the only state shared between progress callbacks, and back presses
 * walk the page history before the activity closes.
 */
package com.drabedex.edu.module.main.ui;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.HProgressBarLoading;

/**
 * @描述 通过URL访问WEB的页面
 */
public class WebActivity extends BackBaseActivity {

    RelativeLayout webContainer;
    WebView webView;
    HProgressBarLoading progressBar;
    LinearLayout msgLayout;
    Button reloadButton;
    TextView badNetText;

    /**
     * Filled from the "loadURL" and "title" extras in onCreate; the URL is read when the delayed
     * init task runs.
     */
    String url = "";
    String title = "";
    /**
     * Set while the final 80-to-100 animation runs, so later progress callbacks (for example 85,
     * then 100) return early instead of restarting it; cleared when that animation finishes.
     */
    private boolean progressFinishing = false;
    Handler handler=new Handler();
    /**
     * Posted from onCreate and removed in onDestroy, so the WebView is configured and loaded only
     * if the activity is still alive after the one-second delay.
     */
    Runnable delayedInitTask=new Runnable() {
        @Override
        public void run() {
            initWebView();
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        webContainer = findViewById(R.id.rel_web);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.top_progress);
        msgLayout = findViewById(R.id.lin_msg);
        reloadButton = findViewById(R.id.btn_reset);
        badNetText = findViewById(R.id.tv_center_badnet);
    }

    @Override
    public void initListeners() {
        // Hides the error panel and shows the WebView again before reloading, which undoes what
        // showLoadError and onLoadFinished(false) hid.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("loadURL");
        setTitleText(title);
        // WebView setup waits 1000 ms, and no page is requested until it runs.
        handler.postDelayed(delayedInitTask,1000);

    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, HTTP subresources inside an HTTPS page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置使用JavaScript脚本 很关键，关系到网页能不能正常加载出来
        webSettings.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        //扩大比例的缩放
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        //设置是否使用内置的缩放机制
        webSettings.setBuiltInZoomControls(true);
        //设置是否显示缩放按钮（仅在webSettings.setBuiltInZoomControls(true)有效）
        webSettings.setDisplayZoomControls(false);

        webSettings.setDatabaseEnabled(true);
        //设置允许js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //接受第三方cookie
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are enabled per WebView and only on API 21+; the other cookie
            // calls apply app-wide through the shared CookieManager.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();

        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Connectivity is rechecked on every progress tick, and if either check fails that
                // tick goes to showLoadError instead of updating the bar.
                boolean isNet = NetworkUtils.isNetworkConnected();
                Log.e("====isNet==","======isNet=="+isNet);
                if (NetworkUtils.isNetworkAvailable() && isNet) {
                    // After an earlier fade-out the bar is INVISIBLE, so a new load or reload
                    // shows it again here.
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // From 80 upward the bar stops following real progress and animates to 100
                    // over 3 s. onLoadFinished(true) runs when that animation ends, not when the
                    // page finishes. Below 80 the bar mirrors the value, so 45 shows 45.
                    if (progress >= 80) {
                        if (progressFinishing) {
                            return;
                        }

                        progressBar.animateProgress(100, 3000, new HProgressBarLoading.ProgressFinishListener() {
                            @Override
                            public void onFinish() {
                                onLoadFinished(true);
                                progressFinishing = false;
                            }
                        });

                        progressFinishing = true;
                    } else {
                        progressBar.setNormalProgress(progress);
                    }
                } else {
                    showLoadError();
                }
            }

        };

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            // Only URLs with this payment scheme prefix leave the WebView. They go to an external
            // app via ACTION_VIEW, and a toast appears if no app handles them. Returning true
            // stops the WebView from loading the scheme itself. All other URLs get the default
            // handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //判断是否是某个支付关键字段
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show("请先安装微信...");
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // A certificate error cancels that request, so the page is not loaded over the
                // failing connection.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors take the same animated error path as a lost connection.
                showLoadError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's own title replaces the header unless it is empty or contains the
                // checked substring; in those cases the title from the intent stays.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title) && !title.contains("drabedex")) {
                    setTitleText(title);
                }
            }
        });
        Log.e("======loadURL==", "=====" + url);
        // The WebView does not save downloads; DownloadListenerImpl hands their URLs to another
        // app.
        webView.setDownloadListener(new DownloadListenerImpl());
        webView.loadUrl(url);
    }

    /**
     * titleView comes from BackBaseActivity and shows either the intent title or the page title.
     */
    private void setTitleText(String str) {
        titleView.setText(str);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是返回键,退出
            // Back first steps through the WebView history, and the activity finishes only when no
            // history is left.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                closeActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before it is destroyed. Cancelling the
        // pending init task keeps initWebView from running after webView is destroyed and nulled.
        webContainer.removeView(webView);
        handler.removeCallbacks(delayedInitTask);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    void closeActivity() {
        finish();
    }

    /**
     * Both outcomes end here. Success hides the error text and reload panel, and failure shows
     * them. In both cases the bar is pinned at 100 and faded out, and tapping the error text
     * reloads the page the same way the reload button does.
     */
    private void onLoadFinished(boolean success) {
        progressBar.setNormalProgress(100);
        badNetText.setVisibility(success ? View.INVISIBLE : View.VISIBLE);
        msgLayout.setVisibility(success ? View.INVISIBLE : View.VISIBLE);
        badNetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });
        hideProgressWithFade();
    }

    /**
     * Fades the bar from opaque to transparent over 1 s and then marks it INVISIBLE, which is the
     * state onProgressChanged and showLoadError check before showing it again.
     */
    private void hideProgressWithFade() {
        AnimationSet aniSet = createFadeAnimation(context);
        aniSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        progressBar.startAnimation(aniSet);

    }

    private AnimationSet createFadeAnimation(Context context) {
        AnimationSet set = new AnimationSet(context, null);

        Animation fadeout = new AlphaAnimation(1.0f, 0.0f);
        fadeout.setDuration(1000);

        set.addAnimation(fadeout);

        return set;
    }

    /**
     * Any download link is opened with ACTION_VIEW on its URL; if no app can handle it, only a
     * toast is shown.
     */
    private class DownloadListenerImpl implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show("没有可以打开的应用...");
            }
        }
    }

    /**
     * Hides the page and plays two animations, to 80 over 3.5 s and then to 100 over 3.5 s. The
     * failure panel therefore appears about 7 s later through onLoadFinished(false).
     */
    private void showLoadError() {
        webView.setVisibility(View.INVISIBLE);
        if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        progressBar.animateProgress(80, 3500, new HProgressBarLoading.ProgressFinishListener() {
            @Override
            public void onFinish() {
                progressBar.animateProgress(100, 3500, new HProgressBarLoading.ProgressFinishListener() {
                    @Override
                    public void onFinish() {
                        onLoadFinished(false);
                    }
                });
            }
        });
    }
}
