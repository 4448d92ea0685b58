/*
 * Settings screen with entries for changing the password and for account settings, a checkbox that
 * mirrors and writes the 3G/4G download flag in AppPrefs, and a logout action. Logged-in state is
 * read once in initViews from LocalDataStore.getUser(), so the password and logout entries keep
 * that visibility until the activity is created again.
 */
package com.drabedex.edu.module.main.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.ui.user.AccountSettingActivity;
import com.drabedex.edu.module.main.ui.user.UpdatePwdActivity;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.util.ToastUtils;

/**
 * 设置：修改密码、账号设置、3G/4G 下载开关、退出登录
 */
public class SettingActivity extends BackBaseActivity {
    private View updatePwdView, accountView, logoutView;
    private CheckBox netCheck;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        titleView.setText("设置");
        updatePwdView = findViewById(R.id.tv_update_pwd);
        accountView = findViewById(R.id.tv_account);
        netCheck = findViewById(R.id.cb_3g4g);
        logoutView = findViewById(R.id.btn_logout);
        // This is set before initListeners attaches the change listener, assuming the base class
        // calls initViews first, so restoring the saved state does not call enable or disable.
        netCheck.setChecked(AppPrefs.is3g4gDownloadEnabled());
        boolean logined = LocalDataStore.getUser() != null;
        updatePwdView.setVisibility(logined ? View.VISIBLE : View.GONE);
        logoutView.setVisibility(logined ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListeners() {
        updatePwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, UpdatePwdActivity.class));
            }
        });
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AccountSettingActivity.class));
            }
        });
        netCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppPrefs.enable3g4gDownload();
                } else {
                    AppPrefs.disable3g4gDownload();
                }
            }
        });
        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the stored user and the token are cleared; clearing only one would leave
                // LocalDataStore and AppPrefs disagreeing about whether anyone is logged in.
                LocalDataStore.clearUser();
                AppPrefs.setUserAuth("");
                // Other screens can react to logout only through this broadcast, so the action
                // string must match their receivers exactly.
                sendBroadcast(new Intent("com.drabedex.edu.young.USER_EXIT"));
                ToastUtils.show("已退出登录");
                finish();
            }
        });
    }
}
