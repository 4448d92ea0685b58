/*
 * Base for dialog fragments. A subclass supplies a layout id and fills the inflated view in one of
 * the bindView hooks. The chained setters only store values: onStart applies them to the window
 * each time the dialog starts, so they must be called before show. Sizes are given in dp and
 * converted to pixels for the screen's density.
 */
package com.drabedex.module.common.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabedex.module.common.R;

/**
 * Inflates getLayoutId and hands it to bindView; size in dp, or full width at the bottom.
 */
public abstract class BaseDialog extends DialogFragment {
    private int width;
    private int height;
    private boolean showBottom;
    /**
     * Default true: a touch outside the dialog closes it unless setOutCancel(false) is called.
     */
    private boolean outCancel = true;

    public abstract int getLayoutId();

    public void bindView(DialogViewHolder holder, BaseDialog dialog) {
    }

    public void bindView(ViewHolder holder, BaseDialog dialog) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogTop);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        DialogViewHolder holder = new DialogViewHolder(view);
        bindView(holder, this);
        // The cast selects the ViewHolder overload, so a subclass may override either overload.
        // Both always run, the DialogViewHolder one first.
        bindView((ViewHolder) holder, this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(outCancel);
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        if (showBottom) {
            params.gravity = Gravity.BOTTOM;
        }
        // A bottom dialog always fills the width. Otherwise width 0 means wrap content, and for
        // example setSize(280, 0) at density 2 gives 560 px wide with wrapped height.
        params.width = showBottom ? WindowManager.LayoutParams.MATCH_PARENT : width > 0 ? dp(width) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? dp(height) : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public BaseDialog setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public BaseDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /**
     * The class's simple name is the fragment tag, so two dialogs of the same class get the same
     * tag.
     */
    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
