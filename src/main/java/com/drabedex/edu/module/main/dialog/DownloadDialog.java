/*
 * Offers a download-or-share choice in a dialog and forwards the tapped option to a
 * DownloadListener registered through setListener. Each of the three click handlers dismisses
 * first; download and share then notify the listener if one is set, while the no button only
 * closes the dialog.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.ViewHolder;

public class DownloadDialog extends com.drabedex.module.common.base.BaseDialog{

    /**
     * Attaches an empty argument bundle, so getArguments returns a bundle even though this dialog
     * reads no arguments.
     */
    public static DownloadDialog newInstance(){
        DownloadDialog dialog = new DownloadDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_test_download;
    }

    /**
     * Stays null until setListener is called; every handler checks it, so taps made with no
     * listener just close the dialog.
     */
    private DownloadListener listener;
    @Override
    public void bindView(ViewHolder holder, final com.drabedex.module.common.base.BaseDialog dialog) {
        TextView btnNo = (TextView) holder.getView(R.id.tv_btn_no);
        RelativeLayout downloadLayout = (RelativeLayout) holder.getView(R.id.rel_download);
        RelativeLayout shareLayout = (RelativeLayout) holder.getView(R.id.rel_share);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadDialog.this.dismiss();
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadDialog.this.dismiss();
                if(listener != null){
                    listener.onDownload();
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadDialog.this.dismiss();
                if(listener != null){
                    listener.onShare();
                }
            }
        });

    }


    /**
     * Can be called before or after the dialog is shown, because the handlers read the field when
     * tapped rather than when bound.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onDownload();
        void onShare();
    }
}
