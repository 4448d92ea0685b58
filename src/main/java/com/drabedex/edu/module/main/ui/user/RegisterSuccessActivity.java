/*
 * Shows the end of registration with two ways on: adding a child profile through
 * UpdateBabyActivity with type 1, or leaving through returnHome. The toolbar's right title, the
 * back view and the hardware back key all lead to returnHome rather than plain back navigation.
 */
package com.drabedex.edu.module.main.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.module.common.base.AppManager;

public class RegisterSuccessActivity extends BackBaseActivity {

    private TextView tvToolbarRight;
    private Button btnAdd;
    @Override
    public int getLayoutId() {
        return R.layout.activity_register_success;
    }

    @Override
    public void initViews() {
        tvToolbarRight =  findViewById(R.id.tv_toolbar_right_title);
        btnAdd = findViewById(R.id.btn_add);

    }

    @Override
    public void initListeners() {
        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnHome();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(context, UpdateBabyActivity.class);
                // Type 1 is the only value this page sends; how it is used is up to
                // UpdateBabyActivity.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("");

        // Sets backView's listener to returnHome, in step with the back-key handling in onKeyDown.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnHome();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, so holding the key does not call
        // returnHome repeatedly. Returning true consumes the event, so the default back action
        // does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            returnHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnHome() {
        // Passes 5 to AppManager.finishActivities; every exit from this page goes through here.
        AppManager.getInstance().finishActivities(5);
    }
}
