/*
 * Shows a fixed layout with one button that closes it; there is no listener, so the caller is not
 * told how or when the dialog was closed.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.ViewHolder;

public class RegisterCodeDialog extends com.drabedex.module.common.base.BaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_register_code_no;
    }

    /**
     * Passes an empty bundle, so this dialog carries no arguments.
     */
    public static RegisterCodeDialog newInstance() {
        RegisterCodeDialog dialog = new RegisterCodeDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindView(ViewHolder holder, com.drabedex.module.common.base.BaseDialog dialog) {
        // btn_1 is the only view this dialog binds; the rest of the layout gets no handlers.
        Button closeButton = (Button) holder.getView(R.id.btn_1);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterCodeDialog.this.dismiss();
            }
        });
    }
}
