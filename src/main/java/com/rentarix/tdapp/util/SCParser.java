/*
 * Turns server responses into app beans: XML bodies are walked with an Android pull parser, and
 * JSON bodies are mapped by Gson. Every XML method first passes the text through deleteXMLVersion,
 * which cuts off the XML declaration, and then loops event by event until END_DOCUMENT. The list
 * parsers share one pattern: a code element whose text is not success ends parsing early, a user
 * start tag opens a new bean, the field tags that follow fill it, and the user end tag appends it.
 * No parsing state is kept between calls; each call builds its own parser or Gson instance.
 */
package com.rentarix.tdapp.util;

import android.text.TextUtils;
import android.util.Xml;

import com.google.gson.Gson;
import com.rentarix.tdapp.bean.ConsultInfo;
import com.rentarix.tdapp.bean.Doctor;
import com.rentarix.tdapp.bean.ErrorMsg;
import com.rentarix.tdapp.bean.Result;
import com.rentarix.tdapp.bean.Root;
import com.rentarix.tdapp.bean.jsonbean.HumanPart;
import com.rentarix.tdapp.bean.jsonbean.HumanParts;
import com.rentarix.tdapp.bean.jsonbean.HumanSymptom;
import com.rentarix.tdapp.bean.jsonbean.HumanSymptoms;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析服务端返回的数据包
 */
public class  SCParser {
	/**
	 * Log tag used when getDoctors logs the raw response.
	 */
	private static String TAG = SCParser.class.getSimpleName();
	private static boolean TEST = false;
	
	/**
	 * The parsers below compare the code element against this same text, written there as a
	 * literal.
	 */
	public static final String CODE_SUCCESS	= "success";
	public static final String CODE_FAIL	= "fail";
	
	public static final String YES = "yes";
	public static final String NO = "no";
	
	/**
	 * Returns the text of the first element named key, at any depth, or null if the document has
	 * none. nextText moves the parser to that element's end tag and throws if the element holds
	 * child elements; that exception, like one from null input, goes to the caller.
	 */
	public static String getKeyV(String key , String xml)throws Exception{
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(new StringReader(deleteXMLVersion(xml)));
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String nodeName = pullParser.getName();
				
				if(key.equals(nodeName)){
					return pullParser.nextText();
				}
				break;
			}
			event = pullParser.next();
		}
		return null;
	}
	
	/**
	 * Drops everything up to and including the last "?>", so "<?xml version="1.0"?><root/>"
	 * becomes "<root/>". A "?>" at index 0 is left in place because the test is endT>0. Returns
	 * null for null or empty content, which makes new StringReader throw in callers that do not
	 * check for empty input first.
	 */
	public static String deleteXMLVersion(String content){
		if(!TextUtils.isEmpty(content)){
			int endT = content.lastIndexOf("?>");
			if(endT>0)return content.substring(endT+2);
			return content;
		}
		return null;
	}
	
	/**
	 * Same search as getKeyV with the key fixed to code: returns the first code element's text, or
	 * null if there is none.
	 */
	public static String getCode(String xml) throws Exception{
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(new StringReader(deleteXMLVersion(xml)));
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				String nodeName = pullParser.getName();
				if ("code".equals(nodeName)) {
					return pullParser.nextText();
				}
				break;
				
			}
			event = pullParser.next();
		}
		return null;
	}
	
	/**
	 * 解析服务端返回的用户返回VoIP帐号消息体
	 * @param xml
	 * @return
	 */
	public static ConsultInfo getUserByVoip(String xml) {
		// The bean is returned even on failure, so callers get an empty or partly filled object
		// rather than null; exceptions are only printed.
		ConsultInfo user = new ConsultInfo();
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(new StringReader(deleteXMLVersion(xml)));
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String nodeName = pullParser.getName();
					if ("code".equals(nodeName)) {
						String code = pullParser.nextText();
						// A code other than exactly success (case-sensitive here, unlike the list
						// parsers) stops parsing and returns the fields read so far.
						if(!"success".equals(code))return user;
					}
					
					// nodeName was read before any nextText call, so at most one of these checks
					// matches per start tag; a later duplicate tag overwrites the earlier value.
					if ("identity".equals(nodeName)) {
						user.setIdentity(pullParser.nextText());
					}
					if ("voipId".equals(nodeName)) {
						user.setVoipId(pullParser.nextText());
					}
					if ("name".equals(nodeName)) {
						user.setName(pullParser.nextText());
					}
					if ("photo".equals(nodeName)) {
						user.setPhoto(pullParser.nextText());
					}
					if ("duty".equals(nodeName)) {
						user.setDuty(pullParser.nextText());
					}
					if ("hosName".equals(nodeName)) {
						user.setHosName(pullParser.nextText());
					}
					if ("depart".equals(nodeName)) {
						user.setDepart(pullParser.nextText());
					}
					if ("speciality".equals(nodeName)) {
						user.setSpeciality(pullParser.nextText());
					}
					if ("idCard".equals(nodeName)) {
						user.setIdCard(pullParser.nextText());
					}
					if ("isMySick".equals(nodeName)) {
						user.setIsMySick(pullParser.nextText());
					}
					if ("connnection".equals(nodeName)) {
						user.setConnection(pullParser.nextText());
					}
					if ("phone".equals(nodeName)) {
						user.setPhone(pullParser.nextText());
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		
		}
		return user;
	}
		
	/**
	 * 解析服务端返回的会话对象
	 * @param json
	 * @return
	 */
	public static ConsultInfo consultInfo(String json){
		// Returns null unless the text is non-empty and contains success anywhere, for example
		// inside a value or a key, not only in a code field; Gson syntax errors are not caught
		// here.
		ConsultInfo info = null;
		if (!TextUtils.isEmpty(json) && json.contains("success")) {
			Gson gson = new Gson();
			info = gson.fromJson(json, ConsultInfo.class);
		}
		return info;
	}
	
	public static List<Doctor> getDoctors(String xml) throws Exception{
		List<Doctor> doctors = new ArrayList<Doctor>();
		Doctor doctor = null;
		// Null or empty xml returns an empty list without parsing.
		if(!TextUtils.isEmpty(xml)){
			LogUtil.i(TAG, xml+"医生信息");
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new StringReader(deleteXMLVersion(xml)));
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					doctors.clear();
					break;
				case XmlPullParser.START_TAG:
					if ("code".equals(pullParser.getName())) {
						// equalsIgnoreCase also accepts SUCCESS or Success; any other code returns
						// the doctors collected so far.
						if(!pullParser.nextText().equalsIgnoreCase("success"))return doctors;
					}
					if ("user".equals(pullParser.getName())) {
						// Each user start tag begins a fresh Doctor; the field tags that follow
						// are assigned to whichever Doctor was created last.
						doctor = new Doctor();
					}
					// After nextText the parser sits on the matching end tag, whose name is the
					// same, so the later getName checks fail and only one setter runs per tag.
					if ("identity".equals(pullParser.getName())) {
						doctor.setIdentity(pullParser.nextText());
					}
					if ("voipId".equals(pullParser.getName())) {
						doctor.setVoipid(pullParser.nextText());
					}
					if ("phone".equals(pullParser.getName())) {
						doctor.setPhone(pullParser.nextText());
					}
					if ("name".equals(pullParser.getName())) {
						doctor.setName(pullParser.nextText());
					}
					if ("sex".equals(pullParser.getName())) {
						doctor.setSex(pullParser.nextText());
					}
					if ("age".equals(pullParser.getName())) {
						doctor.setAge(pullParser.nextText());
					}
					if ("photo".equals(pullParser.getName())) {
						doctor.setPhoto(pullParser.nextText());
					}
					if ("online".equals(pullParser.getName())) {
						doctor.setOnline(pullParser.nextText());
					}
					if ("duty".equals(pullParser.getName())) {
						doctor.setDuty(pullParser.nextText());
					}
					if ("hosid".equals(pullParser.getName())) {
						doctor.setHos_id(pullParser.nextText());
					}
					if ("hosName".equals(pullParser.getName())) {
						doctor.setHospital_name(pullParser.nextText());
					}
					if ("depart".equals(pullParser.getName())) {
						doctor.setDepart(pullParser.nextText());
					}
					if ("speciality".equals(pullParser.getName())) {
						doctor.setSpeciality(pullParser.nextText());
					}
					if ("cityid".equals(pullParser.getName())) {
						doctor.setCityID(pullParser.nextText());
					}
					if ("area".equals(pullParser.getName())) {
						doctor.setArea(pullParser.nextText());
					}
					if("idCard".equals(pullParser.getName())){
						doctor.setIdCard(pullParser.nextText());
					}
					if("docNum".equals(pullParser.getName())){
						doctor.setDocNum(pullParser.nextText());
					}
					if("updateTime".equals(pullParser.getName())){
						doctor.setUpdateTime(pullParser.nextText());
					}
					if("price".equals(pullParser.getName())){
						doctor.setUnitPrice(pullParser.nextText());
					}
					if("grade".equals(pullParser.getName())){
						doctor.setGrade(pullParser.nextText());
					}
					// From here several tag names differ from their setters: status, level,
					// endTime, connection and agreed feed setHospital_state, setVip_level,
					// setOut_of_date, setAttention_state and setAuthentication_state.
					if("status".equals(pullParser.getName())){
						doctor.setHospital_state(pullParser.nextText());
					}
					if("level".equals(pullParser.getName())){
						doctor.setVip_level(pullParser.nextText());
					}
					if("endTime".equals(pullParser.getName())){
						doctor.setOut_of_date(pullParser.nextText());
					}
					if("connection".equals(pullParser.getName())){
						doctor.setAttention_state(pullParser.nextText());
					}
					// Both price and goldCount call setUnitPrice, so within one user element the
					// tag that comes later wins; for example price 30 followed by goldCount 50
					// leaves 50.
					if("goldCount".equals(pullParser.getName())){
						doctor.setUnitPrice(pullParser.nextText());
					}
					if("agreed".equals(pullParser.getName())){
						doctor.setAuthentication_state(pullParser.nextText());
					}
					if("isHelper".equals(pullParser.getName())){
						doctor.setIsHelper(pullParser.nextText());
					}
					if("processStatus".equals(pullParser.getName())){
						doctor.setProcessStatus(pullParser.nextText());
					}
					if("preHandleOrderId".equals(pullParser.getName())){
						doctor.setPreHandleOrderId(pullParser.nextText());
					}
					if("assDocRelationId".equals(pullParser.getName())){
						doctor.setAssDocRelationId(pullParser.nextText());
					}
					if("levelFlag".equals(pullParser.getName())){
						doctor.setLevelFlag(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// A Doctor enters the list only when its user element closes.
					if ("user".equals(pullParser.getName())) {
						doctors.add(doctor);
					}
					break;
				}
				event = pullParser.next();
			}
		}
		return doctors;
	}
	
	/**
	 * Same walk as getDoctors, but it builds ConsultInfo beans and copies only identity, voipId,
	 * phone, name, photo, duty, hosName, depart, speciality and idCard; the other listed tags
	 * match but store nothing, and the loop's next() passes over their text.
	 */
	public static List<ConsultInfo> getAttentionDoctors(String xml) throws Exception{
		List<ConsultInfo> consultInfos = new ArrayList<ConsultInfo>();
		ConsultInfo consultInfo = null;
		if(!TextUtils.isEmpty(xml)){
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new StringReader(deleteXMLVersion(xml)));
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					consultInfos.clear();
					break;
				case XmlPullParser.START_TAG:
					if ("code".equals(pullParser.getName())) {
						if(!pullParser.nextText().equalsIgnoreCase("success"))return consultInfos;
					}
					if ("user".equals(pullParser.getName())) {
						consultInfo = new ConsultInfo();
					}
					if ("identity".equals(pullParser.getName())) {
						consultInfo.setIdentity(pullParser.nextText());
					}
					if ("voipId".equals(pullParser.getName())) {
						consultInfo.setVoipId(pullParser.nextText());
					}
					if ("phone".equals(pullParser.getName())) {
						consultInfo.setPhone(pullParser.nextText());
					}
					if ("name".equals(pullParser.getName())) {
						consultInfo.setName(pullParser.nextText());
					}
					if ("sex".equals(pullParser.getName())) {
					}
					if ("age".equals(pullParser.getName())) {
					}
					if ("photo".equals(pullParser.getName())) {
						consultInfo.setPhoto(pullParser.nextText());
					}
					if ("online".equals(pullParser.getName())) {
					}
					if ("duty".equals(pullParser.getName())) {
						consultInfo.setDuty(pullParser.nextText());
					}
					if ("hosid".equals(pullParser.getName())) {
					}
					if ("hosName".equals(pullParser.getName())) {
						consultInfo.setHosName(pullParser.nextText());
					}
					if ("depart".equals(pullParser.getName())) {
						consultInfo.setDepart(pullParser.nextText());
					}
					if ("speciality".equals(pullParser.getName())) {
						consultInfo.setSpeciality(pullParser.nextText());
					}
					if ("cityid".equals(pullParser.getName())) {
					}
					if ("area".equals(pullParser.getName())) {
					}
					if("idCard".equals(pullParser.getName())){
						consultInfo.setIdCard(pullParser.nextText());
					}
					if("docNum".equals(pullParser.getName())){
					}
					if("updateTime".equals(pullParser.getName())){
					}
					if("price".equals(pullParser.getName())){
					}
					if("grade".equals(pullParser.getName())){
					}
					if("status".equals(pullParser.getName())){
					}
					if("level".equals(pullParser.getName())){
					}
					if("endTime".equals(pullParser.getName())){
					}
					if("connection".equals(pullParser.getName())){
						
					}
					if("goldCount".equals(pullParser.getName())){
					}
					if("agreed".equals(pullParser.getName())){
					}
					if("isHelper".equals(pullParser.getName())){
					}
					if("processStatus".equals(pullParser.getName())){
					}
					if("preHandleOrderId".equals(pullParser.getName())){
					}
					if("assDocRelationId".equals(pullParser.getName())){
					}
					if("levelFlag".equals(pullParser.getName())){
					}
					break;
				case XmlPullParser.END_TAG:
					if ("user".equals(pullParser.getName())) {
						consultInfos.add(consultInfo);
					}
					break;
				}
				event = pullParser.next();
			}
		}
		return consultInfos;
	}
	
	/**
	 * Patient version of the same walk: phone and name come from sickPhone and userName, and only
	 * photo, depart and voipId are copied besides them; it returns an empty list for empty input
	 * or a non-success code.
	 */
	public static List<ConsultInfo> getAttentionPatients(String xml) throws Exception{
		List<ConsultInfo> consultInfos = new ArrayList<ConsultInfo>();
		ConsultInfo consultInfo = null;
		if(!TextUtils.isEmpty(xml)){
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(new StringReader(deleteXMLVersion(xml)));
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					consultInfos.clear();
					break;
				case XmlPullParser.START_TAG:
					if ("code".equals(pullParser.getName())) {
						if(!pullParser.nextText().equalsIgnoreCase("success"))return consultInfos;
					}
					if ("user".equals(pullParser.getName())) {
						consultInfo = new ConsultInfo();
					}
					if ("id".equals(pullParser.getName())) {
						
					}
					if ("sickPhone".equals(pullParser.getName())) {
						consultInfo.setPhone(pullParser.nextText());
					}
					if ("userName".equals(pullParser.getName())) {
						consultInfo.setName(pullParser.nextText());
					}
					if ("sex".equals(pullParser.getName())) {
					}
					if ("photo".equals(pullParser.getName())) {
						consultInfo.setPhoto(pullParser.nextText());
					}
					if ("depart".equals(pullParser.getName())) {
						consultInfo.setDepart(pullParser.nextText());
					}
					if ("status".equals(pullParser.getName())) {
					}
					if ("level".equals(pullParser.getName())) {
					}
					if ("voipId".equals(pullParser.getName())) {
						consultInfo.setVoipId(pullParser.nextText());
					}
					if("birthday".equals(pullParser.getName())){
						
					}
					if("createDate".equals(pullParser.getName())){
						
					}
					if("detail".equals(pullParser.getName())){
						
					}
					if("sickHistory".equals(pullParser.getName())){
						
					}
					if("sensHistory".equals(pullParser.getName())){
						
					}
					if("endTime".equals(pullParser.getName())){
						
					}
					if("levelFlag".equals(pullParser.getName())){
						
					}
					break;
				case XmlPullParser.END_TAG:
					if ("user".equals(pullParser.getName())) {
						consultInfos.add(consultInfo);
					}
					break;
				}
				event = pullParser.next();
			}
		}
		return consultInfos;
	}
	
	/**
	 * 解析错误码
	 * @param xml
	 * @return
	 */
	public static ErrorMsg getErrorCode(String xml){
		// Unlike the other XML readers it does not stop at the first match: every code and
		// description element is read, so the last one in the document wins, and a parse error
		// only leaves fields unset.
		ErrorMsg errorMsg = new ErrorMsg();
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(new StringReader(deleteXMLVersion(xml)));
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String nodeName = pullParser.getName();
					if ("code".equals(nodeName)) {
						errorMsg.setCode(pullParser.nextText());
					}
					if ("description".equals(nodeName)) {
						errorMsg.setDescription(pullParser.nextText());
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return errorMsg;
	}
	
	/**
	 * This Gson reader and the two after it return null for null or empty text and let Gson
	 * exceptions reach the caller.
	 */
	public static ErrorMsg parseErrorMsg(String json){
		ErrorMsg msg = null;
		if(!TextUtils.isEmpty(json)){
			Gson gson = new Gson();
			msg = gson.fromJson(json, ErrorMsg.class);
		}
		return msg;
	}
	
	public static Root parseRoot(String json){
		Root root = null;
		if(!TextUtils.isEmpty(json)){
			Gson gson = new Gson();
			root = gson.fromJson(json, Root.class);
		}
		return root;
	}
	
	public static Result parseResult(String json){
		Result result = null;
		if(!TextUtils.isEmpty(json)){
			Gson gson = new Gson();
			result = gson.fromJson(json, Result.class);
		}
		return result;
	}
	
	/**
	 * 解析元素json串
	 * @param json
	 * @return
	 */
	public static List<HumanPart> parseHumanPart(String json){
		List<HumanPart> list = null;
		if(!TextUtils.isEmpty(json)){
			try {
				Gson gson = new Gson();
				// The JSON is read as a HumanParts wrapper and only its list is returned; if Gson
				// yields null, for example for the text null, getList throws and the catch leaves
				// the result null.
				HumanParts parts = gson.fromJson(json, HumanParts.class);
				list = parts.getList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	/**
	 * 解析症状json串
	 * @param json
	 * @return
	 */
	public static List<HumanSymptom> parseHumanSymptom(String json){
		List<HumanSymptom> list = null;
		if(!TextUtils.isEmpty(json)){
			try {
				Gson gson = new Gson();
				// Same wrapper pattern as parseHumanPart: any parse failure or null wrapper is
				// printed and gives null, and empty input also gives null, so callers must check
				// for null rather than for an empty list.
				HumanSymptoms symptoms = gson.fromJson(json, HumanSymptoms.class);
				list = symptoms.getList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
