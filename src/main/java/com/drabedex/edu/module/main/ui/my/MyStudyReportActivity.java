/*
 * Shows the logged-in user's study report as a web page and lets the user share its address to
 * WeChat. onCreate builds the report URL from the server address, the saved grade and the user id,
 * then posts loadRunnable on handler to run loadWebPage one second later. While the page loads, a
 * top progress bar tracks it; both a successful load and a network error end in showLoadResult,
 * which fades the bar out and reveals the share button, and on failure also shows the retry
 * message. Back steps through the WebView's history before finishing.
 */
package com.drabedex.edu.module.main.ui.my;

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
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.dialog.ShareDialog;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.util.WxShare;
import com.drabedex.module.common.util.NetworkUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.HProgressBarLoading;

public class MyStudyReportActivity extends BackBaseActivity {
    WebView webView;
    Button shareButton;
    HProgressBarLoading progressBar;
    LinearLayout msgLayout;
    Button resetButton;
    TextView badNetText;
    /**
     * Report address built in onCreate; it stays empty when there is no user or no token, and the
     * share button sends whatever it holds at tap time.
     */
    String url = "";
    String title = "";
    /**
     * 完成进度动画是否已开始，避免重复触发
     */
    private boolean progressFinishing = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_study_report;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webView);
        shareButton = findViewById(R.id.btn_share);
        progressBar = findViewById(R.id.top_progress);
        msgLayout = findViewById(R.id.lin_msg);
        resetButton = findViewById(R.id.btn_reset);
        badNetText = findViewById(R.id.tv_center_badnet);
    }

    @Override
    public void initListeners() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the error message and shows the WebView again before reloading the
                // current page.
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String targetUrl = url;
                ShareDialog dialog = ShareDialog.newInstance();
                dialog.setOutCancel(true).show(getSupportFragmentManager());

                dialog.setListener(new ShareDialog.OnShareOptionListener() {
                    @Override
                    public void onOptionSelected(int option) {
                        // Option 1 passes 1 as the third argument to WxShare.shareWithScene and
                        // every other option passes 0; title, description and link are the same
                        // for both.
                        if(option == 1){
                            WxShare.shareWithScene(MyStudyReportActivity.this, 1, 1,
                                    "我是最棒的！本周我学习了好多知识点~",
                                    targetUrl, "快来围观吖", null, null);
                        }else{
                            WxShare.shareWithScene(MyStudyReportActivity.this, 1, 0,
                                    "我是最棒的！本周我学习了好多知识点~",
                                    targetUrl, "快来围观吖", null, null);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "我的学习报告";
        setTitleText(title);

        // With no stored user nothing loads and the page stays blank; with a user but an empty
        // auth token a toast asks for login again and nothing loads either.
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String token = AppPrefs.getUserAuth();

            if (StringUtils.isEmpty(token)) {
                ToastUtils.show("请重新登录...");
                return;
            }

            //学习报告
            url = getString(R.string.server_url) + "app/xxkt/study_report?grade=" + AppPrefs.getGrade()
                    + "&uid=" + user.getUid();

            // Loading waits 1000 ms on handler; onDestroy removes this pending runnable before the
            // WebView is destroyed.
            handler.postDelayed(loadRunnable, 1000);
        }
    }


    private void loadWebPage() {
        // Configures the WebView (DOM storage, JavaScript, zoom without on-screen controls,
        // cookies including third-party ones on API 21 and above), installs the progress,
        // navigation and download handlers, and only then loads url, so the first callbacks
        // already reach those handlers.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https report page loads no http resources on API 21 and above.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        //默认编码
        webSettings.setDefaultTextEncodingName("utf-8");

        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        CookieManager.setAcceptFileSchemeCookies(true);
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                //没有网络时显示加载失败
                if (!NetworkUtils.isNetworkConnected()) {
                    showNetworkError();
                    return;
                }

                // The bar is shown again in case an earlier fade left it invisible.
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Progress of 80 or more ends with a single 3000 ms animation to 100.
                // progressFinishing stops later callbacks from restarting it, and onFinish clears it
                // so a reload can animate again.
                if (newProgress >= 80) {
                    if (progressFinishing) {
                        return;
                    }
                    progressBar.animateProgress(100, 3000, new HProgressBarLoading.ProgressFinishListener() {
                        @Override
                        public void onFinish() {
                            showLoadResult(true);
                            progressFinishing = false;
                        }
                    });
                    progressFinishing = true;
                } else {
                    // Below 80 the bar follows the page's progress directly.
                    progressBar.setNormalProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show("请先安装微信...");
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The certificate error is answered by cancelling, so the page with that
                // certificate is not loaded.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error takes the same failure path as having no network.
                showNetworkError();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page title replaces the screen title only when it is non-empty and does not
                // contain "example"; otherwise 我的学习报告 stays.
                String title = view.getTitle();

                if (!TextUtils.isEmpty(title) && !title.contains("example")) {
                    setTitleText(title);
                }
            }
        });
        Log.e("======loadURL==", "=====" + url);

        webView.setDownloadListener(new ViewDownloadListener());
        webView.loadUrl(url);
    }

    private void setTitleText(String title) {
        titleView.setText(title);
    }


    private class ViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to an external app by URL; a toast tells when no app can view it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show("没有可以打开的应用...");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView's history first and consumes the key; with no history it calls
        // goBack, which finishes the activity, and still passes the key on to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                goBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    Handler handler = new Handler();

    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadWebPage();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(loadRunnable);
        webView.removeAllViews();
        webView.destroy();
    }

    void goBack() {
        finish();
    }

    /**
     * Ends every load, successful or not: the bar is set to 100, the error text and retry layout
     * show only when isSuccess is false, then the bar fades out. The click listener on the error
     * text is set again on each call and does the same retry as resetButton.
     */
    private void showLoadResult(boolean isSuccess) {
        progressBar.setNormalProgress(100);
        badNetText.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);

        msgLayout.setVisibility(isSuccess ? View.INVISIBLE : View.VISIBLE);

        badNetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgLayout.setVisibility(View.INVISIBLE);
                badNetText.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });

        startFadeOut();
    }

    /**
     * Fades the progress bar out over one second; only when the fade ends is the bar made
     * invisible and the share button shown, so sharing becomes available even after a failed load.
     */
    private void startFadeOut() {
        AnimationSet fadeAnimation = createFadeAnimation(context);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.INVISIBLE);

                shareButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        progressBar.startAnimation(fadeAnimation);
    }

    private AnimationSet createFadeAnimation(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);
        // Alpha goes from fully opaque (1) to fully transparent (0) over 1000 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    /**
     * Hides the WebView and animates the bar to 80 over 3500 ms, then to 100 over another 3500 ms,
     * so the failure message appears about seven seconds after the error; the two steps are
     * chained through onFinish.
     */
    private void showNetworkError() {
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
                        showLoadResult(false);
                    }
                });
            }
        });
    }
}
