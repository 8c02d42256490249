/*
 * Opens a date wheel dialog for the PersonalUI screen and writes the chosen date back into its age
 * text view. onTime seeds the wheel from that view's current text when it is a yyyy-MM-dd date,
 * and from today otherwise. Only the confirm button changes the text.
 */
package com.rentarix.tdapp.util.personal_ui_util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.pluge.wheel.JudgeDate;
import com.rentarix.tdapp.pluge.wheel.ScreenInfo;
import com.rentarix.tdapp.pluge.wheel.WheelMain;
import com.rentarix.tdapp.ui.PersonalUI;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WheelMainUtil {
    private WheelMain wheelMain;
    private PersonalUI mUI;

    /**
     * One fixed pattern is used to parse the age text, matching the format checked with JudgeDate.
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public WheelMainUtil(PersonalUI ui) {
        mUI = ui;
    }

    private String getText() {
        return mUI.getAgeTextView().getText().toString();
    }

    private TextView getAgeTextView() {
        return mUI.getAgeTextView();
    }


    /**
     * 编辑个人信息时显示的时间控件
     */
    @SuppressLint("InflateParams")
    public void onTime() {
        View timePickerView = LayoutInflater.from(mUI).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(mUI);
        wheelMain = new WheelMain(timePickerView);
        // The wheel is given the screen height before it is initialised.
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // Text that is not a yyyy-MM-dd date, such as an empty field, leaves the calendar at the
        // current date; a parse failure after the check is only printed.
        if (JudgeDate.isDate(getText(), "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(getText()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1990-03-15 passes year 1990, month 2 and day 15 to
        // initDateTimePicker.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year, month, day);
        new AlertDialog.Builder(mUI).setTitle(R.string.selection_time).setView(timePickerView)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The view is read again at click time, and the write is skipped if the
                        // screen returns none; cancel does nothing.
                        if (getAgeTextView() != null) {
                            getAgeTextView().setText(wheelMain.getTime());
                        }
                    }
                }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }
}
