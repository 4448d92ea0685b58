/*
 * Builds the home screen: it asks a HomePresenter for home data for the grade name stored in
 * AppPrefs and fills four sections from the answer. Those sections are a banner, three study
 * images, a horizontal row of hot courses and a list of unit cards. The presenter is created and
 * attached in onActivityCreated and reports back through showHomeData or onLoadError. Those two
 * methods switch between the content layout and a loading layout that has a retry button. A grade
 * change, a pull-to-refresh, the retry button and login or logout broadcasts all request the same
 * data again. The banner auto-scrolls only between onResume and onPause.
 */
package com.drabedex.edu.module.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.dialog.GradeCheckDialog;
import com.drabedex.edu.module.main.dialog.ShareDialog;
import com.drabedex.edu.module.main.presenter.HomePresenter;
import com.drabedex.edu.module.main.view.HomeDataView;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.GsonHome;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotActivity;
import com.drabedex.edu.module.main.ui.course.CourseHotInfoActivity;
import com.drabedex.edu.module.main.ui.search.SearchActivity;
import com.drabedex.edu.module.main.ui.test.TestActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.ui.wrong.WrongBookActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.BannerHolder;
import com.drabedex.edu.module.main.util.Constants;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.util.WxShare;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.glide.ImageLoader;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;
import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the home page that acts as the presenter's HomeDataView. It expects the host
 * activity to implement OnGradeSelectedListener so that grade changes made here can be passed on
 * to the host.
 */
public class HomeFragment extends BaseFragment implements HomeDataView {

    /**
     * Pulling down calls loadHomeData; the spinner is stopped again in both showHomeData and
     * onLoadError, whether the load succeeds or fails.
     */
    private SwipeRefreshLayout swipeRefresh;
    //加载布局
    private FrameLayout contentLayout;
    /**
     * Shown in place of contentLayout before the first result arrives, when no section has data,
     * and after a failure; it holds loadingText and resetButton.
     */
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private Button resetButton;
    //年级布局
    private RelativeLayout ageLayout;
    private TextView ageText;
    private ImageView searchIcon;
    //banner数据
    private List<GsonHome.HomeBannerEntity> bannerEntities;
    //同步教学布局
    private LinearLayout studyLayout;
    //同步教学数据
    private List<GsonHome.HomeStudyEntity> studyEntities;
    //精品课程布局
    private LinearLayout hotCourseLayout;
    //精品课程数据
    private List<GsonHome.HomeCourseEntity> hotCourses;
    //精品单元布局
    private LinearLayout dynamicCourseLayout;
    private LinearLayout lowerLayout;
    //同步教学课程
    private ImageView studyLeftImage, studyCenterImage, studyRightImage;
    //精品课程
    LinearLayout gallery;
    private Button moreButton;
    //精品单元
    private List<GsonHome.HomeCourseHotDyEntity> dynamicCourses;
    /**
     * Receives one inflated card per unit entry and is emptied before every refill, so repeated
     * loads replace the cards instead of adding to them.
     */
    private LinearLayout dynamicContainer;
    //错题本、测试、分享
    private ImageView wrongBookIcon;
    private ImageView testIcon;
    private RelativeLayout shareLayout;
    //学期
    private String semester;
    //数据
    private HomePresenter presenter;
    /**
     * Built from the banners list by setBannerData; its auto-scroll is started in onResume and
     * stopped in onPause.
     */
    private BannerViewPager<GsonHome.HomeBannerEntity, BannerHolder> bannerPager;

    /**
     * Backing list for the pager, kept apart from bannerEntities and refilled with clear and
     * addAll on each load that has banners. The page click handler reads entries from it by
     * position, so it must match the pages created from it.
     */
    private List<GsonHome.HomeBannerEntity> banners = new ArrayList<>();

    //自定义接口
    public OnGradeSelectedListener callback;

    /**
     * Older attach callback; it casts the host to the grade listener. If the host does not
     * implement the interface, the ClassCastException is caught and printed and callback keeps its
     * previous value.
     */
    @Override
    public void onAttach(Activity activity) {
        super. onAttach(activity);
        try {
            callback = (OnGradeSelectedListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Context form of the same cast, so callback is set whichever attach overload the framework
     * calls.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {
            callback = (OnGradeSelectedListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Looks up every view from rootView, sizes the banner and the two shortcut icons to the screen
     * width, and installs all click handlers. showHomeData later fills these fields, so they must
     * be bound before any data arrives.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        swipeRefresh = rootView.findViewById(R.id.swipeLayout);

        // 设置颜色属性的时候一定要注意是引用了资源文件还是直接设置16进制的颜色，因为都是int值容易搞混
        // 设置下拉进度的背景颜色，默认就是白色的
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.WHITE);
        // 设置下拉进度的主题颜色
        swipeRefresh.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);

        // 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeRefresh.setDistanceToTriggerSync(300);
        // 设定下拉圆圈的大小，两个值 LARGE， DEFAULT
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);

        // 下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // Goes through loadHomeData, which does nothing until onActivityCreated has created
            // the presenter.
            @Override
            public void onRefresh() {
                //加载数据
                loadHomeData();
            }
        });

        //加载布局
        contentLayout = rootView.findViewById(R.id.fl_home);
        loadingLayout = rootView.findViewById(R.id.lin_loading);
        loadingText = rootView.findViewById(R.id.tv_loading);

        resetButton = rootView.findViewById(R.id.btn_reset);
        // Switches to the loading state before sending the request so the user sees progress. The
        // reply then goes through showHomeData or onLoadError, which choose between content and
        // failure again.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText("加载中...");
                resetButton.setVisibility(View.GONE);
                presenter.loadHome(AppPrefs.getGradeName());
            }
        });

        ageLayout = rootView.findViewById(R.id.rel_age);

        // banner高度按651:1470的比例适配屏幕宽度
        float bannerHeight = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 32)) * 651.0f / 1470.0f + 1.0f;
        LogUtils.debug("=====" + ScreenUtils.getScreenHeight(context));
        //banner
       bannerPager = rootView.findViewById(R.id.banner_view);
        // The banner keeps a 651:1470 height-to-width ratio over the screen width minus 32dp, plus
        // 1px. For example, on a 1080px-wide screen at density 3 this gives (1080 - 96) * 651 /
        // 1470 + 1 ≈ 436.8, which the cast truncates to 436px.
        bannerPager.getLayoutParams().height = (int) (bannerHeight);
        // Every page gets a new BannerHolder. The click listener dispatches on the entry's type,
        // and the chain ends by setting a 5000 ms auto-scroll interval.
        bannerPager.setHolderCreator(new HolderCreator() {
            @Override
            public ViewHolder createViewHolder() {
                return createHolder();
            }

            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }).setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            // "url" opens WebActivity with the title and uses jump as the address. "keben" and
            // "kecheng" both open CourseActivity in type 1 with a CourseEntity built from jump and
            // the banner's grade. "jingpin" opens CourseHotInfoActivity with jump as keben_id. Any
            // other type does nothing. Any exception, including an out-of-range position, is
            // caught and shown as a data error toast.
            @Override
            public void onPageClick(int position) {
                //根据不同的type跳转
                try {
                    GsonHome.HomeBannerEntity entity = banners.get(position);
                    String type = entity.getType();
                    String jump = entity.getJump();
                    if ("url".equals(type)) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("title",entity.getTitle());
                        intent.putExtra("loadURL",entity.getJump());
                        startActivity(intent);
                    }else if("keben".equals(type)){
                        // The three course types need jump as an id, so an empty jump shows the
                        // error toast and stops before parsing.
                        if(StringUtils.isEmpty(jump)){
                            ToastUtils.show("数据错误...");
                            return;
                        }
                        CourseEntity courseEntity = new CourseEntity();
                        // jump must be a decimal integer: "12" becomes id 12, while "abc" throws
                        // NumberFormatException, which the outer catch turns into the same error
                        // toast.
                        courseEntity.setId(Integer.parseInt(jump));
                        courseEntity.setTitle("");
                        courseEntity.setThumb("");
                        courseEntity.setGrade(entity.getGrade());
                        Intent intent = new Intent(context, CourseActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("course", courseEntity);
                        startActivity(intent);
                    }else if("kecheng".equals(type)){
                        if(StringUtils.isEmpty(jump)){
                            ToastUtils.show("数据错误...");
                            return;
                        }
                        CourseEntity courseEntity = new CourseEntity();
                        courseEntity.setId(Integer.parseInt(jump));
                        courseEntity.setTitle("");
                        courseEntity.setThumb("");
                        courseEntity.setGrade(entity.getGrade());
                        Intent intent = new Intent(context, CourseActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("course", courseEntity);
                        startActivity(intent);
                    }else if("jingpin".equals(type)){
                        if(StringUtils.isEmpty(jump)){
                            ToastUtils.show("数据错误...");
                            return;
                        }
                        Intent intent = new Intent(context, CourseHotInfoActivity.class);
                        intent.putExtra("keben_id", Integer.parseInt(jump));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("数据错误...");
                }
            }
        }).setInterval(5*1000);
        // Sets the indicator style, size, gap and colours once; the pages themselves are created
        // later by setBannerData.
        setupBanner();
        //年级
        ageText = rootView.findViewById(R.id.tv_age);
        ageLayout = rootView.findViewById(R.id.rel_age);
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the stored grade preselected and is shown in the child
                // fragment manager, so it belongs to this fragment.
                GradeCheckDialog dialog = GradeCheckDialog.newInstance(AppPrefs.getGrade());
                dialog.setSize(327, 200).show(getChildFragmentManager());
                dialog.setListener(new GradeCheckDialog.GradeListener() {

                    @Override
                    public void onSelected(int value) {
                        // The grade is saved first because updateGradeText and loadHome both read
                        // it back from AppPrefs. The host is notified only after the reload has
                        // been requested.
                        AppPrefs.setGrade(value);
                        updateGradeText();
                        presenter.loadHome(AppPrefs.getGradeName());
                        callback.onGradeSelected(0);
                    }
                });
            }
        });
        //搜索
        searchIcon = rootView.findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });
        //同步教学
        studyLayout = rootView.findViewById(R.id.lin_1);
        //精品课程
        hotCourseLayout = rootView.findViewById(R.id.lin_2);
        //精品单元
        dynamicCourseLayout = rootView.findViewById(R.id.lin_3);
        lowerLayout = rootView.findViewById(R.id.lin_4);
        //同步教学图片
        studyLeftImage = rootView.findViewById(R.id.iv_left);
        studyCenterImage = rootView.findViewById(R.id.iv_center);
        studyRightImage = rootView.findViewById(R.id.iv_right);
        //精品课程图片
        gallery = rootView.findViewById(R.id.mygallery);
        moreButton = rootView.findViewById(R.id.btn_jpkc_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseHotActivity.class);
                startActivity(intent);
            }
        });
        dynamicContainer = rootView.findViewById(R.id.lin_dy);
        //错题本、测试、分享
        int wrong_width = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 42)) / 2);
        // Two icons share one row: each is half of the screen width minus 42dp, with height scaled
        // by 302/472 using integer division. For example, at 1080px and density 3 the width is
        // (1080 - 126) / 2 = 477 and the height is 477 * 302 / 472 = 305px.
        int wrong_height = (wrong_width * 302 / 472);
        int wrong_left = (int) ScreenUtils.dpToPx(context, 16);
        int wrong_right = (int) ScreenUtils.dpToPx(context, 10);
        //错题本
        wrongBookIcon = rootView.findViewById(R.id.tv_btn_ctb);
        // Only the wrong-book icon gets the 16dp left and 10dp right margins; the test icon below
        // gets the same size with no margins.
        LinearLayout.LayoutParams wrongParams = new LinearLayout.LayoutParams(wrong_width, wrong_height);
        wrongParams.leftMargin = wrong_left;
        wrongParams.rightMargin = wrong_right;
        wrongBookIcon.setLayoutParams(wrongParams);
        wrongBookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                if (LocalDataStore.getUser() != null) {
                    Intent intent = new Intent(context, WrongBookActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //测试
        testIcon = rootView.findViewById(R.id.pic_home_tk);
        LinearLayout.LayoutParams testParams = new LinearLayout.LayoutParams(wrong_width, wrong_height);
        testIcon.setLayoutParams(testParams);
        testIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestActivity.class);
                startActivity(intent);
            }
        });
        //分享
        shareLayout = rootView.findViewById(R.id.rel_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog dialog = ShareDialog.newInstance();
                dialog.setShowBottom(true).show(getChildFragmentManager());
                dialog.setListener(new ShareDialog.OnShareOptionListener() {
                    @Override
                    public void onOptionSelected(int opt) {
                        // Option 1 passes 1 as the third argument of shareWithScene and every
                        // other option passes 0; all other arguments are the same.
                        if (opt == 1) {
                            WxShare.shareWithScene(getActivity(), 1, 1, "乐学小学课堂，专注提升课内成绩~", "http://app.example/app/xxkt/tuijian", "小学语文数学英语",null,null);
                        } else {
                            WxShare.shareWithScene(getActivity(), 1, 0, "乐学小学课堂，专注提升课内成绩~", "http://app.example/app/xxkt/tuijian", "小学语文数学英语",null,null);
                        }

                    }
                });
            }
        });
    }

    /**
     * ageText is null until initViews has run, so the guard makes early calls do nothing. It is
     * also called from onResume and after each grade selection.
     */
    public void updateGradeText() {
        if (ageText != null) {
            ageText.setText(AppPrefs.getGradeName());
        }
    }

    /**
     * Does nothing while presenter is null, which lasts until onActivityCreated; both
     * pull-to-refresh and the login receiver go through this guard.
     */
    public void loadHomeData() {
        if(presenter!=null) {
            presenter.loadHome(AppPrefs.getGradeName());
        }
    }

    /**
     * The indicator uses a 6dp height, 6dp normal and 12dp selected widths, and an 8dp gap. The
     * style, gravity and slide-mode codes are passed to the library exactly as they stand.
     */
    private void setupBanner() {
        bannerPager
                .setIndicatorStyle(4)
                .setIndicatorGravity(0)
                .setIndicatorGap(BannerUtils.dp2px(8.0f))
                .setIndicatorSlideMode(0)
                .setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.dp_6))
                .setIndicatorColor(context.getResources().getColor(R.color.red_normal_color), context.getResources().getColor(R.color.red_checked_color))
                .setIndicatorWidth(getResources().getDimensionPixelOffset(R.dimen.dp_6), getResources().getDimensionPixelOffset(R.dimen.dp_12));
    }

    /**
     * Rebuilds the pager pages from banners, so it must run after banners has been refilled, or
     * page positions and click lookups would disagree.
     */
    private void setBannerData(int sample) {
        bannerPager.create(banners);
    }

    /**
     * Registered on the host activity in onCreate and unregistered there in onDestroy, so its life
     * matches the fragment's.
     */
    LoginStateReceiver loginReceiver;

    /**
     * On API 23 and above it makes the host window's status bar transparent. The login receiver is
     * registered here to pair with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        registerLoginReceiver();
    }

    /**
     * Creates and attaches the presenter here, so data can only be requested from this point on.
     * On the first run the grade dialog is marked as done before it is shown, so it appears only
     * once even if dismissed. The first load uses the stored grade, and a selection in that dialog
     * loads again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
            //首页presenter初始化
            presenter = new HomePresenter();
            presenter.attachView(this);
            presenter.loadHome(AppPrefs.getGradeName());
            if (AppPrefs.isGradeFirstUnset()) {
                AppPrefs.markGradeFirstDone();
                GradeCheckDialog dialog = GradeCheckDialog.newInstance(AppPrefs.getGrade());
                dialog.setSize(327, 200).show(getChildFragmentManager());
                dialog.setListener(new GradeCheckDialog.GradeListener() {
                    @Override
                    public void onSelected(int value) {
                        AppPrefs.setGrade(value);
                        updateGradeText();
                        HomeFragment.this.presenter.loadHome(AppPrefs.getGradeName());

                        callback.onGradeSelected(0);
                    }
                });
            }
    }

    /**
     * Refreshes the grade label each time the fragment comes back and resumes the banner
     * auto-scroll that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateGradeText();
        if(bannerPager!=null){
            bannerPager.startLoop();
        }
    }

    /**
     * Stops the banner auto-scroll so it does not run while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(bannerPager!=null){
            bannerPager.stopLoop();
        }
    }

    /**
     * Undoes the receiver registration from onCreate and detaches this view from the presenter so
     * the presenter stops calling it.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        getActivity().unregisterReceiver(loginReceiver);
        presenter.detachView();
    }

    /**
     * Only bannerEntities decides the result. If the newest stored banner list is non-empty, the
     * content stays visible; otherwise the failure text and retry button show, even if other
     * sections had data.
     */
    @Override
    public void onLoadError() {
        super.onLoadError();
        swipeRefresh.setRefreshing(false);
        if (bannerEntities != null && bannerEntities.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText("加载失败...");
            resetButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHomeData(GsonHome.GsonHomeData data) {
        // An exception anywhere in this body is printed and handled as a failed load, so the
        // loading views show the failure and the retry button unless content is already there.
        try {
            //刷新
            swipeRefresh.setRefreshing(false);
            // A null result leaves every view as it was apart from the stopped spinner.
            if (data != null) {
                //banner
                bannerEntities = data.getPpt_list();
                //同步教学
                studyEntities = data.getJiaofu_list();
                //精品课程
                hotCourses = data.getJingpin_keben_list();
                //精品单元
                dynamicCourses = data.getJingpin_danyuan_list();
                //有数据显示，无数据不显示
                //记录有多少个布局有数据
                int dataCount = 0;
                // banners is refilled before setBannerData so that the pages and the click
                // handler's position lookups use the same list.
                if (bannerEntities != null && bannerEntities.size() > 0) {
                    bannerPager.setVisibility(View.VISIBLE);
                    banners.clear();
                    banners.addAll(bannerEntities);
                    setBannerData(2);
                    dataCount++;
                } else {
                    bannerPager.setVisibility(View.GONE);
                }
                //同步（一）: the three images need three entries; with fewer the section stays hidden.
                if (studyEntities != null && studyEntities.size() > 2) {
                    studyLayout.setVisibility(View.VISIBLE);
                    dataCount++;
                    GsonHome.HomeStudyEntity studyEntity1 = studyEntities.get(0);
                    //设置图片
                    int width = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 64)) / 3);
                    int height = width * 582 / 456;
                    int px16 = (int) ScreenUtils.dpToPx(context, 16);
                    //修改大小
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
                    // Each of the three images, the last one included, gets a 16dp right margin.
                    params1.rightMargin = px16;
                    studyLeftImage.setLayoutParams(params1);
                    ImageLoader.load(studyEntity1.getValue(), R.drawable.red_background_image, studyLeftImage);
                    studyLeftImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开 课程信息界面
                            CourseEntity courseEntity = new CourseEntity();
                            // The course is identified by subject alias, semester, the "同步教辅" type
                            // and the grade name read at click time; the id is -1 and the title
                            // and thumb are empty.
                            courseEntity.setId(-1);
                            courseEntity.setTitle("");
                            courseEntity.setThumb("");
                            courseEntity.setXueqi(semester);
                            courseEntity.setSubject(studyEntity1.getAlias());
                            courseEntity.setType("同步教辅");
                            courseEntity.setGrade(AppPrefs.getGradeName());
                            Intent intent = new Intent(context, CourseActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("course", courseEntity);
                            startActivity(intent);
                        }
                    });
                    //同步（二）
                    GsonHome.HomeStudyEntity studyEntity2 = studyEntities.get(1);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(width, height);
                    params2.rightMargin = px16;
                    studyCenterImage.setLayoutParams(params2);
                    ImageLoader.load(studyEntity2.getValue(), R.drawable.red_background_image, studyCenterImage);
                    studyCenterImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //打开 课程信息界面
                            CourseEntity courseEntity = new CourseEntity();
                            courseEntity.setId(-1);
                            courseEntity.setTitle("");
                            courseEntity.setThumb("");
                            courseEntity.setXueqi(semester);
                            courseEntity.setSubject(studyEntity2.getAlias());
                            courseEntity.setType("同步教辅");
                            courseEntity.setGrade(AppPrefs.getGradeName());
                            Intent intent = new Intent(context, CourseActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("course", courseEntity);
                            startActivity(intent);
                        }
                    });
                    //同步（三）
                    GsonHome.HomeStudyEntity studyEntity3 = studyEntities.get(2);
                    //设置图片
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, height);
                    params3.rightMargin = px16;
                    studyRightImage.setLayoutParams(params3);
                    ImageLoader.load(studyEntity3.getValue(), R.drawable.red_background_image, studyRightImage);
                    studyRightImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The right image opens a course only when the stored grade name is
                            // "学龄前"; for any other grade it shows a toast instead.
                            String gradeName = AppPrefs.getGradeName();
                            if ("学龄前".equals(gradeName)) {
                                //打开 课程信息界面
                                CourseEntity courseEntity = new CourseEntity();
                                courseEntity.setId(-1);
                                courseEntity.setTitle("");
                                courseEntity.setThumb("");
                                courseEntity.setXueqi(semester);
                                courseEntity.setSubject(studyEntity3.getAlias());
                                courseEntity.setType("同步教辅");
                                courseEntity.setGrade(gradeName);
                                Intent intent = new Intent(context, CourseActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("course", courseEntity);
                                startActivity(intent);
                            } else {
                                ToastUtils.show("英语课程暂未开通哦！");
                            }
                        }
                    });
                } else {
                    studyLayout.setVisibility(View.GONE);
                }
                //精品课程
                if (hotCourses != null && hotCourses.size() > 0) {
                    hotCourseLayout.setVisibility(View.VISIBLE);
                    dataCount++;
                    //热门课程，动态列表长度
                    gallery.removeAllViews();
                    for (int i = 0; i < hotCourses.size(); i++) {
                        // Inflated with no parent, so each item gets a fixed 218dp by 180dp size
                        // before being added to the row.
                        final View view = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                (int) ScreenUtils.dpToPx(context, 218), (int) ScreenUtils.dpToPx(context, 180)));
                        gallery.addView(view);
                        final GsonHome.HomeCourseEntity course = hotCourses.get(i);
                        //设置图片
                        ImageView image = view.findViewById(R.id.iv_left1);
                        ImageLoader.load(course.getThumb(), R.drawable.red_background_image, image);
                        //标题
                        TextView titleText = view.findViewById(R.id.tv_1);
                        titleText.setText(course.getTitle());
                        //多少人已经在学习
                        TextView studyNumText = view.findViewById(R.id.tv_2);
                        studyNumText.setText(course.getStudy_num() + "人已学");
                        //课程描述
                        TextView subtitleText = view.findViewById(R.id.tv_3);
                        String subtitle = course.getTitle2();
                        // If StringUtils.isEmpty reports the subtitle empty, the line is set to
                        // blank instead.
                        if (StringUtils.isEmpty(subtitle)) subtitle = "";
                        subtitleText.setText(subtitle);
                        LinearLayout courseInfoLayout = view.findViewById(R.id.lin_course_info1);
                        courseInfoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, CourseHotInfoActivity.class);
                                // course is a new final local in each pass, so each card's
                                // listener opens its own id.
                                intent.putExtra("keben_id", course.getId());
                                startActivity(intent);
                            }
                        });
                    }
                } else {
                    hotCourseLayout.setVisibility(View.GONE);
                }
                //动态显示精品单元
                if (dynamicCourses != null && dynamicCourses.size() > 0) {
                    dynamicCourseLayout.setVisibility(View.VISIBLE);
                    dataCount++;
                    dynamicContainer.removeAllViews();
                    for (int i = 0; i < dynamicCourses.size(); i++) {
                        final View view = LayoutInflater.from(context).inflate(R.layout.item_home_jpdy, null);
                        // Each unit card spans the full screen width and is 114dp tall.
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                ScreenUtils.getScreenWidth(context), (int) ScreenUtils.dpToPx(context, 114)));
                        dynamicContainer.addView(view);
                        //图像
                        ImageView image = view.findViewById(R.id.iv_head1);
                        ImageView image2 = view.findViewById(R.id.iv_head2);
                        ImageView image3 = view.findViewById(R.id.iv_head3);
                        ImageView image4 = view.findViewById(R.id.iv_head4);
                        //随机取4个不重复的头像(0-9)
                        int iconIndexes[] = new int[4];
                        for (int ii = 0; ii < iconIndexes.length; ii++) {
                            iconIndexes[ii] = (int) (Math.random() * 10.0);
                            //去重
                            for (int j = 0; j < ii; j++) {
                                if (iconIndexes[j] == iconIndexes[ii]) {
                                    ii--;
                                    break;
                                }
                            }
                        }
                        ImageLoader.loadHead(Constants.BANNER_ICONS[iconIndexes[0]], image);
                        ImageLoader.loadHead(Constants.BANNER_ICONS[iconIndexes[1]], image2);
                        ImageLoader.loadHead(Constants.BANNER_ICONS[iconIndexes[2]], image3);
                        ImageLoader.loadHead(Constants.BANNER_ICONS[iconIndexes[3]], image4);
                        final GsonHome.HomeCourseHotDyEntity dyEntity = dynamicCourses.get(i);
                        //图片
                        ImageView thumbImage = view.findViewById(R.id.iv_pic);
                        ImageLoader.load(dyEntity.getThumb(), R.drawable.red_background_image, thumbImage);
                        //num
                        TextView tvNum = view.findViewById(R.id.tv_7);
                        tvNum.setText(dyEntity.getStudy_num() + "人已学");
                        TextView tvTitle = view.findViewById(R.id.tv_1);
                        tvTitle.setText(dyEntity.getTitle());
                        TextView subtitleText = view.findViewById(R.id.tv_2);
                        if (!StringUtils.isEmpty(dyEntity.getTitle2())) {
                            subtitleText.setText(dyEntity.getTitle2());
                        } else {
                            subtitleText.setText("");
                        }
                        //点击
                        CardView cardHotJp = view.findViewById(R.id.cardView);
                        // The card passes the unit entry's own course id, name, thumb, semester,
                        // subject and grade to CourseActivity in type 1.
                        cardHotJp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //进入课程页面
                                CourseEntity courseEntity = new CourseEntity();
                                courseEntity.setId(dyEntity.getKeben_id());
                                courseEntity.setTitle(dyEntity.getKeben_name());
                                courseEntity.setThumb(dyEntity.getThumb());
                                courseEntity.setXueqi(dyEntity.getXueqi());
                                courseEntity.setSubject(dyEntity.getSubject());
                                courseEntity.setGrade(dyEntity.getGrade());
                                Intent intent = new Intent(context, CourseActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("course", courseEntity);
                                startActivity(intent);
                            }
                        });
                        //显示的年级
                        String[] grades = dyEntity.getGrade().split(",");
                        if (grades != null && grades.length > 0) {
                            TextView grade1 = view.findViewById(R.id.tv_3);
                            TextView grade2 = view.findViewById(R.id.tv_4);
                            TextView grade3 = view.findViewById(R.id.tv_5);
                            TextView grade4 = view.findViewById(R.id.tv_6);
                            //显示的年级
                            if (grades.length == 1) {
                                grade1.setVisibility(View.VISIBLE);
                                grade1.setText(grades[0]);
                            } else if (grades.length == 2) {
                                grade1.setVisibility(View.VISIBLE);
                                grade1.setText(grades[0]);
                                grade2.setVisibility(View.VISIBLE);
                                grade2.setText(grades[1]);
                            } else if (grades.length == 3) {
                                grade1.setVisibility(View.VISIBLE);
                                grade1.setText(grades[0]);
                                grade2.setVisibility(View.VISIBLE);
                                grade2.setText(grades[1]);
                                grade3.setVisibility(View.VISIBLE);
                                grade3.setText(grades[2]);
                            } else if (grades.length >= 4) {
                                grade1.setVisibility(View.VISIBLE);
                                grade1.setText(grades[0]);
                                grade2.setVisibility(View.VISIBLE);
                                grade2.setText(grades[1]);
                                grade3.setVisibility(View.VISIBLE);
                                grade3.setText(grades[2]);
                                grade4.setVisibility(View.VISIBLE);
                                grade4.setText(grades[3]);
                            }
                        }
                    }
                } else {
                    dynamicCourseLayout.setVisibility(View.GONE);
                }
                // dataCount counts the sections that had data, from 0 to 4. For example, banner
                // data alone gives 1, which shows the content with the other three sections
                // hidden. Zero shows the failure view with retry even though a result arrived.
                if (dataCount > 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    if (dataCount == 4) {
                        studyLayout.setVisibility(View.VISIBLE);
                        hotCourseLayout.setVisibility(View.VISIBLE);
                        dynamicCourseLayout.setVisibility(View.VISIBLE);
                    }
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingText.setText("加载失败...");
                    resetButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onLoadError();
        }
    }

    /**
     * Listens on the host activity for the two login-state actions; both lead to the same reload.
     */
    private void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drabedex.edu.young.USER_LOGINED");
        intentFilter.addAction("com.drabedex.edu.young.USER_EXIT");
        loginReceiver = new LoginStateReceiver();
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * 登录状态变化的广播接收器
     */
    class LoginStateReceiver extends BroadcastReceiver {

        /**
         * Login and logout both reload through loadHomeData, which does nothing if the presenter
         * does not exist yet.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.drabedex.edu.young.USER_LOGINED".equals(action)) {
                loadHomeData();
            } else if ("com.drabedex.edu.young.USER_EXIT".equals(action)) {
                loadHomeData();
            }
        }
    }
    /**
     * Implemented by the host activity and called after a grade is chosen; both calls in this
     * class pass 0.
     */
    public interface OnGradeSelectedListener {
        void onGradeSelected(int position);
    }

}
