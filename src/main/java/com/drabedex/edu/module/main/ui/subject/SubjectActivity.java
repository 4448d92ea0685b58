/*
 * Runs a quiz screen that shows one question at a time with up to four tappable options, plays its
 * audio, grades the taps against the answer key and reports totals back to the caller. Questions
 * come either as a serialized list in the launching intent (type 1, starting at a given position)
 * or from SubjectPresenter2, which calls back into showSubjectItems or onLoadError. showQuestion
 * resets the option rows and builds rightAnswers from the current question. answer collects taps
 * until as many are picked as the key holds, then submitAnswer sends the result. After a
 * successful send, advanceRunnable runs one second later to move index on or to open
 * AnswerReportActivity, whose OK result restarts the round; onNewIntent and onActivityResult both
 * reset the shared counters and lists.
 */
package com.drabedex.edu.module.main.ui.subject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.api.XxktApi;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.presenter.SubjectPresenter2;
import com.drabedex.edu.module.main.view.SubjectItemsView;
import com.drabedex.edu.module.main.model.AnswerEntity;
import com.drabedex.edu.module.main.model.SubjectEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.LoadingUtils;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.base.ApiCallback;
import com.drabedex.module.common.glide.ImageLoader;
import com.drabedex.qbvideoplayer.utils.AudioVideoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 习题
 */
public class SubjectActivity extends BackBaseActivity implements SubjectItemsView {

    private ImageView toolbarRightIcon;
    private LinearLayout loadingLayout;
    private TextView loadingText;
    private Button resetButton;

    private TextView subjectTitle;
    private ImageView subjectImage;

    private View layoutSubject;

    /**
     * The four option rows get tags 1 to 4 in initViews; the click listeners read that tag back as
     * the option number, which answer compares with the numbers in the daan key.
     */
    private RelativeLayout optionLayout1, optionLayout2, optionLayout3, optionLayout4;
    private TextView optionText1, optionText2, optionText3, optionText4;
    private ImageView optionIcon1, optionIcon2, optionIcon3, optionIcon4;
    /**
     * Result icons stay hidden until a row is tapped, then show the right or wrong mark for that
     * row.
     */
    private ImageView resultIcon1, resultIcon2, resultIcon3, resultIcon4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subject;
    }

    @Override
    public void initViews() {
        toolbarRightIcon = findViewById(R.id.iv_toolbar_right);
        loadingLayout = findViewById(R.id.lin_loading);
        loadingText = findViewById(R.id.tv_loading);
        resetButton = findViewById(R.id.btn_reset);

        subjectTitle = findViewById(R.id.tv_subject);
        subjectImage = findViewById(R.id.iv_subject);
        layoutSubject = findViewById(R.id.layout_subject_1);

        optionLayout1 = findViewById(R.id.rel1_1);
        // The tag is stored as an Integer and is the 1-based option number, matching the numbering
        // shown in the row text.
        optionLayout1.setTag(1);

        optionLayout2 = findViewById(R.id.rel1_2);
        optionLayout2.setTag(2);

        optionLayout3 = findViewById(R.id.rel1_3);
        optionLayout3.setTag(3);

        optionLayout4 = findViewById(R.id.rel1_4);
        optionLayout4.setTag(4);

        optionText1 = findViewById(R.id.tv1_1);
        optionText2 = findViewById(R.id.tv1_2);
        optionText3 = findViewById(R.id.tv1_3);
        optionText4 = findViewById(R.id.tv1_4);

        optionIcon1 = findViewById(R.id.iv1_1);
        optionIcon2 = findViewById(R.id.iv1_2);
        optionIcon3 = findViewById(R.id.iv1_3);
        optionIcon4 = findViewById(R.id.iv1_4);
        resultIcon1 = findViewById(R.id.iv1_r_1);
        resultIcon2 = findViewById(R.id.iv1_r_2);
        resultIcon3 = findViewById(R.id.iv1_r_3);
        resultIcon4 = findViewById(R.id.iv1_r_4);
    }

    @Override
    public void initListeners() {
        // Asks the presenter to load again with the kechengId kept by handleIntent; onLoadError
        // shows this button only when nothing has been loaded yet.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSubject.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText("加载中...");
                resetButton.setVisibility(View.GONE);
                presenter.loadSubjects(kechengId);
            }
        });

        toolbarRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the current question's audio; before the first question is shown,
                // currentSubject is null and the tap does nothing.
                if (currentSubject != null) {
                    String mp3 = currentSubject.getContent_mp3();
                    LogUtils.debug("====mp3==" + mp3);
                    AudioVideoUtils.play(context, mp3);
                }
            }
        });

        optionLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf then parseInt turns the Integer tag back into an int from 1 to 4.
                int tag = Integer.parseInt(String.valueOf(v.getTag()));
                answer(tag);
            }
        });
        optionLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(String.valueOf(v.getTag()));
                answer(tag);
            }
        });
        optionLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(String.valueOf(v.getTag()));
                answer(tag);
            }
        });
        optionLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = Integer.parseInt(String.valueOf(v.getTag()));
                answer(tag);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("====onCreate==");
        titleView.setText("");
        // type must be set before handleIntent, which branches on it.
        type = getIntent().getIntExtra("type", 0);
        handleIntent(getIntent());
        // The toolbar back arrow and the hardware back key both end through finishWithResult, so
        // the caller receives the totals either way.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void handleIntent(Intent intent) {
        // With type 1 the questions come in the intent and keep their given order, and the round
        // starts at the extra named "postion" (0 if absent). Any other type fetches by kecheng_id
        // through a new presenter, which later calls showSubjectItems or onLoadError.
        if (this.type == 1) {
            position = intent.getIntExtra("postion", 0);
            // If the extra is absent the list is null, and showSubjectItems then shows the "no
            // information" state.
            List<SubjectEntity> items = (List<SubjectEntity>) intent.getSerializableExtra("list");
            index = position;
            showSubjectItems(items);
        } else {
            kechengId = intent.getIntExtra("kecheng_id", 0);
            // A fresh presenter is created and attached each time this branch runs, including from
            // onNewIntent.
            presenter = new SubjectPresenter2();
            presenter.attachView(this);
            presenter.loadSubjects(kechengId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("====onNewIntent==");
        // A new intent reuses this activity, so the round counters and both answer lists are
        // cleared before the new questions load.
        index = 0;
        tickCount = 0;
        rightCount = 0;
        rightAnswers.clear();
        selectedAnswers.clear();
        type = intent.getIntExtra("type", 0);
        LogUtils.debug("====onNewIntent==" + type);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending advance keeps it from calling showQuestion after the activity is
        // gone; the shared audio player is released as well.
        handler.removeCallbacks(advanceRunnable);
        AudioVideoUtils.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is handled here; repeats from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns totalCount and rightCount with RESULT_OK at whatever point the round is left, e.g.
     * leaving after 3 of 10 questions with 2 right gives total 10 and right 2. totalCount stays 0
     * if no question was ever shown.
     */
    private void finishWithResult() {
        // 设置返回结果
        Intent result = new Intent();
        result.putExtra("result", "My name is Jane Doe");
        result.putExtra("total", totalCount);
        result.putExtra("right", rightCount);
        setResult(RESULT_OK, result);
        // 关闭 activity
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the report screen opened by advanceRunnable; its OK result restarts
        // the same question list from the first question with all counters cleared.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String resultData = data.getStringExtra("result");
            index = 0;
            tickCount = 0;
            rightCount = 0;
            rightAnswers.clear();
            selectedAnswers.clear();
            showQuestion();
        }
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        // A failed load keeps questions already on screen visible; only with nothing loaded does
        // it show the failure text and the reset button.
        if (subjects != null && subjects.size() > 0) {
            layoutSubject.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            layoutSubject.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText("加载失败...");
            resetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 means the questions were passed in the intent; any other value means they are loaded
     * by kechengId.
     */
    private int type = 0;
    private int kechengId;
    private int position = 0;
    /**
     * Filled only through showSubjectItems, which clears it first; showQuestion reads
     * subjects.get(index), so index must stay below its size.
     */
    private List<SubjectEntity> subjects = new ArrayList<>();
    /**
     * Set from subjects.size() on each showQuestion and used both in the title and to decide when
     * the round ends.
     */
    private int totalCount = 0;
    private int index = 0;

    private SubjectPresenter2 presenter;

    /**
     * Resets all four rows to the neutral border, hides result marks and the question image, then
     * fills the screen from subjects.get(index) and rebuilds the key. Because it also reopens taps
     * and clears selectedAnswers, it doubles as the retry path after a failed or refused send.
     */
    private void showQuestion() {
        canAnswer = true;
        subjectImage.setVisibility(View.GONE);
        optionLayout1.setBackgroundResource(R.drawable.bg_answer_border);
        resultIcon1.setVisibility(View.GONE);

        optionLayout2.setBackgroundResource(R.drawable.bg_answer_border);
        resultIcon2.setVisibility(View.GONE);

        optionLayout3.setBackgroundResource(R.drawable.bg_answer_border);
        resultIcon3.setVisibility(View.GONE);

        optionLayout4.setBackgroundResource(R.drawable.bg_answer_border);
        resultIcon4.setVisibility(View.GONE);

        totalCount = subjects.size();
        // The counter is 1-based, e.g. index 2 of 10 questions reads 习题(3/10).
        titleView.setText("习题(" + (index + 1) + "/" + totalCount + ")");
        currentSubject = subjects.get(index);

        String title = currentSubject.getTitle();
        if (!StringUtils.isEmpty(title)) {
            subjectTitle.setVisibility(View.VISIBLE);
            subjectTitle.setText(currentSubject.getTitle());
        } else {
            subjectTitle.setVisibility(View.GONE);
        }

        String mp3 = currentSubject.getContent_mp3();
        LogUtils.debug("====mp3==" + mp3);
        // Audio starts each time a question is drawn, including retries of the same question.
        AudioVideoUtils.play(context, mp3);

        String image = currentSubject.getContent_photo();
        LogUtils.debug("=====" + !StringUtils.isEmpty(image));
        // The image was hidden above, so a question without a photo keeps it hidden.
        if (!StringUtils.isEmpty(image)) {
            LogUtils.debug(subjectImage + "=====" + image);
            subjectImage.setVisibility(View.VISIBLE);
            ImageLoader.load(image, R.drawable.red_background_image, subjectImage);
        }

        List<AnswerEntity> items = currentSubject.getQs_answers();
        // Only 2, 3 or 4 options are laid out; with one option or more than four, row visibility
        // and texts are left as the previous question set them.
        if (items != null && items.size() > 0) {
            int size = items.size();
            if (size == 4) {
                optionLayout1.setVisibility(View.VISIBLE);
                optionLayout2.setVisibility(View.VISIBLE);
                optionLayout3.setVisibility(View.VISIBLE);
                optionLayout4.setVisibility(View.VISIBLE);

                AnswerEntity answerEntity = items.get(0);
                String answerTitle = answerEntity.getTitle();
                String url1 = answerEntity.getIcon();
                // An option with an icon URL shows just its number next to the loaded image; one
                // without shows number and title.
                if (StringUtils.isEmpty(url1)) {
                    optionIcon1.setVisibility(View.GONE);
                    // The four-option case puts a space after the number ("1. A"); the three- and
                    // two-option cases do not ("1.A").
                    optionText1.setText("1. " + answerTitle);
                } else {
                    optionIcon1.setVisibility(View.VISIBLE);
                    optionText1.setText("1.");
                    ImageLoader.load(url1, R.drawable.red_background_image, optionIcon1);
                }

                answerEntity = items.get(1);
                answerTitle = answerEntity.getTitle();
                String url2 = answerEntity.getIcon();
                if (StringUtils.isEmpty(url2)) {
                    optionIcon2.setVisibility(View.GONE);
                    optionText2.setText("2. " + answerTitle);
                } else {
                    optionIcon2.setVisibility(View.VISIBLE);
                    optionText2.setText("2.");
                    ImageLoader.load(url2, R.drawable.red_background_image, optionIcon2);
                }

                answerEntity = items.get(2);
                answerTitle = answerEntity.getTitle();
                String url3 = answerEntity.getIcon();
                if (StringUtils.isEmpty(url3)) {
                    optionIcon3.setVisibility(View.GONE);
                    optionText3.setText("3. " + answerTitle);
                } else {
                    optionIcon3.setVisibility(View.VISIBLE);
                    optionText3.setText("3.");
                    ImageLoader.load(url3, R.drawable.red_background_image, optionIcon3);
                }

                answerEntity = items.get(3);
                answerTitle = answerEntity.getTitle();
                String url4 = answerEntity.getIcon();
                if (StringUtils.isEmpty(url4)) {
                    optionIcon4.setVisibility(View.GONE);
                    optionText4.setText("4. " + answerTitle);
                } else {
                    optionIcon4.setVisibility(View.VISIBLE);
                    optionText4.setText("4.");
                    ImageLoader.load(url4, R.drawable.red_background_image, optionIcon4);
                }
            } else if (size == 3) {
                optionLayout1.setVisibility(View.VISIBLE);
                optionLayout2.setVisibility(View.VISIBLE);
                optionLayout3.setVisibility(View.VISIBLE);
                // Unused rows are hidden so they cannot be tapped.
                optionLayout4.setVisibility(View.GONE);

                AnswerEntity answerEntity = items.get(0);
                String answerTitle = answerEntity.getTitle();
                String url1 = answerEntity.getIcon();
                if (StringUtils.isEmpty(url1)) {
                    optionIcon1.setVisibility(View.GONE);
                    optionText1.setText("1." + answerTitle);
                } else {
                    optionIcon1.setVisibility(View.VISIBLE);
                    optionText1.setText("1.");
                    ImageLoader.load(url1, R.drawable.red_background_image, optionIcon1);
                }

                answerEntity = items.get(1);
                answerTitle = answerEntity.getTitle();
                String url2 = answerEntity.getIcon();
                if (StringUtils.isEmpty(url2)) {
                    optionIcon2.setVisibility(View.GONE);
                    optionText2.setText("2." + answerTitle);
                } else {
                    optionIcon2.setVisibility(View.VISIBLE);
                    optionText2.setText("2.");
                    ImageLoader.load(url2, R.drawable.red_background_image, optionIcon2);
                }

                answerEntity = items.get(2);
                answerTitle = answerEntity.getTitle();
                String url3 = answerEntity.getIcon();
                if (StringUtils.isEmpty(url3)) {
                    optionIcon3.setVisibility(View.GONE);
                    optionText3.setText("3." + answerTitle);
                } else {
                    optionIcon3.setVisibility(View.VISIBLE);
                    optionText3.setText("3.");
                    ImageLoader.load(url3, R.drawable.red_background_image, optionIcon3);
                }
            } else if (size == 2) {
                optionLayout1.setVisibility(View.VISIBLE);
                optionLayout2.setVisibility(View.VISIBLE);
                optionLayout3.setVisibility(View.GONE);
                optionLayout4.setVisibility(View.GONE);

                AnswerEntity answerEntity = items.get(0);
                String answerTitle = answerEntity.getTitle();
                String url1 = answerEntity.getIcon();
                if (StringUtils.isEmpty(url1)) {
                    optionIcon1.setVisibility(View.GONE);
                    optionText1.setText("1." + answerTitle);
                } else {
                    optionIcon1.setVisibility(View.VISIBLE);
                    optionText1.setText("1.");
                    ImageLoader.load(url1, R.drawable.red_background_image, optionIcon1);
                }

                answerEntity = items.get(1);
                answerTitle = answerEntity.getTitle();
                String url2 = answerEntity.getIcon();
                if (StringUtils.isEmpty(url2)) {
                    optionIcon2.setVisibility(View.GONE);
                    optionText2.setText("2." + answerTitle);
                } else {
                    optionIcon2.setVisibility(View.VISIBLE);
                    optionText2.setText("2.");
                    ImageLoader.load(url2, R.drawable.red_background_image, optionIcon2);
                }
            }
        } else {
            // A null or empty option list hides every row, so no answer can be given for this
            // question.
            optionLayout1.setVisibility(View.GONE);
            optionLayout2.setVisibility(View.GONE);
            optionLayout3.setVisibility(View.GONE);
            optionLayout4.setVisibility(View.GONE);
        }

        // Picks from an earlier attempt at this or the previous question are dropped.
        selectedAnswers.clear();

        // is_single is read as the expected count of correct options, and the key is rebuilt only
        // when it equals the number of comma-separated entries in daan, e.g. is_single 2 with daan
        // "1,3" gives rightAnswers [1, 3]. On a mismatch or an empty daan, rightAnswers keeps the
        // previous question's key.
        int isSingle = StringUtils.toInt(currentSubject.getIs_single());
        String daan = currentSubject.getDaan();
        if (!StringUtils.isEmpty(daan)) {
            String[] split = daan.split(",");
            if (isSingle == split.length) {
                rightAnswers.clear();
                for (String s : split) {
                    rightAnswers.add(StringUtils.toInt(s));
                }
            }
        }


    }

    /**
     * Null until the first showQuestion; the toolbar audio button checks for that.
     */
    SubjectEntity currentSubject = null;
    /**
     * Option numbers of the correct choices; its size decides how many distinct taps a question
     * takes.
     */
    List<Integer> rightAnswers = new ArrayList<>();
    List<Integer> selectedAnswers = new ArrayList<>();
    int rightCount = 0;
    /**
     * False from a completed pick until showQuestion reopens it, so taps are ignored while a send
     * or the delayed advance is pending.
     */
    private boolean canAnswer = true;
    /**
     * Counts successful sends in this round; type 1 uses it to end the round, since index there
     * wraps around.
     */
    private int tickCount = 0;

    /**
     * Marks the tapped row right or wrong at once and records the pick; once the picks reach the
     * size of rightAnswers, the answer is graded and sent. E.g. with key [1, 3], tapping 3 marks
     * it right and waits, and tapping 1 then sends "1,3" as right.
     */
    private void answer(int tag) {
        if (!canAnswer) return;

        // Closed right away so a second tap cannot be handled while this one runs; it is reopened
        // at the end if more picks are needed.
        canAnswer = false;

        boolean isRight = false;
        for (Integer rightAnswer : rightAnswers) {
            // tag is an int, so the Integer is unboxed and compared by value, not by reference.
            if (rightAnswer == tag) {
                isRight = true;
            }
        }
        // Tapping the same row twice counts once, so a repeat tap never completes a multi-pick
        // question.
        if (!selectedAnswers.contains(tag)) {
            selectedAnswers.add(tag);
        }

        if (isRight) {
            if (tag == 1) {
                optionLayout1.setBackgroundResource(R.drawable.bg_answer_right_border);
                resultIcon1.setVisibility(View.VISIBLE);
                resultIcon1.setImageResource(R.drawable.icon_right);
            } else if (tag == 2) {
                optionLayout2.setBackgroundResource(R.drawable.bg_answer_right_border);
                resultIcon2.setVisibility(View.VISIBLE);
                resultIcon2.setImageResource(R.drawable.icon_right);
            } else if (tag == 3) {
                optionLayout3.setBackgroundResource(R.drawable.bg_answer_right_border);
                resultIcon3.setVisibility(View.VISIBLE);
                resultIcon3.setImageResource(R.drawable.icon_right);
            } else if (tag == 4) {
                optionLayout4.setBackgroundResource(R.drawable.bg_answer_right_border);
                resultIcon4.setVisibility(View.VISIBLE);
                resultIcon4.setImageResource(R.drawable.icon_right);
            }
        } else {
            if (tag == 1) {
                optionLayout1.setBackgroundResource(R.drawable.bg_answer_wrong_border);
                resultIcon1.setVisibility(View.VISIBLE);
                resultIcon1.setImageResource(R.drawable.icon_wrong);
            } else if (tag == 2) {
                optionLayout2.setBackgroundResource(R.drawable.bg_answer_wrong_border);
                resultIcon2.setVisibility(View.VISIBLE);
                resultIcon2.setImageResource(R.drawable.icon_wrong);
            } else if (tag == 3) {
                optionLayout3.setBackgroundResource(R.drawable.bg_answer_wrong_border);
                resultIcon3.setVisibility(View.VISIBLE);
                resultIcon3.setImageResource(R.drawable.icon_wrong);
            } else if (tag == 4) {
                optionLayout4.setBackgroundResource(R.drawable.bg_answer_wrong_border);
                resultIcon4.setVisibility(View.VISIBLE);
                resultIcon4.setImageResource(R.drawable.icon_wrong);
            }
        }

        // With an empty key the sizes never match, since at least one pick is stored by now, so
        // taps keep marking rows wrong and nothing is sent.
        if (selectedAnswers.size() == rightAnswers.size()) {
            // selectedAnswers is never empty here, because tag was just added, so cutting the
            // trailing comma is within range. Picks are joined in ascending order, as daan lists
            // them, e.g. taps 3 then 1 give "1,3,", which becomes "1,3".
            Collections.sort(selectedAnswers);
            String selected = "";
            for (int selectedAnswer : selectedAnswers) {
                selected += selectedAnswer + ",";
            }
            selected = selected.substring(0, selected.length() - 1);
            int right = 1;
            // Grading is an exact string match with daan. 1 means right, 2 means wrong.
            if (!currentSubject.getDaan().equals(selected)) {
                right = 2;
            }
            LogUtils.debug(currentSubject.getDaan() + "====答题==" + selected);
            // When xiti_id is 0 the question's own id is sent in its place.
            if (currentSubject.getXiti_id() == 0) {
                submitAnswer(tag, right, currentSubject.getId(), selected);
            } else {
                submitAnswer(tag, right, currentSubject.getXiti_id(), selected);
            }
        } else {
            canAnswer = true;
        }
    }

    /**
     * Sends the graded answer with the stored auth token and user id. Only onSuccess moves on, by
     * posting advanceRunnable one second later; failures show a toast and draw the same question
     * again so it can be answered anew.
     */
    private void submitAnswer(int tag, int right, int id, String selected) {
        UserEntity user = LocalDataStore.getUser();
        // Without a stored user or auth, nothing is sent and the question is drawn again to be
        // answered anew.
        if (null == user) {
            showQuestion();
            return;
        }

        String auth = AppPrefs.getUserAuth();
        if (StringUtils.isEmpty(auth)) {
            ToastUtils.show("请重新登录...");
            showQuestion();
            return;
        }

        // The loading overlay is shown only for right answers; onComplete hides it.
        if (right == 1) {
            LoadingUtils.showLoading();
        } else {
            LoadingUtils.hideLoading();
        }
        XxktApi.submitAnswer(right, id, selected, auth, user.getUid(), new ApiCallback<String>() {
            @Override
            public void onComplete() {
                LoadingUtils.hideLoading();
            }

            @Override
            public void onSuccess(String response) {
                // rightCount rises only for a right answer, and only once the send succeeds.
                if (right == 1) {
                    rightCount++;
                    LogUtils.debug("====答题==" + rightCount);
                }
                // The one-second delay keeps the right and wrong marks on screen before the next
                // question; canAnswer stays false meanwhile.
                handler.postDelayed(advanceRunnable, 1000);
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show("网络不稳定，请重新回答问题...");
                showQuestion();
            }

            @Override
            public void onNetError() {
                ToastUtils.show("网络不稳定，请重新回答问题...");
                showQuestion();
            }

        });
    }

    /**
     * Built during activity construction, so it posts to the main thread and advanceRunnable may
     * touch views.
     */
    private Handler handler = new Handler();

    /**
     * For type 1 the round ends after totalCount successful sends, and index wraps from the last
     * question to 0 because the round began at position; e.g. 5 questions from position 3 show 3,
     * 4, 0, 1, 2, and the fifth tick opens the report. Other types step through index in order and
     * open the report after the last question.
     */
    private Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            tickCount++;
            if (type == 1) {
                if (tickCount == totalCount) {
                    Intent intent = new Intent(context, AnswerReportActivity.class);
                    intent.putExtra("total", totalCount);
                    intent.putExtra("right", rightCount);
                    // index and tickCount are left unchanged here; onActivityResult resets them
                    // when the report returns OK.
                    startActivityForResult(intent, 100);
                    return;
                } else {
                    index++;
                    if (index == totalCount) {
                        index = 0;
                    }
                }
            } else {
                index++;
                if (index == totalCount) {
                    Intent intent = new Intent(context, AnswerReportActivity.class);
                    intent.putExtra("total", totalCount);
                    intent.putExtra("right", rightCount);
                    startActivityForResult(intent, 100);
                    return;
                }
            }
            showQuestion();
        }
    };

    @Override
    public void showSubjectItems(List<SubjectEntity> items) {
        if (items != null && items.size() > 0) {
            layoutSubject.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            subjects.clear();
            subjects.addAll(items);
            if (type != 1) {
                Collections.sort(subjects,
                        new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareEntities((SubjectEntity) o1, (SubjectEntity) o2);
                            }

                            int compareEntities(SubjectEntity e1, SubjectEntity e2) {
                                // Negative when e1 has the smaller id, giving ascending order,
                                // e.g. ids 7 and 3 give 4, so 3 sorts first.
                                return e1.getId() - e2.getId();
                            }
                        }
                );
            }
            showQuestion();
        } else {
            // An empty or null list shows the "no information" text and hides the reset button,
            // leaving the question layout as it was.
            loadingLayout.setVisibility(View.VISIBLE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
        }
    }
}
