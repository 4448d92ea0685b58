/*
 * Shows a course's video lessons, with a player at the top and a lesson-list fragment below it,
 * and switches between a portrait layout and a landscape full-screen layout. onCreate loads the
 * course details through the presenter. The presenter calls back showCourseInfo, which loads the
 * lesson list. showStudyList then builds the list fragment and fills studyList. Lesson taps from
 * the list fragment or the dialog fragment set currentIndex and go through handlePurchaseOrPlay,
 * which plays bought or free courses and otherwise sends the user to payment or login. Player
 * callbacks, fragment callbacks and a broadcast receiver all share currentIndex, studyList and
 * isFullScreen, and login, logout and pay broadcasts reload the course.
 */
package com.drabedex.edu.module.main.ui.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.fragment.CourseHotInfoFragment;
import com.drabedex.edu.module.main.fragment.CourseStudyDialogFragment;
import com.drabedex.edu.module.main.presenter.CourseDetailPresenter;
import com.drabedex.edu.module.main.view.CourseInfoStudyView;
import com.drabedex.edu.module.main.model.CourseInfoEntity;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.pay.PayActivity;
import com.drabedex.edu.module.main.ui.user.LoginActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.qbvideoplayer.listener.VideoCallBack;
import com.drabedex.qbvideoplayer.video.QbVideoPlayer;

import java.util.ArrayList;
import java.util.List;

//课程视频详情
public class CourseHotInfoActivity extends BaseActivity implements CourseHotInfoFragment.CourseStudyListener, CourseStudyDialogFragment.DialogListener, CourseInfoStudyView {
    /**
     * True while the landscape full-screen layout is applied; handleBack reads it to choose
     * between leaving full screen and finishing the activity.
     */
    private boolean isFullScreen = false;
    private int courseId;
    /**
     * Counts consecutive player errors; it is reset when playback reaches the playing state, and
     * at 30 the retry loop in videoError stops.
     */
    private int errorCount = 0;
    /**
     * Lessons of the course, refilled in place by showStudyList; currentIndex indexes into it.
     */
    private List<CourseStudyEntity> studyList = new ArrayList<>();
    /**
     * Position of the lesson to play; -1 means none chosen yet, which playCurrentEpisode turns
     * into 0.
     */
    private int currentIndex = -1;
    /**
     * Null until showCourseInfo runs; handlePurchaseOrPlay does nothing while it is null.
     */
    private CourseInfoEntity courseInfo = null;
    /**
     * True until the user picks a lesson from the list or the dialog; passed to both fragments
     * when they are created.
     */
    private boolean isFirstLoad = true;
    private ImageView backButtonView;
    private ImageView startButtonView;
    private QbVideoPlayer videoPlayer;
    private FrameLayout contentFrame;

    private CourseDetailPresenter presenter;
    /**
     * List fragment shown in id_content; showFragment replaces it with the dialog fragment, and
     * onCloseClicked recreates it.
     */
    private CourseHotInfoFragment buyFragment;
    private CourseStudyDialogFragment studyFragment;


    @Override
    public int getLayoutId() {
        return R.layout.activity_course_hot_info;
    }

    @Override
    public void initViews() {
        // onCreate uses videoPlayer right after super.onCreate, so these fields must already be
        // set by then.
        backButtonView = findViewById(R.id.iv_toolbar_back);
        startButtonView = findViewById(R.id.iv_start);
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setVisibility(View.VISIBLE);
        contentFrame = findViewById(R.id.id_content);
    }

    @Override
    public void initListeners() {
        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });

        // Toggles the flag, then requests sensor landscape or sensor portrait and applies the
        // matching layout; onConfigurationChanged applies the layout again once the rotation
        // lands.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFullScreen = !isFullScreen;
                if (isFullScreen) {
                    videoPlayer.getBackButton().setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    setFullScreen(true);
                } else {
                    videoPlayer.getBackButton().setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    isFullScreen = false;
                    setFullScreen(false);
                }
            }
        });
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Player state callbacks drive retrying after errors and advancing to the next lesson.
        videoPlayer.setVideoCallBack(new VideoCallBack() {
            @Override
            public void videoNormal() {
                startButtonView.setVisibility(View.GONE);
            }

            @Override
            public void videoBufferingStart() {
            }

            @Override
            public void videoPause() {
            }

            @Override
            public void videoPrepareing() {
            }

            @Override
            public void videoPlaying() {
                // Any successful start ends an error streak, so only 30 errors in a row trigger
                // the toast.
                errorCount = 0;
            }

            // Each error reloads the current lesson through playCurrentEpisode, which also reports
            // study again. After the 30th consecutive error the counter resets to 0 and a toast
            // replaces the retry.
            @Override
            public void videoError() {
                Log.w("======videoError==", "====" + errorCount);
                errorCount += 1;
                if (errorCount == 30) {
                    errorCount = 0;
                    ToastUtils.show("网络不稳定，请重新再试...");
                    return;
                }
                playCurrentEpisode();
            }

            @Override
            public void videoAutoComplete() {
                // Advances to the next lesson. With 3 lessons and currentIndex 2, completion makes
                // it 3, which equals size, so nothing more plays and the index stays at 3.
                currentIndex += 1;
                if (currentIndex == studyList.size()) {
                    return;
                }
                playCurrentEpisode();
            }
        });
        //开始按钮
        startButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePurchaseOrPlay();
            }
        });
    }

    /**
     * Acts only when courseInfo, buyFragment and its pay button all exist; otherwise it returns
     * silently. A bought course (is_buy "1") or a free one (getIs_free() == 1) gets its pay-button
     * listener cleared and plays the lesson at currentIndex. Otherwise the button shows the price
     * followed by 元购买. A stored user with a non-empty token then opens PayActivity with the
     * course, a user without a token gets a toast, and a guest goes to LoginActivity.
     */
    private void handlePurchaseOrPlay() {
        if (courseInfo != null) {
            String is_buy = courseInfo.getIs_buy();
            if (buyFragment != null) {
                Button payButton = buyFragment.getPayButton();
                if (payButton != null) {
                    if (!StringUtils.isEmpty(is_buy) && is_buy.equals("1")) {
                        payButton.setText("已购买");
                        payButton.setOnClickListener(null);
                        playCurrentEpisode();
                    } else if (courseInfo.getIs_free() == 1) {
                        payButton.setText("免费学习");
                        payButton.setOnClickListener(null);
                        playCurrentEpisode();
                    } else {
                        payButton.setText(courseInfo.getPrice() + "元购买");
                        if (LocalDataStore.getUser() != null) {
                            String userToken = AppPrefs.getUserAuth();
                            if (StringUtils.isEmpty(userToken)) {
                                ToastUtils.show("请重新登录...");
                                return;
                            }
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("entity", courseInfo);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(context, LoginActivity.class));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        allowRotation = true;
        super.onCreate(savedInstanceState);

        // The first layout follows the current orientation, so an activity created while already
        // in landscape starts in full screen.
        videoPlayer.getBackButton().setVisibility(View.GONE);
        registerReceivers();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        } else {
            setFullScreen(true);
        }
        // Course id from the "keben_id" extra, 0 when the extra is absent.
        courseId = getIntent().getIntExtra("keben_id", 0);
        presenter = new CourseDetailPresenter();
        // The view is attached before the first request, because results come back through
        // showCourseInfo and showStudyList.
        presenter.attachView(this);
        loadCourseInfo();
    }

    private void loadCourseInfo() {
        // Logged-in users load by token and uid; guests load by course id only.
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String userToken = AppPrefs.getUserAuth();
            presenter.loadCourseInfoByKey(userToken, user.getUid(), courseId);
        } else {
            presenter.loadCourseInfoById(courseId);
        }
    }

    //课程学习记录
    private void loadStudyRecord(String subject) {
        // A stored user with an empty token gets a toast and no request, so the list stays empty.
        // Guests request with an empty token and uid 0.
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String userToken = AppPrefs.getUserAuth();
            if (StringUtils.isEmpty(userToken)) {
                ToastUtils.show("请重新登录...");
                return;
            }
            presenter.loadStudyList(userToken, user.getUid(), courseId, subject);
        } else {
            presenter.loadStudyList("", 0, courseId, subject);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player pauses and resumes with the activity lifecycle.
        videoPlayer.onVideoResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration from onCreate and frees the player.
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
        videoPlayer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is consumed; auto-repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In full screen the first back returns to portrait; a back in portrait releases the player
     * and closes the activity.
     */
    void handleBack() {
        if (isFullScreen) {
            videoPlayer.getBackButton().setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            isFullScreen = false;
            setFullScreen(false);
        } else {
            videoPlayer.release();
            finish();
        }
    }

    void playCurrentEpisode() {
        // Does nothing on an empty list. An empty video URL shows a toast and leaves the current
        // playback running.
        if (studyList != null && studyList.size() > 0) {
            if (currentIndex == -1) {
                currentIndex = 0;
            }
            CourseStudyEntity entity = studyList.get(currentIndex);
            String videoUrl = entity.getVideo();
            if (StringUtils.isEmpty(videoUrl)) {
                ToastUtils.show("课程视频错误...");
                return;
            }
            // The previous playback is released before setUp so the player starts fresh with the
            // new URL.
            videoPlayer.release();
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.setUp(videoUrl, true, null, "");
            videoPlayer.startPlayLogic();
            // Study is reported each time a lesson starts, retries included.
            reportStudy(entity.getId());
        }
    }

    //上报学习
    private void reportStudy(final int lessonId) {
        // Reports the lesson only for a stored user with a non-empty token. Network errors and
        // failures are ignored without feedback.
        final UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String userToken = AppPrefs.getUserAuth();
            if (StringUtils.isEmpty(userToken)) {
                ToastUtils.show("请重新登录...");
                return;
            }
            XxktApi.studyCourse(lessonId, userToken, user.getUid(), new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    // The callback result is cast to String here.
                    onStudyReported((String) result);
                }

                public void onStudyReported(String result) {
                    // On success the lesson is saved locally, keyed by course, lesson and uid. The
                    // list then scrolls to currentIndex as it is when the reply arrives, which may
                    // be a later lesson than the reported one.
                    LocalDataStore.saveStudyRecord(courseId, lessonId, user.getUid());
                    if (buyFragment != null) {
                        buyFragment.scrollToStudy(currentIndex);
                    }
                }

                @Override
                public void onNetError() {
                }

                @Override
                public void onFailure(String message) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation, whether from the sensor or requested by the fullscreen button, ends here. The
        // layout follows the new orientation, and any other orientation value leaves it as is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            setFullScreen(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
            setFullScreen(false);
        }
    }

    protected void setFullScreen(boolean isFullScreen) {
        // The parameter shadows the field, so the field is written first to keep both in step.
        this.isFullScreen = isFullScreen;
        // Full screen hides the toolbar back button and the status bar, shows the player's back
        // button and lock, and hides the fullscreen button and song controls.
        if (isFullScreen) {
            backButtonView.setVisibility(View.GONE);
            hideStatusBar();
            videoPlayer.getBackButton().setVisibility(View.VISIBLE);
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
            videoPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
            videoPlayer.getTopView().setBackgroundColor(getResources().getColor(R.color.video_top_bg));
            videoPlayer.getSongType().setVisibility(View.GONE);
            videoPlayer.getIv_ktv_song().setVisibility(View.GONE);
            videoPlayer.getSongLock().setVisibility(View.VISIBLE);
            videoPlayer.getSongFav().setVisibility(View.GONE);
            videoPlayer.getSongCollection().setVisibility(View.GONE);
            videoPlayer.getSongShare().setVisibility(View.GONE);
            videoPlayer.setfullScreen(isFullScreen);
            updatePlayerLayout(isFullScreen);
            // The lock icon reflects whether the player is currently locked.
            if (videoPlayer.isLock()) {
                videoPlayer.getSongLock().setImageResource(R.drawable.video_player_lock);
            } else {
                videoPlayer.getSongLock().setImageResource(R.drawable.video_player_unlock);
            }
        } else {
            // Portrait shows the toolbar back button, the status bar and the fullscreen button,
            // and hides the lock and song controls.
            backButtonView.setVisibility(View.VISIBLE);
            showStatusBar();
            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
            videoPlayer.getSongFav().setVisibility(View.GONE);
            videoPlayer.getSongType().setVisibility(View.GONE);
            videoPlayer.getSongLock().setVisibility(View.GONE);
            videoPlayer.getSongCollection().setVisibility(View.GONE);
            videoPlayer.getSongShare().setVisibility(View.GONE);
            videoPlayer.getIv_ktv_song().setVisibility(View.GONE);
            videoPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
            videoPlayer.getTopView().setBackgroundColor(getResources().getColor(R.color.transparent));
            videoPlayer.setfullScreen(isFullScreen);
            updatePlayerLayout(isFullScreen);
        }
    }

    /**
     * 显示状态栏
     */
    void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 隐藏状态栏
     */
    void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //切换横竖屏
    private void updatePlayerLayout(boolean isFullScreen) {
        // Full screen fills the parent height. Portrait uses a 16:9 height from the screen width:
        // a width of 1080 gives 1080 * 9 / 16 = 607 after integer division. Multiplying before
        // dividing keeps the result from rounding early.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        if (isFullScreen) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            params.height = ScreenUtils.getScreenWidth(context) * 9 / 16;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        params.setMargins(0, 0, 0, 0);
        videoPlayer.setLayoutParams(params);
    }

    /**
     * One receiver handles battery and app broadcasts; it is registered in onCreate and
     * unregistered in onDestroy. Because ACTION_BATTERY_CHANGED is sticky, the current battery
     * state arrives right after registration.
     */
    private void registerReceivers() {
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("drabedex_lock_lanscape");
        filter.addAction("action.play_song_video");
        filter.addAction("drabedex_time_show");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.drabedex.edu.young.USER_LOGINED");
        filter.addAction("com.drabedex.edu.young.USER_EXIT");
        filter.addAction("com.drabedex.edu.young.wxapi.WXPayEntryActivity");
        registerReceiver(batteryReceiver, filter); // 注册intenfilter监听
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored. Registered actions without a branch below, such as
            // "drabedex_lock_lanscape", are received but change nothing.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getExtras().getInt("level");// 获得当前电量
                int scale = intent.getExtras().getInt("scale");// 获得手机总电量
                // Percentage by integer division. Level 45 of scale 100 gives 45, which picks
                // battery2; above 70 picks battery3; 40 or less picks battery1.
                int curPower = level * 100 / scale;
                if (curPower > 70) {
                    videoPlayer.getBattery().setImageResource(R.drawable.battery3);
                } else if (curPower > 40) {
                    videoPlayer.getBattery().setImageResource(R.drawable.battery2);
                } else {
                    videoPlayer.getBattery().setImageResource(R.drawable.battery1);
                }
            } else if (action.equals("com.drabedex.edu.young.USER_LOGINED")) {
                // Login, logout and pay results reload the course, which in turn reloads the
                // lesson list and rebuilds the list fragment.
                loadCourseInfo();
            } else if ("com.drabedex.edu.young.USER_EXIT".equals(action)) {
                loadCourseInfo();
            } else if (action.equals("com.drabedex.edu.young.wxapi.WXPayEntryActivity")) {
                loadCourseInfo();
            }
        }
    };

    //加装fragment
    private void showFragment(Fragment fragment, String tag) {
        // A null fragment is ignored. Replace keeps one fragment at a time in id_content.
        // commitAllowingStateLoss lets the commit go through after the state has been saved
        // instead of throwing. Other exceptions are only logged.
        try {
            if (fragment == null) {
                return;
            }
            android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.id_content, fragment, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==");
        }
    }

    //获取课程详情
    @Override
    public void showCourseInfo(CourseInfoEntity entity) {
        // A null result is still stored, which makes later purchase and play taps no-ops.
        // Otherwise the cover is loaded and the lesson list is requested by the course's subject.
        this.courseInfo = entity;
        if (entity != null) {
            ImageLoader.load(entity.getThumb(), R.drawable.red_background, videoPlayer.getCoverImageView());
            loadStudyRecord(entity.getSubject());
        }
    }

    //加载学习列表
    @Override
    public void showStudyList(List<CourseStudyEntity> entities) {
        // A null or empty result keeps the previous fragment and list. The fragment is built from
        // the new entities before studyList is refilled.
        if (entities != null && entities.size() > 0) {
            buyFragment = CourseHotInfoFragment.newInstance(isFirstLoad, courseInfo, entities);
            showFragment(buyFragment, "tag1");
            studyList.clear();
            studyList.addAll(entities);
        }
    }

    //课程Fragment回调点击
    @Override
    public void onLessonSelected(int position) {
        LogUtils.debug("====index=11=" + position);
        // A tap in the list fragment selects a lesson and runs it through the purchase check.
        isFirstLoad = false;
        currentIndex = position;
        handlePurchaseOrPlay();
    }

    //课程Fragment回调Dialog
    @Override
    public void onMoreClicked() {
        LogUtils.debug("====index=22=" + currentIndex);
        // The dialog fragment replaces the list in the same container and starts from the current
        // lesson.
        studyFragment = CourseStudyDialogFragment.newInstance(isFirstLoad, studyList, currentIndex);
        showFragment(studyFragment, "tag0");
    }

    //Dialog回调点击
    @Override
    public void onItemSelected(int position) {
        LogUtils.debug("====index=33=" + currentIndex);
        // A tap in the dialog goes through the same path as a tap in the list.
        isFirstLoad = false;
        currentIndex = position;
        handlePurchaseOrPlay();
    }

    //Dialog回调关闭
    @Override
    public void onCloseClicked() {
        LogUtils.debug("====index=44=" + currentIndex);
        // Rebuilds the list fragment from the stored course and lessons; the scroll position is
        // set before the fragment is shown.
        buyFragment = CourseHotInfoFragment.newInstance(isFirstLoad, courseInfo, studyList);
        buyFragment.scrollToStudy(currentIndex);
        showFragment(buyFragment, "tag1");
    }

}
