/*
 * Lets the user pick a grade filter and a volume, then reports both through
 * OnCheckConfirmListener. newInstance stores the starting grade, onCreate reads it, and bindView
 * looks up the six choice buttons before calling refreshButtons, which needs them. Every grade tap
 * goes through refreshButtons, which repaints the whole panel from grade and clears volume, so a
 * volume must be chosen again after each grade change. The two volume handlers repaint only the
 * volume pair.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.BaseDialog;
import com.drabedex.module.common.base.DialogViewHolder;
import com.drabedex.module.common.util.ToastUtils;

/**
 * Grade and volume filter. grade is 0 for all grades or 1-3 for one grade. volume is -1 when
 * unset, 0 from upVolumeButton, 1 from downVolumeButton.
 */
public class CourseCheckDialog extends BaseDialog {
    /**
     * The six choice buttons are null until bindView runs; refreshButtons and every click handler
     * depend on them being set.
     */
    private Button allButton;
    private Button grade1Button;
    private Button grade2Button;
    private Button grade3Button;
    /**
     * This is overwritten in onCreate from the arguments, so the 0 here holds only before that.
     */
    private int grade = 0;
    private OnCheckConfirmListener listener;
    private Button upVolumeButton;
    private Button downVolumeButton;
    private int volume = -1;

    public interface OnCheckConfirmListener {
        void onConfirm(int grade, int volume);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_course_check;
    }

    /**
     * The grade is stored under the key type, which onCreate reads. Values outside 0-3 are kept as
     * given and later reported unchanged by onConfirm, so 5 with the up button tapped gives
     * onConfirm(5, 0).
     */
    public static CourseCheckDialog newInstance(int grade) {
        CourseCheckDialog dialog = new CourseCheckDialog();
        Bundle args = new Bundle();
        args.putInt("type", grade);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInt returns 0 when the key is missing, which selects the all-grades panel. Arguments
        // must be set, as newInstance does.
        this.grade = getArguments().getInt("type");
    }

    class GradeAllClickListener implements View.OnClickListener {
        GradeAllClickListener() {
        }

        @Override
        public final void onClick(View v) {
            // Each grade handler sets grade and then repaints. The repaint also puts volume back
            // to -1, so a volume picked under the old grade is dropped.
            CourseCheckDialog.this.grade = 0;
            CourseCheckDialog.this.refreshButtons();
        }
    }

    class GradeOneClickListener implements View.OnClickListener {
        GradeOneClickListener() {
        }

        @Override
        public final void onClick(View v) {
            CourseCheckDialog.this.grade = 1;
            CourseCheckDialog.this.refreshButtons();
        }
    }

    class GradeTwoClickListener implements View.OnClickListener {
        GradeTwoClickListener() {
        }

        @Override
        public final void onClick(View v) {
            CourseCheckDialog.this.grade = 2;
            CourseCheckDialog.this.refreshButtons();
        }
    }

    class GradeThreeClickListener implements View.OnClickListener {
        GradeThreeClickListener() {
        }

        @Override
        public final void onClick(View v) {
            CourseCheckDialog.this.grade = 3;
            CourseCheckDialog.this.refreshButtons();
        }
    }

    class UpVolumeClickListener implements View.OnClickListener {
        UpVolumeClickListener() {
        }

        @Override
        public final void onClick(View v) {
            // Only the two volume buttons are repainted here, so the grade highlight stays as
            // refreshButtons left it; the choice is recorded as volume 0.
            CourseCheckDialog.this.upVolumeButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            CourseCheckDialog.this.upVolumeButton.setTextColor(CourseCheckDialog.this.getResources().getColor(R.color.grade_check_sel));
            CourseCheckDialog.this.downVolumeButton.setBackgroundResource(R.drawable.btn_grade_check);
            CourseCheckDialog.this.downVolumeButton.setTextColor(CourseCheckDialog.this.getResources().getColor(R.color.grade_check_nor));
            CourseCheckDialog.this.volume = 0;
        }
    }

    class DownVolumeClickListener implements View.OnClickListener {
        DownVolumeClickListener() {
        }

        @Override
        public final void onClick(View v) {
            // This mirrors the up handler with the two highlights swapped.
            CourseCheckDialog.this.upVolumeButton.setBackgroundResource(R.drawable.btn_grade_check);
            CourseCheckDialog.this.upVolumeButton.setTextColor(CourseCheckDialog.this.getResources().getColor(R.color.grade_check_nor));
            CourseCheckDialog.this.downVolumeButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            CourseCheckDialog.this.downVolumeButton.setTextColor(CourseCheckDialog.this.getResources().getColor(R.color.grade_check_sel));
            // downVolumeButton is INVISIBLE while grade is 0, so volume 1 can only be chosen with a
            // grade selected.
            CourseCheckDialog.this.volume = 1;
        }
    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public final void onClick(View v) {
            // Cancel dismisses without calling the listener, so neither the current grade nor the
            // volume is reported.
            CourseCheckDialog.this.dismiss();
        }
    }

    class ConfirmClickListener implements View.OnClickListener {
        ConfirmClickListener() {
        }

        @Override
        public final void onClick(View v) {
            // The volume check runs only when a listener is set: with no listener, confirm just
            // dismisses whatever the volume. With a listener and volume -1, a toast asks for a
            // volume and the dialog stays open.
            if (CourseCheckDialog.this.listener != null) {
                if (volume < 0) {
                    ToastUtils.show("请选择上下册...");
                    return;
                }
                // For example, starting from newInstance(2) and tapping downVolumeButton gives
                // onConfirm(2, 1). On the all-grades panel, tapping upVolumeButton gives
                // onConfirm(0, 0).
                CourseCheckDialog.this.listener.onConfirm(CourseCheckDialog.this.grade, volume);
            }
            // Dismiss is requested after the callback here, so onConfirm runs while the dialog is
            // still showing.
            CourseCheckDialog.this.dismiss();
        }
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialog dialog) {
        this.allButton = (Button) holder.getView(R.id.btn_1);
        this.grade1Button = (Button) holder.getView(R.id.btn_2);
        this.grade2Button = (Button) holder.getView(R.id.btn_3);
        this.grade3Button = (Button) holder.getView(R.id.btn_4);
        this.upVolumeButton = (Button) holder.getView(R.id.btn_5);
        this.downVolumeButton = (Button) holder.getView(R.id.btn_6);
        // This runs before any click handler is attached. It paints the starting grade from the
        // arguments and sets volume to -1.
        refreshButtons();
        this.allButton.setOnClickListener(new GradeAllClickListener());
        this.grade1Button.setOnClickListener(new GradeOneClickListener());
        this.grade2Button.setOnClickListener(new GradeTwoClickListener());
        this.grade3Button.setOnClickListener(new GradeThreeClickListener());
        this.upVolumeButton.setOnClickListener(new UpVolumeClickListener());
        this.downVolumeButton.setOnClickListener(new DownVolumeClickListener());
        holder.getView(R.id.btn_no).setOnClickListener(new CancelClickListener());
        holder.getView(R.id.btn_ok).setOnClickListener(new ConfirmClickListener());
    }

    // resets all buttons and the volume choice, then highlights the current grade
    private void refreshButtons() {
        this.volume = -1;
        // All six buttons are painted unselected first, so after the branch below exactly one
        // grade button is highlighted and neither volume button is.
        this.allButton.setBackgroundResource(R.drawable.btn_grade_check);
        this.allButton.setTextColor(getResources().getColor(R.color.grade_check_nor));
        this.grade1Button.setBackgroundResource(R.drawable.btn_grade_check);
        this.grade1Button.setTextColor(getResources().getColor(R.color.grade_check_nor));
        this.grade2Button.setBackgroundResource(R.drawable.btn_grade_check);
        this.grade2Button.setTextColor(getResources().getColor(R.color.grade_check_nor));
        this.grade3Button.setBackgroundResource(R.drawable.btn_grade_check);
        this.grade3Button.setTextColor(getResources().getColor(R.color.grade_check_nor));
        this.upVolumeButton.setBackgroundResource(R.drawable.btn_grade_check);
        this.upVolumeButton.setTextColor(getResources().getColor(R.color.grade_check_nor));
        this.downVolumeButton.setBackgroundResource(R.drawable.btn_grade_check);
        this.downVolumeButton.setTextColor(getResources().getColor(R.color.grade_check_nor));
        // Grades 1-3 share one layout: both volume buttons shown and upVolumeButton relabelled.
        // Any other grade, including 0, falls into the all-grades branch.
        if (this.grade == 3) {
            this.upVolumeButton.setText("上册");
            // Each grade branch sets this to VISIBLE because the all-grades branch may have hidden
            // it on an earlier repaint.
            this.downVolumeButton.setVisibility(View.VISIBLE);
            this.grade3Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            this.grade3Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else if (this.grade == 2) {
            this.upVolumeButton.setText("上册");
            this.downVolumeButton.setVisibility(View.VISIBLE);
            this.grade2Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            this.grade2Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else if (this.grade == 1) {
            this.upVolumeButton.setText("上册");
            this.downVolumeButton.setVisibility(View.VISIBLE);
            this.grade1Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            this.grade1Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else {
            // For all grades only upVolumeButton remains, relabelled. downVolumeButton is INVISIBLE
            // rather than GONE, so the row keeps its width.
            this.upVolumeButton.setText("全册");
            this.downVolumeButton.setVisibility(View.INVISIBLE);
            this.allButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            this.allButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
    }

    /**
     * The listener is read when confirm is pressed, and whether it is set also decides whether a
     * volume is required.
     */
    public void setListener(OnCheckConfirmListener listener) {
        this.listener = listener;
    }
}
