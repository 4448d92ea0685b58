/*
 * Shows the account binding/settings screen with only its layout and title; no views are looked up
 * and no listeners are attached.
 */
package com.drabedex.edu.module.main.ui.user;

import android.os.Bundle;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;

public class AccountSettingActivity extends BackBaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("账号绑定/设置");
    }
}
