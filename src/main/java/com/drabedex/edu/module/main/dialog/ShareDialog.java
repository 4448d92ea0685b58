/*
 * Offers two share targets and a cancel button, and reports the chosen target as an integer code.
 * bindView wires the cancel text and the two layout rows. Each target handler dismisses the dialog
 * first, then calls the listener if one is set.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.BaseDialog;
import com.drabedex.module.common.base.DialogViewHolder;

/**
 * Share options dialog: onOptionSelected gets 0 for WeChat chat and 1 for moments, the scene its
 * callers pass to WxShare. Cancel closes without notifying.
 */
public class ShareDialog extends BaseDialog {
    /**
     * This is null until setListener is called. A choice made with no listener still closes the
     * dialog but reports nothing.
     */
    private OnShareOptionListener listener;

    public interface OnShareOptionListener {
        void onOptionSelected(int option);
    }

    public static ShareDialog newInstance() {
        ShareDialog dialog = new ShareDialog();
        // An empty Bundle is still set, so getArguments is non-null for this dialog.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_course_share;
    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public final void onClick(View v) {
            ShareDialog.this.dismiss();
        }
    }

    class ChatClickListener implements View.OnClickListener {
        ChatClickListener() {
        }

        @Override
        public final void onClick(View v) {
            // Dismiss is requested before the callback runs, and the same order holds in the
            // moments handler.
            ShareDialog.this.dismiss();
            if (ShareDialog.this.listener != null) {
                ShareDialog.this.listener.onOptionSelected(0);
            }
        }
    }

    class MomentsClickListener implements View.OnClickListener {
        MomentsClickListener() {
        }

        @Override
        public final void onClick(View v) {
            ShareDialog.this.dismiss();
            if (ShareDialog.this.listener != null) {
                ShareDialog.this.listener.onOptionSelected(1);
            }
        }
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialog dialog) {
        TextView noButton = (TextView) holder.getView(R.id.tv_btn_no);
        // rel_download is wired to the chat option, code 0, and rel_share to the moments option,
        // code 1.
        RelativeLayout chatLayout = (RelativeLayout) holder.getView(R.id.rel_download);
        RelativeLayout momentsLayout = (RelativeLayout) holder.getView(R.id.rel_share);
        noButton.setOnClickListener(new CancelClickListener());
        chatLayout.setOnClickListener(new ChatClickListener());
        momentsLayout.setOnClickListener(new MomentsClickListener());
    }

    public void setListener(OnShareOptionListener listener) {
        this.listener = listener;
    }
}
