/*
 * Shows one course's detail page and keeps it in sync with login and payment state. onCreate reads
 * the course ids from the launching intent, attaches a CourseInfoPresenter and requests the course
 * info, and the presenter answers through showCourseDetail. showCourseDetail themes the screen by
 * subject, fills the counters, loads the syllabus HTML into the WebView and sets up the pay and
 * free-study buttons from the purchase flags. A broadcast receiver re-requests the data after
 * login, logout or the payment action, so showCourseDetail can run more than once. The share
 * fields it stores are read later by the share click handler.
 */
package com.drabedex.edu.module.main.ui.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.dialog.ShareDialog;
import com.drabedex.edu.module.main.presenter.CourseInfoPresenter;
import com.drabedex.edu.module.main.view.CourseInfoView;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.util.WxShare;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.widget.NoScrollWebView;

public class CourseInfoActivity extends BackBaseActivity implements CourseInfoView {

    ImageView backgroundImage;
    private LinearLayout webContainer;
    private NoScrollWebView webView;
    private TextView courseNumText;
    private TextView studyNumText;
    private Button payButton;
    private TextView freeStudyButton;
    private Toolbar toolbar;
    private LinearLayout shareLayout;

    /**
     * Course id from the "keben_id" extra, 0 if absent; it is sent with every presenter request
     * and passed on to the study screen.
     */
    private int kebenId;
    /**
     * From the "kecheng_id" extra, 0 if absent; a zero hides the free-study button on courses that
     * have not been bought.
     */
    private int kechengId;

    private CourseInfoPresenter presenter;
    /**
     * These three stay null until showCourseDetail fills them, so tapping share before the data
     * arrives does nothing.
     */
    private String shareTitle = null;
    private String shareDesc = null;
    private String shareUrl = null;

    /**
     * All three actions lead to the same reload, so the buttons reflect the new login or purchase
     * state; the action strings must match those added in registerLoginReceiver.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.drabedex.edu.young.USER_LOGINED")) {
                    requestCourseInfo();
                    // 用户登录成功
                } else if ("com.drabedex.edu.young.USER_EXIT".equals(action)) {
                    // 退出登录
                    requestCourseInfo();
                } else if (action.equals("com.drabedex.edu.young.wxapi.WXPayEntryActivity")) {
                    requestCourseInfo();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_info;
    }

    @Override
    public void initViews() {
        backgroundImage = findViewById(R.id.iv_bg);
        toolbar = findViewById(R.id.toolbar);
        courseNumText = findViewById(R.id.tv_1);
        studyNumText = findViewById(R.id.tv_2);
        freeStudyButton = findViewById(R.id.tv_btn_free);
        webContainer = findViewById(R.id.lin_web);
        webView = findViewById(R.id.webView);
        // 设置网页适应屏幕分辨率
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        webView.getSettings().setDefaultFontSize(36);
        // 设置其他属性
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webView.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片
        webView.getSettings().setDefaultTextEncodingName("utf-8");// 设置编码格式
        webView.getSettings().setDomStorageEnabled(true);
        // Every link opens inside this same WebView, and returning true stops the system from
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
        shareLayout = findViewById(R.id.lin_share);
        payButton = findViewById(R.id.btn_pay);
    }

    @Override
    public void initListeners() {
        this.setSupportActionBar(toolbar);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share needs both a title and a URL; the description may still be null.
                if (!StringUtils.isEmpty(shareTitle) && !StringUtils.isEmpty(shareUrl)) {
                    ShareDialog dialog = ShareDialog.newInstance();
                    dialog.setOutCancel(true).show(getSupportFragmentManager());
                    dialog.setListener(new ShareDialog.OnShareOptionListener() {
                        @Override
                        public void onOptionSelected(int option) {
                            // Option 1 passes 1 as the third argument to shareWithScene, and any
                            // other option passes 0; the other arguments are the same.
                            if (option == 1) {
                                WxShare.shareWithScene(CourseInfoActivity.this, 1, 1, shareTitle, shareUrl, shareDesc, null, null);
                            } else {
                                WxShare.shareWithScene(CourseInfoActivity.this, 1, 0, shareTitle, shareUrl, shareDesc, null, null);
                            }
                        }
                    });
                }
            }
        });
        freeStudyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three outcomes: no stored user opens login, a stored user with an empty auth
                // string only gets a toast, and otherwise the study screen opens with both ids.
                if (LocalDataStore.getUser() != null) {
                    if (StringUtils.isEmpty(AppPrefs.getUserAuth())) {
                        ToastUtils.show("请重新登录...");
                    } else {
                        Intent intent = new Intent(context, CourseStudyActivity.class);
                        intent.putExtra("keben_id", kebenId);
                        intent.putExtra("kecheng_id", kechengId);
                        startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerLoginReceiver();
        kebenId = getIntent().getIntExtra("keben_id", 0);
        kechengId = getIntent().getIntExtra("kecheng_id", 0);
        // 数据请求及填充
        presenter = new CourseInfoPresenter();
        // The view must be attached before the first request, because the result comes back
        // through showCourseDetail on this view.
        presenter.attachView(this);
        requestCourseInfo();
    }

    private void registerLoginReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.drabedex.edu.young.USER_LOGINED");
        myIntentFilter.addAction("com.drabedex.edu.young.USER_EXIT");
        myIntentFilter.addAction("com.drabedex.edu.young.wxapi.WXPayEntryActivity");
        registerReceiver(loginReceiver, myIntentFilter);
    }

    /**
     * With a stored user, the request carries the saved auth string and uid, so the server can
     * report is_buy for that user; without one, only the course id is sent.
     */
    private void requestCourseInfo() {
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String authStr = AppPrefs.getUserAuth();
            presenter.loadCourseInfoByKey(authStr, user.getUid(), kebenId);
        } else {
            presenter.loadCourseInfoById(kebenId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check together with nulling the field at the end keeps this teardown from
        // running twice; the view is detached from its container and blanked before destroy.
        if (webView != null) {
            webContainer.removeView(webView);

            // 释放WebView
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Pairs with the registration in onCreate.
        unregisterReceiver(loginReceiver);
        // After this, late presenter results no longer reach a destroyed activity.
        presenter.detachView();
    }

    @Override
    public void showCourseDetail(final CourseInfoEntity entity) {
        // A null entity leaves the screen as it is.
        if (entity != null) {
            shareTitle = entity.getShare_title();
            shareDesc = entity.getShare_desc();
            shareUrl = entity.getShare_url();
            String subject = entity.getSubject();
            // The subject picks the theme: 英语 and 数学 each get their own colour and background, and
            // any other value, null included, gets the third. The status bar colour is only set on
            // API 23 and above, while the toolbar and image change on every version.
            if ("英语".equals(subject)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FFFB9B34"));
                }
                toolbar.setBackgroundColor(Color.parseColor("#FFFB9B34"));
                backgroundImage.setImageResource(R.drawable.bg_course_yyxq);
            } else if ("数学".equals(subject)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FF2FC146"));
                }
                toolbar.setBackgroundColor(Color.parseColor("#FF2FC146"));
                backgroundImage.setImageResource(R.drawable.bg_course_sxxq);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FF0091FF"));
                }
                toolbar.setBackgroundColor(Color.parseColor("#FF0091FF"));
                backgroundImage.setImageResource(R.drawable.bg_course_ywxq);
            }

            // The counts are shown with a unit suffix, for example a course_num of 12 is shown as
            // "12课".
            courseNumText.setText(entity.getCourse_num() + "课");
            studyNumText.setText(entity.getStudy_num() + "人");

            // The style prefix scales every image to the page width before the syllabus markup is
            // appended and loaded as UTF-8 HTML.
            String html = "<style> img{width:100%; height:auto;} </style>" + entity.getDagang();
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            String isBuy = entity.getIs_buy();
            // Only an is_buy of exactly "1" counts as bought; an empty value or any other value
            // falls to the unbought branch.
            if (!StringUtils.isEmpty(isBuy) && isBuy.equals("1")) {
                payButton.setText("已购买");
                // Clearing the listener matters because this method can run again after a
                // broadcast, and a pay handler set on an earlier call would otherwise stay
                // attached.
                payButton.setOnClickListener(null);
                freeStudyButton.setVisibility(View.GONE);
            } else {
                // The free-study button is never made visible again here, so once it is hidden it
                // stays hidden even if a later reload has a non-zero id.
                if (kechengId == 0) {
                    freeStudyButton.setVisibility(View.GONE);
                }
                // A free course shows the free-study label and clears any earlier pay handler.
                if (entity.getIs_free() == 1) {
                    payButton.setText("免费学习");
                    payButton.setOnClickListener(null);
                } else {
                    // The label is the price plus a suffix, for example a price of 29 reads
                    // "29元购买". The click follows the same three outcomes as the free-study button,
                    // but a logged-in user with auth goes to PayActivity with the whole entity.
                    payButton.setText(entity.getPrice() + "元购买");
                    payButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (LocalDataStore.getUser() != null) {
                                if (StringUtils.isEmpty(AppPrefs.getUserAuth())) {
                                    ToastUtils.show("请重新登录...");
                                } else {
                                    Intent intent = new Intent(context, PayActivity.class);
                                    intent.putExtra("entity", entity);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        }
    }
}
