/*
 * Starts registration. The user must accept the agreement and privacy policy, then enter an
 * 11-character mobile number, before SearchPresenter is asked to send a registration code.
 * Acceptance is kept in AppPrefs, so it carries over between visits and selects the check icon in
 * onCreate. The presenter answers through showHint, which opens RegisterCodeActivity with the
 * number. setAgreementText turns the two bracketed titles of the agreement line into links that
 * open WebActivity with a title and a page address.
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
import com.drabedex.edu.module.main.presenter.SearchPresenter;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.view.HintView;
import com.drabedex.edu.module.main.ui.WebActivity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

public class RegisterWelcomeActivity extends BackBaseActivity implements HintView {

    private String mobile;
    private SearchPresenter presenter;
    private TextView agreementText;
    private EditText mobileInput;
    private Button nextButton;
    private ImageView checkIcon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_welcome;
    }

    @Override
    public void initViews() {
        checkIcon = findViewById(R.id.iv_check);
        agreementText = findViewById(R.id.tv_xy);
        mobileInput = findViewById(R.id.et_mobile);
        nextButton = findViewById(R.id.btn_next);
    }

    @Override
    public void initListeners() {
        // The tick only switches on: tapping it once accepted does nothing, and nothing on this
        // page clears it.
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.isPrivacyUnset()) {
                    AppPrefs.markPrivacyAccepted();
                    checkIcon.setImageResource(R.drawable.icon_xy_check_sel);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The acceptance check comes before any check on the number.
                if (AppPrefs.isPrivacyUnset()) {
                    ToastUtils.show("请您同意相关用户协议、隐私政策...");
                    return;
                }

                // Kept in a field so showHint can pass it on when the presenter answers.
                mobile = mobileInput.getText().toString();
                if (StringUtils.isEmpty(mobile)) {
                    mobileInput.requestFocus();
                    ToastUtils.show("请输入手机号码...");
                    return;
                }
                // Only the length is checked, so a 10- or 12-character entry is rejected while the
                // characters themselves are not tested.
                if (mobile.length() != 11) {
                    mobileInput.requestFocus();
                    ToastUtils.show("手机号码11位...");
                    return;
                }

                presenter.sendRegisterCode(mobile);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("");
        // Shows the selected icon for a user who accepted on an earlier visit.
        if (!AppPrefs.isPrivacyUnset()) {
            checkIcon.setImageResource(R.drawable.icon_xy_check_sel);
        }

        setAgreementText();

        presenter = new SearchPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    // Makes the two titles in the agreement text clickable links
    private void setAgreementText() {
        String agreementStr = "我已经阅读并同意《用户协议》、《隐私政策》";
        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(agreementStr);
        ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3E8BEA"));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#FF3E8BEA"));
        // Each clickable span opens WebActivity with the "title" and "loadURL" extras for one
        // document.
        ClickableSpan agreementClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("loadURL", "http://www.kids-edu.example/info/c/agreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws in the link colour without an underline. Both this and agreementColorSpan
                // colour the same range.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyClickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("loadURL", "http://m.kids-video.example/about/c/privacy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE: text typed at either edge does not extend the span.
        agreementBuilder.setSpan(agreementClickSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets are character indices into agreementStr. 8 to 14 covers the first bracketed
        // title with its brackets, and index 14 is the separator, left plain. 15 to 21 covers the
        // second bracketed title up to the end of the 21-character string. Changing the text means
        // recounting these offsets.
        agreementBuilder.setSpan(privacyClickSpan, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementBuilder.setSpan(agreementColorSpan, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementBuilder.setSpan(privacyColorSpan, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the ClickableSpans respond to taps; without it the titles would
        // only be coloured.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(agreementBuilder);
        // A fully transparent highlight, so a tapped link shows no pressed background.
        agreementText.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void showHint(String key) {
        // The key argument is not read; the number comes from the field set when next was tapped.
        Intent intent = new Intent(context, RegisterCodeActivity.class);
        intent.putExtra("mobile", mobile);
        startActivity(intent);
    }
}
