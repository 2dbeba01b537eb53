package com.baidu.bainuo.search;

import com.baidu.cyvoto.app.BNTopBarLoaderActivity;

/**
 * The search result screen (routes "searchresult", "compsearch", "searchresultcomp"): loads the
 * result page that the route names ("_fragment") under the top bar that the result pages put
 * their search box in.
 */
public class SearchResultActivity extends BNTopBarLoaderActivity {
}
