/*
 * Holds Android link strings for a set of partner entries and reports, through reflection, whether
 * a given field name exists. Getters and setters use shorter names than the fields they touch; for
 * example, getAliHealth reads aliHealthAndroid. hasUrlKey fills the map m from the object's own
 * declared fields on each call and then looks the key up there.
 */
package com.rentarix.tdapp.bean.jsonbean;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FlinkUrl {

    private String boringHospitalAndroid;
    /** 阿里健康 */
    private String aliHealthAndroid;
    /** 微信 */
    private String weChatAndroid;
    /** 支付宝 */
    private String alipayAndroid;
    /** icall */
    private String icallAndroid;

    /**
     * Cache from field name to String.valueOf of that field's value at the first hasUrlKey call
     * that saw it; entries are never replaced.
     */
    private HashMap<String, String> m = new HashMap<String, String>();

    public String getBoringHospital() {
        return boringHospitalAndroid;
    }

    public void setBoringHospital(String boringHospital) {
        this.boringHospitalAndroid = boringHospital;
    }

    /**
     * 阿里健康
     * @return
     */
    public String getAliHealth() {
        return aliHealthAndroid;
    }

    public void setAliHealth(String aliHealth) {
        this.aliHealthAndroid = aliHealth;
    }

    /**
     * 微信
     * @return
     */
    public String getWeChat() {
        return weChatAndroid;
    }

    public void setWeChat(String weChat) {
        this.weChatAndroid = weChat;
    }

    /**
     * 支付宝
     * @return
     */
    public String getAliPay() {
        return alipayAndroid;
    }

    public void setAliPay(String aliPay) {
        this.alipayAndroid = aliPay;
    }

    /**
     * icall
     * @return
     */
    public String getIcall() {
        return icallAndroid;
    }

    public void setIcall(String icall) {
        this.icallAndroid = icall;
    }


    public boolean hasUrlKey(String key) {
        Field[] fs = this.getClass().getDeclaredFields();
        if (fs != null && fs.length > 0) {
            for (Field field : fs) {
                try {
                    field.setAccessible(true);
                    String name = field.getName();
                    Object obj = field.get(this);
                    // With no null check, an unset field is cached as the string "null" and still
                    // counts; m is itself a declared field and is cached under "m".
                    if (!m.containsKey(name) && !TextUtils.isEmpty(name)) {
                        m.put(name, String.valueOf(obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The key must match a field name such as aliHealthAndroid, not the getter name; aliHealth
        // gives false.
        return m.containsKey(key);
    }

}
