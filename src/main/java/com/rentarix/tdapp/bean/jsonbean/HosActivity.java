package com.rentarix.tdapp.bean.jsonbean;

/**
 * 医院活动: name shown on the home page and the page it opens, e.g. {"name":"义诊","url":"http://..."}
 */
public class HosActivity extends JsonEntity {

	private static final long serialVersionUID = -8737393431734920671L;

	private String name;
	/**
	 * Either field is null when the reply does not carry it.
	 */
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
