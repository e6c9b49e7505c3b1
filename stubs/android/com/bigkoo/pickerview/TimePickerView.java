// Stand-in for Android-PickerView's TimePickerView (3.x Builder API): a dialog with Android's date and time pickers.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The date picker always shows; the time picker (hour and minute) shows when setType asks for the
 * hour or the minute. Columns not shown keep the values of setDate. The choice stays in the range.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Builder b = builder;
        final Calendar initial = b.date != null ? b.date : Calendar.getInstance();
        // Only the hour and minute flags are read: the sixth flag, which shows a seconds wheel in
        // the library, adds nothing here, so seconds keep the value from setDate or from when show
        // ran.
        final boolean withTime = b.type[3] || b.type[4];
        final LinearLayout content = new LinearLayout(b.context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(b.context);
        if (b.start != null) {
            datePicker.setMinDate(b.start.getTimeInMillis());
        }
        if (b.end != null) {
            datePicker.setMaxDate(b.end.getTimeInMillis());
        }
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        content.addView(datePicker);
        final TimePicker timePicker = new TimePicker(b.context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
        if (withTime) {
            content.addView(timePicker);
        }
        new AlertDialog.Builder(b.context)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = (Calendar) initial.clone();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        if (withTime) {
                            chosen.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            chosen.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        if (b.start != null && chosen.before(b.start)) {
                            chosen = b.start;
                        } else if (b.end != null && chosen.after(b.end)) {
                            chosen = b.end;
                        }
                        b.listener.onTimeSelect(chosen.getTime(), content);
                    }
                })
                .show();
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        /** Year, month, day, hour, minute, second. */
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** Labels, divider, text size and decor view style the wheels; Android's pickers draw their own. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
