package com.alvatix.thirdparty.share;

import java.io.Serializable;

/**
 * An authorised share account (Weibo, Tencent, Renren, Douban): its user name, token and when the
 * grant was made and lasts (seconds).
 */
public class ShareInfo implements Serializable {
	public String userName;
	public String accessToken;
	public long authTime;
	public long expiresIn;
}
