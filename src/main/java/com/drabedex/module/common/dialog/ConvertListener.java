/*
 * Callback that fills a CustomDialog's inflated layout with content.
 */
package com.drabedex.module.common.dialog;

import com.drabedex.module.common.base.DialogViewHolder;

public interface ConvertListener {
    void convertView(DialogViewHolder holder, BaseCustomDialog dialog);
}
