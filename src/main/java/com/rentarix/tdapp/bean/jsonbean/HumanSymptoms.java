/*
 * Wraps the list of HumanSymptom entries from a parsed response; the list is null until setList is
 * called.
 */
package com.rentarix.tdapp.bean.jsonbean;

import java.util.List;

public class HumanSymptoms extends JsonEntity {

    private static final long serialVersionUID = 2955013735997784153L;
    private List<HumanSymptom> list;


	public List<HumanSymptom> getList() {
		return list;
	}
	public void setList(List<HumanSymptom> list) {
		this.list = list;
	}

}
