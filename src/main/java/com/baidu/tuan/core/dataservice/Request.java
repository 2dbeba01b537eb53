/*
 * Minimal request contract that gives its target address both as a string and as an Android Uri.
 */
package com.baidu.tuan.core.dataservice;

import android.net.Uri;

public interface Request {

	public String url();
	public Uri uri();

}
