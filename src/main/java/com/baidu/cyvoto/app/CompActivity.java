/*
 * Activity that takes all its behaviour from CompLoaderActivity and adds no members.
 */
package com.baidu.cyvoto.app;

import com.baidu.cyvoto.common.comp.CompLoaderActivity;

public class CompActivity extends CompLoaderActivity {

}
