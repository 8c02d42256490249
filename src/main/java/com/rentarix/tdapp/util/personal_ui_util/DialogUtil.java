/*
 * Shows two confirm dialogs, one for logout and one for the ID card check, from a single shared
 * alert builder. It also runs the logout steps, keeps one reusable progress dialog and offers
 * static text checks for sex and ID card numbers. Each confirm method sets the message and both
 * buttons on alertBuilder, stores the created dialog in mConfirmDialog and shows it, and the
 * button handlers dismiss through that field. startProgressDialog and stopProgressDialog share
 * customProgressDialog, so one stop closes whatever the starts opened.
 */
package com.rentarix.tdapp.util.personal_ui_util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.fragment.PersonalFragment;
import com.rentarix.tdapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.tdapp.pluge.dialog.CCPAlertDialog;
import com.rentarix.tdapp.pluge.enterprise.EnterpriseConfig;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.ui.LoginUI;
import com.rentarix.tdapp.util.SCIntent;
import com.rentarix.tdapp.view.CustomProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1）处理退出逻辑
 * 2）loading逻辑
 */
public class DialogUtil {
    /**
     * Shared by both confirm dialogs; each display call overwrites the message and both buttons
     * before create(), so only the latest settings apply.
     */
    private CCPAlertBuilder alertBuilder;
    private CCPAlertDialog mConfirmDialog;
    private CustomProgressDialog customProgressDialog;
    public DialogUtil(Activity act ){
        alertBuilder = new CCPAlertBuilder(act);
    }

    /**
     * 点击退出按钮Dialog
     */
    public void displayLogoutDialog(final PersonalFragment fragment) {
        try {
            alertBuilder.setMessage("是否退出？");
            alertBuilder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses whatever mConfirmDialog refers to when clicked, which is
                            // the latest dialog created from the shared builder.
                            mConfirmDialog.dismiss();
                        }
                    });
            alertBuilder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mConfirmDialog.dismiss();
                            // The dialog is dismissed before doSwitchLogout finishes the
                            // fragment's activity.
                            doSwitchLogout(fragment);
                        }
                    });
            mConfirmDialog = alertBuilder.create();
            mConfirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示询问框，检查身份证填写和取消
     * */
    public void displayIdCardDialog(final PersonalFragment fragment) {
        try {
            alertBuilder.setMessage("检查身份证号填写是否。身份证确定之后不可更改");
            alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConfirmDialog.dismiss();
                }
            });
            alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mConfirmDialog.dismiss();
                    // The progress dialog stays up after this handler returns; only a later
                    // stopProgressDialog call on this same instance closes it.
                    startProgressDialog(fragment.getActivity());
                    fragment.doQueryInfo();
                }
            });
            mConfirmDialog = alertBuilder.create();
            mConfirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登陆
     * */
    public void doSwitchLogout(final PersonalFragment fragment) {
        try {
            // Clears the stored account values before logging out. An exception in any of these
            // steps is caught and printed, so the steps after the failing one do not run.
            EnterpriseConfig.DATA_YDCF_USER = null;
            EnterpriseConfig.DATA_YDCF_WORD = null;
            SLDApplication.getInstance().clientAccountLogout();
            CCPAppManager.destroySDK();
            // The activity is finished first but is still used as the Context to start LoginUI, so
            // getActivity() must not be null here.
            fragment.getActivity().finish();
            SCIntent.startActivity(fragment.getActivity(), LoginUI.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopProgressDialog() {
        if(customProgressDialog != null ){
            customProgressDialog.dismiss();
            // Cleared so the next startProgressDialog builds a new dialog instead of reusing a
            // dismissed one.
            customProgressDialog = null ;
        }
    }

    public void startProgressDialog(Context context) {
        if(context == null ){
            return ;
        }
        try{
            // Created lazily and then reused: repeated starts without a stop show the same dialog,
            // built with the Context of the first call.
            if(customProgressDialog == null ){
                customProgressDialog = CustomProgressDialog.createDialog(context);
            }
            customProgressDialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 验证性别
     */
    public static boolean checkSex(String sex) {
        // Exact match only; null, or any other text including padded spaces, returns false.
        return "男".equals(sex) || "女".equals(sex);
    }

    /**
     * 验证身份证
     */
    public static boolean idCardNumber(String idCardNum) {
        // With matches(), each alternative must cover the whole string: exactly 15 digits, or 17
        // digits followed by a digit, X or x. For example, 12345678901234567X passes and 16 digits
        // fail. A null argument is not checked here.
        String idCardRegex = "^\\d{15}|^\\d{17}([0-9]|X|x)$";
        if (isCorrect(idCardRegex, idCardNum)) {
            return true;
        }
        return false;
    }

    /**
     * 正则表达判断
     */
    private static boolean isCorrect(String exp, String str) {
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(exp);
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
