/*
 * Holds one chat line as shown in the learn-room list: the sender's uid, name and avatar URL plus
 * the text. The constructor compares the sender's uid with the logged-in user's uid to set the row
 * type, and the adapter uses that type to pick a layout.
 */
package com.galdevia.cn.learnroom.talk;

import com.galdevia.cn.util.GlobalStatus;

public class TextMessage {
    private String msg;
    private int type;
    private String name;
    private String headImgUrl;
    public static final int TypeMine = 1;
    public static final int TypeOther = 2;
    private long uid;

    public TextMessage(long uid,String msg, String username,String headImgUrl) {
        this.uid = uid;
        this.msg = msg;
        this.name = username;
        this.headImgUrl = headImgUrl;
        // Type is set once here. A line from the current user becomes TypeMine (1), and any other
        // sender becomes TypeOther (2), unless setType changes it later.
        if (uid == GlobalStatus.mUserinfo.getUid()) {
            type = TypeMine;
        }else {
            type = TypeOther;
        }
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Joins the name and text with a full-width colon, so name "Li" and msg "hi" give "Li：hi".
     */
    public String getUserMsg() {
        return name + "：" + getMsg();
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public long getUid() {
        return uid;
    }
}
