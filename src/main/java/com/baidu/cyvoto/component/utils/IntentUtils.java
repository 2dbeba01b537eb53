/*
 * Reads display flags and a title from an Intent, checking extras before the query parameters of
 * the intent's data URI. Each boolean flag is true when its string extra equals "1", its int extra
 * equals 1, or its URI query parameter equals "1". A null intent gives false or null.
 */
package com.baidu.cyvoto.component.utils;

import android.content.Intent;
import android.text.TextUtils;

public class IntentUtils {

	public static boolean parseHideTitle(Intent intent){
		boolean hideTitle=false;
        if (intent != null) {
        	// For example, an intent with no extras whose data URI has the query hideTitle=1
        	// returns true.
        	hideTitle = "1".equals(intent.getStringExtra("hideTitle"))
                    || intent.getIntExtra("hideTitle", 0) == 1
                    ||  ((intent.getData()!=null)&& "1".equals(intent.getData().getQueryParameter("hideTitle")));
        }
        return hideTitle;
	}

	public static boolean parsePageStyle(Intent intent) {
		boolean pageStyle = false;
		if (intent != null) {
			pageStyle = "1".equals(intent.getStringExtra("pagestyle"))
					|| intent.getIntExtra("pagestyle", 0) == 1
					|| ((intent.getData() != null) && "1"
							.equals(intent.getData().getQueryParameter("pagestyle")));
		}
		return pageStyle;
	}

    public static String parseTitleName(Intent intent) {
        String titleName = null;
        if (intent != null) {

            // A non-empty title extra wins; otherwise the URI's title parameter is used, and null
            // is returned when neither is present.
            if(!TextUtils.isEmpty(intent.getStringExtra("title"))) {
                titleName = intent.getStringExtra("title");
            } else if( intent.getData() != null) {
                titleName = intent.getData().getQueryParameter("title");

            }
        }
        return titleName;

    }
}
