/*
 * Groups the site configuration: friendly links, booking URLs, in-hospital URLs and a list of
 * hospital activities. Each accessor passes its object through unchanged; the friendly-link pair
 * reads and writes the field friendlyLinkAndroid under the shorter name getFriendlyLink.
 */
package com.rentarix.tdapp.bean.jsonbean;

import java.util.List;

public class Site extends JsonEntity{
	private FlinkUrl friendlyLinkAndroid;
	private SiteUrl url;
	private InHosUrl inHospital;
	private List<HosActivity> hosActivity;

	/**
	 * 友情连接url
	 * @return
	 */
	public FlinkUrl getFriendlyLink() {
		return friendlyLinkAndroid;
	}
	public void setFriendlyLink(FlinkUrl friendlyLink) {
		this.friendlyLinkAndroid = friendlyLink;
	}
	/**
	 * 住院跳转
	 * @return
	 */
	public InHosUrl getInHospital() {
		return inHospital;
	}

	public void setInHospital(InHosUrl inHospital) {
		this.inHospital = inHospital;
	}
	/**
	 * 预约url
	 * @return
	 */
	public SiteUrl getUrl() {
		return url;
	}

	public void setUrl(SiteUrl url) {
		this.url = url;
	}

	/**
	 * 活动编号和活动页面url
	 * @return
	 */
	public List<HosActivity> getHosActivity() {
		return hosActivity;
	}

	public void setHosActivity(List<HosActivity> hosActivity) {
		this.hosActivity = hosActivity;
	}
	
}
