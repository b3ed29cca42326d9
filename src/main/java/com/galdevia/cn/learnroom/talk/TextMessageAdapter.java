/*
 * Binds the controller's list of TextMessage items to a RecyclerView. getItemViewType returns each
 * message's type, and onCreateViewHolder uses that type to inflate either the "mine" or the
 * "other" row layout. onBindViewHolder then loads the avatar with Glide and fills in the text. The
 * adapter keeps the caller's ArrayList reference, so rows change only when the owner mutates that
 * list and calls notifyDataSetChanged.
 */
package com.galdevia.cn.learnroom.talk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TextMessageAdapter extends RecyclerView.Adapter<TextMessageAdapter.TextMessageHolder>{
    private Context mContext;
    private ArrayList<TextMessage> messages;

    public TextMessageAdapter(Context context, ArrayList<TextMessage> message) {
        mContext = context;
        messages = message;
    }

    @Override
    public TextMessageAdapter.TextMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Only TypeMine (1) gets the "mine" layout. Every other value, including TypeOther (2),
        // falls through to the "other" layout.
        if(viewType == TextMessage.TypeMine) {
            v = LayoutInflater.from(mContext).inflate(R.layout.learnroom_text_message_item_mine, parent,false);
        }else{
            v = LayoutInflater.from(mContext).inflate(R.layout.learnroom_text_message_item_other, parent,false);
        }
        TextMessageHolder holder = new TextMessageHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(TextMessageHolder holder, int position) {
        TextMessage textMessage = messages.get(position);
        Glide.with(mContext).load(textMessage.getHeadImgUrl()).into(holder.textUserIcon);

        // Own lines show the bare text. Other people's lines use getUserMsg, so the sender's name
        // comes first.
        if(messages.get(position).getType() == TextMessage.TypeMine) {
            holder.textMessageView.setText(textMessage.getMsg());
        }else{
            holder.textMessageView.setText(textMessage.getUserMsg());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }


    public static class TextMessageHolder extends RecyclerView.ViewHolder{
        public ImageView textUserIcon;
        public TextView textMessageView;
        public  TextMessageHolder(View v){
            super(v);
            textUserIcon = v.findViewById(R.id.textUserIcon);
            textMessageView = v.findViewById(R.id.textMessageView);
        }
    }
}
