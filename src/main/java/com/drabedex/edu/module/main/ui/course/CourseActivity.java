/*
 * Lists the units of one textbook course under a collapsing header and sends taps on its lessons
 * to study, payment or login. The course arrives as a serialized extra. loadCourseData passes its
 * id, semester and subject, together with a grade name, to CourseUnitPresenter, and the presenter
 * answers through showUnits or onLoadError. showUnits rewrites the course fields and the header
 * from the first returned unit, so later loads, dialogs and the pay screen use those server
 * values. The grade dialog and three broadcasts (login, logout, payment result) all lead to
 * loadCourseData, and the presenter is attached in onCreate and detached in onDestroy.
 */
package com.drabedex.edu.module.main.ui.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.CourseUnitAdapter;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.dialog.CoursePayDialog;
import com.drabedex.edu.module.main.dialog.TermCheckDialog;
import com.drabedex.edu.module.main.presenter.CourseUnitPresenter;
import com.drabedex.edu.module.main.view.CourseUnitView;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseUnitEntity;
import com.drabedex.edu.module.main.model.CourseUnitKcEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 同步教辅 课程单元列表
 */
public class CourseActivity extends BackBaseActivity implements CourseUnitView {
    //为1时年级取自课本信息
    private int type;
    /**
     * The caller passes this in, and it is changed afterwards: showUnits overwrites its id,
     * prices, title and thumb, and the grade dialog overwrites its grade and type.
     */
    private CourseEntity course;
    private CourseUnitAdapter unitAdapter;
    private CourseUnitPresenter presenter;
    private LinearLayout dataLayout,loadingLayout;
    private TextView loadingText;
    private Button resetButton;
    /**
     * Registered in onCreate and unregistered in onDestroy; every action it listens for triggers
     * loadCourseData.
     */
    CourseReceiver loginReceiver;
    private ImageView bgImage;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout ageLayout, unitLayout;
    private TextView ageText, titleText, countText,kcText;
    private ImageView coverImage;
    private RecyclerView recyclerView;

    /**
     * courseId is the textbook id sent to the presenter. It starts as the course id, the grade
     * dialog sets it to -1, and showUnits replaces it with the first unit's textbook id. kechengId
     * is assigned only when the first lesson of the first unit is free; otherwise it keeps 0 or an
     * earlier value.
     */
    private int courseId, kechengId;
    private String semester;
    private String subject;

    /**
     * This is the same list instance the adapter was built with, so showUnits updates it in place
     * with clear/addAll and then notifies the adapter.
     */
    private List<CourseUnitEntity> units = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_course;
    }

    @Override
    public void initViews() {
        toolbar = findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.toolbar_layout);
        dataLayout = findViewById(R.id.lin_data);
        loadingLayout = findViewById(R.id.lin_loading);
        loadingText = findViewById(R.id.tv_loading);
        resetButton = findViewById(R.id.btn_reset);
        bgImage = findViewById(R.id.iv_bg);
        ageLayout = findViewById(R.id.rel_age);
        ageText = findViewById(R.id.tv_age);
        unitLayout = findViewById(R.id.rel_1);
        titleText = findViewById(R.id.tv_1);
        countText = findViewById(R.id.tv_2);
        kcText=findViewById(R.id.tv_kc);
        coverImage = findViewById(R.id.iv_1);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListeners() {
        setSupportActionBar(toolbar);
        // Retry restores the loading message, hides the button and reloads; the presenter's answer
        // decides what shows next.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText("加载中...");
                resetButton.setVisibility(View.GONE);
                loadCourseData();
            }
        });
        ageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the grade preselected in the dialog. Normally this is the saved grade; for
                // type 1 it is a number parsed from the course's grade name, where first to third
                // grade give 1 to 3 and anything else gives 0.
                int grade = AppPrefs.getGrade();
                if (type == 1) {
                    String courseGrade = course.getGrade();
                    if (courseGrade.equals("三年级")) {
                        grade = 3;
                    } else if (courseGrade.equals("二年级")) {
                        grade = 2;
                    } else if (courseGrade.equals("一年级")) {
                        grade = 1;
                    } else {
                        grade = 0;
                    }
                }
                TermCheckDialog dialog = TermCheckDialog.newInstance(grade);
                dialog.setShowBottom(true);
                dialog.show(getSupportFragmentManager());
                dialog.setListener(new TermCheckDialog.TermListener() {
                    @Override
                    public void onTermSelected(int grade, int term) {
                        // The chosen grade is saved in AppPrefs for both types. For type 1 it is
                        // mapped back to a grade name and stored on the course; any value other
                        // than 1 to 3 becomes the preschool name. For example, grade 2 gives the
                        // second-grade name.
                        AppPrefs.setGrade(grade);//年级修改
                        if (type==1){
                            String gradeStr="学龄前";
                            if (grade==3){
                                gradeStr="三年级";
                            }else if (grade==2){
                                gradeStr="二年级";
                            }else if (grade==1){
                                gradeStr="一年级";
                            }
                            course.setGrade(gradeStr);
                            ageText.setText(gradeStr);
                        }else {
                            ageText.setText(AppPrefs.getGradeName());//年级显示
                        }
                        // Term 1 selects the second semester. Otherwise grade 0 clears the
                        // semester and any other grade selects the first. For example, grade 0
                        // with term 0 sends an empty semester.
                        if (term==1){
                            semester="下学期";
                        }else {
                            if (grade==0){
                                semester="";
                            }else {
                                semester="上学期";
                            }
                        }
                        // Before the reload, courseId is set to -1 and the course type to the
                        // sync-tutoring value; showUnits later replaces courseId with the returned
                        // textbook id.
                        courseId = -1;
                        course.setType("同步教辅");
                        loadCourseData();
                        // The login action is broadcast to all receivers. This activity's own
                        // CourseReceiver listens for it too, so it also calls loadCourseData.
                        Intent intent = new Intent();
                        intent.setAction("com.drabedex.edu.young.USER_LOGINED");
                        sendBroadcast(intent);
                    }
                });
            }
        });
        unitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the course info screen with the current textbook id and kechengId, which
                // stays 0 until showUnits finds a free first lesson.
                Intent intent = new Intent(context, CourseInfoActivity.class);
                intent.putExtra("keben_id", course.getId());
                intent.putExtra("kecheng_id", kechengId);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("同步教辅");
        registerLoginReceiver();
        type = getIntent().getIntExtra("type", 0);
        // The course extra is dereferenced immediately, so callers must always supply it.
        course = (CourseEntity) getIntent().getSerializableExtra("course");
        kcText.setText(course.getTitle());
        titleText.setText(course.getTitle());
        ImageLoader.load(course.getThumb(), R.drawable.red_background_image, coverImage);
        courseId = course.getId();
        semester = course.getXueqi();
        subject = course.getSubject();
        // The adapter shares the units list, which stays empty until showUnits fills it.
        unitAdapter = new CourseUnitAdapter(context, units, R.layout.item_course);
        recyclerView.setAdapter(unitAdapter);

        unitAdapter.setListener(new CourseUnitAdapter.OnUnitItemClickListener() {
            @Override
            public void onItemClick(int position, CourseUnitEntity unit, final CourseUnitKcEntity kc) {
                // Guests are sent to login. For a logged-in user, a unit marked bought ("1") or a
                // free lesson (is_free 1) opens the study screen with the lesson's textbook and
                // lesson ids. is_free 2 opens the pay dialog, and any other value does nothing.
                if (LocalDataStore.getUser() != null) {
                    String isBuy = unit.getIs_buy();
                    if (!StringUtils.isEmpty(isBuy) && isBuy.equals("1")) {
                        //已购买教辅跳转学习页面 1
                        Intent intent = new Intent(context, CourseStudyActivity.class);
                        intent.putExtra("keben_id", kc.getKeben_id());
                        intent.putExtra("kecheng_id", kc.getId());
                        startActivity(intent);
                    } else {
                        if (kc.getIs_free() == 1) {
                            //免费试听进入学习页面
                            Intent intent = new Intent(context, CourseStudyActivity.class);
                            intent.putExtra("keben_id", kc.getKeben_id());
                            intent.putExtra("kecheng_id", kc.getId());
                            startActivity(intent);

                        } else if (kc.getIs_free() == 2) {
                            //付费 显示支付弹框
                            if (course != null) {
                                CoursePayDialog payDialog = CoursePayDialog.newInstance(course, kc.getId());
                                payDialog.setOutCancel(true).show(getSupportFragmentManager());
                                payDialog.setListener(new CoursePayDialog.OnPayClickListener() {
                                    @Override
                                    public void onPay() {
                                        // The pay screen receives a CourseInfoEntity copied from
                                        // the course fields, which by now hold the values
                                        // showUnits took from the loaded textbook.
                                        CourseInfoEntity info = new CourseInfoEntity();
                                        info.setId(course.getId());
                                        info.setThumb(course.getThumb());
                                        info.setTitle(course.getTitle());
                                        info.setPre_price(course.getPre_price());
                                        info.setPrice(course.getPrice());
                                        Intent intent = new Intent(context, PayActivity.class);
                                        intent.putExtra("entity", info);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                ToastUtils.show("课本信息错误...");
                            }
                        }
                    }
                } else {
                    //没登录提示先登录
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        presenter = new CourseUnitPresenter();
        presenter.attachView(this);
        loadCourseData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume: type 1 shows the course's grade name and other types show the
        // saved grade name, then the adapter is redrawn from the current units.
        if (type == 1) {
            ageText.setText(course.getGrade());
        } else {
            ageText.setText(AppPrefs.getGradeName());
        }
        if (unitAdapter!=null){
            unitAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver and presenter that onCreate set up.
        unregisterReceiver(loginReceiver);
        presenter.detachView();//释放mvp内存
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // A failure switches to the retry state only when nothing has been loaded yet; if units
        // are already shown, the list stays visible.
        if (units == null || units.size() <= 0) {
            dataLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText("加载失败...");
            resetButton.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //注册广播
    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drabedex.edu.young.USER_LOGINED");
        filter.addAction("com.drabedex.edu.young.USER_EXIT");
        filter.addAction("com.drabedex.edu.young.wxapi.WXPayEntryActivity");
        loginReceiver = new CourseReceiver();
        registerReceiver(loginReceiver, filter);
    }

    private void loadCourseData() {
        // The grade name comes from AppPrefs, or from the course for type 1. A logged-in user's
        // token and uid go with the detailed request so units can carry is_buy flags; guests get
        // the plain call.
        String grade=AppPrefs.getGradeName();
        String courseType = course.getType();
        if (this.type == 1) {
            grade = course.getGrade();
        }
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String token = AppPrefs.getUserAuth();
            //登录后用于展示用户是否已经购买过课程单元
            presenter.loadCourseUnitsDetailed(token, user.getUid(), courseType, courseId, grade, semester, subject);
        } else {
            presenter.loadCourseUnits(courseType, courseId, grade, semester, subject);
        }
    }

    @Override
    public void showUnits(List<CourseUnitEntity> data) {
        // A non-empty result takes the textbook name, thumb, id, price, semester and subject from
        // its first unit and overwrites both the course and the header with them.
        if (data != null && data.size() > 0) {
            dataLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            CourseUnitEntity entity = data.get(0);
            kcText.setText(entity.getKeben_name());
            titleText.setText(entity.getKeben_name());
            ImageLoader.load(entity.getKeben_thumb(), R.drawable.red_background_image, coverImage);
            courseId = entity.getKeben_id();
            course.setPrice(entity.getPrice());
            // The current and previous price fields both take the unit's price.
            course.setPre_price(entity.getPrice());
            course.setTitle(entity.getKeben_name());
            course.setThumb(entity.getKeben_thumb());
            course.setId(courseId);
            semester = entity.getXueqi();
            subject = entity.getSubject();
            List<CourseUnitKcEntity> kc = entity.getKecheng();
            // kechengId changes only when the first unit's first lesson is free.
            if (kc != null && kc.size() > 0) {
                if (kc.get(0).getIs_free() == 1) {
                    kechengId = kc.get(0).getId();
                    Log.e("====tag==", "==kecheng_id==" + kechengId);
                }
            }
            // The subject picks the theme: two named subjects each get their own background image
            // and scrim colour, and every other subject gets a third. The status bar colour
            // changes only on API 23 and later.
            if ("英语".equals(subject)) {
                // 首先判断当前系统是否大于等于6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FFFBC531"));
                }
                bgImage.setImageResource(R.drawable.bg_course_yy);
                collapsingToolbar.setContentScrimColor(Color.parseColor("#FFFBC531"));
            } else if ("数学".equals(subject)) {
                // 首先判断当前系统是否大于等于6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FF5FCF71"));
                }
                bgImage.setImageResource(R.drawable.bg_course_sx);
                collapsingToolbar.setContentScrimColor(Color.parseColor("#FF5FCF71"));
            } else {
                // 首先判断当前系统是否大于等于6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FF4EC0FB"));
                }
                bgImage.setImageResource(R.drawable.bg_course_yw);
                collapsingToolbar.setContentScrimColor(Color.parseColor("#FF4EC0FB"));
            }
            // For example, 5 returned units show a total of 5.
            countText.setText("共" + data.size() + "单元");
            units.clear();
            units.addAll(data);
            unitAdapter.notifyDataSetChanged();
        } else {
            // An empty or null result shows the no-data message without a retry button and clears
            // the list.
            dataLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
            units.clear();
            unitAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Login, logout and the payment result all reload the units, so the purchase flags follow the
     * user's current state.
     */
    class CourseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.drabedex.edu.young.USER_LOGINED".equals(action)) {
                loadCourseData();
            } else if ("com.drabedex.edu.young.USER_EXIT".equals(action)) {
                loadCourseData();
            } else if (action.equals("com.drabedex.edu.young.wxapi.WXPayEntryActivity")) {
                loadCourseData();
            }
        }
    }
}
