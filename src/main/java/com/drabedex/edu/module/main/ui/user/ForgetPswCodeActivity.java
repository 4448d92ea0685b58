/*
 * Runs the first password-reset screen: the user enters a phone number, requests an SMS code and
 * types the code. A tap on the send text checks the number, swaps that text for a countdown label
 * and starts a one-second Runnable loop. The loop posts messages to a Handler that updates or
 * restores the labels. AgreementPresenter then sends the SMS request. Next validates the number
 * and code and forwards both to ForgetPswActivity as intent extras. onDestroy stops the loop and
 * detaches the presenter.
 */
package com.drabedex.edu.module.main.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.presenter.AgreementPresenter;
import com.drabedex.edu.module.main.view.MessageView;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

public class ForgetPswCodeActivity extends BackBaseActivity implements MessageView {
    private EditText mobileEdit, codeEdit;
    private Button nextButton;
    private TextView resetMsgText, sendCodeText;
    /**
     * Starts at 61 because the runnable decrements before it shows anything, so the first label
     * reads 60. It is reset to 61 on reaching zero so the next countdown also starts at 60.
     */
    private int countdownSeconds = 61;
    private AgreementPresenter smsPresenter;

    /**
     * Created on the main thread, so its messages run there and may touch views. Message 100
     * refreshes the countdown label, and 101 hides the label and shows the send text again.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    resetMsgText.setText(countdownSeconds + "秒后重新发送");
                    break;
                case 101:
                    resetMsgText.setVisibility(View.GONE);
                    sendCodeText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Trace: the first run turns 61 into 60, reposts itself for one second later and shows 60. The
     * run that reaches 0 sends 101 instead, so the labels 60 down to 1 appear about once a second
     * before the send text returns.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds == 0) {
                // The zero branch does not repost, so the loop stops here. Resetting the counter
                // lets a later tap start a fresh 60-second run.
                countdownHandler.removeCallbacks(countdownRunnable);
                countdownSeconds = 61;
                countdownHandler.sendEmptyMessage(101);
            } else {
                countdownHandler.postDelayed(countdownRunnable, 1000);
                countdownHandler.sendEmptyMessage(100);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_psw_code;
    }

    @Override
    public void initViews() {
        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
        resetMsgText = findViewById(R.id.tv_reset_msg);
        sendCodeText = findViewById(R.id.tv_btn_code);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setEnabled(false);
    }

    @Override
    public void initListeners() {
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    mobileEdit.requestFocus();
                    ToastUtils.show("请输入手机号码...");
                    return;
                }
                // Only the length is checked: exactly 11 characters, whatever they are.
                if (mobile.length() != 11) {
                    mobileEdit.requestFocus();
                    ToastUtils.show("手机号码11位...");
                    return;
                }
                // Hiding the send text while counting prevents a second tap from posting a second
                // runnable, which would double the countdown speed.
                resetMsgText.setVisibility(View.VISIBLE);
                sendCodeText.setVisibility(View.GONE);
                // The countdown starts before the request is made and runs whatever the request
                // result is.
                countdownHandler.post(countdownRunnable);
                smsPresenter.sendForgetPasswordCode(mobile);
            }
        });
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    mobileEdit.requestFocus();
                    ToastUtils.show("请输入手机号码...");
                    return;
                }
                if (mobile.length() != 11) {
                    mobileEdit.requestFocus();
                    ToastUtils.show("手机号码11位...");
                    return;
                }
                String code = codeEdit.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    codeEdit.requestFocus();
                    ToastUtils.show("请输入验证码...");
                    return;
                }
                // The code must be exactly 4 characters long, for example "123" and "12345" are
                // both rejected.
                if (code.length() != 4) {
                    codeEdit.requestFocus();
                    ToastUtils.show("验证码4位...");
                    return;
                }
                // The extra keys "mobile" and "code" must match the keys ForgetPswActivity reads
                // in its onCreate.
                Intent intent = new Intent(context, ForgetPswActivity.class);
                intent.putExtra("mobile",mobile);
                intent.putExtra("code",code);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("找回密码");
        smsPresenter = new AgreementPresenter();
        smsPresenter.attachView(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops the loop from posting messages to views of a
        // destroyed activity.
        countdownHandler.removeCallbacks(countdownRunnable);
        smsPresenter.detachView();
    }

    /**
     * Same rule as the reset screen: Next is enabled and styled active only when both the phone
     * number and the code are non-empty.
     */
    private void updateNextButton() {
        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(code)) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_login_gray);
        } else {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_login);
        }

    }

    /**
     * Only the exact result "1" produces the success toast; null, empty or any other value is
     * silently ignored.
     */
    @Override
    public void showMessage(String result) {
        if (!StringUtils.isEmpty(result) && result.equals("1")) {
            ToastUtils.show("短信发送成功...");
        }
    }
}
