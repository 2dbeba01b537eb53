/*
 * Welcome text and guide questions, filled by ChatInformation.addWelcomeMessage from session JSON.
 */
package com.baidu.rigel.chat2;

import java.util.ArrayList;

/**
 * 引导问语
 * 
 */
public class LeadingItem {
    public String welcomeWords;
    public ArrayList<String> leadingWords;
}
