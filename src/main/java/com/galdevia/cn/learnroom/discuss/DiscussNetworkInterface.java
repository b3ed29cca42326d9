/*
 * Callback contract through which room data arrives: a visit count, visitor lists, the author,
 * discussion users and updated user info lists.
 */
package com.galdevia.cn.learnroom.discuss;

import com.galdevia.cn.login.Userinfo;

import java.util.ArrayList;

public interface DiscussNetworkInterface {
    void onReceiveVisitNum(int visitNum);

    void onReceiveVisitUsers(ArrayList<Userinfo> userinfos);

    void onReceiveAuthor(Userinfo mAuthor);

    void onReceiveDiscussUsers(ArrayList<Userinfo> discussUserList);

    void onReceiveUserInfosUpdate(ArrayList<Userinfo> userinfos);
}
