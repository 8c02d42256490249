/*
 * Starts three screens from any Context: the image upload screen, the QR generation screen with a
 * consult record, and the patient ID card screen with a card string.
 */
package com.rentarix.tdapp.util.personal_ui_util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.ui.PatientIdCardUI;
import com.rentarix.tdapp.ui.QRGenerationUI;
import com.rentarix.tdapp.ui.UploadImageActivity;
import com.rentarix.tdapp.util.SCIntent;

/**
 * 统一的Activity启动接口
 * */
public class GoToActivityUtil {
    public static void upLoadHead(Context context) {
        Intent intent = new Intent(context, UploadImageActivity.class);
        context.startActivity(intent);
    }

    public static void generationQrCode(Context context,ConsultInfo mConsultInfo) {
        Bundle mConsultData = new Bundle();
        // Stored under the key mConsultData, which the receiving screen must read by the same
        // name.
        mConsultData.putSerializable("mConsultData", mConsultInfo);
        SCIntent.startActivity(context, QRGenerationUI.class, mConsultData);
    }

    public static void doPatientIdCardUI(Context context,String patientCard) {
        Intent intent = new Intent(context, PatientIdCardUI.class);
        // Sent under the key patientCard, which the receiving screen must read by that name.
        intent.putExtra("patientCard",patientCard);
        context.startActivity(intent);
    }
}
