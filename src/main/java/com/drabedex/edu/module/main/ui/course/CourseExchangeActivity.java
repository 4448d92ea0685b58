/*
 * Lets a signed-in user redeem a course with a code. The close text dismisses the prompt layout,
 * and onCreate hides that layout again when AppPrefs reports the code as already used. The
 * exchange button checks the code, the stored user and the auth string before passing all three to
 * the presenter. The presenter reports back through showStudy, which closes the screen only when
 * it gets a result.
 */
package com.drabedex.edu.module.main.ui.course;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.presenter.StudyRecordPresenter;
import com.drabedex.edu.module.main.util.AppPrefs;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.edu.module.main.view.CourseStudyView;
import com.drabedex.edu.module.main.model.CourseStudyEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

public class CourseExchangeActivity extends BackBaseActivity implements CourseStudyView {

    private TextView closeText;
    private RelativeLayout exchangeLayout;
    private EditText codeInput;
    private Button exchangeButton;
    private StudyRecordPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_course_exchange;
    }

    @Override
    public void initViews() {
        exchangeLayout = findViewById(R.id.rel_1);
        closeText = findViewById(R.id.tv_btn_close);
        codeInput = findViewById(R.id.et_exchange);
        exchangeButton = findViewById(R.id.btn_exchange);
    }

    @Override
    public void initListeners() {
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the dismissal through AppPrefs, then hides the layout for the current
                // screen.
                AppPrefs.markExchangeCodeUsed();
                exchangeLayout.setVisibility(View.GONE);
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // A code that StringUtils.isEmpty rejects shows a toast, returns focus to the
                // field and sends no request.
                if (StringUtils.isEmpty(code)) {
                    codeInput.requestFocus();
                    ToastUtils.show("请输入兑换码...");
                    return;
                }

                UserEntity user = LocalDataStore.getUser();
                // With no stored user the tap does nothing and shows no message. With a user but
                // an empty auth string, a toast asks the user to log in again.
                if (user != null) {
                    String auth = AppPrefs.getUserAuth();
                    if (StringUtils.isEmpty(auth)) {
                        ToastUtils.show("请重新登录...");
                        return;
                    }
                    // The presenter sends its result back to this view, attached in onCreate,
                    // through showStudy.
                    presenter.exchangeCourse(code, auth, user.getUid());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("课程兑换");
        // exchangeLayout and titleView are dereferenced right after super.onCreate, so the base
        // class must already have bound the views by then.
        if (!AppPrefs.isExchangeCodeUnused()) {
            exchangeLayout.setVisibility(View.GONE);
        }
        // The presenter is created after the views are set up. It is only used inside the click
        // handler, so it exists before any tap can reach it.
        presenter = new StudyRecordPresenter();
        presenter.attachView(this);
    }

    @Override
    public void showStudy(CourseStudyEntity courseStudyEntity) {
        // A null entity leaves the screen open with no message. Any other result shows a success
        // toast and finishes.
        if (courseStudyEntity != null) {
            ToastUtils.show("兑换成功，快去学习吧");
            finish();
        }
    }
}
