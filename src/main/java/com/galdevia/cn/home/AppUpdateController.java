/*
 * Drives an update prompt layout. The constructor finds the close icon, the action text and a
 * change list inside the given layout, and binds one shared click listener to all three and to the
 * layout itself. It also backs the list with an inner adapter that reads this controller's list of
 * change strings. showUpdateDialog fills that list from an Appinfo and tags the action as an
 * update, while showInstallDialog tags it as an install, so the shared listener can tell the two
 * steps apart through getTag. mIsUpdating is set only by showUpdateDialog and cleared only by
 * updateFinish.
 */
package com.galdevia.cn.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdevia.cn.R;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateController {
    /**
     * Compared with Appinfo.getForce(): only the value 1 counts as forced, and 0 or any other
     * value leaves the dialog closable.
     */
    private final int UPDATE_FORCE = 1;
    private final int UPDATE_NO_FORCE = 0;

    /**
     * Stored as the tag of the action view, so a click listener can read getTag() to tell an
     * update request (0) from an install request (1).
     */
    public static final int UpdateTypeUpdate = 0;
    public static final int UpdateTypeInstall = 1;

    private View updateLayout;

    private ImageView mMainUpdateClose;
    private TextView mMainUpdate;
    private ListView mMainUpdateContent;

    private List<String> mUpdateContentList;
    private UpdateContentAdapter updateContentAdapter;

    private boolean mIsUpdating = false;

    public AppUpdateController(Context context, View updateLayout, View.OnClickListener onClickListener) {
        this.updateLayout = updateLayout;

        mMainUpdateClose = this.updateLayout.findViewById(R.id.mMainUpdateClose);
        mMainUpdate = this.updateLayout.findViewById(R.id.mMainUpdate);
        mMainUpdateContent = this.updateLayout.findViewById(R.id.mMainUpdateContent);

        mUpdateContentList = new ArrayList<>();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        updateContentAdapter = new UpdateContentAdapter(context, layoutInflater);
        mMainUpdateContent.setAdapter(updateContentAdapter);

        // The same listener receives clicks from the whole layout, the action text and the close
        // icon, so it has to switch on the clicked view.
        this.updateLayout.setOnClickListener(onClickListener);
        mMainUpdate.setOnClickListener(onClickListener);
        mMainUpdateClose.setOnClickListener(onClickListener);
    }

    /**
     * A force value of 1 hides the close icon so the dialog cannot be dismissed; any other value
     * shows it again.
     */
    public void showUpdateDialog(Appinfo appinfo) {
        if (appinfo.getForce() == UPDATE_FORCE) {
            mMainUpdateClose.setVisibility(View.GONE);
        } else {
            mMainUpdateClose.setVisibility(View.VISIBLE);
        }

        // Clearing before refilling keeps entries from an earlier call from appearing twice.
        // notifyDataSetChanged then makes the list redraw from the new entries.
        mUpdateContentList.clear();
        for (String changeItem : appinfo.getChanges()) {
            mUpdateContentList.add(changeItem);
        }
        updateContentAdapter.notifyDataSetChanged();

        mMainUpdate.setTag(UpdateTypeUpdate);
        updateLayout.setVisibility(View.VISIBLE);

        mIsUpdating = true;
    }

    /**
     * Unlike showUpdateDialog, this leaves the change list and mIsUpdating untouched, always hides
     * the close icon and replaces the action text with the install string.
     */
    public void showInstallDialog() {
        mMainUpdate.setTag(UpdateTypeInstall);
        updateLayout.setVisibility(View.VISIBLE);
        mMainUpdateClose.setVisibility(View.GONE);
        mMainUpdate.setText(R.string.update_install);
    }

    public void hide() {
        updateLayout.setVisibility(View.GONE);
    }

    public void updateFinish() {
        mIsUpdating = false;
    }

    public boolean isUpdating() {
        return mIsUpdating;
    }

    /**
     * Inner class, so it reads the outer mUpdateContentList directly; its count and items always
     * reflect that list at the time of drawing.
     */
    public class UpdateContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public UpdateContentAdapter(Context context, LayoutInflater layoutInflater) {
            mInflater = layoutInflater;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mUpdateContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUpdateContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View updateItem = null;

            // Each call inflates a fresh row and sets its text to the change string at that
            // position.
            updateItem = mInflater.inflate(R.layout.main_update_content_item, null);
            ((TextView)updateItem.findViewById(R.id.mMainUpdateItemContent)).setText(mUpdateContentList.get(position));

            return updateItem;
        }

    }

}
