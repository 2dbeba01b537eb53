package com.baidu.rigel.chat2;

/**
 * A rated shop card in a message (display type 13): score, picture, link, price per person.
 */
public class ScoreContent {
    public String score;
    public String scorePercent;
    public String image;
    public String link;
    public String perPrice;
    public String title;
    public int type;
}
