/*
 * Lets the user pick a date, starting from a date string passed in, and reports the pick as
 * year-month-day text. newInstance stores the start date in the arguments, onCreate reads it back,
 * and bindView seeds the label and the picker from it and wires the two buttons. Confirming a date
 * that is not after today updates the label, closes the dialog and then calls the listener. A
 * later date keeps the dialog open.
 */
package com.drabedex.edu.module.main.dialog;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.BaseDialog;
import com.drabedex.module.common.base.DialogViewHolder;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.StringUtils;
import com.drabedex.module.common.util.ToastUtils;

public class BirthdayDialog extends BaseDialog {
    private String date;
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }

    /**
     * The date should be in the hyphenated year-month-day form that the confirm handler produces,
     * because bindView splits it on hyphens.
     */
    public static BirthdayDialog newInstance(String date) {
        BirthdayDialog dialog = new BirthdayDialog();
        Bundle args = new Bundle();
        args.putString("date", date);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.date = getArguments().getString("date");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_birthday_date;
    }

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        @Override
        public final void onClick(View v) {
            BirthdayDialog.this.dismiss();
        }
    }

    class ConfirmClickListener implements View.OnClickListener {
        private final DatePicker datePicker;
        private final TextView dateView;

        ConfirmClickListener(DatePicker datePicker, TextView textView) {
            this.datePicker = datePicker;
            this.dateView = textView;
        }

        @Override
        public final void onClick(View v) {
            // DatePicker months run 0-11, hence the +1. %02d pads the month and day, so 7 March
            // 2010 becomes 2010-03-07.
            String selectDate = String.format("%d-%02d-%02d", this.datePicker.getYear(), this.datePicker.getMonth() + 1, this.datePicker.getDayOfMonth());
            long now = DateUtils.dateToMillis(DateUtils.getCurrentDate());
            // a date in the future is rejected
            if (DateUtils.dateToMillis(selectDate) > now) {
                // On rejection the label is reset to the current date, the listener is not called,
                // and the dialog stays open so another date can be picked.
                this.dateView.setText(DateUtils.getCurrentDate());
                ToastUtils.show("选择时间不能大于当前时间");
                return;
            }
            this.dateView.setText(selectDate);
            // The dialog is dismissed before the listener is notified, and the listener gets the
            // same string just shown in the label.
            BirthdayDialog.this.dismiss();
            if (BirthdayDialog.this.listener != null) {
                BirthdayDialog.this.listener.onDateSelected(selectDate);
            }
        }
    }

    @Override
    public void bindView(DialogViewHolder holder, BaseDialog dialog) {
        final TextView dateView = (TextView) holder.getView(R.id.tv_date);
        final DatePicker datePicker = (DatePicker) holder.getView(R.id.date_picker);
        if (!StringUtils.isEmpty(this.date)) {
            dateView.setText(this.date);
            String[] dateParts = this.date.split("-");
            if (dateParts != null && dateParts.length == 3) {
                // This reverses the confirm format: 2010-03-07 becomes updateDate(2010, 2, 7),
                // with the month moved back to 0-based. Each part must be an integer or parseInt
                // throws NumberFormatException.
                datePicker.updateDate(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]) - 1, Integer.parseInt(dateParts[2]));
            }
        }
        // The label follows the picker live only on API 26 and later. On older versions it changes
        // only when confirm is pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    dateView.setText(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                }
            });
        }
        holder.getView(R.id.tv_btn_no).setOnClickListener(new CancelClickListener());
        holder.getView(R.id.tv_btn_ok).setOnClickListener(new ConfirmClickListener(datePicker, dateView));
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }
}
