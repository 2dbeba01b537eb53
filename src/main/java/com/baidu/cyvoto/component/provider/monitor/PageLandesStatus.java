/*
 * Enumerates page-landing outcomes as integer codes read through getStatus: success 0, errors 1 to
 * 3, and unknown -1.
 */
package com.baidu.cyvoto.component.provider.monitor;

public enum PageLandesStatus {

	PAGE_LANDED_SUC(0),PAGE_ERROR_TIMEOUT(1),PAGE_ERROR_TIMEOUT_NO_HTTP(2),PAGE_ERROR_BUSINESS(3),PAGE_ERROR_UNKNOWN(-1);
	
	private int status;
	
	PageLandesStatus(int status_) {
		status = status_;
	}
	
	public int getStatus() {
		return status;
	}
}
