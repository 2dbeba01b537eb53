/*
 * Serializable holder for a single buy details string from a response.
 */
package com.baidu.cyvoto.tuandetail;

import java.io.Serializable;

public class BuyDetails implements Serializable {

    public String buy_details;
}
