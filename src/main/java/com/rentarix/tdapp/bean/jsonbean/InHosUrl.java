/*
 * Holds the URLs for in-hospital services and reports, through hasUrlKey, whether a name matches
 * one of its declared fields. Each getter and setter reads or writes its field unchanged.
 * hasUrlKey walks the class's declared fields by reflection, copies each name not yet in the map m
 * together with the string form of its value, and then checks the key against m. Because m only
 * grows, the first call fixes the cached values and later setter calls do not change them.
 */
package com.rentarix.tdapp.bean.jsonbean;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class InHosUrl {
    /** 用药提醒 */
    private String medicineRemind;
    /** 点餐订餐 */
    private String orderFood;
    /** 护理满意度调查 */
    private String reportQueryInHospital;
    /** 先诊后付费跳转 */
    private String aheadPay;
    /** 先诊后检查跳转 */
    private String aheadCheck;
    /** 出院检查，包括手术、检验指标 */
    private String outHospitalCheck;
    /** 婴儿服用计划判断 */
    private String judgeHospital;
    /** 随访患者查询 */
    private String flupQueryInHospital;
    /** 活动页面url */
    private String saleActivity;
    /** 搬离登记查询页url */
    private String moveQueryInHospital;
    
    /**
     * Filled only by hasUrlKey; it maps field names to String.valueOf of the field's value, so an
     * unset field is stored as "null".
     */
    private HashMap<String, String> m = new HashMap<String, String>();
    
    /**
     * 护理满意度调查
     */
    public String getReportQueryInHospital() {
        return reportQueryInHospital;
    }

    public void setReportQueryInHospital(String reportQueryInHospital) {
        this.reportQueryInHospital = reportQueryInHospital;
    }
    /**
     * 用药提醒
     * @return
     */
    public String getMedicineRemind() {
        return medicineRemind;
    }

    public void setMedicineRemind(String medicineRemind) {
        this.medicineRemind = medicineRemind;
    }
    /**
     * 点餐订餐
     * @return
     */
    public String getOrderFood() {
        return orderFood;
    }

    public void setOrderFood(String orderFood) {
        this.orderFood = orderFood;
    }
    /**
     * 先诊后付费
     * @return
     */
    public String getAheadPay() {
        return aheadPay;
    }

    public void setAheadPay(String aheadPay) {
        this.aheadPay = aheadPay;
    }
    /**
     * 先诊后检查
     * @return
     */
    public String getAheadCheck() {
        return aheadCheck;
    }

    public void setAheadCheck(String aheadCheck) {
        this.aheadCheck = aheadCheck;
    }
    /**
     * 出院体检
     * @return
     */
    public String getOutHospitalCheck() {
        return outHospitalCheck;
    }

    public void setOutHospitalCheck(String outHospitalCheck) {
        this.outHospitalCheck = outHospitalCheck;
    }
    /**
     * 婴儿服用计划判断
     * @return
     */
    public String getJudgeHospital() {
        return judgeHospital;
    }

    public void setJudgeHospital(String judgeHospital) {
        this.judgeHospital = judgeHospital;
    }
    /**
     * 随访患者查询
     * @return
     */
    public String getFlupQueryInHospital() {
        return flupQueryInHospital;
    }

    public void setFlupQueryInHospital(String flupQueryInHospital) {
        this.flupQueryInHospital = flupQueryInHospital;
    }
    /**
     * 活动页面url
     * @return
     */
    public String getSaleActivity() {
        return saleActivity;
    }

    public void setSaleActivity(String saleActivity) {
        this.saleActivity = saleActivity;
    }
    /**
     * 搬离登记查询页url
     * @return
     */
    public String getMoveQueryInHospital() {
        return moveQueryInHospital;
    }

    public void setMoveQueryInHospital(String moveQueryInHospital) {
        this.moveQueryInHospital = moveQueryInHospital;
    }
    
    public boolean hasUrlKey(String key){
    	 // getDeclaredFields returns this class's own fields, including m, so "m" also becomes a
    	 // key; inherited fields are not included.
    	 Field[] fs = this.getClass().getDeclaredFields();
         if (fs != null && fs.length > 0) {
             for (Field field : fs) {
                 try {
                     // Needed because every field is private; without it field.get would throw
                     // IllegalAccessException, which the catch below would print before moving on
                     // to the next field.
                     field.setAccessible(true);
                     String name = field.getName();
                     Object obj = field.get(this);
                     // With no null check, a field such as orderFood that was never set is still
                     // added, so hasUrlKey("orderFood") is true whether or not it holds a URL.
                     if ( !m.containsKey(name) && !TextUtils.isEmpty(name)) {
                         m.put(name, String.valueOf(obj));
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }
         }
         return m.containsKey(key);
    }
}
