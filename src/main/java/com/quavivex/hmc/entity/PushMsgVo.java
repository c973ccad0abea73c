/*
 * Holds one push message, either a system message or a private message, with its sender,
 * recipient, status and display fields. Most getters turn null into -1 for numbers or "" for text.
 * firstCreateTime, lastUpdateTime, msgType and userContent return their raw values, which can be
 * null.
 */
package com.quavivex.hmc.entity;

import java.util.Date;

/**
 * 推送消息.
 */
public class PushMsgVo {

	// 0-系统消息；1-私信
	private Long type;

	/**
	 * Reads as -1 when unset.
	 */
	private Long id;
	// 消息标题
	private String title;
	// 消息内容
	private String content;
	// 发送者主体id
	private Long senderId;
	// 接收者主体id
	private Long recipientId;
	// 消息状态
	private Long status;

	private String headImage;

	private String name;

	private String apartTime;

	// 首次创建时间.
	private Date firstCreateTime;
	// 最后更新时间. 
	private Date lastUpdateTime;
	//消息类型
	private Long msgType;

	private String userContent ;
	
	// 私信接收者的名称和头像
	private String recipienName;
	
	private String recipienHeadImage;

	/**
	 * Returns "" when no recipient image is set, so it can be used directly as an image path.
	 */
	public String getRecipienHeadImage() {
		if(recipienHeadImage == null){
			return "";
		}
		return recipienHeadImage;
	}

	public void setRecipienHeadImage(String recipienHeadImage) {
		this.recipienHeadImage = recipienHeadImage;
	}

	public String getRecipienName() {
		if(recipienName == null){
			return "";
		}
		return recipienName;
	}

	public void setRecipienName(String recipienName) {
		this.recipienName = recipienName;
	}

	public Long getId() {
		if(id == null){
			return -1L;
		}
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * An unset type reads as -1, which is distinct from the 0 and 1 values described in the field
	 * comment.
	 */
	public Long getType() {
		if(type == null){
			return -1L;
		}
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getTitle() {
		if(title == null){
			return "";
		}
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		if(content == null){
			return "";
		}
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getSenderId() {
		if(senderId == null){
			return -1L;
		}
		return senderId;
	}

	public void setSenderId(Long senderId) {
		this.senderId = senderId;
	}

	public Long getRecipientId() {
		if(recipientId == null){
			return -1L;
		}
		return recipientId;
	}

	public void setRecipientId(Long recipientId) {
		this.recipientId = recipientId;
	}

	public Long getStatus() {
		if(status == null){
			return -1L;
		}
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public String getHeadImage() {
		if(headImage == null){
			return "";
		}
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getName() {
		if(name == null){
			return "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApartTime() {
		if(apartTime == null){
			return "";
		}
		return apartTime;
	}

	public void setApartTime(String apartTime) {
		this.apartTime = apartTime;
	}

	/**
	 * Returns the stored Date itself, or null when it was never set.
	 */
	public Date getFirstCreateTime() {
		return firstCreateTime;
	}

	public void setFirstCreateTime(Date firstCreateTime) {
		this.firstCreateTime = firstCreateTime;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * Can be null, so check it before unboxing into a long.
	 */
	public Long getMsgType() {
		return msgType;
	}

	public void setMsgType(Long msgType) {
		this.msgType = msgType;
	}

	/**
	 * Returns null when unset, unlike getContent, which returns "".
	 */
	public String getUserContent() {
		return userContent;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}
}
