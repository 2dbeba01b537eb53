/*
 * Adds name, price, shortage and tiny_name strings to SubmitQueryNetBean.SubmitOptionBean.
 */
package com.baidu.cyvoto.pay;

public class SubmitOptionItemBean extends SubmitQueryNetBean.SubmitOptionBean {
    public String name;
    public String price;
    public String shortage;
    public String tiny_name;
}
