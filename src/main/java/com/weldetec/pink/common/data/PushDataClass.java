/*
 * Holds one push message's index, content, title and type as plain strings behind getters and
 * setters, and is Serializable so it can be written with Java serialization.
 */
package com.weldetec.pink.common.data;

import java.io.Serializable;

/**
 * One push message as it is handed between the push service, notifications and screens.
 */
public class PushDataClass implements Serializable {
	/**
	 * A fixed version lets copies serialized earlier still read back after compatible changes;
	 * changing it makes those copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String pushIdx;
	private String content;
	private String title;
	private String messageType;

	public String getPushIdx() {
		return pushIdx;
	}

	public void setPushIdx(String pushIdx) {
		this.pushIdx = pushIdx;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
}
