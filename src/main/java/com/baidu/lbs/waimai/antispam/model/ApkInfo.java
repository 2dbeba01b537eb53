package com.baidu.lbs.waimai.antispam.model;

/**
 * An app the user installed, by its label.
 */
public class ApkInfo {
    private final String name;

    public ApkInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
