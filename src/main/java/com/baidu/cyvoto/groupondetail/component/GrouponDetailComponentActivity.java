/*
 * Empty subclass, so all of its behavior comes unchanged from BNLoaderActivity.
 */
package com.baidu.cyvoto.groupondetail.component;

import com.baidu.cyvoto.app.BNLoaderActivity;

public class GrouponDetailComponentActivity extends BNLoaderActivity {

}
