/*
 * Shows help items as list rows, reading straight from the list the caller passes in rather than a
 * copy. getView builds each row, sets the content text and tags the row layout with the item's id
 * and content for HelpActivity.onClick. It also attaches the listener it was given.
 */
package com.galdevia.cn.setting.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdevia.cn.R;

import java.util.ArrayList;

public class HelpAdapter extends BaseAdapter {

    private ArrayList<HelpDataItem> mHelpItems;
    private Context mContext;
    private View.OnClickListener mListener;

    public HelpAdapter(Context context, ArrayList<HelpDataItem> items, View.OnClickListener listener) {
        mHelpItems = items;
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mHelpItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mHelpItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.help_content_item, null);
        HelpDataItem item = mHelpItems.get(position);
        HelpViewHolder holder = new HelpViewHolder(view);
        holder.mContentView.setText(item.getContent());
        // String resource ids serve only as distinct tag keys; HelpActivity.onClick reads the
        // values back under the same keys.
        holder.layoutView.setTag(R.string.setting_help_id, item.getId());
        holder.layoutView.setTag(R.string.setting_help_title, item.getContent());
        holder.layoutView.setOnClickListener(mListener);
        return view;
    }

    /**
     * Looks up the row's clickable layout and its text view; a new holder is made for each getView
     * call.
     */
    public static class HelpViewHolder {
        public View layoutView;
        public TextView mContentView;

        public HelpViewHolder(View view) {
            layoutView = view.findViewById(R.id.mHelpContentItemLayout);
            mContentView = (TextView) view.findViewById(R.id.mHelpContent);
        }
    }
}
