/*
 * A server reply holding one upload token plus the status fields of BaseBo.
 */
package cn.xf125.ppkg.bo;

import me.albenia.BaseBo;

/**
 * 七牛上传凭证
 */
public class AppUploadTokenResponse extends BaseBo {

    private String uptoken;

    public String getUptoken() {
	return uptoken;
    }
}
