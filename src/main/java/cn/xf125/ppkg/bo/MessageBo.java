package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 消息；sender、recipients的格式为"ids&names"
 */
public class MessageBo implements Serializable {

    private int id;

    private String sender;

    private String recipients;

    private String title;

    private String content;

    private String time;

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public String getSender() {
	return sender;
    }

    public void setSender(String sender) {
	this.sender = sender;
    }

    public String getRecipients() {
	return recipients;
    }

    public void setRecipients(String recipients) {
	this.recipients = recipients;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public String getContent() {
	return content;
    }

    public void setContent(String content) {
	this.content = content;
    }

    public String getTime() {
	return time;
    }

    public void setTime(String time) {
	this.time = time;
    }
}
