/*
 * Holds the status fields common to server replies; ACT_Network parses each reply into this class
 * only to read success and choose a handler.
 */
package me.albenia;

import java.io.Serializable;

/**
 * 服务器返回的基本结构：success、errorCode、errorMessage
 */
public class BaseBo implements Serializable {

    /**
     * This defaults to false, so a reply without the field counts as a failure.
     */
    private boolean success;

    private int errorCode;

    private String errorMessage;

    public boolean isSuccess() {
	return success;
    }

    public void setSuccess(boolean success) {
	this.success = success;
    }

    public int getErrorCode() {
	return errorCode;
    }

    public void setErrorCode(int errorCode) {
	this.errorCode = errorCode;
    }

    public String getErrorMessage() {
	return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
	this.errorMessage = errorMessage;
    }
}
