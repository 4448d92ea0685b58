/*
 * Shows four grade buttons, highlights the one matching the grade passed to newInstance, and
 * reports the tapped grade through a GradeListener. The grade travels from newInstance through the
 * argument bundle under the key "type" into the grade field in onCreate, and bindView reads that
 * field to pick the highlighted button. Any tap dismisses the dialog and then passes 0 to 3 to the
 * listener, whatever grade was highlighted.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.ViewHolder;

public class GradeCheckDialog extends com.drabedex.module.common.base.BaseDialog{

    private GradeListener listener;

    private int grade;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_grade_check;
    }

    /**
     * Stores the grade under the key "type", which onCreate reads back; a dialog built without
     * this factory has no arguments, so onCreate would call getInt on a null bundle.
     */
    public static GradeCheckDialog newInstance(int grade){
        GradeCheckDialog dialog = new GradeCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", grade);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * A missing "type" key gives 0, which bindView treats as preschool.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        grade=bundle.getInt("type");
    }

    @Override
    public void bindView(ViewHolder holder, com.drabedex.module.common.base.BaseDialog dialog) {
        // The ids btn_1 to btn_4 correspond to preschool through grade 3 in that order, matching
        // the values 0 to 3 the handlers report.
        Button preschoolButton = (Button) holder.getView(R.id.btn_1);
        Button grade1Button = (Button) holder.getView(R.id.btn_2);
        Button grade2Button = (Button) holder.getView(R.id.btn_3);
        Button grade3Button = (Button) holder.getView(R.id.btn_4);
        // Grades 1 to 3 map to grade1Button to grade3Button. Any other value, including negative
        // values or values above 3, highlights preschoolButton.
        if(grade == 3){
            grade3Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            grade3Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
        else if(grade == 2){
            grade2Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            grade2Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
        else if(grade == 1){
            grade1Button.setBackgroundResource(R.drawable.btn_grade_check_sel);
            grade1Button.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
        else{
            // Example: newInstance(5) reaches this branch and highlights preschool, yet tapping
            // the grade 3 button still reports 3.
            preschoolButton.setBackgroundResource(R.drawable.btn_grade_check_sel);
            preschoolButton.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }

        // Only the selected style is applied above; the other buttons keep the style the layout
        // gives them, since nothing here resets them.
        preschoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeCheckDialog.this.dismiss();
                if(listener != null){
                    listener.onSelected(0);
                }
            }
        });
        grade1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeCheckDialog.this.dismiss();
                if(listener != null){
                    listener.onSelected(1);
                }
            }
        });
        grade2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeCheckDialog.this.dismiss();
                if(listener != null){
                    listener.onSelected(2);
                }
            }
        });
        grade3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeCheckDialog.this.dismiss();
                if(listener != null){
                    listener.onSelected(3);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; the handlers read it when tapped, so it can be set after the
     * dialog is shown.
     */
    public void setListener(GradeListener listener) {
        this.listener = listener;
    }

    public interface GradeListener{
        void onSelected(int grade);
    }
}
