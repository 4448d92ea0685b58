/*
 * Shows a quiz report built from the "total" and "right" intent extras: a summary line and a
 * background image chosen by the share of correct answers and sized to the screen width. Back,
 * whether from the toolbar or the hardware key, sends a course-study broadcast and calls
 * AppManager instead of the normal back. "Do again" returns RESULT_OK to the caller and finishes.
 * The wrong-book button opens WrongBookActivity.
 */
package com.drabedex.edu.module.main.ui.subject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.ui.wrong.WrongBookActivity;
import com.drabedex.module.common.util.ScreenUtils;
import com.drabedex.module.common.base.AppManager;
import com.drabedex.module.common.base.BaseActivity;

/**
 * 答题报告
 */
public class AnswerReportActivity extends BaseActivity {

    //返回按钮
    private ImageView backButton;

    //结果
    private TextView resultText;

    //错题本
    private Button wrongBookButton;

    //再做一次
    private Button resetButton;

    //背景图片
    private ImageView starImage;

    //总题数
    private int totalCount;

    //做对的题数
    private int rightCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_answer_report;
    }

    @Override
    public void initViews() {
        this.backButton = findViewById(R.id.iv_toolbar_back);
        this.resultText = findViewById(R.id.tv_1);
        this.wrongBookButton = findViewById(R.id.btn_ctb);
        this.resetButton = findViewById(R.id.btn_reset);
        this.starImage = findViewById(R.id.iv_star);
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送课程的学习进度
                sendStudyStarBroadcast();
            }
        });
        /**
         * 错题本
         */
        wrongBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WrongBookActivity.class);
                startActivity(intent);
            }
        });
        /**
         * 再做一次
         */
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives RESULT_OK through its activity result.
                Intent returnedIntent = new Intent();
                returnedIntent.putExtra("result", "My name is xiaoming");
                setResult(Activity.RESULT_OK, returnedIntent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to 0.
        totalCount = getIntent().getIntExtra("total", 0);
        rightCount = getIntent().getIntExtra("right", 0);

        /**
         * 背景宽高
         */
        starImage.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
        // Keeps a 1080 by 878 aspect ratio; a 1080-pixel-wide screen gives a height of 878, with
        // integer division after the multiply.
        starImage.getLayoutParams().height = ScreenUtils.getScreenWidth(context) * 878 / 1080;
        /**
         * 按正确率选择背景图片
         */
        if (totalCount == rightCount) {
            starImage.setImageResource(R.drawable.bg_answer_wm);
        } else {
            // Example: with total 10 and right 7, 7 is not below 6 but is below 8, so
            // bg_answer_gdpl is used. Scores from 80% up to just under 90% get gdpl2; a score of
            // 90% or more that is not perfect sets no image here.
            if (rightCount < totalCount * 0.6D) {
                starImage.setImageResource(R.drawable.bg_answer_wtg);
            } else if (rightCount < totalCount * 0.8D) {
                starImage.setImageResource(R.drawable.bg_answer_gdpl);
            } else if (rightCount < totalCount * 0.9D) {
                starImage.setImageResource(R.drawable.bg_answer_gdpl2);
            }
        }

        // Example: total 10 and right 7 give "共完成10道题，答对7道，答错3道".
        resultText.setText("共完成" + totalCount + "道题，答对" + rightCount + "道，答错" + (totalCount - rightCount) + "道");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press is consumed; it runs the same broadcast path as the toolbar
        // button instead of the default back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //发送课程的学习进度
            sendStudyStarBroadcast();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shared by the toolbar back button and the hardware Back key.
     */
    private void sendStudyStarBroadcast() {
        Intent intent = new Intent("com.drabedex.edu.young.ACTION_UPDATE_COURSE_STUDY_STAR");
        intent.putExtra("result", "My name is xiaoming");
        sendBroadcast(intent);
        AppManager.getInstance().finishActivities(2);
    }
}
