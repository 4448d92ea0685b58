package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.ViewHolder;

/**
 * Dialog with four grade buttons. It highlights the current grade and reports the tapped grade as
 * 0 to 3.
 */
public class GradeCheckDialog extends com.drabedex.module.common.base.BaseDialog{

    private GradeListener listener;

    private int grade;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_grade_check;
    }

    /**
     * The grade is stored under the key "type", and onCreate reads that same key back.
     */
    public static GradeCheckDialog newInstance(int grade){
        GradeCheckDialog dialog = new GradeCheckDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", grade);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // getInt returns 0 when the key is absent, so a missing argument highlights the first
        // button.
        grade=bundle.getInt("type");
    }

    @Override
    public void bindView(ViewHolder holder, com.drabedex.module.common.base.BaseDialog dialog) {
        Button btn1 = (Button) holder.getView(R.id.btn_1);
        Button btn2 = (Button) holder.getView(R.id.btn_2);
        Button btn3 = (Button) holder.getView(R.id.btn_3);
        Button btn4 = (Button) holder.getView(R.id.btn_4);
        // Grades 1 to 3 map to btn2 to btn4. Any other value, including negative values or values
        // above 3, highlights btn1.
        if(grade == 3){
            btn4.setBackgroundResource(R.drawable.btn_grade_check_sel);
            btn4.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
        else if(grade == 2){
            btn3.setBackgroundResource(R.drawable.btn_grade_check_sel);
            btn3.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
        else if(grade == 1){
            btn2.setBackgroundResource(R.drawable.btn_grade_check_sel);
            btn2.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }
        else{
            btn1.setBackgroundResource(R.drawable.btn_grade_check_sel);
            btn1.setTextColor(getResources().getColor(R.color.grade_check_sel));
        }

        // Each button dismisses the dialog first and then reports its index. With no listener set,
        // a tap only closes the dialog.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeCheckDialog.this.dismiss();
                if(listener != null){
                    listener.onSelected(0);
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeCheckDialog.this.dismiss();
                if(listener != null){
                    listener.onSelected(1);
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeCheckDialog.this.dismiss();
                if(listener != null){
                    listener.onSelected(2);
                }
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradeCheckDialog.this.dismiss();
                if(listener != null){
                    listener.onSelected(3);
                }
            }
        });
    }

    public void setListener(GradeListener listener) {
        this.listener = listener;
    }

    public interface GradeListener{
        void onSelected(int grade);
    }
}
