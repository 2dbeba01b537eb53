/*
 * Base class for agent and visitor with uid, nickname and avatar. Each starts as an empty string
 * and each setter ignores null or empty input, so the getters never return null and a set value
 * can only be replaced, not cleared.
 */
package com.baidu.rigel.chat2;

/**
 * 用户基类，客服和访客继承自它
 * 
 */
public class User {

    private String uid = "";
    private String nickname = "";
    private String avatar = "";

    public String getUid() {
        return uid;
    }

    /**
     * The equals check only skips rewriting the same value.
     */
    public void setUid(String uid) {
        if (uid != null && !"".equals(uid)) {
            if (!this.uid.equals(uid)) {
                this.uid = uid;
            }
        }
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        if (nickname != null && !"".equals(nickname)) {
            if (!this.nickname.equals(nickname)) {
                this.nickname = nickname;
            }
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        if (avatar != null && !"".equals(avatar)) {
            if (!this.avatar.equals(avatar)) {
                this.avatar = avatar;
            }
        }
    }

    @Override
    public String toString() {
        return "User [uid=" + uid + ", nickname=" + nickname + ", avatar=" + avatar + "]";
    }
}
