/*
 * Carries one disease record: its name, id, description, the department it belongs to, an update
 * time and text sections for cause, symptoms, checks, diagnostic basis, complications and
 * prevention/treatment. It is a plain data holder whose getters and setters read and write the
 * fields unchanged, and it appears inside the list of a DiagnosisResults group. The int ids and
 * the long update time are 0 when never set, while every String field is null, so callers that
 * render text must handle null.
 */
package com.rentarix.tdapp.bean.jsonbean;

public class DiagnosisResult extends JsonEntity {

    private static final long serialVersionUID = -3581332163400321874L;
    // 疾病名称
    private String diseaseName;
    // 疾病id
    private int id;
    /**
     * Free-text description of the disease; it has no note of its own, and nothing in this class
     * ties it to symptomDesc or diseaseCourse.
     */
    private String diseaseDesc;
    // 科室名称
    private String departName;
    // 科室id
    private int departId;
    // 更新时间
    private long updateTime;
    // 病因
    private String diseaseCourse;
    // 症狀描述
    private String symptomDesc;
    // 检查
    private String checks;
    // 诊断依据
    private String diagnosisIdentify;
    // 并发症
    private String complication;
    // 预防与治疗
    private String preventionTreatment;

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDiseaseDesc() {
        return diseaseDesc;
    }

    public void setDiseaseDesc(String diseaseDesc) {
        this.diseaseDesc = diseaseDesc;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Stored as given; the class does no unit conversion, so the unit is whatever the sender used.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDiseaseCourse() {
        return diseaseCourse;
    }

    public void setDiseaseCourse(String diseaseCourse) {
        this.diseaseCourse = diseaseCourse;
    }

    public String getSymptomDesc() {
        return symptomDesc;
    }

    public void setSymptomDesc(String symptomDesc) {
        this.symptomDesc = symptomDesc;
    }

    public String getChecks() {
        return checks;
    }

    public void setChecks(String checks) {
        this.checks = checks;
    }

    public String getDiagnosisIdentify() {
        return diagnosisIdentify;
    }

    public void setDiagnosisIdentify(String diagnosisIdentify) {
        this.diagnosisIdentify = diagnosisIdentify;
    }

    public String getComplication() {
        return complication;
    }

    public void setComplication(String complication) {
        this.complication = complication;
    }

    public String getPreventionTreatment() {
        return preventionTreatment;
    }

    public void setPreventionTreatment(String preventionTreatment) {
        this.preventionTreatment = preventionTreatment;
    }
}
