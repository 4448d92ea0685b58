/*
 * Shows a teacher's WeChat ID in one text view and, when it is tapped, copies that ID to the
 * clipboard and tells the user by toast to open WeChat by hand. The layout, views and listeners
 * are supplied through the base activity's hooks, and onCreate only sets the screen title.
 */
package com.drabedex.edu.module.main.ui.kf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.module.common.util.ToastUtils;

public class TjbzrActivity extends BackBaseActivity {

    private TextView wechatText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tjbzr;
    }

    @Override
    public void initViews() {
        wechatText = findViewById(R.id.tv_wxh);
    }


    @Override
    public void initListeners() {
        wechatText.setText("微信号：example_teacher");
        wechatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                // The clipboard gets the bare ID, without the label shown on screen.
                cm.setText("example_teacher".trim());

                ToastUtils.show("微信号已复制，请手动打开微信进行操作");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("添加班主任");
    }
}
