/*
 * Gson-filled body part entry holding an int id, a display name and a sex code from the SEX_*
 * constants.
 */
package com.rentarix.tdapp.bean.jsonbean;

/**
 * 人体部位, e.g. {"id":1,"partName":"头部","sex":0}
 */
public class HumanPart extends JsonEntity {

	private static final long serialVersionUID = -2650381316394426740L;
	/** 男女通用 */
	public static final int SEX_ALL = 0;
	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;

	/**
	 * As primitives, id and sex are 0 when missing from the JSON. Since 0 is SEX_ALL, a part with
	 * no sex counts as shared by both sexes.
	 */
	private int id;
	private String partName;
	// SEX_ALL, SEX_MALE or SEX_FEMALE
	private int sex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
