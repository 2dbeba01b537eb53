package com.baidu.home.datamodel;

/** The user part of the wallet home's config: the user's score. */
public class HomeCfgResponse$User {
    public String score;
}
