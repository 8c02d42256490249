/*
 * Gson-mapped user profile for a doctor or patient, plus a process-wide static copy of the current
 * user's card details. The two saveConsultInfoStaticProperty overloads overwrite all seven V*
 * fields at once. One copies them from a CardParms built by the app. The other copies them from a
 * hospital Result plus an ID card number passed in separately. Instance fields are bean state
 * filled by parsing; the static fields are shared by every caller in the process.
 */
package com.rentarix.tdapp.bean;

import java.io.Serializable;

/**
 * 用户资料（医生或患者）：Gson 解析服务端的用户资料，也用于关注列表和二维码结果。
 * V* 静态字段是当前用户就诊卡信息的进程内副本。
 */
public class ConsultInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class changes; change it only to
	 * reject old serialized forms.
	 */
	private static final long serialVersionUID = -2316470985622150217L;

	/** identity 的取值：医生 */
	public static final String IDENTITY_DOCTOR = "doctor";

	/** 就诊卡号、姓名、性别、身份证、出生日期、民族、地址 */
	public static String VCARD;
	public static String VNAME;
	public static String VSEX;
	public static String VIDCARD;
	public static String VBIRTHDAY;
	public static String VNATION;
	public static String VADDRESS;

	private String identity;
	private String voipId;
	private String phone;
	private String name;
	private String photo;
	private String duty;
	private String hosName;
	private String depart;
	private String speciality;
	private String idCard;
	private String isMySick;
	private String connection;
	private String pinyin;
	private String letter;
	// 医院档案：就诊卡号、性别、身份证号、出生日期、民族、详细住址
	private String id;
	/**
	 * The six hospital-record fields have getters but no setters, so only field-level parsing such
	 * as Gson's fills them.
	 */
	private String xb;
	private String sfzh;
	private String rq;
	private String mz;
	private String xxzz;

	/**
	 * Overwrites every V* field. VCARD becomes null when parms came from the card-less CardParms
	 * constructor.
	 */
	public static void saveConsultInfoStaticProperty(CardParms parms) {
		VCARD = parms.getPatientCard();
		VIDCARD = parms.getIdCard();
		VNAME = parms.getName();
		VSEX = parms.getSex();
		VBIRTHDAY = parms.getBirthday();
		VNATION = parms.getNation();
		VADDRESS = parms.getAddress();
	}

	/**
	 * Maps id to VCARD, xm to VNAME, xb to VSEX, rq to VBIRTHDAY, mz to VNATION and xxzz to
	 * VADDRESS. The ID card comes from the caller because Result carries none.
	 */
	public static void saveConsultInfoStaticProperty(Result result, String idCard) {
		VCARD = result.getId();
		VNAME = result.getXm();
		VSEX = result.getXb();
		VIDCARD = idCard;
		VBIRTHDAY = result.getRq();
		VNATION = result.getMz();
		VADDRESS = result.getXxzz();
	}

	/**
	 * Exact, case-sensitive match against "doctor". A null identity or any other value counts as
	 * not a doctor.
	 */
	public boolean isDoctor() {
		return IDENTITY_DOCTOR.equals(identity);
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getVoipId() {
		return voipId;
	}

	public void setVoipId(String voipId) {
		this.voipId = voipId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getHosName() {
		return hosName;
	}

	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setIsMySick(String isMySick) {
		this.isMySick = isMySick;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getId() {
		return id;
	}

	public String getXb() {
		return xb;
	}

	public String getSfzh() {
		return sfzh;
	}

	public String getRq() {
		return rq;
	}

	public String getMz() {
		return mz;
	}

	public String getXxzz() {
		return xxzz;
	}
}
