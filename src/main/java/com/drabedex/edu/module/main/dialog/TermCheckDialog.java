/*
 * Lets the user choose a grade from preschool to grade 3 and then a term, and reports both to a
 * TermListener only when OK is tapped with a term chosen. The starting grade comes from
 * newInstance through the arguments under "type". bindView caches the views in fields and calls
 * updateSelection, which restyles every button for the current grade and clears the term. Grade
 * taps change grade and call updateSelection again, term taps set selectedTerm, and OK checks
 * selectedTerm before calling the listener.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.ViewHolder;
import com.drabedex.module.common.util.ToastUtils;

public class TermCheckDialog extends com.drabedex.module.common.base.BaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tbjf_grade_check;
    }

    /**
     * Null until setListener is called; in that case OK closes the dialog without checking the
     * term.
     */
    private TermListener listener;

    private int grade;//0-3：学龄前，一年级...三年级

    private ImageView ivBack;
    private TextView tvAge;
    /**
     * Kept as fields because updateSelection restyles them outside bindView; they are null until
     * bindView assigns them, so updateSelection must not run earlier.
     */
    private Button preschoolButton, grade1Button, grade2Button, grade3Button, firstTermButton, secondTermButton;
    /**
     * -1 means no term chosen, 0 the first term (or the whole book for preschool) and 1 the second
     * term.
     */
    private int selectedTerm = -1;

    /**
     * The grade goes under the key "type", the same key onCreate reads; a missing key yields 0,
     * which shows as preschool.
     */
    public static TermCheckDialog newInstance(int grade) {
        TermCheckDialog dialog = new TermCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", grade);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, so it is called here rather
        // than in bindView; the style comes from the common module's resources.
        setStyle(STYLE_NO_TITLE, com.drabedex.module.common.R.style.BaseDialogTop);
        Bundle bundle = getArguments();
        grade = bundle.getInt("type");
    }

    @Override
    public void bindView(ViewHolder holder, com.drabedex.module.common.base.BaseDialog dialog) {
        ivBack = (ImageView) holder.getView(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermCheckDialog.this.dismiss();
            }
        });
        tvAge = (TextView) holder.getView(R.id.tv_age1);

        preschoolButton = (Button) holder.getView(R.id.btn_1);
        grade1Button = (Button) holder.getView(R.id.btn_2);
        grade2Button = (Button) holder.getView(R.id.btn_3);
        grade3Button = (Button) holder.getView(R.id.btn_4);
        firstTermButton = (Button) holder.getView(R.id.btn_5);
        secondTermButton = (Button) holder.getView(R.id.btn_6);

        // Called only after tvAge and all six buttons are assigned, since updateSelection touches
        // each of them.
        updateSelection();

        // Each grade tap sets grade and then calls updateSelection, so picking a grade also clears
        // any term already chosen. Example: with the second term chosen in grade 2, tapping grade
        // 3 sets selectedTerm back to -1, and OK shows the toast until a term is tapped again.
        preschoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade = 0;
                updateSelection();
            }
        });
        grade1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade = 1;
                updateSelection();
            }
        });
        grade2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade = 2;
                updateSelection();
            }
        });
        grade3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grade = 3;
                updateSelection();
            }
        });
        firstTermButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For preschool this button stands for the whole book, for grades 1 to 3 the first
                // term; either way it records term 0 and shows secondTermButton as unselected.
                if(grade==0){
                    //选中全册
                    //所有下一级都不选中
                    //上册
                    firstTermButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
                    firstTermButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
                    //下册
                    secondTermButton.setBackgroundResource(R.drawable.btn_grade_check);
                    secondTermButton.setTextColor(getResources().getColor(R.color.grade_check_nor));
                }else {
                    //选中上册
                    //下册不选中
                    //上册
                    firstTermButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
                    firstTermButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
                    //下册
                    secondTermButton.setBackgroundResource(R.drawable.btn_grade_check);
                    secondTermButton.setTextColor(getResources().getColor(R.color.grade_check_nor));
                }
                selectedTerm = 0;
            }
        });
        secondTermButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上册
                firstTermButton.setBackgroundResource(R.drawable.btn_grade_check);
                firstTermButton.setTextColor(getResources().getColor(R.color.grade_check_nor));
                //下册
                secondTermButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
                secondTermButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
                // secondTermButton is hidden for preschool, so term 1 can only come from grades 1
                // to 3.
                selectedTerm = 1;
            }
        });
        Button btnNo = (Button) holder.getView(R.id.btn_no);
        Button btnOk = (Button) holder.getView(R.id.btn_ok);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TermCheckDialog.this.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, OK keeps the dialog open until a term is chosen. A
                // successful tap reports the current grade with the term: grade 1 with the second
                // term gives onTermSelected(1, 1), and preschool with the whole book gives (0, 0).
                if (listener != null) {
                    if (selectedTerm < 0) {
                        ToastUtils.show("请选择上下册...");
                        return;
                    }
                    // grade holds whatever the last grade tap set, or else the value from
                    // newInstance; a starting value outside 0 to 3 shows the preschool layout but
                    // is reported unchanged unless a grade button is tapped.
                    listener.onTermSelected(grade, selectedTerm);
                }
                TermCheckDialog.this.dismiss();
            }
        });
    }

    /**
     * Clears the term choice and all highlights, then highlights the current grade's button and
     * sets the label and term buttons for that grade. Restyling every button first leaves exactly
     * one grade highlighted after each tap.
     */
    private void updateSelection() {
        selectedTerm = -1;//全部都不选中
        preschoolButton.setBackgroundResource(R.drawable.btn_grade_check);
        preschoolButton.setTextColor(getResources().getColor(R.color.grade_check_nor));
        grade1Button.setBackgroundResource(R.drawable.btn_grade_check);
        grade1Button.setTextColor(getResources().getColor(R.color.grade_check_nor));
        grade2Button.setBackgroundResource(R.drawable.btn_grade_check);
        grade2Button.setTextColor(getResources().getColor(R.color.grade_check_nor));
        grade3Button.setBackgroundResource(R.drawable.btn_grade_check);
        grade3Button.setTextColor(getResources().getColor(R.color.grade_check_nor));
        firstTermButton.setBackgroundResource(R.drawable.btn_grade_check);
        firstTermButton.setTextColor(getResources().getColor(R.color.grade_check_nor));
        secondTermButton.setBackgroundResource(R.drawable.btn_grade_check);
        secondTermButton.setTextColor(getResources().getColor(R.color.grade_check_nor));

        // Grades 1 to 3 offer two terms. Preschool offers a single whole-book option and hides
        // secondTermButton with INVISIBLE, so the layout keeps the space.
        if (grade == 3) {
            tvAge.setText("三年级");
            firstTermButton.setText("上册");
            secondTermButton.setVisibility(View.VISIBLE);
            grade3Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            grade3Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else if (grade == 2) {
            tvAge.setText("二年级");
            firstTermButton.setText("上册");
            secondTermButton.setVisibility(View.VISIBLE);
            grade2Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            grade2Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else if (grade == 1) {
            tvAge.setText("一年级");
            firstTermButton.setText("上册");
            secondTermButton.setVisibility(View.VISIBLE);
            grade1Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            grade1Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        } else {
            tvAge.setText("学龄前");
            firstTermButton.setText("全册");
            secondTermButton.setVisibility(View.INVISIBLE);
            preschoolButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            preschoolButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
    }

    /**
     * Replaces any earlier listener; the OK handler reads it at click time.
     */
    public void setListener(TermListener listener) {
        this.listener = listener;
    }

    public interface TermListener {
        void onTermSelected(int grade, int term);
    }
}
