/*
 * A dialog built at the call site: the caller sets a layout id and a ConvertListener, then shows
 * it. When BaseDialog inflates the view, the listener receives the holder and this dialog.
 */
package com.drabedex.module.common.dialog;

import com.drabedex.module.common.base.BaseDialog;
import com.drabedex.module.common.base.DialogViewHolder;

/**
 * A dialog on any layout, filled by its ConvertListener.
 */
public class CustomDialog extends BaseCustomDialog {
    private int layoutId;
    private ConvertListener convertListener;

    public static CustomDialog newInstance() {
        return new CustomDialog();
    }

    /**
     * Must be called before show, since onCreateView inflates whatever id is stored here.
     */
    public CustomDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    /**
     * Returns CustomDialog, while setSize and setDimAmount return BaseCustomDialog, so this setter
     * and setLayoutId must come earlier in a chain.
     */
    public CustomDialog setConvertListener(ConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialog dialog) {
        // With no listener, the layout is shown just as inflated.
        if (convertListener != null) {
            convertListener.convertView(holder, this);
        }
    }
}
