/*
 * Shows the detail page of one course: the title, the study count, HTML content in a WebView, a
 * buy button that depends on purchase state, and a horizontal strip of lessons. All data comes
 * from the arguments written by newInstance and read in onCreate. initViews finds most views, and
 * onActivityCreated then finds the web views, sets up the WebView and fills everything from
 * courseInfo. Lesson taps and "more" clicks go to the host through CourseStudyListener, which is
 * taken from the host in onAttach. The host can also drive the fragment through scrollToStudy and
 * getPayButton.
 */
package com.drabedex.edu.module.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.StudyCourseAdapter;
import com.drabedex.edu.module.main.dialog.ShareDialog;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.WxShare;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.widget.NoScrollWebView;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseHotInfoFragment extends BaseFragment {
    private RecyclerView studyRecyclerView;
    private TextView tv_more;
    private RelativeLayout rel_web;
    private TextView titleText;
    private TextView studyNumText;
    private LinearLayout lin_web;
    private LinearLayout lin_share;
    private NoScrollWebView webView;
    private Button payButton;
    /**
     * Copied from courseInfo in onActivityCreated. A share click does nothing while the title or
     * URL is empty.
     */
    private String shareTitle = null;
    private String shareDesc = null;
    private String shareUrl = null;
    private List<CourseStudyEntity> studyList = new ArrayList<>();
    private StudyCourseAdapter studyAdapter;
    private CourseInfoEntity courseInfo = null;
    /**
     * Read from the "flag" argument and passed to the adapter's setUseBookRecord.
     */
    private boolean showIndex;
    /**
     * Set in onAttach when the host implements the interface. If it does not, the cast exception
     * is caught and the field keeps its old value.
     */
    public CourseStudyListener listener;

    /**
     * Both onAttach overloads do the same cast, so the listener is set whichever one the framework
     * calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CourseStudyListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CourseStudyListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is cast to Serializable here, so the caller has to pass a serializable List
     * implementation such as ArrayList.
     */
    public static CourseHotInfoFragment newInstance(boolean showIndex, CourseInfoEntity entity, List<CourseStudyEntity> studyEntities) {
        CourseHotInfoFragment fragment = new CourseHotInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("flag", showIndex);
        bundle.putSerializable("entity", entity);
        bundle.putSerializable("data", (Serializable) studyEntities);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Reads back the three keys that newInstance wrote, with an unchecked cast for the list.
        studyList = (List<CourseStudyEntity>) bundle.getSerializable("data");
        courseInfo = (CourseInfoEntity) bundle.getSerializable("entity");
        showIndex = bundle.getBoolean("flag");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_hot_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_more = rootView.findViewById(R.id.tv_more);
        rel_web = rootView.findViewById(R.id.rel_web);
        studyRecyclerView = rootView.findViewById(R.id.recyclerView);
        titleText = rootView.findViewById(R.id.tv_title);
        studyNumText = rootView.findViewById(R.id.tv_study_num);
        lin_share = rootView.findViewById(R.id.lin_share);
        // lin_web and webView are not looked up here but in onActivityCreated.
        payButton=rootView.findViewById(R.id.btn_pay);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // A horizontal layout turns the lesson list into a strip that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        studyRecyclerView.setLayoutManager(layoutManager);
        lin_web = rootView.findViewById(R.id.lin_web);
        webView = rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Single-column layout together with a wide viewport and overview mode fits the content to
        // the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        webView.getSettings().setDefaultFontSize(36);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices skip it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this same WebView. Returning true tells the WebView the app has
        // already handled the load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.debug("开始加载！！");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.debug("加载完成...");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时不继续加载
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtils.debug("加载完成..." + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        // Starts from a blank page. The course content is loaded further down with
        // loadDataWithBaseURL.
        webView.loadUrl("about:blank");

        lin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(shareTitle) && !StringUtils.isEmpty(shareUrl)) {
                    ShareDialog dialog = ShareDialog.newInstance();
                    // The dialog is shown before its listener is set, which works because the
                    // listener is only called later when an option is picked.
                    dialog.setShowBottom(true).show(getChildFragmentManager());
                    dialog.setListener(new ShareDialog.OnShareOptionListener() {
                        @Override
                        public void onOptionSelected(int option) {
                            // Option 1 passes 1 as the third argument to shareWithScene, and any
                            // other option passes 0. The other arguments are the same in both
                            // cases.
                            if (option == 1) {
                                WxShare.shareWithScene(getActivity(), 1, 1, shareTitle, shareUrl, shareDesc, null, null);
                            } else {
                                WxShare.shareWithScene(getActivity(), 1, 0, shareTitle, shareUrl, shareDesc, null, null);
                            }
                        }
                    });
                }
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMoreClicked();
            }
        });

        // With exactly one lesson, the strip and rel_web are hidden. A count of 0, 2 or more shows
        // them.
        if (studyList.size() == 1) {
            rel_web.setVisibility(View.GONE);
            studyRecyclerView.setVisibility(View.GONE);
        } else {
            rel_web.setVisibility(View.VISIBLE);
            studyRecyclerView.setVisibility(View.VISIBLE);
        }
        shareTitle = courseInfo.getShare_title();
        shareDesc = courseInfo.getShare_desc();
        shareUrl = courseInfo.getShare_url();
        titleText.setText(courseInfo.getTitle());
        // For example, a study_num of 120 is shown as "120人已学".
        studyNumText.setText(courseInfo.getStudy_num() + "人已学");
        // The style put in front makes images fit the width with their aspect ratio kept. The base
        // URL is null.
        webView.loadDataWithBaseURL(null, "<style> img{width:100%; height:auto;} </style>" + courseInfo.getDagang(), "text/html", "utf-8", null);
        // Must run after courseInfo is available, since the button text and click action come from
        // it.
        updateBuyButton();
        studyAdapter = new StudyCourseAdapter(context, studyList, R.layout.item_course_hot_info);
        studyRecyclerView.setAdapter(studyAdapter);
        studyAdapter.setUseBookRecord(showIndex);
        studyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CourseStudyEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int position, CourseStudyEntity entity) {
                // Only the position is forwarded, and the host decides what to do with it.
                listener.onLessonSelected(position);
            }
        });
    }

    /**
     * Picks one of three states. is_buy equal to "1" means bought. Otherwise, is_free equal to 1
     * means free. Anything else shows the price, so a price of 9.9 gives "9.9元购买". The first two
     * states clear the click listener, so calling this again after a state change drops a purchase
     * handler set earlier.
     */
    void updateBuyButton() {
        String buy = courseInfo.getIs_buy();
        if (!StringUtils.isEmpty(buy) && buy.equals("1")) {
            //已购买
            payButton.setText("已购买");
            payButton.setOnClickListener(null);
        } else {
            if (courseInfo.getIs_free() == 1) {
                //免费
                payButton.setText("免费学习");
                payButton.setOnClickListener(null);
            } else {
                //不免费
                payButton.setText(courseInfo.getPrice() + "元购买");
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A user who is logged in but has an empty auth value gets a toast and
                        // nothing opens. With no user at all, the login screen opens instead.
                        if (LocalDataStore.getUser() != null) {
                            //已登录
                            if (StringUtils.isEmpty(AppPrefs.getUserAuth())) {
                                ToastUtils.show("请重新登录...");
                                return;
                            }
                            Intent intent = new Intent(context, PayActivity.class);
                            // courseInfo can go into the intent as an extra because it is
                            // Serializable, as its use with putSerializable in newInstance shows.
                            intent.putExtra("entity", courseInfo);
                            startActivity(intent);
                        } else {
                            //未登录
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    public Button getPayButton() {
        return payButton;
    }

    /**
     * Does nothing until onActivityCreated has created the adapter.
     */
    public void scrollToStudy(int position) {
        if (studyAdapter != null) {
            studyAdapter.selectPosition(position);
        }
    }

    /**
     * Implemented by the host, which gets lesson positions and "more" clicks.
     */
    public interface CourseStudyListener {
        void onLessonSelected(int lesson);

        void onMoreClicked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null if onActivityCreated never ran. Setting it to null at the end keeps a
        // second pass from touching the destroyed view. It is detached from lin_web and emptied
        // before destroy is called.
        if (webView != null) {
            lin_web.removeView(webView);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
