/*
 * Sets the account password after the code step, taking mobile and code from the intent. When the
 * next button is tapped it validates the two password fields and asks UserInfoPresenter to
 * register. The presenter answers through showUserAuth, which stores the returned user and opens
 * RegisterSuccessActivity. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.drabedex.edu.module.main.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.view.UserAuthView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.UserInfoPresenter;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

public class RegisterPwdActivity extends BackBaseActivity implements UserAuthView {

    /**
     * Both come from intent extras in onCreate and are passed unchanged to register.
     */
    private String mobile, code;
    private UserInfoPresenter presenter;
    private EditText pwdInput, pwdConfirmInput;
    private Button nextButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_pwd;
    }

    @Override
    public void initViews() {
        pwdInput = findViewById(R.id.et_pwd);
        pwdConfirmInput = findViewById(R.id.et_pwd2);
        nextButton = findViewById(R.id.btn_next);
    }

    @Override
    public void initListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order and stop at the first failure, each showing a
                // toast and focusing the field at fault: empty password, password shorter than 6,
                // empty confirmation, confirmation shorter than 6, then mismatch. For example,
                // "abc123" and "abc124" pass both length checks and fail only at equals.
                String pwd = pwdInput.getText().toString();
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtils.show("请输入密码...");
                    pwdInput.requestFocus();
                    return;
                }
                // Only a lower bound is enforced here, so a password of exactly 6 characters
                // passes.
                if (pwd.length() < 6) {
                    ToastUtils.show("6-10位数字和字母组合...");
                    pwdInput.requestFocus();
                    return;
                }
                String confirmPwd = pwdConfirmInput.getText().toString();
                if (StringUtils.isEmpty(confirmPwd)) {
                    ToastUtils.show("请输入重复密码...");
                    pwdConfirmInput.requestFocus();
                    return;
                }
                if (confirmPwd.length() < 6) {
                    ToastUtils.show("6-10位数字和字母组合...");
                    pwdConfirmInput.requestFocus();
                    return;
                }
                if (!pwd.equals(confirmPwd)) {
                    ToastUtils.show("密码不一致...");
                    pwdConfirmInput.requestFocus();
                    return;
                }

                // confirmPwd equals pwd at this point. mobile and code are the extras handed over
                // by RegisterCodeActivity.
                presenter.register(mobile, confirmPwd, code);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("");

        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        presenter = new UserInfoPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void showUserAuth(UserEntity info) {
        // A null result does nothing, and the user stays on this page.
        if (info != null) {
            // The user is saved locally first, then the success page is started on top of this
            // one.
            LocalDataStore.saveUser(info);
            startActivity(new Intent(context, RegisterSuccessActivity.class));
        }
    }
}
