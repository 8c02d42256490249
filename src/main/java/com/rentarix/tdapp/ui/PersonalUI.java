/*
 * Shows the signed-in user's profile: name, ID number, sex, birthday, nation, address, a masked
 * phone number and the avatar. When no card number is known, it lets the user fill in these fields
 * and get a card through a chain of service calls whose replies all arrive in onUpdateUI. The
 * patientCard field and the static ConsultInfo.V* fields hold the shared state, and showView fills
 * the screen from those statics once a card exists. Leaving the ID field runs a check, then a
 * confirm dialog, a card lookup by ID, a local existence check and finally a save. Tapping the
 * unbound card row instead creates a card and then saves it. Every field starts disabled until the
 * header's edit label is tapped.
 */
package com.rentarix.tdapp.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.SLDApplication;
import com.rentarix.tdapp.bean.CardParms;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.bean.ErrorMsg;
import com.rentarix.tdapp.bean.Result;
import com.rentarix.tdapp.bean.Root;
import com.rentarix.tdapp.cache.CacheManager;
import com.rentarix.tdapp.pluge.dialog.CCPAlertBuilder;
import com.rentarix.tdapp.pluge.dialog.CCPAlertDialog;
import com.rentarix.tdapp.pluge.ui.CCPAppManager;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.base.SLDBaseActivity;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCIntent;
import com.rentarix.tdapp.util.SCParser;
import com.rentarix.tdapp.util.TextUtil;
import com.rentarix.tdapp.util.ToastUtil;
import com.rentarix.tdapp.util.personal_ui_util.DialogUtil;
import com.rentarix.tdapp.util.personal_ui_util.GoToActivityUtil;
import com.rentarix.tdapp.util.personal_ui_util.WheelMainUtil;
import com.rentarix.tdapp.view.CustomProgressDialog;

import org.apache.http.util.TextUtils;

/**
 * 
 * 类描述：
 * 遍历所有设置界面
 *       1》基本信息展示&设置
 *       2》绑定就医卡
 *       3》设置头像
 *       4》输入信息校验提示
 *       5》组织数据发送一键建档
 */
@Deprecated
public class PersonalUI extends SLDBaseActivity implements View.OnClickListener {
    private ImageView ib_head, iv_qr_code;
    private LinearLayout ll_login_out;
    private TextView tv_phone, tv_patient_card, tv_edit_info, tv_id_age;
    /**
     * Every field here is editable text except tv_id_age, a plain TextView that is filled from the
     * date wheel opened in onClick.
     */
    private EditText tv_name, tv_idCard, tv_id_sex, tv_id_nation, tv_id_address;
    /**
     * Of these, only phone and patientCard are read. patientCard stays empty until a card number
     * is known, and whether it is empty decides if tapping the card row creates a card or opens
     * the existing one.
     */
    private String phone, patientCard, birthday, sex, idCard, name, nation, address;
    /**
     * Created on first use and set back to null when stopped, so the next start builds a new
     * dialog.
     */
    private CustomProgressDialog customProgressDialog;
    private ConsultInfo mConsultInfo;
    /**
     * Always points at the dialog most recently built by showConfirmDialog, and both of its button
     * handlers dismiss it through this field.
     */
    private CCPAlertDialog mConfirmDialog;
    private CCPAlertBuilder alertBuilder;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_personal_detail;
    }

    @Override
    protected void onActionbarBack(View v) {
        super.onActionbarBack(v);
        finish();
    }

    @Override
    protected View getCustomActionbar() {
        View v = getLayoutInflater().inflate(R.layout.layout_edit_detail, null);
        tv_edit_info = (TextView) v.findViewById(R.id.edit_info);
        // Clears the edit label if a card number is already known when the header is built.
        if (!TextUtils.isEmpty(patientCard)) {
            tv_edit_info.setText("");
        }
        // Tapping the edit label enables all profile fields, shows the cursor in the name field
        // and clears the label.
        tv_edit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableEdit(true);
                tv_name.setCursorVisible(true);
                tv_edit_info.setText("");
            }
        });
        v.findViewById(R.id.personal_information).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return v;
    }

    /**
     * The six profile views are enabled or disabled together. A disabled view receives no clicks,
     * so the birthday wheel opens only while editing is on.
     */
    private void enableEdit(boolean flag) {
        View[] editableViews = new View[] { tv_name, tv_idCard, tv_id_sex, tv_id_age, tv_id_nation, tv_id_address };
        for (int i = 0; i < editableViews.length; i++) {
            editableViews[i].setEnabled(flag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ib_head = (ImageView) findViewById(R.id.ib_head);
        iv_qr_code = (ImageView) findViewById(R.id.iv_qr_code);
        ll_login_out = (LinearLayout) findViewById(R.id.ll_login_out);
        tv_idCard = (EditText) findViewById(R.id.tv_id_card);
        tv_name = (EditText) findViewById(R.id.tv_name);
        tv_id_sex = (EditText) findViewById(R.id.tv_id_sex);
        tv_id_age = (TextView) findViewById(R.id.tv_id_age);
        tv_id_nation = (EditText) findViewById(R.id.tv_id_nation);
        tv_id_address = (EditText) findViewById(R.id.tv_id_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_patient_card = (TextView) findViewById(R.id.tv_patient_card);
        ib_head.setOnClickListener(this);
        iv_qr_code.setOnClickListener(this);
        ll_login_out.setOnClickListener(this);
        tv_id_age.setOnClickListener(this);
        tv_patient_card.setOnClickListener(this);
        this.findViewById(R.id.ll_about).setOnClickListener(this);
        // The builder is created here, before any confirm dialog can be requested, and it is
        // shared by every later showConfirmDialog call.
        alertBuilder = new CCPAlertBuilder(this);
        mConsultInfo = Global.consultUserInfo();
        phone = mConsultInfo.getPhone();
        // Takes the card number from the static VCARD, so a card obtained earlier in the process
        // counts as bound here.
        if (!TextUtil.isEmpty(ConsultInfo.VCARD)) {
            patientCard = ConsultInfo.VCARD;
        }
        showView();
        showActionbar(true);
        setActionbarTitle(R.string.personal_info);
        // Fields start read-only, and only the header's edit label turns them on.
        enableEdit(false);
        // When the ID field loses focus, its trimmed text is checked by DialogUtil.idCardNumber. A
        // failure shows a toast, and a pass opens the confirm dialog that starts the card lookup.
        tv_idCard.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!DialogUtil.idCardNumber(getText(tv_idCard))) {
                        ToastUtil.showMessage(R.string.idCard_fial);
                    } else {
                        displayIdCardDialog();
                    }
                }
            }

        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_head:
            GoToActivityUtil.upLoadHead(this);
            break;
        case R.id.tv_id_age:
            // Opens the date wheel that fills the birthday view.
            new WheelMainUtil(this).onTime();
            break;
        case R.id.iv_qr_code:
            GoToActivityUtil.generationQrCode(this, mConsultInfo);
            break;
        case R.id.tv_patient_card:
            cardClick();
            break;
        case R.id.ll_about:
            SCIntent.startActivity(this, AboutApp.class);
            break;
        case R.id.ll_login_out:
           displayLogoutDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Without a card number, every input is checked first, and the progress dialog is shown before
     * doCreateCard sends the request. With a card number, the card screen opens for it.
     */
    private void cardClick() {
        if (isEmpty(patientCard)) {
            if (hasInvalidInput()) {
                ToastUtil.showMessage(R.string.idCard_fial);
            } else {
                startProgressDialog();
                doCreateCard();
            }

        } else {
            GoToActivityUtil.doPatientIdCardUI(this, patientCard);
        }
    }

    private boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    private String getText(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * True when the ID fails DialogUtil.idCardNumber, any required field is blank after trimming,
     * or the sex text fails DialogUtil.checkSex. The checks stop at the first failure.
     */
    private boolean hasInvalidInput() {
        return !DialogUtil.idCardNumber(getText(tv_idCard)) || isEmpty(getText(tv_name)) || isEmpty(getText(tv_id_sex)) || isEmpty(getText(tv_id_age)) || isEmpty(getText(tv_id_nation))
                || !DialogUtil.checkSex(getText(tv_id_sex)) || isEmpty(getText(tv_id_address));
    }

    private void showView() {
        // Reloads the consult info, because this method also runs after the service replies.
        mConsultInfo = Global.consultUserInfo();
        // Once a card exists in the statics, every field is filled from the static V* values
        // rather than from the consult info.
        if (!TextUtil.isEmpty(ConsultInfo.VCARD)) {
            tv_patient_card.setText(ConsultInfo.VCARD);
            tv_name.setText(ConsultInfo.VNAME);
            tv_idCard.setText(ConsultInfo.VIDCARD);
            tv_id_sex.setText(ConsultInfo.VSEX);
            tv_id_age.setText(ConsultInfo.VBIRTHDAY);
            tv_id_nation.setText(ConsultInfo.VNATION);
            tv_id_address.setText(ConsultInfo.VADDRESS);
            // Masks the middle of the phone number: characters 0 to 2 and from 7 on are kept, so
            // 13812345678 becomes 138****5678. A number shorter than 11 characters, or an empty
            // one, is shown unmasked.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                tv_phone.setText(new StringBuilder(phone.substring(0, 3)).append("****").append(phone.substring(7, phone.length())).toString());
            } else {
                tv_phone.setText(phone);
            }
            CacheManager.inflateImage(mConsultInfo.getPhoto(), ib_head, R.drawable.personal_head_round);
        } else {
            // With no static card, only the name comes from the consult info. The card row shows
            // the unbound text in the highlight color, or patientCard in the gray color.
            if (mConsultInfo != null) {
                tv_name.setText(mConsultInfo.getName());
                if (TextUtils.isEmpty(patientCard)) {
                    tv_patient_card.setText(R.string.unbound);
                    tv_patient_card.setTextColor(getResources().getColor(R.color.color_1ABC9C));
                } else {
                    tv_patient_card.setText(patientCard);
                    tv_patient_card.setTextColor(getResources().getColor(R.color.color_8d8f91));
                }
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                    tv_phone.setText(new StringBuilder(phone.substring(0, 3)).append("****").append(phone.substring(7, phone.length())).toString());
                } else {
                    tv_phone.setText(phone);
                }
                CacheManager.inflateImage(mConsultInfo.getPhoto(), ib_head, R.drawable.personal_head_round);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onUpdateUI(SLDResponse response) {
        if (response != null) {
            if (response.getMethod().equals("icallpm/whApi/savePatientInfo")) {
                try {
                    // The progress dialog is stopped before parsing, so it closes even if the
                    // reply can't be parsed.
                    stopProgressDialog();
                    ErrorMsg mErrorMsg = SCParser.parseErrorMsg(response.getData().toString());
                    String saveInfo = mErrorMsg.getResult();
                    if (mErrorMsg != null && mErrorMsg.getCode().equals("success")) {
                        if (saveInfo.equals("保存成功")) {
                        }
                        // After a successful save, editing is turned off and the card screen opens
                        // with the current patientCard.
                        enableEdit(false);
                        GoToActivityUtil.doPatientIdCardUI(this, patientCard);
                    } else {
                        // Any code other than success shows the server's description as a toast.
                        ToastUtil.showMessage(mErrorMsg.getDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (response.getMethod().equals("icallpm/whApi/createCard")) {
                try {
                    stopProgressDialog();
                    ErrorMsg mErrorMsg = SCParser.parseErrorMsg(response.getData().toString());
                    if (mErrorMsg != null && mErrorMsg.getCode().equals("success")) {
                        // On success, the result is the new card number.
                        patientCard = mErrorMsg.getResult();
                        if (!TextUtil.isEmpty(patientCard)) {
                            // The trimmed field values become the static profile, so showView
                            // takes its card branch from now on, and the same values are then
                            // saved with the new card.
                            ConsultInfo.VCARD = patientCard;
                            ConsultInfo.VNAME = getText(tv_name);
                            ConsultInfo.VSEX = getText(tv_id_sex);
                            ConsultInfo.VIDCARD = getText(tv_idCard);
                            ConsultInfo.VBIRTHDAY = getText(tv_id_age);
                            ConsultInfo.VNATION = getText(tv_id_nation);
                            ConsultInfo.VADDRESS = getText(tv_id_address);
                            showView();
                            doSaveInfo(patientCard, getText(tv_idCard), getText(tv_name), getText(tv_id_sex), getText(tv_id_age), getText(tv_id_nation), getText(tv_id_address), phone);
                        } else {
                            // A success reply with an empty card number falls back to a lookup of
                            // the existing card by ID number.
                            doQueryInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (response.getMethod().equals("icallpm/whApi/queryHisPatientByCard")) {
                try {
                    stopProgressDialog();
                    Root root = SCParser.parseRoot(response.getData().toString());
                    Result result = root.getResult();
                    if (root != null && root.getCode().equals("success")) {
                        // A non-empty record id is taken as the card number, and the statics are
                        // filled from the record's fields. The ID number alone comes from the
                        // screen, untrimmed.
                        if (!TextUtil.isEmpty(result.getId())) {
                            ConsultInfo.VCARD = result.getId();
                            ConsultInfo.VNAME = result.getXm();
                            ConsultInfo.VSEX = result.getXb();
                            ConsultInfo.VIDCARD = tv_idCard.getText().toString();
                            ConsultInfo.VBIRTHDAY = result.getRq();
                            ConsultInfo.VNATION = result.getMz();
                            ConsultInfo.VADDRESS = result.getXxzz();
                            // Next checks whether the ID is already stored locally, which is
                            // answered in the isExistPatientInfo branch.
                            doQueryLocalInfo();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (response.getMethod().equals("icallpm/whApi/isExistPatientInfo")) {
                try {
                    ErrorMsg mErrorMsg = SCParser.parseErrorMsg(response.getData().toString());
                    String num = mErrorMsg.getResult();
                    if (mErrorMsg != null && mErrorMsg.getCode().equals("success")) {
                        // A result of "0" is treated as no local record. The found card is
                        // adopted, the screen refreshed, and the static profile saved with the
                        // phone number.
                        if (num.equals("0")) {
                            patientCard = ConsultInfo.VCARD;
                            showView();
                            doSaveInfo(ConsultInfo.VCARD, ConsultInfo.VIDCARD, ConsultInfo.VNAME, ConsultInfo.VSEX, ConsultInfo.VBIRTHDAY, ConsultInfo.VNATION, ConsultInfo.VADDRESS, phone);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * After confirmation, shows progress and looks up the card by the ID number.
     */
    private void displayIdCardDialog() {
        showConfirmDialog("检查身份证号填写是否。身份证确定之后不可更改", new Runnable() {
            @Override
            public void run() {
                startProgressDialog();
                doQueryInfo();
            }
        });
    }

    private void displayLogoutDialog() {
        showConfirmDialog("是否退出？", new Runnable() {
            @Override
            public void run() {
                doSwitchLogout();
            }
        });
    }

    /** 确定/取消询问框，确定时关闭后执行 ok */
    private void showConfirmDialog(String msg, final Runnable ok) {
        // The builder is shared, so each call replaces the message and both buttons before
        // creating a new dialog.
        alertBuilder.setMessage(msg);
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
                ok.run();
            }
        });
        mConfirmDialog = alertBuilder.create();
        mConfirmDialog.show();
    }

    /**
     * Shows the required-fields toast whenever any of the five text fields is blank after
     * trimming, but only once the header label exists.
     */
    public void onTextChanged() {
        if (tv_edit_info != null) {
            if (isNull(tv_name) || isNull(tv_idCard) || isNull(tv_id_sex) || isNull(tv_id_nation) || isNull(tv_id_address)) {
                ToastUtil.showMessage("以下信息为必填信息，请务必填写清楚");
            }
        }
    }

    /**
     * Shows progress and sends the card number and the seven profile values to the service, with
     * this activity passed along in CardParms.
     */
    public void doSaveInfo(String patientCard, String idCard, String name, String sex, String birthday, String nation, String address, String phone) {
        startProgressDialog();
        SLDService.getInstance().doSavedHisMe(new CardParms(patientCard, idCard, name, sex, birthday, nation, address, phone, this));
    }

    /**
     * Sends the trimmed field values and the phone number without a card number. The caller has
     * already shown progress.
     */
    public void doCreateCard() {
        SLDService.getInstance().doCreateCard(new CardParms(getText(tv_idCard), getText(tv_name), getText(tv_id_sex), getText(tv_id_age), getText(tv_id_nation), getText(tv_id_address), phone, this));
    }

    public String getIdCardText() {
        return tv_idCard.getText().toString().trim();
    }

    /**
     * 
     * 方法描述：卡片查询
     */
    public void doQueryInfo() {
        // Looks the card up by the trimmed ID number.
        SLDService.getInstance().doQueryHisMe(tv_idCard.getText().toString().trim(), this);
    }

    public void doQueryLocalInfo() {
        // Asks whether the trimmed ID number already exists in the local records.
        SLDService.getInstance().doCardExist(tv_idCard.getText().toString().trim(), this);
    }

    private boolean isNull(EditText et) {
        return TextUtils.isEmpty(et.getText().toString().trim());
    }

    private void startProgressDialog() {
        // Reuses the dialog already showing, so repeated starts don't stack dialogs.
        if (customProgressDialog == null) {
            customProgressDialog = CustomProgressDialog.createDialog(this);
        }
        customProgressDialog.show();
    }

    private void stopProgressDialog() {
        // Can be called when no dialog exists.
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
            customProgressDialog = null;
        }
    }

    public TextView getAgeTextView() {
        return tv_id_age;
    }

    /**
     * 
     * 方法描述：注销
     * 
     */
    public void doSwitchLogout() {
        // Logs the account out, destroys the SDK, closes this screen and opens login, in that
        // order. An exception is printed and skips the steps after it.
        try {
            SLDApplication.getInstance().clientAccountLogout();
            CCPAppManager.destroySDK();
            finish();
            SCIntent.startActivity(this, LoginUI.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
