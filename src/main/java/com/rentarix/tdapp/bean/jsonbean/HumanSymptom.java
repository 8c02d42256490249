/*
 * Gson-filled symptom entry, linked to its body part through partId, which holds a HumanPart id.
 */
package com.rentarix.tdapp.bean.jsonbean;

/**
 * 部位下的症状, e.g. {"id":11,"symptomName":"头痛","partId":1}
 */
public class HumanSymptom extends JsonEntity {

	private static final long serialVersionUID = 7212880329456511503L;

	private int id;
	private String symptomName;
	/**
	 * Primitive int, so a symptom with no partId in the JSON gets 0 rather than null.
	 */
	private int partId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public int getPartId() {
		return partId;
	}

	public void setPartId(int partId) {
		this.partId = partId;
	}
}
