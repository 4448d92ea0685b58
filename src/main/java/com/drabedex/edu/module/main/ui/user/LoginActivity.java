/*
 * Runs phone-and-password login, gated by acceptance of a user agreement and privacy policy kept
 * in AppPrefs. Tapping the check icon records acceptance once; the login tap refuses to continue
 * until acceptance is recorded. It then validates the number and password and calls
 * LoginPresenter.login. setupAgreementText turns two parts of the consent sentence into links that
 * open WebActivity. A non-null profile through showUserProfile is saved, announced by broadcast,
 * and ends the screen. Register and forgot-password buttons open their own screens.
 */
package com.drabedex.edu.module.main.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.presenter.LoginPresenter;
import com.drabedex.edu.module.main.view.UserProfileView;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

/**
 * 账号登录
 */
public class LoginActivity extends BackBaseActivity implements UserProfileView {
    private TextView agreementText;
    private ImageView agreeIcon;
    private EditText mobileEdit, pwdEdit;
    private Button registerButton, forgetPswButton, loginButton;

    private LoginPresenter loginPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        agreeIcon = findViewById(R.id.iv_check);
        agreementText = findViewById(R.id.tv_xy);

        registerButton = findViewById(R.id.btn_register);
        forgetPswButton = findViewById(R.id.btn_forget_psw);

        mobileEdit = findViewById(R.id.et_mobile);
        pwdEdit = findViewById(R.id.et_pwd);
        loginButton = findViewById(R.id.btn_login);
    }

    @Override
    public void initListeners() {

        // Acts only while acceptance is unset: it records it and shows the checked icon. A second
        // tap does nothing, so acceptance cannot be withdrawn here.
        agreeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.isPrivacyUnset()) {
                    AppPrefs.markPrivacyAccepted();
                    agreeIcon.setImageResource(R.drawable.icon_xy_check_sel);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterWelcomeActivity.class);
                startActivity(intent);
            }
        });
        forgetPswButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForgetPswCodeActivity.class);
                startActivity(intent);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before any field, so with consent missing the user sees only the consent
                // toast even when the fields are empty.
                if (AppPrefs.isPrivacyUnset()) {
                    ToastUtils.show("请您同意相关用户协议、隐私政策...");
                    return;
                }
                String mobile = mobileEdit.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    mobileEdit.requestFocus();
                    ToastUtils.show("请输入手机号码...");
                    return;
                }
                // Same rules as the reset screens: the phone number must be exactly 11 characters,
                // and the password at least 6.
                if (mobile.length() != 11) {
                    mobileEdit.requestFocus();
                    ToastUtils.show("手机号码11位...");
                    return;
                }
                String psw = pwdEdit.getText().toString();
                if (StringUtils.isEmpty(psw)) {
                    ToastUtils.show("请输入密码...");
                    pwdEdit.requestFocus();
                    return;
                }
                if (psw.length() < 6) {
                    ToastUtils.show("6-10位数字和字母组合...");
                    pwdEdit.requestFocus();
                    return;
                }
                loginPresenter.login(mobile, psw);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("");
        loginPresenter = new LoginPresenter();
        loginPresenter.attachView(this);
        // Restores the checked icon for a user who accepted earlier. This uses agreeIcon, which
        // only initViews assigns, so that must already have run.
        if (!AppPrefs.isPrivacyUnset()) {
            agreeIcon.setImageResource(R.drawable.icon_xy_check_sel);
        }
        setupAgreementText();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenter.detachView();
    }

    /**
     * The span offsets depend on this exact text. The text has 21 characters: 8..14 covers 《用户协议》
     * at indexes 8 to 13, and 15..21 covers 《隐私政策》 at 15 to 20, leaving out the 、 at index 14.
     * Changing the wording means recounting all four offsets.
     */
    private void setupAgreementText() {
        String txt = "我已经阅读并同意《用户协议》、《隐私政策》";
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(txt);
        //设置协议部分文字字体颜色为蓝色
        ForegroundColorSpan protocolColor = new ForegroundColorSpan(Color.parseColor("#FF3E8BEA"));
        ForegroundColorSpan privacyColor = new ForegroundColorSpan(Color.parseColor("#FF3E8BEA"));
        ClickableSpan protocolItem = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("loadURL", "http://www.kidsedu.example/info/c/agreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the paint's link colour without an underline; the
                // ForegroundColorSpan set over the same range supplies the blue.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        ClickableSpan privacyItem = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("loadURL", "http://m.cartoonkids.example/about/c/privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        textBuilder.setSpan(protocolItem, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.setSpan(privacyItem, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.setSpan(protocolColor, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.setSpan(privacyColor, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
        // neither link would open.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(textBuilder);
        // A fully transparent highlight stops a coloured block from showing behind a link while it
        // is pressed.
        agreementText.setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * A null profile is ignored and the screen stays open. Otherwise the user is saved first, then
     * the login broadcast is sent so other components can react, then the activity finishes.
     */
    @Override
    public void showUserProfile(UserEntity userEntity) {
        if (userEntity != null) {
            LocalDataStore.saveUser(userEntity);
            Intent intent = new Intent();
            intent.setAction("com.drabedex.edu.young.USER_LOGINED");
            sendBroadcast(intent);
            finish();
        }
    }
}
