/*
 * Holds the URLs for booking and query pages of the site and checks by name which of them were
 * supplied. Most getters return their field unchanged; getServiceComment and getFlupQuery instead
 * append a phone_num query parameter taken from Global.getPhoneNum(). hasUrlKey builds the
 * name-to-value map m from the declared fields by reflection, skipping null values, and answers
 * from that map.
 */
package com.rentarix.tdapp.bean.jsonbean;

import android.text.TextUtils;

import com.rentarix.tdapp.util.Global;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SiteUrl {
    /** 我的预约 */
    private String myAppointment;
    /** 费用查询 */
    private String costQuery;
    /** 缴费取药 */
    private String costPay;
    /** 医院介绍 */
    private String hosIntroduce;
    /** 预约挂号 */
    private String makeRegister;
    /** 消息查询 */
    private String mesQuery;
    /** 服务评价 */
    private String serviceComment;
    /** 搬离登记查询 */
    private String moveQuery;
    /** 检测报告查询 */
    private String reportQuery;
    /** 随访查询 */
    private String flupQuery;
    /** 就诊须知 */
    private String comeTraffic;
    /** 专家是选择 */
    private String expertAppointment;
    /** 医院导航 */
    private String hosNavigation;
    
    /**
     * Cache from field name to the string form of its value, filled only by hasUrlKey and never
     * cleared, so a name stays present after its field is set back to null.
     */
    private HashMap<String, String> m = new HashMap<String, String>();
    /**
     * 我的预约
     * @return
     */
    public String getMyAppointment() {
        return myAppointment;
    }
    public void setMyAppointment(String myAppointment) {
        this.myAppointment = myAppointment;
    }
    /**
     * 费用查询
     * @return
     */
    public String getCostQuery() {
        return costQuery;
    }
    public void setCostQuery(String costQuery) {
        this.costQuery = costQuery;
    }
    /**
     * 缴费取药
     * @return
     */
    public String getCostPay() {
        return costPay;
    }
    public void setCostPay(String costPay) {
        this.costPay = costPay;
    }
    /**
     * 医院介绍
     * @return
     */
    public String getHosIntroduce() {
        return hosIntroduce;
    }
    public void setHosIntroduce(String hosIntroduce) {
        this.hosIntroduce = hosIntroduce;
    }
    /**
     * 预约挂号
     * @return
     */
    public String getMakeRegister() {
        return makeRegister;
    }
    public void setMakeRegister(String makeRegister) {
        this.makeRegister = makeRegister;
    }
    /**
     * 消息查询
     * @return
     */
    public String getMesQuery() {
        return mesQuery;
    }
    public void setMesQuery(String mesQuery) {
        this.mesQuery = mesQuery;
    }
    /**
     * 服务评价
     * @return
     */
    public String getServiceComment() {
		// A null or empty serviceComment gives "" rather than a bare parameter; otherwise the
		// value is joined with the phone number, so "a/b" with phone number 138 gives
		// "a/b?phone_num=138".
		return TextUtils.isEmpty(serviceComment) ? "" : new StringBuilder(String.valueOf( serviceComment )).append
				("?phone_num=").append(Global.getPhoneNum()).toString();
    }
    public void setServiceComment(String serviceComment) {
        this.serviceComment = serviceComment;
    }
    /**
     * 搬离登记查询
     * @return
     */
    public String getMoveQuery() {
        return moveQuery;
    }
    public void setMoveQuery(String moveQuery) {
        this.moveQuery = moveQuery;
    }
    /**
     * 检测报告查询
     * @return
     */
    public String getReportQuery() {
        return reportQuery;
    }
    public void setReportQuery(String reportQuery) {
        this.reportQuery = reportQuery;
    }
    /**
     * 随访查询
     * @return
     */
    public String getFlupQuery() {
		// Same query building as getServiceComment: an unset URL gives "".
		return TextUtils.isEmpty(flupQuery) ? "" : new StringBuilder(String.valueOf( flupQuery )).append(
				"?phone_num=").append(Global.getPhoneNum()).toString();
    }
    public void setFlupQuery(String flupQuery) {
        this.flupQuery = flupQuery;
    }
    /**
     * 就诊须知
     * @return
     */
    public String getComeTraffic() {
        return comeTraffic;
    }
    public void setComeTraffic(String comeTraffic) {
        this.comeTraffic = comeTraffic;
    }
    /**
     * 专家是选择
     * @return
     */
    public String getExpertAppointment() {
        return expertAppointment;
    }
    public void setExpertAppointment(String expertAppointment) {
        this.expertAppointment = expertAppointment;
    }
    /**
     * 医院导航
     * @return
     */
    public String getHosNavigation() {
        return hosNavigation;
    }
    public void setHosNavigation(String hosNavigation) {
        this.hosNavigation = hosNavigation;
    }
    
    
    /**
     * True when the field named key holds a value (the site sent that key). Because cached names
     * are never replaced, later setter calls leave the stored strings stale.
     */
    public boolean hasUrlKey(String key){
   	 // getDeclaredFields lists only fields declared in SiteUrl; setAccessible below lets the
   	 // private ones be read.
   	 Field[] fs = this.getClass().getDeclaredFields();
        if (fs != null && fs.length > 0) {
            for (Field field : fs) {
                try {
                    field.setAccessible(true);
                    String name = field.getName();
                    Object obj = field.get(this);
                    // Unlike FlinkUrl and InHosUrl, null fields are skipped here, so a field still
                    // unset at this call is not cached and can be picked up by a later call once
                    // it is set.
                    if (obj != null && !m.containsKey(name) && !TextUtils.isEmpty(name)) {
                        m.put(name, String.valueOf(obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Also true for "m", since the map field itself is non-null and declared in this class;
        // keys are field names such as flupQuery, not getter names.
        return m.containsKey(key);
   }
    
}
