/*
 * Base for the response models, holding the server's error code and message.
 */
package com.baidu.scenery.model;

import java.io.Serializable;

public class SceneryData implements Serializable {

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERR = 1;

    public int err_no;

    public String err_msg;

}
