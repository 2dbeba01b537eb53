/*
 * Adds nothing to BNLoaderActivity; all behavior comes from that base class.
 */
package com.baidu.bainuo.movie;

import com.baidu.cyvoto.app.BNLoaderActivity;

public class MovieWebActivity extends BNLoaderActivity {
}
