/*
 * Keeps the learn room's visitor row in step with server messages. Visitor lists, joins, leaves
 * and profile edits all change one ArrayList that the horizontal RecyclerView's adapter reads
 * directly. Most of them then call updateView, which refreshes the adapter, writes the note text
 * with the list size in parentheses, and shows the "more" view once the total reported by
 * onReceiveVisitNum reaches six. onReceiveVisitNum and onUserUpdate do not refresh, so their
 * changes appear at the next updateView.
 */
package com.galdevia.cn.learnroom.visit;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.galdevia.cn.learnroom.LearnRoomActivity;
import com.galdevia.cn.login.Userinfo;

import java.util.ArrayList;

public class VisitController {

    private ArrayList<Userinfo> visitUserItems;
    private TextView learnRoomVisitNum;
    private TextView learnRoomVisitMore;
    private RecyclerView learnRoomVisitUserView;
    private VisitAdapter learnRoomVisitAdapter;
    private Context mContext;
    /**
     * Compared with the server's visitor total, not with the list size.
     */
    final private int   MaxCanShowVisitUserNum = 6;
    /**
     * Stays 0 until onReceiveVisitNum runs, which keeps the "more" view hidden.
     */
    private int visitUserNum;
    public VisitController(LearnRoomActivity activity) {
        mContext = activity;
        visitUserItems = new ArrayList<>();

        learnRoomVisitNum = activity.findViewById(R.id.learnRoomVisitNum);
        learnRoomVisitMore = activity.findViewById(R.id.learnRoomVisitMore);
        learnRoomVisitUserView = activity.findViewById(R.id.learnRoomVisitUsers);

        //设置RecyclerView横向显示
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        learnRoomVisitUserView.setLayoutManager(manager);


        //设置适配器
        learnRoomVisitAdapter = new VisitAdapter(mContext, visitUserItems);
        learnRoomVisitUserView.setAdapter(learnRoomVisitAdapter);
    }

    public void updateView() {
        learnRoomVisitAdapter.notifyDataSetChanged();
        String result = mContext.getString(R.string.learnroom_visit_note);
        int num = visitUserItems.size();
        // The count shown is the list size. For example, three visitors in the list give the note
        // text followed by "(3)", whatever visitUserNum says.
        result = result + "(" + num + ")" ;

        learnRoomVisitNum.setText(result);
        // With a total of 6 or more the view shows. With 5 it goes INVISIBLE, which still keeps
        // its space in the layout.
        if(visitUserNum >= MaxCanShowVisitUserNum) {
            learnRoomVisitMore.setVisibility(View.VISIBLE);
        }else {
            learnRoomVisitMore.setVisibility(View.INVISIBLE);
        }
    }

    public void onReceiveVisitUsers(ArrayList<Userinfo> users) {
        Log.i("learnapp", "VisitController onReceiveVisitUsers: " + users);
        // Appends without checking for uids already present, so the same user sent twice appears
        // twice.
        visitUserItems.addAll(users);
        updateView();
    }

    public void onReceiveVisitNum(int num) {
        Log.i("learnapp", "num = " + num);
        visitUserNum = num;
    }

    public void onUserAdd(Userinfo userInfo) {
        visitUserItems.add(userInfo);
        updateView();
    }

    public void onUserDel(long uid) {
        for(int i = 0; i < visitUserItems.size(); i ++) {
            if(visitUserItems.get(i).getUid() == uid ) {
                // The i-- makes the loop look again at the index that the next element just moved
                // into. This removes every entry with that uid: [A, A, B] with A removed gives
                // [B].
                visitUserItems.remove(i--);
            }
        }
        updateView();
    }

    public void onUserUpdate(Userinfo userInfo) {
        for(int i = 0; i < visitUserItems.size(); i ++) {
            Userinfo userinfo = visitUserItems.get(i);
            if(userinfo.getUid() == userInfo.getUid() ) {
                // Changes every matching entry in place. No updateView follows, so the new name
                // and image show only at the next refresh.
                userinfo.setHeadimgurl(userInfo.getHeadimgurl());
                userinfo.setName(userInfo.getName());
            }
        }

    }

    public void onInitFinish() {
        updateView();
    }
}
