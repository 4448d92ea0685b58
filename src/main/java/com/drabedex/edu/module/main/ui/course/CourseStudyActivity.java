/*
 * Shows one lesson of a course. It reads the lesson and textbook ids from the launching intent,
 * asks a presenter for the lesson's details, reports the visit to the server, and keeps a local
 * study record. It then fills the header, subject colours, star rating and a video area. A single
 * player instance moves between a portrait container and a landscape container each time full
 * screen is toggled by button, rotation or back key, and isFullScreen tracks the current mode.
 * When a video ends, a dialog offers the exercise screen; its result, like the update broadcast,
 * triggers a fresh detail request so the stars can be redrawn.
 */
package com.drabedex.edu.module.main.ui.course;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.presenter.CourseStudyPresenter;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.view.CourseStudyActionView;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.subject.SubjectActivity;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.qbvideoplayer.listener.VideoCallBack;
import com.drabedex.qbvideoplayer.video.QbVideoPlayer;

/**
 * Implements CourseStudyActionView, whose two callbacks at the end of the class take lesson
 * entities and redraw the screen from them.
 */
public class CourseStudyActivity extends BackBaseActivity implements CourseStudyActionView {
    private TextView titleView, courseTitleView, courseNumView;
    private ImageView arrowView, star1View, star2View, star3View, avatarView, coverView, startView;
    private LinearLayout topLayout, videoContainer;
    private RelativeLayout subjectLayout, portraitLayout, landscapeLayout;
    private QbVideoPlayer videoPlayer;
    /**
     * True while the player sits in the landscape container with the status bar hidden;
     * setFullScreen writes it too, so it stays in step with every mode change.
     */
    private boolean isFullScreen = false;
    /**
     * Counts consecutive playback failures since the last successful play; videoPlaying resets it,
     * and videoError stops retrying when it reaches 30.
     */
    private int errorCount = 0;
    /**
     * Set only from the loaded lesson; while it is empty, the start button and the error handler
     * hide the video area instead of playing.
     */
    private String videoUrl = "";
    /**
     * Lesson id from the "kecheng_id" extra, 0 when absent; detail reloads are skipped unless it
     * is positive.
     */
    private int courseId;
    /**
     * Textbook id from the "keben_id" extra, used only as a key for the local study record.
     */
    private int kebenId;
    private CourseStudyPresenter presenter;
    /**
     * Custom action the receiver listens for besides battery changes; receiving it reloads the
     * lesson detail the same way a finished exercise does.
     */
    private static final String ACTION_UPDATE = "com.drabedex.edu.young.ACTION_UPDATE_COURSE_STUDY_STAR";
    /**
     * One receiver handles two actions and is registered in onCreate and unregistered in
     * onDestroy: battery updates repaint the player's battery icon, and the update action
     * refetches the study detail.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    final int level = intent.getExtras().getInt("level");// 获得当前电量
                    final int scale = intent.getExtras().getInt("scale");// 获得总电量
                    // Integer percentage of charge. For example, level 55 with scale 100 gives 55,
                    // which falls in the middle band and shows battery2; above 70 shows battery3,
                    // and 40 or less shows battery1.
                    final int percent = level * 100 / scale;
                    if (percent > 70) {
                        videoPlayer.getBattery().setImageResource(R.drawable.battery3);
                    } else if (percent > 40) {
                        videoPlayer.getBattery().setImageResource(R.drawable.battery2);
                    } else {
                        videoPlayer.getBattery().setImageResource(R.drawable.battery1);
                    }
                } else if (action.equals(ACTION_UPDATE)) {
                    UserEntity user = LocalDataStore.getUser();
                    // No request is made without a stored user and a positive lesson id; an empty
                    // auth token shows a re-login toast instead.
                    if (user != null && courseId > 0) {
                        String auth = AppPrefs.getUserAuth();
                        if (StringUtils.isEmpty(auth)) {
                            ToastUtils.show("请重新登录...");
                            return;
                        }
                        presenter.loadStudyDetail(auth, user.getUid(), courseId);
                    }
                }
            }
        }
    };
    /**
     * Last lesson loaded by onStudyLoaded. The completion handler reads its thumbnail to restore
     * the cover, and playback only starts once videoUrl, which is set alongside it, is non-empty.
     */
    private CourseStudyEntity courseEntity = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_study;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.tv_2);
        courseTitleView = findViewById(R.id.tv_1);
        courseNumView = findViewById(R.id.tv_course_num);
        arrowView = findViewById(R.id.iv_arraw);
        star1View = findViewById(R.id.iv_star1);
        star2View = findViewById(R.id.iv_star2);
        star3View = findViewById(R.id.iv_star3);
        avatarView = findViewById(R.id.iv_head);
        topLayout = findViewById(R.id.lin_top);
        subjectLayout = findViewById(R.id.rel_suject);
        coverView = findViewById(R.id.iv_cover);
        startView = findViewById(R.id.iv_start);
        portraitLayout = findViewById(R.id.rel_video_portrait);
        landscapeLayout = findViewById(R.id.rel_video_landscape);
        videoContainer = findViewById(R.id.lin_video);
        // The player is built in code rather than inflated, stays hidden until its first normal or
        // error state, and starts inside the portrait container; updateVideoLayout later moves it
        // between containers.
        videoPlayer = new QbVideoPlayer(context);
        videoPlayer.setVisibility(View.GONE);
        portraitLayout.addView(videoPlayer);
    }

    @Override
    public void initListeners() {
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exercise screen for this lesson.
                Intent intent = new Intent(context, SubjectActivity.class);
                // Request code 100 pairs with the check in onActivityResult that reloads the
                // lesson detail after the exercise screen returns RESULT_OK.
                intent.putExtra("kecheng_id", courseId);
                startActivityForResult(intent, 100);
            }
        });

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//全屏按钮
                // Flips the mode first, then requests the matching sensor orientation so the
                // device can still turn within that orientation; setFullScreen moves the layout
                // right away rather than waiting for the rotation.
                isFullScreen = !isFullScreen;
                if (isFullScreen) {
                    videoPlayer.getBackButton().setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//手动旋转屏幕,切换全屏
                    setFullScreen(true);
                } else {
                    videoPlayer.getBackButton().setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//手动恢复屏幕,退出全屏
                    isFullScreen = false;
                    setFullScreen(false);
                }
            }
        });

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's own back button shares the hardware back key's logic.
                exitOrFinish();
            }
        });

        videoPlayer.setVideoCallBack(new VideoCallBack() {
            @Override
            public void videoPause() {

            }

            @Override
            public void videoNormal() {
                // Once the player reports its normal state, it replaces the static cover image.
                videoPlayer.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void videoPrepareing() {

            }

            @Override
            public void videoPlaying() {
                // A successful start clears the retry counter, so the cap applies only to an
                // unbroken run of failures.
                errorCount = 0;
            }

            @Override
            public void videoError() {
                Log.w("======videoError==", "====" + errorCount);
                videoPlayer.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.GONE);
                // Each error replays the same URL. For example, the 29th consecutive failure still
                // retries, while the 30th resets the counter to 0, shows a network toast and
                // stops, so a further error begins a new run of 30.
                errorCount++;
                if (errorCount == 30) {
                    errorCount = 0;
                    ToastUtils.show("网络不稳定，请重新再试...");
                    return;
                }
                // Without a URL there is nothing to retry, so the whole video area is hidden.
                if (StringUtils.isEmpty(videoUrl)) {
                    videoContainer.setVisibility(View.GONE);
                    return;
                }
                playVideo(videoUrl);
            }

            @Override
            public void videoAutoComplete() {
                // The end of playback swaps the player back for the cover and start button, so the
                // lesson can be replayed from startView.
                videoPlayer.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                ImageLoader.load(courseEntity.getThumb(), R.drawable.red_background, coverView);
                startView.setVisibility(View.VISIBLE);
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setTitle("视频学习完啦！快去答题吧");
                builder.setMessage("点击确认，立即进行答题练习");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming reuses the subject row's click handler, so the exercise
                        // screen opens with the same extra and request code.
                        subjectLayout.performClick();
                    }
                });
                builder.create();
                builder.show();
            }

            @Override
            public void videoBufferingStart() {

            }
        });

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(videoUrl)) {
                    videoContainer.setVisibility(View.GONE);
                    return;
                }
                // Hides the start overlay before playing; playVideo then discards any earlier
                // session.
                startView.setVisibility(View.GONE);
                playVideo(videoUrl);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // videoPlayer is used below, so it must already exist once super.onCreate returns.
        super.onCreate(savedInstanceState);
        kebenId = getIntent().getIntExtra("keben_id", 0);
        courseId = getIntent().getIntExtra("kecheng_id", 0);
        // Registered before any network call so an update broadcast during loading is already
        // caught; onDestroy unregisters it.
        registerBatteryReceiver();
        presenter = new CourseStudyPresenter();
        presenter.attachView(this);
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String auth = AppPrefs.getUserAuth();
            if (StringUtils.isEmpty(auth)) {
                ToastUtils.show("请重新登录...");
                // With a user but no auth token, this early return skips the orientation setup and
                // loadCourseStudy below; with no user at all, both still run, but loadCourseStudy
                // does nothing.
                return;
            }
            presenter.loadStudyInfo(auth, user.getUid(), courseId);
        }
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // The initial mode follows the current orientation, so an activity started in landscape
        // opens with the player in full screen.
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        } else {
            setFullScreen(true);
        }
        loadCourseStudy(courseId);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Playback follows the activity's lifecycle, resuming here and pausing in onPause.
        videoPlayer.onVideoResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBatteryReceiver in onCreate, and the player is released together with
        // the activity.
        unregisterReceiver(batteryReceiver);
        videoPlayer.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the exercise screen launched with code 100 and finished with RESULT_OK
        // count, and that screen is expected to return an intent with them.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final String res = data.getStringExtra("result");
            int total = data.getIntExtra("total", 0);
            int right = data.getIntExtra("right", 0);
            LogUtils.debug("=====result==" + res);
            UserEntity user = LocalDataStore.getUser();
            if (user != null && courseId > 0) {
                String auth = AppPrefs.getUserAuth();
                if (StringUtils.isEmpty(auth)) {
                    ToastUtils.show("请重新登录...");
                    return;
                }
                presenter.loadStudyDetail(auth, user.getUid(), courseId);
            }
        }
    }

    /**
     * One filter covers both the system battery broadcast and the custom update action.
     */
    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ACTION_UPDATE);
        registerReceiver(batteryReceiver, filter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果旋转了就全屏
        super.onConfigurationChanged(newConfig);
        // Rotation decides the mode: landscape means full screen, portrait means the embedded
        // layout, and any other orientation value changes nothing.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            setFullScreen(true);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;
            setFullScreen(false);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key acts. It is consumed, so the default handling
        // never runs and exitOrFinish decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 退出全屏，或者关闭
     */
    void exitOrFinish() {
        // In full screen, back only returns to portrait; a second back press, now in portrait,
        // releases the player and closes the screen.
        if (isFullScreen) {
            videoPlayer.getBackButton().setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//手动恢复屏幕,退出全屏
            isFullScreen = false;
            setFullScreen(false);
        } else {
            videoPlayer.release();
            finish();
        }
    }

    void playVideo(String path) {
        // Releasing first drops any previous session so setUp starts from a fresh player; this
        // runs both for the first play and for every error retry.
        videoPlayer.release();
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.setUp(path, true, null, "");
        videoPlayer.startPlayLogic();
    }


    protected void setFullScreen(boolean fullScreen) {
        // Every path into full-screen or portrait mode ends here, keeping the flag, status bar,
        // player controls and container in agreement.
        this.isFullScreen = fullScreen;
        if (fullScreen) {
            // Full screen shows the back, fullscreen and lock controls on a coloured top bar and
            // hides the rest; portrait hides back, lock and title and makes the top bar
            // transparent.
            hideStatusBar();
            videoPlayer.getBackButton().setVisibility(View.VISIBLE);
            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
            videoPlayer.getTitleTextView().setVisibility(View.INVISIBLE);
            videoPlayer.getTopView().setBackgroundColor(getResources().getColor(R.color.video_top_bg));
            videoPlayer.getSongType().setVisibility(View.GONE);
            videoPlayer.getIv_ktv_song().setVisibility(View.GONE);
            videoPlayer.getSongLock().setVisibility(View.VISIBLE);
            videoPlayer.getSongFav().setVisibility(View.GONE);
            videoPlayer.getSongCollection().setVisibility(View.GONE);
            videoPlayer.getSongShare().setVisibility(View.GONE);
            videoPlayer.setfullScreen(fullScreen);
            updateVideoLayout(fullScreen);
        } else {
            showStatusBar();
            videoPlayer.getBackButton().setVisibility(View.GONE);
            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
            videoPlayer.getSongFav().setVisibility(View.GONE);
            videoPlayer.getSongType().setVisibility(View.GONE);
            videoPlayer.getSongLock().setVisibility(View.GONE);
            videoPlayer.getSongCollection().setVisibility(View.GONE);
            videoPlayer.getSongShare().setVisibility(View.GONE);
            videoPlayer.getIv_ktv_song().setVisibility(View.GONE);
            videoPlayer.getTitleTextView().setVisibility(View.GONE);
            videoPlayer.getTopView().setBackgroundColor(getResources().getColor(R.color.transparent));
            videoPlayer.setfullScreen(fullScreen);
            updateVideoLayout(fullScreen);
        }
    }

    void hideStatusBar() {
        // FLAG_FULLSCREEN hides the status bar for this window until showStatusBar clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void updateVideoLayout(boolean full) {
        // The cast relies on the player only ever being added to the two RelativeLayout
        // containers.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        if (full) {
            // Both containers are emptied before adding, so the single player view is never
            // attached to two parents at once, which Android rejects.
            portraitLayout.removeAllViews();
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            landscapeLayout.removeAllViews();
            landscapeLayout.addView(videoPlayer);
        } else {
            landscapeLayout.removeAllViews();
            // The portrait height keeps a 16:9 frame within the screen width less 52dp, minus 2px.
            // For example, a 1080px-wide screen where 52dp is 156px gives 924 × 9 / 16 = 519.75,
            // truncated to 519, then 517. The cover takes the same height so the two swap without
            // a jump.
            int height = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 52.0F)) * 9.0F / 16.0F) - 2;
            params.height = height;
            coverView.getLayoutParams().height = height;
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            portraitLayout.removeAllViews();
            portraitLayout.addView(videoPlayer);
        }
        // Margins are cleared in both modes so the player fills its container edge to edge.
        params.setMargins(0, 0, 0, 0);
        videoPlayer.setLayoutParams(params);
    }

    /**
     * 学习课程接口
     */
    private void loadCourseStudy(final int courseId) {
        // Reports the lesson visit to the server, and the local record is keyed by textbook id,
        // lesson id and user id. A missing user skips the call, and an empty auth token shows a
        // re-login toast instead.
        final UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            String auth = AppPrefs.getUserAuth();
            if (StringUtils.isEmpty(auth)) {
                ToastUtils.show("请重新登录...");
                return;
            }
            XxktApi.studyCourse(courseId, auth, user.getUid(), new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The response is cast to String, so the API is expected to deliver a String
                    // on success.
                    handleResult((String) response);
                }

                @Override
                public void onNetError() {
                }

                @Override
                public void onFailure(String msg) {
                }

                public void handleResult(String result) {
                    // The local study record is saved only on success. onFailure stores nothing.
                    LocalDataStore.saveStudyRecord(kebenId, courseId, user.getUid());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public void onStudyLoaded(CourseStudyEntity entity) {
        // A null entity leaves the screen untouched; otherwise it becomes courseEntity, which the
        // completion handler depends on.
        if (entity != null) {
            courseEntity = entity;
            courseTitleView.setText(entity.getTitle());
            String subject = entity.getSubject();
            // super.titleView is the base class's field, which this class's own titleView hides.
            // It gets the textbook name, while the local field gets the lesson title.
            super.titleView.setText(entity.getKeben_name());
            titleView.setText(entity.getTitle());
            courseNumView.setText("总共" + entity.getXiti_count() + "题");
            // The subject string picks the status bar colour and header background, and any
            // subject other than the two matched falls to the third style. The status bar colour
            // is only applied on API level M and above.
            if ("英语".equals(subject)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FFFBC531"));
                }
                topLayout.setBackgroundResource(R.drawable.bg_course_yy);
            } else if ("数学".equals(subject)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FF5FCF71"));
                }
                topLayout.setBackgroundResource(R.drawable.bg_course_sx);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(Color.parseColor("#FF4EC0FB"));
                }
                topLayout.setBackgroundResource(R.drawable.bg_course_yw);
            }
            // is_study 1 shows three stars instead of the arrow, filled from the left: 2 gives two
            // selected and one empty, and any value other than 1, 2 or 3 shows all three empty.
            if (entity.getIs_study() == 1) {
                arrowView.setVisibility(View.GONE);
                star1View.setVisibility(View.VISIBLE);
                star2View.setVisibility(View.VISIBLE);
                star3View.setVisibility(View.VISIBLE);
                int star = entity.getStar();
                if (star == 3) {
                    star1View.setImageResource(R.drawable.icon_study_fav_sel);
                    star2View.setImageResource(R.drawable.icon_study_fav_sel);
                    star3View.setImageResource(R.drawable.icon_study_fav_sel);
                } else if (star == 2) {
                    star1View.setImageResource(R.drawable.icon_study_fav_sel);
                    star2View.setImageResource(R.drawable.icon_study_fav_sel);
                    star3View.setImageResource(R.drawable.icon_study_fav);
                } else if (star == 1) {
                    star1View.setImageResource(R.drawable.icon_study_fav_sel);
                    star2View.setImageResource(R.drawable.icon_study_fav);
                    star3View.setImageResource(R.drawable.icon_study_fav);
                } else {
                    star1View.setImageResource(R.drawable.icon_study_fav);
                    star2View.setImageResource(R.drawable.icon_study_fav);
                    star3View.setImageResource(R.drawable.icon_study_fav);
                }
            } else {
                arrowView.setVisibility(View.VISIBLE);
                star1View.setVisibility(View.GONE);
                star2View.setVisibility(View.GONE);
                star3View.setVisibility(View.GONE);
            }
            // An empty video hides the whole area; otherwise the cover shows the thumbnail, with a
            // red placeholder, until the user presses start.
            videoUrl = entity.getVideo();
            if (StringUtils.isEmpty(videoUrl)) {
                videoContainer.setVisibility(View.GONE);
            } else {
                videoContainer.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                ImageLoader.load(courseEntity.getThumb(), R.drawable.red_background, coverView);
            }
        }
    }

    @Override
    public void onStudySaved(CourseStudyEntity entity) {
        // Draws the stars the same way as onStudyLoaded but without its null guard, so entity must
        // be non-null. It updates only the stars and arrow, not the titles or the video.
        if (entity.getIs_study() == 1) {
            arrowView.setVisibility(View.GONE);
            star1View.setVisibility(View.VISIBLE);
            star2View.setVisibility(View.VISIBLE);
            star3View.setVisibility(View.VISIBLE);
            int star = entity.getStar();
            if (star == 3) {
                star1View.setImageResource(R.drawable.icon_study_fav_sel);
                star2View.setImageResource(R.drawable.icon_study_fav_sel);
                star3View.setImageResource(R.drawable.icon_study_fav_sel);
            } else if (star == 2) {
                star1View.setImageResource(R.drawable.icon_study_fav_sel);
                star2View.setImageResource(R.drawable.icon_study_fav_sel);
                star3View.setImageResource(R.drawable.icon_study_fav);
            } else if (star == 1) {
                star1View.setImageResource(R.drawable.icon_study_fav_sel);
                star2View.setImageResource(R.drawable.icon_study_fav);
                star3View.setImageResource(R.drawable.icon_study_fav);
            } else {
                star1View.setImageResource(R.drawable.icon_study_fav);
                star2View.setImageResource(R.drawable.icon_study_fav);
                star3View.setImageResource(R.drawable.icon_study_fav);
            }
        } else {
            arrowView.setVisibility(View.VISIBLE);
            star1View.setVisibility(View.GONE);
            star2View.setVisibility(View.GONE);
            star3View.setVisibility(View.GONE);
        }
    }
}
