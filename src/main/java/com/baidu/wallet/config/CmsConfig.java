/*
 * Holds content-server URLs as interface constants; every URL is the base URL plus a path, so
 * changing the base moves them all.
 */
package com.baidu.wallet.config;

/**
 * CMS的配置,生成环境的url
 */
public interface CmsConfig {
    /**
     * CMS系统基础URL
     */
    String sCMSURL = "http://cms.example/content/mywallet/android";
    
    /**
     * 图片URL基础URL
     */
    String mImageURL = sCMSURL+"/img/";
    
    /**
     * lbs使用的图片URL基础URL
     */
    String mImageURLForLBS = mImageURL+"lbs/";
    
    /**
     * 服务配置文件的URL
     */
    String mServiceURL = sCMSURL+"/alvatix1_0_3/service.cfg";
    
    /**
     * 焦点图配置文件的URL
     */
    String mFocusURL = sCMSURL+"/alvatix1_0_3/focus.cfg";
    
    /*
     * 测试环境
     */
    public static final String mFocusURLTest = sCMSURL+"/test/focus.cfg"; 
    /**
     * Test configs sit under a test path on the same base.
     */
    public static final String mServiceURLTest =  sCMSURL+"/test/service.cfg";

}
