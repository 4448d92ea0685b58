/*
 * Edits a nickname: the dialog prefills a text field with the name passed to newInstance and hands
 * the entered text to a NameListener when OK is tapped and the text is not empty. The name goes
 * through the arguments under "name" into the name field in onCreate, and bindView then uses it to
 * fill the field.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.ViewHolder;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

public class UpdateNameDialog extends com.drabedex.module.common.base.BaseDialog {


    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_name;
    }

    public static UpdateNameDialog newInstance(String name) {
        UpdateNameDialog dialog = new UpdateNameDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("name", name);
        dialog.setArguments(bundle);
        return dialog;
    }


    private String name;
    private NameListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key gives null, which bindView turns into an empty field.
        name = bundle.getString("name", null);
    }


    @Override
    public void bindView(ViewHolder holder, com.drabedex.module.common.base.BaseDialog dialog) {
        final EditText etName = (EditText) holder.getView(R.id.et_name);
        if (name != null) {
            etName.setText(name);
            // Puts the cursor after the last character so typing appends to the existing name.
            etName.setSelection(etName.length());
        } else {
            etName.setText("");
        }
        TextView tvNo = (TextView) holder.getView(R.id.tv_no);
        TextView tvOk = (TextView) holder.getView(R.id.tv_ok);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateNameDialog.this.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, OK does nothing and the dialog stays open.
                if (listener != null) {
                    String username = etName.getText().toString();
                    // Empty input keeps the dialog open and returns focus to the field; otherwise
                    // the dialog is dismissed before the listener gets the text, which is passed
                    // as typed, with no trimming.
                    if (StringUtils.isEmpty(username)) {
                        ToastUtils.show("请输入昵称...");
                        etName.requestFocus();
                        return;
                    }
                    UpdateNameDialog.this.dismiss();
                    listener.onNameEntered(username);
                }
            }
        });
    }

    public void setListener(NameListener listener) {
        this.listener = listener;
    }

    public interface NameListener {
        void onNameEntered(String name);
    }
}
