package com.baidu.rigel.model;

/**
 * 用户信息
 * 
 *
 */
public class User {
    /**
     * These fields start empty rather than null, and the setters below keep them non-null.
     */
    private String uid = "";
    private String nickname = "";
    private String avatar = "";  
    /**
     * @return the uid
     */
    public String getUid() {
        return uid;
    }
    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        // Null, empty or equal values are ignored, so a uid that has been set cannot be cleared.
        if(uid != null && !"".equals(uid) && !this.uid.equals(uid)){
            this.uid = uid;
        }
    }
    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }
    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        // Same rule as setUid: only a new non-empty nickname replaces the current one.
        if(nickname != null && !"".equals(nickname) && !this.nickname.equals(nickname)){
            this.nickname = nickname;
        }
    }
    /**
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }
    /**
     * @param avatar the avatar to set
     */
    public void setAvatar(String avatar) {
        // Same rule as setUid: only a new non-empty avatar replaces the current one.
        if(avatar != null && !"".equals(avatar) && !this.avatar.equals(avatar)){
            this.avatar = avatar;
        }
    }
    @Override
    public String toString() {
        return "User [uid=" + uid + ", nickname=" + nickname + ", avatar="
                + avatar + "]";
    }
}
