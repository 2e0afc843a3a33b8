/*
 * Read-only holder of one reply to a letter: its text, the replying department and the reply time,
 * all kept as strings.
 */
package com.mimetor.javaBean;

/**
 * 服务器返回的信件回复 (m=getFeedBack)
 */
public class FeedBackBean {
	private String content;// 回复内容
	private String depName;// 回复单位
	private String replyTime;// 回复时间

	public String getContent() {
		return content;
	}

	public String getDepName() {
		return depName;
	}

	public String getReplyTime() {
		return replyTime;
	}
}
