/*
 * Lets the user pick a gender from three text buttons and reports the choice to a SexListener.
 * Every tap dismisses the dialog; the male and female buttons then call onSexSelected when a
 * listener is set, while the third button only closes.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.ViewHolder;

/***
 * 选择性别
 */
public class SexDialog extends com.drabedex.module.common.base.BaseDialog{

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sex;
    }

    /**
     * Attaches an empty bundle; nothing in this dialog reads arguments.
     */
    public static SexDialog newInstance(){
        SexDialog dialog = new SexDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Only maleButton and femaleButton report a value, 0 and 1 respectively.
     */
    private SexListener listener;
    @Override
    public void bindView(ViewHolder holder, com.drabedex.module.common.base.BaseDialog dialog) {
        // The ids sex_0_btn, sex_1_btn and sex_2_btn map to male, female and cancel; the first two
        // ids match the values 0 and 1 passed to the listener.
        TextView maleButton = (TextView) holder.getView(R.id.sex_0_btn);
        TextView femaleButton = (TextView) holder.getView(R.id.sex_1_btn);
        TextView cancelButton = (TextView) holder.getView(R.id.sex_2_btn);

        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexDialog.this.dismiss();
                if(listener != null){
                    listener.onSexSelected(0);
                }
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexDialog.this.dismiss();
                if(listener != null){
                    listener.onSexSelected(1);
                }
            }
        });
        // Cancelling sends no callback, so the listener only ever receives 0 or 1.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SexDialog.this.dismiss();

            }
        });
    }

    /**
     * Replaces any earlier listener; with none set, male and female taps just close the dialog.
     */
    public void setListener(SexListener listener) {
        this.listener = listener;
    }

    public interface SexListener{
        void onSexSelected(int gender);
    }
}
