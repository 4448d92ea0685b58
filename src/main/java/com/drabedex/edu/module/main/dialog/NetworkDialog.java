/*
 * Asks whether to allow mobile-network use, wording the prompt for downloading or for playback
 * according to the type passed to newInstance. It calls a ConfirmListener only when the OK button
 * is tapped. The type goes through the arguments under "type" into the type field in onCreate, and
 * bindView picks the text from it.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.ViewHolder;

public class NetworkDialog extends com.drabedex.module.common.base.BaseDialog{

    @Override
    public int getLayoutId() {
        return R.layout.dialog_network;
    }


    private ConfirmListener listener;
    /**
     * 1 selects the download prompt; every other value, including the 0 that getInt returns for a
     * missing key, selects the playback prompt.
     */
    private int type;
    public static NetworkDialog newInstance(int type){
        NetworkDialog dialog = new NetworkDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        type=bundle.getInt("type");
    }

    @Override
    public void bindView(ViewHolder holder, com.drabedex.module.common.base.BaseDialog dialog) {
        TextView messageText = (TextView) holder.getView(R.id.tv_1);
        if(type == 1){//下载
            messageText.setText("是否允许3G/4G网络下载");
        }
        else{//播放
            messageText.setText("是否允许3G/4G网络播放");
        }
        Button btnNo = (Button) holder.getView(R.id.ib_no);
        Button btnOk = (Button) holder.getView(R.id.ib_ok);
        // Declining only dismisses, so the listener is never told of a refusal.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkDialog.this.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, and skips the callback when no listener was set.
                NetworkDialog.this.dismiss();
                if(listener != null){
                    listener.onConfirm();
                }
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
