package com.galdevia.cn.learnroom.talk;

import com.galdevia.cn.login.Userinfo;

import java.util.HashMap;

/**
 * Keeps one Userinfo per uid. A later put for the same uid replaces the earlier entry.
 */
public class TextAllUserController {
    private HashMap<Long,Userinfo> allUserMaps;
    private TextMsgController textMsgController;
    public TextAllUserController(TextMsgController textMsgController) {
        allUserMaps = new HashMap<Long,Userinfo>();
        this.textMsgController = textMsgController;
    }

    /**
     * Always returns false after recording the user, so callers never skip the join message.
     */
    public boolean hasShowInMsg(long uid,String name) {
        addUserToMap(uid,name);
        return false;
    }
    /**
     * Always returns false after recording the user, like hasShowInMsg.
     */
    public boolean hasShowOutMsg(long uid,String name) {
        addUserToMap(uid,name);
        return false;
    }
    public void addUserInfo(Userinfo userinfo) {
        allUserMaps.put(userinfo.getUid(),userinfo);
    }
    // Stores a placeholder entry and asks for the real user info to be fetched.
    private Userinfo addUserToMap(long uid,String name) {
        // The placeholder keeps the given name but has the default icon. Real data replaces it
        // through updateUserInfo.
        Userinfo info = new Userinfo(name, "http://assets.example/static/default_icon.png","default",uid,"",0,"");
        textMsgController.requestUpdateUserInfo(uid);
        allUserMaps.put(uid,info);
        return info;
    }
    /**
     * Returns the stored entry. Only an unknown uid gets a placeholder and a fetch request.
     */
    public Userinfo getUserInfo(long uid,String name) {
       Userinfo userinfo = allUserMaps.get(uid);
       if(userinfo == null)
           userinfo = addUserToMap(uid,name);
       return userinfo;
    }
    public void updateUserInfo(Userinfo userinfo) {
        allUserMaps.put(userinfo.getUid(),userinfo);
    }
}
