/*
 * A BaseDialog that also sets how much the screen behind it is dimmed (0.5 unless changed), with
 * setters chained on this type.
 */
package com.drabedex.module.common.dialog;

import com.drabedex.module.common.base.BaseDialog;

/**
 * A BaseDialog whose size and dim are chained.
 */
public abstract class BaseCustomDialog extends BaseDialog {
    private float dimAmount = 0.5f;

    @Override
    public BaseCustomDialog setSize(int width, int height) {
        super.setSize(width, height);
        return this;
    }

    public BaseCustomDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    @Override
    public void onStart() {
        // Runs after BaseDialog has applied its size and position, then sets the dim on the same
        // window.
        super.onStart();
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(dimAmount);
        }
    }
}
