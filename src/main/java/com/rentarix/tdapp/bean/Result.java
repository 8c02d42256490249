/*
 * Plain holder for a hospital patient record with getters only. Root carries it as the reply body,
 * and ConsultInfo copies its fields into its static V* fields.
 */
package com.rentarix.tdapp.bean;

/**
 * 医院（HIS）的患者档案：就诊卡号、姓名、性别、出生日期、民族、详细住址。
 */
public class Result {
	private String id;
	private String xm;
	private String xb;
	private String rq;
	private String mz;
	private String xxzz;

	public String getId() {
		return id;
	}

	public String getXm() {
		return xm;
	}

	public String getXb() {
		return xb;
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
