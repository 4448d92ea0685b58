/*
 * Runs the verification-code step of registration. It shows the masked mobile number passed in by
 * the previous page and runs a once-a-second countdown before a new code may be requested. It then
 * collects a four-digit code typed one digit per field. The countdown Runnable ticks on the
 * activity's Handler, which posts message 100 to update the label or 101 to swap in the resend
 * row; the resend button restarts the same chain and asks the presenter for a new code. Each digit
 * field's watcher calls navigateToPwdIfFilled, which hands mobile and the joined code to
 * RegisterPwdActivity once all four boxes are non-empty.
 */
package com.drabedex.edu.module.main.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.dialog.RegisterCodeDialog;
import com.drabedex.edu.module.main.presenter.PasswordPresenter;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.view.ToastView;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

public class RegisterCodeActivity extends BackBaseActivity implements ToastView {

    /**
     * Read from the "mobile" extra in onCreate, then used in the header text, in each resend
     * request and as the extra forwarded to the password page.
     */
    private String mobile;
    private PasswordPresenter presenter;
    private TextView tvResetMsg, tvSended, tvBtnReset, tvBtnNoCode;
    private EditText etNum1, etNum2, etNum3, etNum4;
    private RelativeLayout rlReset;
    /**
     * Seconds left plus one, because each tick decrements before the label is shown. The first
     * tick, posted in onCreate, shows 60, and the label then counts 60 down to 1. When the count
     * reaches 0 it is set back to 61, so the next run starts from 60 again.
     */
    private int countdown = 61;
    // 100: update the countdown text, 101: countdown finished, show the resend button
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                // Reads countdown when the message is handled, after the tick that sent it has
                // already decremented it.
                tvResetMsg.setText(countdown + "秒后重新发送");
            } else if (msg.what == 101) {
                tvResetMsg.setVisibility(View.GONE);
                rlReset.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * One second of the countdown, rescheduling itself 1000 ms later until countdown hits 0.
     * Worked from 61, the run at t=0 gives 60 and the run at t=60 s gives 0, which ends the chain
     * and sends 101.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown == 0) {
                // Clears any other queued copy of this Runnable before the count is reset, so no
                // stray tick carries on from 61.
                handler.removeCallbacks(countdownTask);
                countdown = 61;
                handler.sendEmptyMessage(101);
            } else {
                handler.postDelayed(countdownTask, 1000);
                handler.sendEmptyMessage(100);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_code;
    }

    @Override
    public void initViews() {
        tvResetMsg = findViewById(R.id.tv_reset_msg);
        rlReset = findViewById(R.id.rel_reset);
        tvSended = findViewById(R.id.tv_sended);
        tvBtnReset = findViewById(R.id.tv_btn_reset);
        tvBtnNoCode = findViewById(R.id.tv_btn_no_code);
        etNum1 = findViewById(R.id.et_num1);
        etNum2 = findViewById(R.id.et_num2);
        etNum3 = findViewById(R.id.et_num3);
        etNum4 = findViewById(R.id.et_num4);
    }

    @Override
    public void initListeners() {
        tvBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the resend row, restarts the countdown and asks for a new code. The row only
                // becomes visible after message 101, when no tick is pending, so only one tick
                // chain runs at a time.
                tvResetMsg.setVisibility(View.VISIBLE);
                rlReset.setVisibility(View.GONE);
                // Starts from countdown as the finished chain left it, at 61, so the label again
                // shows 60 first.
                handler.post(countdownTask);
                presenter.sendCode(mobile);
            }
        });

        tvBtnNoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog with setSize(327, 280) through this activity's fragment
                // manager; no field of this activity changes.
                RegisterCodeDialog.newInstance().setSize(327, 280).show(getSupportFragmentManager());
            }
        });

        etNum1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field itself rather than charSequence. Any non-empty text counts as
                // entered for this box.
                String str = etNum1.getText().toString();
                str = TextUtils.isEmpty(str) ? "" : str;
                if (str.length() > 0) {
                    LogUtils.debug("====0000==");
                    // Checked before focus moves, so typing the last missing digit into any box,
                    // not only the fourth, can open the password page.
                    navigateToPwdIfFilled();
                    // Moves focus to the next box so the code can be typed in one go; clearing a
                    // box does not move focus back.
                    etNum2.requestFocus();

                } else {
                    LogUtils.debug("====1111==");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etNum2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = etNum2.getText().toString();
                str = TextUtils.isEmpty(str) ? "" : str;
                if (str.length() > 0) {
                    LogUtils.debug("====0000==");
                    navigateToPwdIfFilled();
                    // Same rule as the first box, with focus moving on to the third.
                    etNum3.requestFocus();
                } else {
                    LogUtils.debug("====1111==");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etNum3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = etNum3.getText().toString();
                str = TextUtils.isEmpty(str) ? "" : str;
                if (str.length() > 0) {
                    LogUtils.debug("====0000==");
                    navigateToPwdIfFilled();
                    etNum4.requestFocus();
                } else {
                    LogUtils.debug("====1111==");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etNum4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String str = etNum4.getText().toString();
                str = TextUtils.isEmpty(str) ? "" : str;
                if (str.length() > 0) {
                    LogUtils.debug("====0000==");
                    // The last box has no next field, so it only checks whether the code is
                    // complete.
                    navigateToPwdIfFilled();
                } else {
                    LogUtils.debug("====1111==");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("");

        // Set by RegisterWelcomeActivity.showHint; StringUtils.formatMobile decides how the number
        // is displayed.
        mobile = getIntent().getStringExtra("mobile");
        tvSended.setText("短信验证已发送至" + StringUtils.formatMobile(mobile));

        presenter = new PasswordPresenter();
        presenter.attachView(this);

        // The first tick runs at once, so the 60-second label appears as soon as the page opens.
        handler.post(countdownTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so the Runnable stops firing on this Handler once the activity is
        // destroyed.
        handler.removeCallbacks(countdownTask);
        presenter.detachView();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    // Opens the password page once all four code digits are entered
    private void navigateToPwdIfFilled() {
        // A box counts as filled when its text is non-empty. The code is the four texts joined in
        // box order; for example, boxes holding 1, 2, 3 and 4 give "1234".
        String digit1 = etNum1.getText().toString();
        digit1 = TextUtils.isEmpty(digit1) ? "" : digit1;
        String digit2 = etNum2.getText().toString();
        digit2 = TextUtils.isEmpty(digit2) ? "" : digit2;
        String digit3 = etNum3.getText().toString();
        digit3 = TextUtils.isEmpty(digit3) ? "" : digit3;
        String digit4 = etNum4.getText().toString();
        digit4 = TextUtils.isEmpty(digit4) ? "" : digit4;
        if (digit1.length() > 0 && digit2.length() > 0 && digit3.length() > 0 && digit4.length() > 0) {
            String code = digit1 + digit2 + digit3 + digit4;
            Intent intent = new Intent(context, RegisterPwdActivity.class);
            intent.putExtra("mobile", mobile);
            intent.putExtra("code", code);
            // RegisterPwdActivity reads both extras in its onCreate.
            startActivity(intent);
        }
    }
}
