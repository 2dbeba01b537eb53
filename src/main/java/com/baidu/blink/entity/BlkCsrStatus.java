/*
 * Extends the base user with a list of session ids, and transObject builds one from a BlkCsr by
 * copying its account, device, eid and nickname.
 */
package com.baidu.blink.entity;

import java.util.List;

public class BlkCsrStatus extends BlkBaseUser{
	
	
	private List<String> sessioinIds;
	
	
	public BlkCsrStatus() {
		super();
	}

	public List<String> getSessioinIds() {
		return sessioinIds;
	}

	public void setSessioinIds(List<String> sessioinIds) {
		this.sessioinIds = sessioinIds;
	}


	public static BlkCsrStatus transObject(BlkCsr blkCsr){
		BlkCsrStatus blkCsrStatus = new BlkCsrStatus();
		// Only these four values move over, so info, sinfo, adata and sessioinIds stay null and
		// status stays 255.
		blkCsrStatus.setAccount(blkCsr.getAccount());
		blkCsrStatus.setDevice(blkCsr.getDevice());
		blkCsrStatus.setEid(blkCsr.getEid());
		blkCsrStatus.setNickname(blkCsr.getNickname());
		return blkCsrStatus;
	}
	
	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("BlkCsrStatus{");
		sb.append(super.toString()).append("\n");
		sb.append("sessioinIds=").append(sessioinIds);
		sb.append('}');
		return sb.toString();
	}

}
