/*
 * Collects the new password twice as the last step of a password reset and submits it. The phone
 * number and SMS code arrive as intent extras from the code-entry screen. Checks run on submit:
 * non-empty, at least 6 characters, then the two entries must match. Only then does
 * RegisterPresenter.resetPassword send the request. A non-null user coming back through showUser
 * is stored locally, and AppManager is asked to finish activities.
 */
package com.drabedex.edu.module.main.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.presenter.RegisterPresenter;
import com.drabedex.edu.module.main.view.UserView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.base.AppManager;

public class ForgetPswActivity extends BackBaseActivity implements UserView {
    private RegisterPresenter resetPresenter;
    private EditText passwordEdit, confirmPasswordEdit;
    private Button submitButton;
    /**
     * Read from the "mobile" and "code" extras in onCreate; they stay null when those extras are
     * absent.
     */
    private String mobile, smsCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    public void initViews() {
        passwordEdit = findViewById(R.id.et_pwd);
        confirmPasswordEdit = findViewById(R.id.et_pwd2);
        submitButton = findViewById(R.id.btn_ok);
        // Stays disabled until updateSubmitState sees both fields non-empty.
        submitButton.setEnabled(false);
    }


    @Override
    public void initListeners() {
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A change to either field re-runs the same check, so the button reflects the
                // current state of both fields together.
                updateSubmitState();
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = passwordEdit.getText().toString();
                if (StringUtils.isEmpty(psw)) {
                    ToastUtils.show("请输入密码...");
                    passwordEdit.requestFocus();
                    return;
                }
                // Only a lower bound is checked here, for example "abc12" (5 characters) is
                // rejected while "abc123" passes.
                if (psw.length() < 6) {
                    ToastUtils.show("6-10位数字和字母组合...");
                    passwordEdit.requestFocus();
                    return;
                }
                String confirmPsw = confirmPasswordEdit.getText().toString();

                if (StringUtils.isEmpty(confirmPsw)) {
                    ToastUtils.show("请输入重复密码...");
                    confirmPasswordEdit.requestFocus();
                    return;
                }
                if (confirmPsw.length() < 6) {
                    ToastUtils.show("6-10位数字和字母组合...");
                    confirmPasswordEdit.requestFocus();
                    return;
                }
                // Compared only after each entry has passed its own checks, so a mismatch message
                // always refers to two well-formed passwords.
                if (!psw.equals(confirmPsw)) {
                    ToastUtils.show("密码不一致...");
                    confirmPasswordEdit.requestFocus();
                    return;
                }
                // Sends the intent values, not anything typed on this screen, as the phone number
                // and code.
                resetPresenter.resetPassword(mobile, psw, smsCode);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("重置密码");
        mobile = getIntent().getStringExtra("mobile");
        smsCode = getIntent().getStringExtra("code");
        resetPresenter = new RegisterPresenter();
        resetPresenter.attachView(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enables the button and switches it to the active drawable only when both fields hold text;
     * otherwise it is disabled and grey.
     */
    private void updateSubmitState() {
        String psw = passwordEdit.getText().toString();
        String confirmPsw = confirmPasswordEdit.getText().toString();
        if (StringUtils.isEmpty(psw) || StringUtils.isEmpty(confirmPsw)) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_login_gray);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_login);
        }

    }

    /**
     * A null result is ignored, so nothing happens on screen. Otherwise the user is saved before
     * the toast and before activities are finished.
     */
    @Override
    public void showUser(UserEntity userEntity) {
        if (userEntity != null) {
            LocalDataStore.saveUser(userEntity);
            ToastUtils.show("修改成功...");
            AppManager.getInstance().finishActivities(3);
        }
    }
}
