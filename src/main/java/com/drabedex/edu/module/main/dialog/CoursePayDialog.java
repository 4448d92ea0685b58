/*
 * Asks the user to buy a course before studying it and shows the course price on the pay button.
 * newInstance stores the course and an id in the arguments, onCreate reads both back, and bindView
 * fills in the fixed prompt text and wires the two buttons. Cancel only closes the dialog; pay
 * closes it and then calls onPay.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.model.CourseEntity;
import com.drabedex.module.common.base.BaseDialog;
import com.drabedex.module.common.base.DialogViewHolder;

public class CoursePayDialog extends BaseDialog {
    private CourseEntity course;
    private int courseId;
    private OnPayClickListener listener;

    public interface OnPayClickListener {
        void onPay();
    }

    public static CoursePayDialog newInstance(CourseEntity course, int courseId) {
        CoursePayDialog dialog = new CoursePayDialog();
        Bundle args = new Bundle();
        // The course goes in as a Serializable and comes back out in onCreate. bindView reads its
        // price, so a null course fails there with NullPointerException.
        args.putSerializable("entity", course);
        args.putInt("kc_id", courseId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        this.course = (CourseEntity) arguments.getSerializable("entity");
        this.courseId = arguments.getInt("kc_id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_course_pay;
    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public final void onClick(View v) {
            CoursePayDialog.this.dismiss();
        }
    }

    class PayClickListener implements View.OnClickListener {
        PayClickListener() {
        }

        @Override
        public final void onClick(View v) {
            // The dialog is dismissed before onPay is called, and onPay carries no arguments.
            CoursePayDialog.this.dismiss();
            if (CoursePayDialog.this.listener != null) {
                CoursePayDialog.this.listener.onPay();
            }
        }
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialog dialog) {
        ((TextView) holder.getView(R.id.tv_1)).setText("该课程需要购买哦，购买成功即可学习正册内容");
        ((TextView) holder.getView(R.id.tv_2)).setText("感兴趣就和同学们一起学习吧");
        TextView noPayTextView = (TextView) holder.getView(R.id.tv_btn_no);
        noPayTextView.setOnClickListener(new CancelClickListener());
        TextView payTextView = (TextView) holder.getView(R.id.tv_btn_pay);
        // The price is joined as text between the currency sign and the label, so a price of 9.9
        // shows as ¥9.9购买.
        payTextView.setText("¥" + this.course.getPrice() + "购买");
        payTextView.setOnClickListener(new PayClickListener());
    }

    public void setListener(OnPayClickListener listener) {
        this.listener = listener;
    }
}
