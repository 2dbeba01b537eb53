/*
 * Plain holder for a card message's type, status, image, title, text and link.
 */
package com.baidu.rigel.chat2;

public class CardItem {

    public int cardType;
    public int cardStatus;
    public String imageUrl;
    public String title;
    public String content;
    public String linkUrl;
}
