package com.baidu.bainuo.search;

import com.baidu.cyvoto.app.BNLoaderActivity;

/**
 * The search result screen (routes "searchresult", "compsearch", "searchresultcomp"): loads the
 * result page that the route names ("_fragment") as every loader activity does.
 */
public class SearchResultActivity extends BNLoaderActivity {
}
