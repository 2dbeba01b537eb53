package com.baidu.cyvoto.common.statistics;

/**
 * listView item can be exposure multi times.
 * 
 *
 */
public interface MultiExposureItem {
	public int getItemSize();

	public String getGroupKey();

	public String getGroupS();
	/**
	 * Per-item key and S are read by index; the group key and S describe the whole row.
	 */
	public String getItemKey(int i);
	public String getItemS(int i);
	
	public interface MultiExposureView {
		public int getLastExposureItemIndex();
	}
}
