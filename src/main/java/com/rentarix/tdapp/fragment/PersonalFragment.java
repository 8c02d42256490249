/*
 * Shows the signed-in user's profile and patient card, and lets a user without a card enter
 * identity details and create one. Lifecycle callbacks bind the views, load the user from Global
 * and the static ConsultInfo fields, and wire the click and focus listeners; onResume redraws the
 * profile with the fields locked. Network calls go through SLDService, passing this fragment, and
 * onUpdateUI routes each reply by method name. A card creation that returns no number falls back
 * to a query by ID card, then an existence check, then a save, with patientCard carrying the card
 * number between these steps.
 */
package com.rentarix.tdapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentarix.tdapp.R;
import com.rentarix.tdapp.bean.CardParms;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.bean.ErrorMsg;
import com.rentarix.tdapp.bean.Result;
import com.rentarix.tdapp.bean.Root;
import com.rentarix.tdapp.cache.CacheManager;
import com.rentarix.tdapp.fragment.base.SLDBaseFragment;
import com.rentarix.tdapp.service.SLDService;
import com.rentarix.tdapp.thread.task.SLDResponse;
import com.rentarix.tdapp.ui.AboutApp;
import com.rentarix.tdapp.util.CheckUtil;
import com.rentarix.tdapp.util.Global;
import com.rentarix.tdapp.util.SCIntent;
import com.rentarix.tdapp.util.TextUtil;
import com.rentarix.tdapp.util.ToastUtil;
import com.rentarix.tdapp.util.ViewUtil;
import com.rentarix.tdapp.util.personal_ui_util.DialogUtil;
import com.rentarix.tdapp.util.personal_ui_util.GoToActivityUtil;

import org.apache.http.util.TextUtils;

public class PersonalFragment extends SLDBaseFragment {

	/**
	 * Profile inputs; their trimmed text feeds validation, card creation and the save request.
	 */
	private EditText mNameEdit, mAddressEdit, mCardEdit, mSexEdit, mAgeEdit,
			mNationEdit;
	private TextView mPhoneNumber, mPatientCard, mEditInfo;
	private LinearLayout mQrCode, mAbout, mLoginOut;
	private ImageView mHead;

	/**
	 * Shows the logout, ID card and progress dialogs; created in initObj.
	 */
	private DialogUtil mDialogUtil;
	/** 个人信息类 */
	private ConsultInfo mConsultInfo;
	/**
	 * Card number of the current user; empty means no card is bound, which puts the card row into
	 * create mode and shows the edit button.
	 */
	private String patientCard;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_personal_detail2, container,
				false);
		initView(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initObj must run before event and any click, since the listeners and the progress
		// helpers use mDialogUtil.
		initObj();
		initData();
		event();
		// The same action string is matched in handleReceiver to reload the profile.
		registerReceiver("com.brinofen.rentarix.action_intent_after_upload_img");
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		if ("com.brinofen.rentarix.action_intent_after_upload_img"
				.equals(intent.getAction())) {
			// initData runs first so that showUserInfo reads the refreshed user and card.
			initData();
			showUserInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so unsaved edits are locked again and the fields are redrawn from
		// the stored data.
		showView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Closes any progress dialog still open and drops the cached user and card.
		stopProgressDialog();
		mConsultInfo = null;
		patientCard = null;
	}

	private void initView(View v) {
		mNameEdit = (EditText) v.findViewById(R.id.tv_name);
		mAddressEdit = (EditText) v.findViewById(R.id.tv_id_address);
		mCardEdit = (EditText) v.findViewById(R.id.tv_id_card);
		mSexEdit = (EditText) v.findViewById(R.id.tv_id_sex);
		mAgeEdit = (EditText) v.findViewById(R.id.tv_id_age);
		mNationEdit = (EditText) v.findViewById(R.id.tv_id_nation);
		mPhoneNumber = (TextView) v.findViewById(R.id.tv_phone);
		mQrCode = (LinearLayout) v.findViewById(R.id.iv_qr_code);
		mPatientCard = (TextView) v.findViewById(R.id.tv_patient_card);
		mAbout = (LinearLayout) v.findViewById(R.id.ll_about);
		mLoginOut = (LinearLayout) v.findViewById(R.id.ll_login_out);
		mHead = (ImageView) v.findViewById(R.id.ib_head);
		mEditInfo = (TextView) v.findViewById(R.id.edit_info);
	}

	private void initData() {
		// mConsultInfo is read first because the next line falls back to its id. Example: VCARD
		// empty and a stored user with id X gives patientCard X; a non-empty VCARD wins
		// regardless, and with no stored user VCARD is used even when empty.
		mConsultInfo = Global.consultUserInfo();
		// 重新启动后 VCARD 为空：就诊卡取自保存的资料
		patientCard = !TextUtils.isEmpty(ConsultInfo.VCARD) || mConsultInfo == null ? ConsultInfo.VCARD : mConsultInfo.getId();
	}

	private void initObj() {
		mDialogUtil = new DialogUtil(getActivity());
	}

	private void showView() {
		showEditInfo();
		showUserInfo();
		enableEdit(false);
	}

	private void event() {
		cardEditFocusChangeListener();
		qrCodeClick();
		patientCardClick();
		aboutClick();
		loginOutClick();
		headClick();
		editInfoClick();
	}

	private void showUserInfo() {
		// When VCARD is set, the static fields fill every input; otherwise only the name, card
		// row, phone and head come from the stored user, and with neither nothing is drawn.
		if (!TextUtil.isEmpty(ConsultInfo.VCARD)) {
			mPatientCard.setText(ConsultInfo.VCARD);
			mNameEdit.setText(ConsultInfo.VNAME);
			mCardEdit.setText(ConsultInfo.VIDCARD);
			mSexEdit.setText(ConsultInfo.VSEX);
			mAgeEdit.setText(ConsultInfo.VBIRTHDAY);
			mNationEdit.setText(ConsultInfo.VNATION);
			mAddressEdit.setText(ConsultInfo.VADDRESS);
			setPhoneNumberText();
			inflateImage();
		} else if (mConsultInfo != null) {
			mNameEdit.setText(mConsultInfo.getName());
			setPatientCardShow();
			setPhoneNumberText();
			inflateImage();
		}
	}

	/**
	 * 设置名片状态
	 */
	private void setPatientCardShow() {
		// An unbound card shows the unbound label in one color, a bound one shows its number in
		// another.
		if (TextUtils.isEmpty(patientCard)) {
			mPatientCard.setText(R.string.unbound);
			mPatientCard.setTextColor(getResources().getColor(
					R.color.color_1ABC9C));
		} else {
			mPatientCard.setText(patientCard);
			mPatientCard.setTextColor(getResources().getColor(
					R.color.color_8d8f91));
		}
	}

	private void showEditInfo() {
		// The edit button is offered only while no card is bound.
		if (isEmpty(patientCard)) {
			ViewUtil.setVisibilityAtVisible(mEditInfo);
		} else {
			ViewUtil.setVisibilityAtInVisible(mEditInfo);
		}
	}

	private void editInfoClick() {
		mEditInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlocks all six inputs and hides the button so editing cannot be started twice.
				enableEdit(true);
				mNameEdit.setCursorVisible(true);
				ViewUtil.setVisibilityAtInVisible(mEditInfo);
			}
		});
	}

	private void headClick() {
		mHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoToActivityUtil.upLoadHead(getActivity());
			}
		});
	}

	private void loginOutClick() {
		mLoginOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogUtil.displayLogoutDialog(PersonalFragment.this);
			}
		});
	}

	private void aboutClick() {
		mAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SCIntent.startActivity(getActivity(), AboutApp.class);
			}
		});
	}

	/**
	 * 判断卡是否绑定
	 */
	private void patientCardClick() {
		mPatientCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unbound: validate the typed details and create a card; bound: open the card
				// screen with its number.
				if (isEmpty(patientCard)) {
					if (hasInvalidInput()) {
						ToastUtil.showMessage(R.string.idCard_fial);
					} else {
						startProgressDialog();
						doCreateCard();
					}
				} else {
					GoToActivityUtil.doPatientIdCardUI(getActivity(),
							patientCard);
				}
			}
		});
	}

	private void qrCodeClick() {
		mQrCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoToActivityUtil.generationQrCode(getActivity(), mConsultInfo);
			}
		});
	}

	private void cardEditFocusChangeListener() {
		mCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Checked only when focus leaves; a valid ID number opens the ID card dialog,
					// an invalid one toasts unless the field is blank.
					if (!DialogUtil.idCardNumber(getText(mCardEdit))) {
						if (!isEmpty(getText(mCardEdit)))
							ToastUtil.showMessage(R.string.idCard_fial);
					} else {
						displayIdCardDialog();
					}
				}
			}
		});
	}

	public void doQueryInfo() {
		SLDService.getInstance().doQueryHisMe(getText(mCardEdit), this);
	}

	/**
	 * Built from the typed fields; the reply comes back in onUpdateUI as createCard.
	 */
	public void doCreateCard() {
		SLDService.getInstance().doCreateCard(
				new CardParms(getText(mCardEdit), getText(mNameEdit),
						getText(mSexEdit), getText(mAgeEdit),
						getText(mNationEdit), getText(mAddressEdit),
						getPhone(), this));
	}

	public void doQueryLocalInfo() {
		SLDService.getInstance().doCardExist(getText(mCardEdit), this);
	}

	private void doSaveConsultInfoInfo() {
        // Saves from the static ConsultInfo fields, not the inputs, since queryPatientCardResult
        // has filled them from the lookup.
        CardParms parms = new CardParms(ConsultInfo.VCARD, ConsultInfo.VIDCARD, ConsultInfo.VNAME, ConsultInfo.VSEX,
                ConsultInfo.VBIRTHDAY, ConsultInfo.VNATION, ConsultInfo.VADDRESS, getPhone(), this);
		doSaveInfo(parms);
	}

	private void doSaveInfo() {
        CardParms parms = new CardParms(patientCard, getText(mCardEdit),
                getText(mNameEdit), getText(mSexEdit), getText(mAgeEdit),
                getText(mNationEdit), getText(mAddressEdit), getPhone(), this);
        doSaveInfo(parms);
	}

    public void doSaveInfo(CardParms parms) {
        // onUpdateUI closes this dialog when any reply arrives.
        startProgressDialog();
        SLDService.getInstance().doSavedHisMe(parms);
    }

	private void saveConsultInfoStaticProperty() {
		// Copies the new card and typed fields into the static ConsultInfo, with no phone and no
		// listener.
		ConsultInfo.saveConsultInfoStaticProperty(new CardParms(patientCard,
				getText(mCardEdit), getText(mNameEdit), getText(mSexEdit),
				getText(mAgeEdit), getText(mNationEdit),
				getText(mAddressEdit), null, null));
	}

	@Override
	public void onUpdateUI(SLDResponse response) {
		// Stopped before routing, so every reply closes the dialog whether it succeeded or not; a
		// null response does nothing more.
		stopProgressDialog();
		if (response != null) {
			if (response
					.isMethodName("icallpm/whApi/savePatientInfo")) {
				if (ErrorMsg.isSuccess(response)) {
					saveMsgResult();
				} else {
					ToastUtil.showMessage(ErrorMsg.getErrorMsg(response).getDescription());
				}
			} else if (response
					.isMethodName("icallpm/whApi/createCard")) {
				createCardResult(response);
			} else if (response
					.isMethodName("icallpm/whApi/queryHisPatientByCard")) {
				queryPatientCardResult(response);
			} else if (response
					.isMethodName("icallpm/whApi/isExistPatientInfo")) {
				existCardResult(response);
			}
		}
	}

	private void existCardResult(SLDResponse response) {
		// Only a success whose result is "0" continues; a success with any other result ends the
		// chain with no message.
		if (isSuccessWithResultZero(response)) {
			patientCard = ConsultInfo.VCARD;
			doSaveConsultInfoInfo();
		}
	}

	private boolean isSuccessWithResultZero(SLDResponse response) {
		return ErrorMsg.isSuccess(response)
				&& ErrorMsg.isResultEqualsObject(response, "0");
	}

	private void queryPatientCardResult(SLDResponse response) {
		Result result = Root.parseRoot(response).getResult();
		// On success the lookup result is stored with the typed ID number, then the existence
		// check follows.
		if (Root.parseRoot(response).isSuccess()) {
			ConsultInfo.saveConsultInfoStaticProperty(result,
					getText(mCardEdit));
			doQueryLocalInfo();
		}
	}

	/**
	 * After a successful save the fields are locked and the card screen opens with the current
	 * patientCard.
	 */
	private void saveMsgResult() {
		enableEdit(false);
		GoToActivityUtil.doPatientIdCardUI(getActivity(), patientCard);
	}

	/**
	 * Only a successful reply gives patientCard its result; an empty result leaves the card
	 * treated as unbound.
	 */
	private void createCardResult(SLDResponse response) {
		if (ErrorMsg.isSuccess(response)) {
			// The card number is the reply's result; when it is empty the patient is looked up by
			// ID card, continuing through queryPatientCardResult and existCardResult.
			patientCard = ErrorMsg.getErrorMsg(response).getResult();
			if (!TextUtil.isEmpty(patientCard)) {
				// Stored before showUserInfo, which reads the static fields, and the save runs
				// last with the known card.
				saveConsultInfoStaticProperty();
				showUserInfo();
				doSaveInfo();
			} else {
				doQueryInfo();
			}
		}
	}

	/**
	 * 设置电话号码
	 */
	private void setPhoneNumberText() {
		mPhoneNumber.setText(CheckUtil.hidePhoneNumber(getPhone()));
	}

	private String getPhone() {
		// Gives "" with no stored user, so the save parameters and the masked phone text never get
		// null from here.
		return mConsultInfo == null ? "" : mConsultInfo.getPhone();
	}

	/**
	 * With no user info loaded the default head is shown.
	 */
	private void inflateImage() {
		CacheManager.inflateImage(mConsultInfo == null ? null : mConsultInfo.getPhoto(),
				mHead, R.drawable.personal_head_round);
	}

	/**
	 * True if any required field is blank, the ID number fails DialogUtil.idCardNumber, or the sex
	 * fails DialogUtil.checkSex.
	 */
	private boolean hasInvalidInput() {
		return !DialogUtil.idCardNumber(getText(mCardEdit))
				|| isEmpty(getText(mNameEdit))
				|| isEmpty(getText(mSexEdit)) || isEmpty(getText(mAgeEdit))
				|| isEmpty(getText(mNationEdit)) || !DialogUtil.checkSex(getText(mSexEdit))
				|| isEmpty(getText(mAddressEdit));
	}

	private void enableEdit(boolean enabled) {
		// The same six inputs are locked after a save and on resume, and unlocked by the edit
		// button.
		EditText[] fields = { mNameEdit, mCardEdit, mSexEdit, mAgeEdit,
				mNationEdit, mAddressEdit };
		for (int i = 0; i < fields.length; i++) {
			fields[i].setEnabled(enabled);
		}
	}

	private boolean isEmpty(CharSequence target) {
		return TextUtils.isEmpty(target);
	}

	private String getText(TextView tv) {
		// Trimmed, so a field holding only spaces counts as empty in the checks above.
		return tv.getText().toString().trim();
	}

	private void displayIdCardDialog() {
		mDialogUtil.displayIdCardDialog(this);
	}

	private void startProgressDialog() {
		mDialogUtil.startProgressDialog(getActivity());
	}

	private void stopProgressDialog() {
		mDialogUtil.stopProgressDialog();
	}

}
