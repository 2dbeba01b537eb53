/*
 * Holds one user's identity and attributes: a BlkAccount carries the user name and auth type,
 * while eid, nickname, device, status and three free-form strings sit directly on the user. The
 * uid and auth-type accessors read and write through that account, so the account must exist
 * before they are used. The CgTypes.User constructor and changeToPb convert to and from the
 * protocol form, and both carry only the id, auth type and eid.
 */
package com.baidu.blink.entity;

import com.baidu.protol.cg.CgTypes;

import java.io.Serializable;

public class BlkBaseUser implements Serializable {

	protected BlkAccount account; /* 用户名：id+authtype */
	protected String nickname; /* 昵称*/
	protected int eid; /* :企业id*/
	protected int device; /*设备标识*/	
	protected String info; /*扩展参数1*/	
	protected String sinfo;/*扩展参数2*/
	protected String adata;/*扩展参数3*/
	
	/**
	 * Starts at 255 on every construction path, and only setStatus changes it.
	 */
	protected int status = 255;

	/**
	 * Leaves account null, so getUid, getAuthType, their setters and changeToPb throw
	 * NullPointerException until setAccount supplies one.
	 */
	public BlkBaseUser() {

	}

	public BlkBaseUser(String id, int ett, int authtype) {
		account = new BlkAccount();
		account.setUserName(id);
		account.setAuthType(authtype);
		eid = ett;
	}
	/**
	 * 非blk — pb 转换
	 */
	public BlkBaseUser(CgTypes.User pb) {
		account = new BlkAccount();
		// Decodes the id bytes with the platform default charset, and changeToPb encodes with that
		// same default, so a round trip keeps the id when both ends share the charset.
		account.setUserName(new String(pb.id));
		account.setAuthType(pb.authtype);
		eid = pb.getEid();		
	}
	
	public BlkAccount getAccount() {
		return account;
	}

	public void setAccount(BlkAccount account) {
		this.account = account;
	}

	/**
	 * Reads the account rather than a field of its own, so users holding the same BlkAccount see
	 * each other's changes.
	 */
	public String getUid() {
		return account.getUserName();
	}

	public void setUid(String uid) {
		account.setUserName(uid);
	}

	public int getAuthType() {
		return account.getAuthType();
	}

	public void setAuthType(int authType) {
		account.setAuthType(authType);
	}	

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public int getDevice() {
		return device;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public int getStatus() {
		return status;
	}
	/**
	 * 设置用户状态
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getSinfo() {
		return sinfo;
	}

	public void setSinfo(String sinfo) {
		this.sinfo = sinfo;
	}

	public String getAdata() {
		return adata;
	}

	public void setAdata(String adata) {
		this.adata = adata;
	}

	/**
	 * BlkUser说明的Convert成PB User
	 */
	public CgTypes.User changeToPb(){
		CgTypes.User body = new CgTypes.User();
		body.id = account.getUserName().getBytes();
		body.authtype = account.getAuthType();
		body.setEid(eid);	
		return body;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("BlkBaseUser{");
		sb.append("account=").append(account);
		sb.append(", nickname='").append(nickname).append('\'');
		sb.append(", eid=").append(eid);
		sb.append(", device=").append(device);
		sb.append(", info='").append(info).append('\'');
		sb.append(", sinfo='").append(sinfo).append('\'');
		sb.append(", adata='").append(adata).append('\'');
		sb.append(", status=").append(status);
		sb.append('}');
		return sb.toString();
	}
}
