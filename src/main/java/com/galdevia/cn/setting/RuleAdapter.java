/*
 * Binds a list of RuleItem values to rows inflated from rule_item. Each row holds three text
 * views, and an item's tpl chooses which one is shown and receives the content while the other two
 * are hidden. The list is the caller's own object, so changes appear only after the caller
 * notifies the adapter.
 */
package com.galdevia.cn.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;

import java.util.ArrayList;

public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.SoonViewHolder> {
    /**
     * Shared with the activity that created the adapter; the adapter never copies or changes it.
     */
    public ArrayList<RuleItem> mMesList;
    private Context mContext;
    private View.OnClickListener mListener;
    /**
     * Values of RuleItem's tpl. Any other tpl renders as content.
     */
    public static final int TPL_CONTENT = 0;
    public static final int TPL_TITLE = 1;
    public static final int TPL_TIME = 2;

    public static class SoonViewHolder extends RecyclerView.ViewHolder {
        public TextView mRuleContent;
        public TextView mRuleTitle;
        public TextView mRuleTime;

        public SoonViewHolder(View itemView) {
            super(itemView);
            mRuleContent = (TextView)itemView.findViewById(R.id.mRuleContent);
            mRuleTitle = (TextView)itemView.findViewById(R.id.mRuleTitle);
            mRuleTime = (TextView)itemView.findViewById(R.id.mRuleTime);
        }
    }

    public RuleAdapter(Context context, ArrayList<RuleItem> mesList, View.OnClickListener listener) {
        this.mMesList = mesList;
        this.mContext = context;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public SoonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so layout_width and layout_height on the row's root are not
        // applied and the layout manager supplies default params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.rule_item, null);
        SoonViewHolder holder = new SoonViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SoonViewHolder viewHolder, int i) {

        // Every branch sets all three visibilities because holders are reused, and a recycled row
        // would otherwise keep the previous item's visible view.
        RuleItem mes = mMesList.get(i);
        if (mes.getTpl() == TPL_TITLE) {
            viewHolder.mRuleTitle.setVisibility(View.VISIBLE);
            viewHolder.mRuleContent.setVisibility(View.GONE);
            viewHolder.mRuleTime.setVisibility(View.GONE);
            viewHolder.mRuleTitle.setText(mes.getContent());
        } else if (mes.getTpl() == TPL_TIME) {
            viewHolder.mRuleTitle.setVisibility(View.GONE);
            viewHolder.mRuleContent.setVisibility(View.GONE);
            viewHolder.mRuleTime.setVisibility(View.VISIBLE);
            viewHolder.mRuleTime.setText(mes.getContent());
        } else {
            viewHolder.mRuleTitle.setVisibility(View.GONE);
            viewHolder.mRuleTime.setVisibility(View.GONE);
            viewHolder.mRuleContent.setVisibility(View.VISIBLE);
            viewHolder.mRuleContent.setText(mes.getContent());
        }
    }


    @Override
    public int getItemCount() {
        return mMesList.size();
    }
}
