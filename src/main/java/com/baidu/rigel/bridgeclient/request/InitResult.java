/*
 * Holds the bridgeinit outcome: state 0 ok, 1 wait, 2 block, plus the wait hint in message.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;

public class InitResult extends BaseResult {
        public int state;

        public String message = "";
        public String hint = "";
}
