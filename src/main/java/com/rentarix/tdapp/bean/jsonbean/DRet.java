/*
 * Holds a parsed diagnosis response as a list of DiagnosisResults groups, each pairing a
 * department name with its DiagnosisResult entries.
 */
package com.rentarix.tdapp.bean.jsonbean;

import java.util.List;

public class DRet extends JsonEntity {

    private static final long serialVersionUID = 5609001596451820883L;

    private List<DiagnosisResults> list;

    public List<DiagnosisResults> getList() {
        return list;
    }

    public void setList(List<DiagnosisResults> list) {
        this.list = list;
    }
}
