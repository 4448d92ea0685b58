/*
 * Shows the stored user's formatted mobile number and lets them change their password by entering
 * the old password and the new one twice. Each field's text watcher re-runs checkInput, so the
 * submit button is enabled only while no field is empty. On click, the handler validates the
 * fields in order and stops at the first one that fails, showing a toast and focusing that field.
 * If all pass, it reads the stored user and auth token and hands them to LoginPresenter2, which
 * reports back through showUserSettings. The presenter is attached in onCreate and detached in
 * onDestroy.
 */
package com.drabedex.edu.module.main.ui.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.presenter.LoginPresenter2;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.view.UserSettingsView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

/**
 * 修改密码
 */

public class UpdatePwdActivity extends BackBaseActivity implements UserSettingsView {

    private TextView mobileText;
    private EditText pwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button submitButton;
    /**
     * Created and attached in onCreate and detached in onDestroy; the submit handler relies on it
     * having been created.
     */
    private LoginPresenter2 presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void initViews() {
        mobileText = findViewById(R.id.tv_mobile);
        pwdEdit = findViewById(R.id.et_pwd);
        newPwdEdit = findViewById(R.id.et_pwd1);
        confirmPwdEdit = findViewById(R.id.et_pwd2);
        submitButton = findViewById(R.id.btn_ok);

    }

    @Override
    public void initListeners() {

        // All three watchers do the same thing in afterTextChanged, so the button state follows
        // every edit to any of the fields.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkInput();
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkInput();
            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkInput();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run old, then new, then confirm, and each failure returns early, so only
                // the first problem is reported.
                String pwd = pwdEdit.getText().toString();
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.show("请输入原密码...");
                    pwdEdit.requestFocus();
                    return;
                }
                // Only values shorter than 6 characters are rejected here: "abc12" (5) fails and
                // "abc123" (6) passes.
                if (pwd.length()<6) {
                    ToastUtils.show("6-10位数字和字母组合...");
                    pwdEdit.requestFocus();
                    return;
                }
                String newPwd = newPwdEdit.getText().toString();
                if (StringUtils.isEmpty(newPwd)) {
                    ToastUtils.show("请输入新密码...");
                    newPwdEdit.requestFocus();
                    return;
                }
                if (newPwd.length()<6) {
                    ToastUtils.show("6-10位数字和字母组合...");
                    newPwdEdit.requestFocus();
                    return;
                }
                String confirmPwd = confirmPwdEdit.getText().toString();
                if (StringUtils.isEmpty(confirmPwd)) {
                    ToastUtils.show("请输入重复密码...");
                    confirmPwdEdit.requestFocus();
                    return;
                }
                if (confirmPwd.length()<6) {
                    ToastUtils.show("6-10位数字和字母组合...");
                    confirmPwdEdit.requestFocus();
                    return;
                }
                // Compared with equals, so case and spaces count; once this passes, confirmPwd
                // equals newPwd, which lets it be sent as the new password below.
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtils.show("密码不一致...");
                    confirmPwdEdit.requestFocus();
                    return;
                }
                // If no user is stored, the click does nothing; if a user exists but the auth
                // token is empty, the user is asked to log in again instead.
                UserEntity user = LocalDataStore.getUser();
                if (user != null) {
                    String token = AppPrefs.getUserAuth();
                    if (StringUtils.isEmpty(token)) {
                        ToastUtils.show("请重新登录...");
                        return;
                    }
                    // Arguments go in the order token, uid, mobile, old password, new password.
                    presenter.changePassword(token, user.getUid(), user.getMobile(), pwd, confirmPwd);
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("修改密码");
        presenter = new LoginPresenter2();
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so the number shown follows the stored user whenever the
        // screen returns to the foreground.
        UserEntity user = LocalDataStore.getUser();
        if (user != null) {
            mobileText.setText(StringUtils.formatMobile(user.getMobile()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    // 三个输入框都有内容时才启用提交按钮
    private void checkInput() {
        String pwd = pwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (StringUtils.isEmpty(pwd) || StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(confirmPwd)) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_login_gray);
        } else {
            // The background drawable changes together with the enabled flag: gray while disabled,
            // the normal login drawable while enabled.
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_login);
        }
    }

    @Override
    public void showUserSettings(UserEntity userEntity) {
        // Only a non-null entity counts as success: it replaces the stored user and a success
        // toast is shown, while a null result is ignored silently.
        if (userEntity != null) {

            LocalDataStore.saveUser(userEntity);
            ToastUtils.show("修改成功...");
        }
    }
}
