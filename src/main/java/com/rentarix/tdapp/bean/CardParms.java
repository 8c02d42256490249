/*
 * Carries the patient details for making or saving a visit card, together with the callback that
 * should receive the reply. Values are set only by the two constructors and read through getters.
 * ConsultInfo.saveConsultInfoStaticProperty copies them into its static fields.
 */
package com.rentarix.tdapp.bean;

import com.rentarix.tdapp.callback.SLDUICallback;

/**
 * 就诊卡请求参数（建卡、保存患者信息），附带接收回复的回调。
 */
public class CardParms {
	private String mPatientCard;
	private String mIdCard;
	private String mName;
	private String mSex;
	private String mBirthday;
	private String mNation;
	private String mAddress;
	private String mPhone;
	private SLDUICallback mCallback;

	public CardParms(String patientCard, String idCard, String name, String sex, String birthday,
			String nation, String address, String phone, SLDUICallback callback) {
		// Delegates every shared field to the card-less constructor and then adds the card number.
		// With the shorter constructor, mPatientCard stays null.
		this(idCard, name, sex, birthday, nation, address, phone, callback);
		mPatientCard = patientCard;
	}

	/** 还没有卡号时（建卡） */
	public CardParms(String idCard, String name, String sex, String birthday, String nation,
			String address, String phone, SLDUICallback callback) {
		mIdCard = idCard;
		mName = name;
		mSex = sex;
		mBirthday = birthday;
		mNation = nation;
		mAddress = address;
		mPhone = phone;
		mCallback = callback;
	}

	public String getPatientCard() {
		return mPatientCard;
	}

	public String getIdCard() {
		return mIdCard;
	}

	public String getName() {
		return mName;
	}

	public String getSex() {
		return mSex;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public String getNation() {
		return mNation;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getPhone() {
		return mPhone;
	}

	public SLDUICallback getCallback() {
		return mCallback;
	}
}
