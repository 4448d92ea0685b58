/*
 * Shows a study home page that fetches textbook courses for the stored grade and lays them out as
 * up to three subject blocks, each with a first-term and a second-term row. After the views are
 * bound, a TextbookPresenter is created and attached. loadCourses then asks it for the logged-in
 * or the anonymous list, and the presenter answers through showCourseSummary or onLoadError. Login
 * and logout broadcasts, a grade picked in GradeCheckDialog, and the reload button all rerun
 * loadCourses. The receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.dialog.GradeCheckDialog;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.TextbookPresenter;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.edu.module.main.ui.course.CourseActivity;
import com.drabedex.edu.module.main.ui.kf.TjbzrActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.view.CourseSummaryView;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习主页
 */

public class StudyFragment extends BaseFragment implements CourseSummaryView {

    /**
     * The content container and the loading panel are shown one at a time; onLoadError and
     * showCourseSummary each set one VISIBLE and the other GONE.
     */
    private LinearLayout studyContent;
    private LinearLayout loadingLayout;
    /**
     * Reused for two messages: a load-failure text in onLoadError and a no-results text when
     * showCourseSummary gets an empty list.
     */
    private TextView loadingText;
    /**
     * Visible only in the failure case with nothing cached; an empty but successful result hides
     * it again.
     */
    private Button reloadButton;
    /**
     * Tapping this row opens the grade dialog, and ageText shows the stored grade name through
     * updateAgeLabel.
     */
    private RelativeLayout ageLayout;
    private TextView ageText;
    private ImageView rhxxImage;
    private ImageView tjbzrImage;


    /**
     * Set in onAttach only when the host implements StudyListener; a failed cast leaves it null.
     * The grade callback calls selectTab(0) on it.
     */
    public StudyListener listener;

    /**
     * Stays null until onActivityCreated, while the login receiver is already registered in
     * onCreate; refreshUserState checks for null for that window.
     */
    private TextbookPresenter presenter;

    /**
     * Each subject block is hidden at the start of showCourseSummary and made visible again only
     * when a course with that subject string arrives.
     */
    LinearLayout chineseBlock;//语文
    LinearLayout mathBlock;//数学
    LinearLayout englishBlock;//英语


    /**
     * Each divider sits above its subject's second-term row and is shown only when that row is
     * filled.
     */
    View chineseSecondDivider;
    View mathSecondDivider;
    View englishSecondDivider;

    /**
     * The six row groups follow one pattern: a clickable container carrying the course as its tag,
     * a thumbnail, a title, a lesson-count line, an extra text view and a status button.
     */
    RelativeLayout chineseFirstTerm;
    ImageView chineseFirstThumb;
    TextView chineseFirstTitle;
    TextView chineseFirstCount;
    TextView chineseFirstExtra;
    Button chineseFirstButton;

    RelativeLayout chineseSecondTerm;
    ImageView chineseSecondThumb;
    TextView chineseSecondTitle;
    TextView chineseSecondCount;
    TextView chineseSecondExtra;
    Button chineseSecondButton;

    RelativeLayout mathFirstTerm;
    ImageView mathFirstThumb;
    TextView mathFirstTitle;
    TextView mathFirstCount;
    TextView mathFirstExtra;
    Button mathFirstButton;

    RelativeLayout mathSecondTerm;
    ImageView mathSecondThumb;
    TextView mathSecondTitle;
    TextView mathSecondCount;
    TextView mathSecondExtra;
    Button mathSecondButton;

    RelativeLayout englishFirstTerm;
    ImageView englishFirstThumb;
    TextView englishFirstTitle;
    TextView englishFirstCount;
    TextView englishFirstExtra;
    Button englishFirstButton;

    RelativeLayout englishSecondTerm;
    ImageView englishSecondThumb;
    TextView englishSecondTitle;
    TextView englishSecondCount;
    TextView englishSecondExtra;
    Button englishSecondButton;


    /**
     * Holds the last non-empty list shown. onLoadError checks it to decide whether the old content
     * can stay on screen. It is replaced only after a non-empty showCourseSummary.
     */
    List<CourseEntity> courseList= new ArrayList<>();



    /**
     * Older platform versions deliver the Activity overload and newer ones the Context overload.
     * Both assign the same host, so it does no harm that one may be called from the other.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a StudyListener throws ClassCastException here. The catch prints
            // it and leaves listener unset.
            listener = (StudyListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (StudyListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is made transparent only from API 23 (M) up; on older versions the window
        // keeps its default colour.
        super.onCreate(savedInstanceState);
        //6.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Registering here, before the views and presenter exist, is why refreshUserState has to
        // tolerate a null presenter.
        registerLoginReceiver();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_study;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // rootView comes from BaseFragment and is inflated from getLayoutId's layout before
        // initViews runs.
        studyContent = rootView.findViewById(R.id.lin_study);
        loadingLayout = rootView.findViewById(R.id.lin_loading);
        loadingText = rootView.findViewById(R.id.tv_loading);
        reloadButton = rootView.findViewById(R.id.btn_reset);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same request as the first load, with the user's auth and uid when stored.
                loadCourses();
            }
        });

        ageLayout = rootView.findViewById(R.id.rel_age);
        ageText = rootView.findViewById(R.id.tv_age);
        ageLayout = rootView.findViewById(R.id.rel_age);
        ageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens with the currently stored grade preselected.
                GradeCheckDialog dialog = GradeCheckDialog.newInstance(AppPrefs.getGrade());
                dialog.setSize(327, 200).show(getChildFragmentManager());
                // The listener is attached after show(); the callback only runs when the user
                // picks a grade, so that order works.
                dialog.setListener(new GradeCheckDialog.GradeListener() {
                    @Override
                    public void onSelected(int grade) {
                        // The grade is saved first because updateAgeLabel and loadCourses both
                        // read the grade name back from AppPrefs instead of using the picked
                        // value.
                        AppPrefs.setGrade(grade);
                        //更新数据
                        updateAgeLabel();
                        //重新加载课程数据
                        loadCourses();
                        // The host is asked to switch to tab 0 after the reload starts; this
                        // throws if listener stayed null in onAttach.
                        listener.selectTab(0);
                    }
                });
            }
        });

        rhxxImage = rootView.findViewById(R.id.iv_btn_rhxx);
        // Two images share one row. Each gets half of the screen width after 42dp is taken off,
        // and the height keeps a 136:440 ratio. Example: a 1080px screen at density 3 loses 126px,
        // so width = (1080-126)/2 = 477 and height = 477*136/440 = 147 after integer division.
        int width = (int) ((ScreenUtils.getScreenWidth(context)-ScreenUtils.dpToPx(context,42.0F))/2.0F);
        int height = width*136/440;
        int marginLeft = (int) ScreenUtils.dpToPx(context,16.0F);
        int marginRight = (int) ScreenUtils.dpToPx(context,10.0F);
        // Only the first image gets margins, 16dp on the left and 10dp on the right, which
        // separates it from the second image.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, height);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        rhxxImage.setLayoutParams(params);
        rhxxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebActivity with a page title and the URL to load, passed as the "title"
                // and "loadURL" extras.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title","如何学习");
                intent.putExtra("loadURL","https://learn.example/app/xxkt/howtostudy");
                startActivity(intent);
            }
        });

        tjbzrImage = rootView.findViewById(R.id.iv_btn_tjbzr);
        // The second image reuses the same computed width and height but gets no margins.
        android.widget.LinearLayout.LayoutParams tjbzrParams = new android.widget.LinearLayout.LayoutParams(width, height);
        tjbzrImage.setLayoutParams(tjbzrParams);
        tjbzrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TjbzrActivity.class);
                startActivity(intent);
            }
        });

        // The ids map in order: lin_1, lin_2 and lin_3 are Chinese, maths and English;
        // rel_1/rel_2, rel_3/rel_4 and rel_5/rel_6 are each subject's first-term and second-term
        // rows.
        chineseBlock = rootView.findViewById(R.id.lin_1);
        mathBlock = rootView.findViewById(R.id.lin_2);
        englishBlock = rootView.findViewById(R.id.lin_3);

        chineseSecondDivider = rootView.findViewById(R.id.line1);
        mathSecondDivider = rootView.findViewById(R.id.line2);
        englishSecondDivider = rootView.findViewById(R.id.line3);

        chineseFirstTerm= rootView.findViewById(R.id.rel_1);
        chineseFirstThumb= rootView.findViewById(R.id.iv_1);
        chineseFirstTitle= rootView.findViewById(R.id.tv_1);
        chineseFirstCount= rootView.findViewById(R.id.tv_2);
        chineseFirstExtra= rootView.findViewById(R.id.tv_3);
        chineseFirstButton= rootView.findViewById(R.id.btn_sx_1);

        chineseSecondTerm= rootView.findViewById(R.id.rel_2);
        chineseSecondThumb= rootView.findViewById(R.id.iv_2);
        chineseSecondTitle= rootView.findViewById(R.id.tv_2_1);
        chineseSecondCount= rootView.findViewById(R.id.tv_2_2);
        chineseSecondExtra= rootView.findViewById(R.id.tv_2_3);
        chineseSecondButton= rootView.findViewById(R.id.btn_sx_2);

        mathFirstTerm= rootView.findViewById(R.id.rel_3);
        mathFirstThumb= rootView.findViewById(R.id.iv_3);
        mathFirstTitle= rootView.findViewById(R.id.tv_3_1);
        mathFirstCount= rootView.findViewById(R.id.tv_3_2);
        mathFirstExtra= rootView.findViewById(R.id.tv_3_3);
        mathFirstButton= rootView.findViewById(R.id.btn_sx_3);

        mathSecondTerm= rootView.findViewById(R.id.rel_4);
        mathSecondThumb= rootView.findViewById(R.id.iv_4);
        mathSecondTitle= rootView.findViewById(R.id.tv_4_1);
        mathSecondCount= rootView.findViewById(R.id.tv_4_2);
        mathSecondExtra= rootView.findViewById(R.id.tv_4_3);
        mathSecondButton= rootView.findViewById(R.id.btn_sx_4);

        englishFirstTerm= rootView.findViewById(R.id.rel_5);
        englishFirstThumb= rootView.findViewById(R.id.iv_5);
        englishFirstTitle= rootView.findViewById(R.id.tv_5_1);
        englishFirstCount= rootView.findViewById(R.id.tv_5_2);
        englishFirstExtra= rootView.findViewById(R.id.tv_5_3);
        englishFirstButton= rootView.findViewById(R.id.btn_sx_5);

        englishSecondTerm= rootView.findViewById(R.id.rel_6);
        englishSecondThumb= rootView.findViewById(R.id.iv_6);
        englishSecondTitle= rootView.findViewById(R.id.tv_6_1);
        englishSecondCount= rootView.findViewById(R.id.tv_6_2);
        englishSecondExtra= rootView.findViewById(R.id.tv_6_3);
        englishSecondButton= rootView.findViewById(R.id.btn_sx_6);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is attached before the first load so that its result callbacks reach this
        // view.
        presenter = new TextbookPresenter();
        presenter.attachView(this);

        loadCourses();
    }

    private void loadCourses() {
        // A stored user selects the authenticated request, which needs the auth string, the uid
        // and the grade name. With no user, the sync variant is sent with only the grade name.
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String authString = AppPrefs.getUserAuth();
            // With a user stored but no auth string, only a toast is shown and no request is sent.
            // The loading panel and the earlier content stay as they were.
            if (StringUtils.isEmpty(authString)) {
                ToastUtils.show("请重新登录...");
                return;
            }
            presenter.loadTextbooks(authString,user.getUid(), AppPrefs.getGradeName());

        } else {
            presenter.loadSyncTextbooks(AppPrefs.getGradeName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grade can change while this fragment is in the background, so the label is re-read
        // from AppPrefs on every resume.
        updateAgeLabel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate; without this, the receiver would stay registered
        // with the activity after the fragment is destroyed.
        getActivity().unregisterReceiver(loginReceiver);
        presenter.detachView();
    }

    /**
     * Called by the login receiver on login and logout. Nothing is loaded until onActivityCreated
     * has created the presenter.
     */
    public void refreshUserState() {
        if (presenter != null) {
            loadCourses();
        }
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // If an earlier load succeeded, the failure is hidden and the old courses stay visible;
        // the error panel and reload button appear only when nothing has been shown yet.
        if (courseList != null && courseList.size() > 0) {
            studyContent.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            studyContent.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText("加载失败...");
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCourseSummary(List<CourseEntity> courses) {
        // A null or empty list counts as "no results": the panel shows a message and hides the
        // reload button, and courseList keeps its previous contents.
        if (courses == null || courses.size() <= 0) {
            studyContent.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText("没有相关信息...");
            reloadButton.setVisibility(View.GONE);

        } else {
            studyContent.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);

            // Every block, divider and row is reset to GONE first, so a subject or term missing
            // from this list does not leave an earlier result on screen.
            chineseBlock.setVisibility(View.GONE);
            mathBlock.setVisibility(View.GONE);
            englishBlock.setVisibility(View.GONE);

            chineseSecondDivider.setVisibility(View.GONE);
            mathSecondDivider.setVisibility(View.GONE);
            englishSecondDivider.setVisibility(View.GONE);

            chineseFirstTerm.setVisibility(View.GONE);
            chineseSecondTerm.setVisibility(View.GONE);

            mathFirstTerm.setVisibility(View.GONE);
            mathSecondTerm.setVisibility(View.GONE);

            englishFirstTerm.setVisibility(View.GONE);
            englishSecondTerm.setVisibility(View.GONE);

            // Each course is routed by its subject string into one of three blocks and by its
            // getXueqi string into a term row. A subject other than the three handled is skipped.
            // If two courses land in the same row, the later one overwrites the earlier. Example:
            // [语文/上学期, 数学/下学期] shows the Chinese block's first row, plus the maths block with its
            // divider and second row, and English stays hidden.
            for (CourseEntity courseEntity:courses) {
                if(courseEntity.getSubject().equals("语文")){
                    chineseBlock.setVisibility(View.VISIBLE);
                    if(courseEntity.getXueqi().equals("上学期")){
                        chineseFirstTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,chineseFirstThumb);
                        chineseFirstTitle.setText(courseEntity.getTitle());
                        // The count line joins course_num and study_num into a fixed pattern; for
                        // example 20 and 3 give "共20讲 已学3课".
                        chineseFirstCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        // Only the exact string "1" counts as bought. Null, empty or any other
                        // value gives the trial button style and text.
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            chineseFirstButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            chineseFirstButton.setText("免费试学");
                            chineseFirstButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            chineseFirstButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            chineseFirstButton.setText("继续学习");
                            chineseFirstButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        // The entity is stored as the row's tag so that one shared
                        // CourseClickListener can tell which course was tapped.
                        chineseFirstTerm.setTag(courseEntity);
                        chineseFirstTerm.setOnClickListener(new CourseClickListener());

                    }else if(courseEntity.getXueqi().equals("下学期")){
                        // The divider is shown only together with the second-term row it
                        // separates.
                        chineseSecondDivider.setVisibility(View.VISIBLE);
                        chineseSecondTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,chineseSecondThumb);
                        chineseSecondTitle.setText(courseEntity.getTitle());
                        chineseSecondCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            chineseSecondButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            chineseSecondButton.setText("免费试学");
                            chineseSecondButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            chineseSecondButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            chineseSecondButton.setText("继续学习");
                            chineseSecondButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        chineseSecondTerm.setTag(courseEntity);
                        chineseSecondTerm.setOnClickListener(new CourseClickListener());

                    }else{
                        // A term string that matches neither value falls back to the first-term
                        // row, so a course without a recognised term still shows.
                        chineseFirstTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,chineseFirstThumb);
                        chineseFirstTitle.setText(courseEntity.getTitle());
                        chineseFirstCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            chineseFirstButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            chineseFirstButton.setText("免费试学");
                            chineseFirstButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            chineseFirstButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            chineseFirstButton.setText("继续学习");
                            chineseFirstButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        chineseFirstTerm.setTag(courseEntity);
                        chineseFirstTerm.setOnClickListener(new CourseClickListener());
                    }
                }else if(courseEntity.getSubject().equals("数学")){
                    // Same layout as Chinese: first term, second term with divider, and a
                    // first-row fallback for any other term string.
                    mathBlock.setVisibility(View.VISIBLE);
                    if(courseEntity.getXueqi().equals("上学期")){
                        mathFirstTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,mathFirstThumb);
                        mathFirstTitle.setText(courseEntity.getTitle());
                        mathFirstCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            mathFirstButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            mathFirstButton.setText("免费试学");
                            mathFirstButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            mathFirstButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            mathFirstButton.setText("继续学习");
                            mathFirstButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        mathFirstTerm.setTag(courseEntity);
                        mathFirstTerm.setOnClickListener(new CourseClickListener());

                    }else if(courseEntity.getXueqi().equals("下学期")){
                        mathSecondDivider.setVisibility(View.VISIBLE);
                        mathSecondTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,mathSecondThumb);
                        mathSecondTitle.setText(courseEntity.getTitle());
                        mathSecondCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            mathSecondButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            mathSecondButton.setText("免费试学");
                            mathSecondButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            mathSecondButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            mathSecondButton.setText("继续学习");
                            mathSecondButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        mathSecondTerm.setTag(courseEntity);
                        mathSecondTerm.setOnClickListener(new CourseClickListener());

                    }else{
                        mathFirstTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,mathFirstThumb);
                        mathFirstTitle.setText(courseEntity.getTitle());
                        mathFirstCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            mathFirstButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            mathFirstButton.setText("免费试学");
                            mathFirstButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            mathFirstButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            mathFirstButton.setText("继续学习");
                            mathFirstButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        mathFirstTerm.setTag(courseEntity);
                        mathFirstTerm.setOnClickListener(new CourseClickListener());
                    }
                }else if(courseEntity.getSubject().equals("英语")){
                    // English follows the same three-way term routing into its own two rows.
                    englishBlock.setVisibility(View.VISIBLE);
                    if(courseEntity.getXueqi().equals("上学期")){
                        englishFirstTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,englishFirstThumb);
                        englishFirstTitle.setText(courseEntity.getTitle());
                        englishFirstCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            englishFirstButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            englishFirstButton.setText("免费试学");
                            englishFirstButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            englishFirstButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            englishFirstButton.setText("继续学习");
                            englishFirstButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        englishFirstTerm.setTag(courseEntity);
                        englishFirstTerm.setOnClickListener(new CourseClickListener());

                    }else if(courseEntity.getXueqi().equals("下学期")){
                        englishSecondDivider.setVisibility(View.VISIBLE);
                        englishSecondTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,englishSecondThumb);
                        englishSecondTitle.setText(courseEntity.getTitle());
                        englishSecondCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            englishSecondButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            englishSecondButton.setText("免费试学");
                            englishSecondButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            englishSecondButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            englishSecondButton.setText("继续学习");
                            englishSecondButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        englishSecondTerm.setTag(courseEntity);
                        englishSecondTerm.setOnClickListener(new CourseClickListener());

                    }else{
                        englishFirstTerm.setVisibility(View.VISIBLE);
                        ImageLoader.load(courseEntity.getThumb(),R.drawable.red_background_image,englishFirstThumb);
                        englishFirstTitle.setText(courseEntity.getTitle());
                        englishFirstCount.setText("共"+courseEntity.getCourse_num()+"讲 已学"+courseEntity.getStudy_num()+"课");

                        String isBuy = courseEntity.getIs_buy();
                        if(StringUtils.isEmpty(isBuy)||!isBuy.equals("1")){//未购买

                            englishFirstButton.setBackgroundResource(R.drawable.btn_study_mfsx);
                            englishFirstButton.setText("免费试学");
                            englishFirstButton.setTextColor(getResources().getColor(R.color.study_mfsx));
                        }else{//已购买
                            englishFirstButton.setBackgroundResource(R.drawable.btn_study_jxxx);
                            englishFirstButton.setText("继续学习");
                            englishFirstButton.setTextColor(getResources().getColor(R.color.study_jxxx));
                        }

                        englishFirstTerm.setTag(courseEntity);
                        englishFirstTerm.setOnClickListener(new CourseClickListener());
                    }
                }
            }


            // The cache is replaced only after a non-empty list has been bound, which is the state
            // onLoadError relies on.
            courseList.clear();
            courseList.addAll(courses);
        }
    }

    /**
     * One instance type serves all six rows; the course comes from the tapped view's tag, not from
     * a field.
     */
    class CourseClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Relies on showCourseSummary having set a CourseEntity tag before it attached this
            // listener to the row.
            CourseEntity courseEntity = (CourseEntity) v.getTag();
            Intent intent = new Intent(context, CourseActivity.class);
            // The whole entity is passed to CourseActivity under the "course" extra key.
            intent.putExtra("course", courseEntity);
            startActivity(intent);

        }
    }



    public void updateAgeLabel() {
        // The null check covers calls that arrive before initViews has bound the label, since the
        // method is public.
        if (ageText != null) {
            ageText.setText(AppPrefs.getGradeName());
        }
    }

    /*
    * 注册登陆广播
    * */
    private void registerLoginReceiver() {
        // The filter covers two actions, login and exit, and is registered on the host activity
        // rather than a local broadcast manager.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drabedex.edu.young.USER_LOGINED");
        intentFilter.addAction("com.drabedex.edu.young.USER_EXIT");
        loginReceiver = new LoginReceiver();
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }
    LoginReceiver loginReceiver;
    /**
     * Both actions take the same path, because loadCourses itself chooses between the
     * authenticated and anonymous requests based on whether a user is stored.
     */
    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.drabedex.edu.young.USER_LOGINED".equals(action)) {
                refreshUserState();
            } else if ("com.drabedex.edu.young.USER_EXIT".equals(action)) {
                refreshUserState();
            }
        }
    }

    /**
     * Implemented by the host activity; selectTab receives the tab index to switch to, and this
     * fragment passes 0 after a grade change.
     */
    public interface StudyListener {
        public void selectTab(int position);
    }
}
