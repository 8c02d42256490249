// Stand-in for the cloud voice/IM SDK's model.im.InstanceMsg: one instant text message.
package com.brinofen.phone.core.voice.model.im;

import java.io.Serializable;

/**
 * 即时文本消息
 */
public class InstanceMsg implements Serializable {

	private static final long serialVersionUID = 3297456101287365843L;

	public String msgId;
	/** VoIP id of the sender */
	public String sender;
	/** VoIP id of the receiver */
	public String receiver;
	public String text;
	/** time sent, ms since 1970 */
	public long date;

	public InstanceMsg(String msgId, String sender, String receiver, String text, long date) {
		this.msgId = msgId;
		this.sender = sender;
		this.receiver = receiver;
		this.text = text;
		this.date = date;
	}
}
