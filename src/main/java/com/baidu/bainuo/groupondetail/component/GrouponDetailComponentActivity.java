package com.baidu.bainuo.groupondetail.component;

import com.baidu.cyvoto.app.BNLoaderActivity;

/**
 * 团购详情Activity
 */
public class GrouponDetailComponentActivity extends BNLoaderActivity {
}
