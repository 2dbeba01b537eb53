/*
 * Adds nothing to SellerHotBean except its own fixed serialization id.
 */
package com.baidu.cyvoto.merchant;

public class RecommendBean extends SellerHotBean {


    private static final long serialVersionUID = 742060155153363958L;
}
