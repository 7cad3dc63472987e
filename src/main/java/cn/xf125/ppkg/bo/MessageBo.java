/*
 * A message whose sender, recipients, title and content are plain strings; callers must split
 * sender and recipients themselves.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 消息；sender、recipients的格式为"ids&names"
 */
public class MessageBo implements Serializable {

    private String sender;

    private String recipients;

    private String title;

    private String content;

    public String getSender() {
	return sender;
    }

    public String getRecipients() {
	return recipients;
    }

    public String getTitle() {
	return title;
    }

    public String getContent() {
	return content;
    }
}
