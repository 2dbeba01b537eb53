package com.baidu.cyvoto.common.statistics;

/**
 * defines listView's item can exposure.
 * 
 *
 */
public interface ExposureItem {
	/**
	 * One key/S pair per item; use MultiExposureItem when one row holds several indexed entries.
	 */
	String getKey();
	String getS();
}
