/*
 * Mutable holder for one doctor's listing data, filled field by field through setters. The class
 * has no getters or other logic, so the shown code only writes these values. Every field stays
 * null until its setter runs.
 */
package com.rentarix.tdapp.bean;

/**
 * 医生信息（SCParser.getDoctors 按 user 元素逐个填写）。
 */
public class Doctor {
	/**
	 * All thirty fields are strings, including numeric-looking ones such as age, unitPrice and
	 * grade. Any value text can therefore be stored without number parsing here.
	 */
	private String identity;
	/**
	 * Field spellings vary (voipid, hos_id, cityID, out_of_date), and each setter mirrors its
	 * field exactly. Callers must therefore use names such as setVoipid, not setVoipId.
	 */
	private String voipid;
	private String phone;
	private String name;
	private String sex;
	private String age;
	private String photo;
	private String online;
	private String duty;
	private String hos_id;
	private String hospital_name;
	private String depart;
	private String speciality;
	private String cityID;
	private String area;
	private String idCard;
	private String docNum;
	private String updateTime;
	private String unitPrice;
	private String grade;
	private String hospital_state;
	private String vip_level;
	private String out_of_date;
	private String attention_state;
	private String authentication_state;
	private String isHelper;
	private String processStatus;
	private String preHandleOrderId;
	private String assDocRelationId;
	private String levelFlag;

	/**
	 * Each setter stores the value as given, with no trimming, validation or null check. Passing
	 * null clears the field.
	 */
	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setVoipid(String voipid) {
		this.voipid = voipid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public void setHos_id(String hos_id) {
		this.hos_id = hos_id;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setDocNum(String docNum) {
		this.docNum = docNum;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setHospital_state(String hospital_state) {
		this.hospital_state = hospital_state;
	}

	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}

	public void setOut_of_date(String out_of_date) {
		this.out_of_date = out_of_date;
	}

	public void setAttention_state(String attention_state) {
		this.attention_state = attention_state;
	}

	public void setAuthentication_state(String authentication_state) {
		this.authentication_state = authentication_state;
	}

	public void setIsHelper(String isHelper) {
		this.isHelper = isHelper;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public void setPreHandleOrderId(String preHandleOrderId) {
		this.preHandleOrderId = preHandleOrderId;
	}

	public void setAssDocRelationId(String assDocRelationId) {
		this.assDocRelationId = assDocRelationId;
	}

	public void setLevelFlag(String levelFlag) {
		this.levelFlag = levelFlag;
	}
}
