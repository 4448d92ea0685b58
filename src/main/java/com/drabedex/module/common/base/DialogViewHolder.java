/*
 * The holder type passed to BaseDialog's and ConvertListener's bind hooks.
 */
package com.drabedex.module.common.base;

import android.view.View;

public class DialogViewHolder extends ViewHolder {
    public DialogViewHolder(View convertView) {
        super(convertView);
    }
}
