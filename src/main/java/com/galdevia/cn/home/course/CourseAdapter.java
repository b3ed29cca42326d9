/*
 * Lists CourseData entries as home_course_normal rows in a RecyclerView. onBindViewHolder fills
 * the texts, loads the book image with rounded-corner options, and formats the time range and
 * start date through Utils. The row layout and the sign-up button both get the listener passed in
 * plus tags with the course id and the CourseData, so that listener can work from the tapped view
 * alone. The list is held, not copied, so getItemCount follows whatever the owner puts in it.
 */
package com.galdevia.cn.home.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevia.cn.R;
import com.galdevia.cn.util.OwnImageContainer;
import com.galdevia.cn.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.SoonViewHolder> {

    private ArrayList<CourseData> mDatas;
    private Context mContext;
    private View.OnClickListener mListener;

    public CourseAdapter(Context context, ArrayList<CourseData> datas, View.OnClickListener listener) {
        this.mDatas = datas;
        mContext = context;
        this.mListener = listener;
    }

    @Override
    public SoonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the XML root's layout params
        // and leaves attaching to the RecyclerView.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_course_normal, parent, false);
        return new SoonViewHolder(item);
    }

    @Override
    public void onBindViewHolder(SoonViewHolder holder, int position) {
        CourseData courseData = mDatas.get(position);
        holder.mHomeItemCourseBookName.setText(courseData.getTitle());
        holder.mHomeItemCourseTitle.setText(courseData.getBookName());
        Glide.with(mContext).load(courseData.getBookImgUrl()).apply(OwnImageContainer.getInstance().getRoundedCornerOptions(5)).into(holder.mHomeItemCourseBookPic);
        String timeStr = Utils.getInstance().getStartEndByMillSecondDuration(courseData.getStartDate(), courseData.getDuration());
        holder.mHomeItemCourseStime.setText(timeStr);

        String date = Utils.getInstance().getCourseStartDateStr(mContext, courseData.getStartDate());
        holder.mHomeItemCourseDate.setText(date);
        // The button gets the course id and CourseData but no title tag; only the row layout
        // carries the title.
        holder.mHomeItemCourseTalk.setTag(R.string.home_item_tag_courseid, courseData.getCourseid());
        holder.mHomeItemCourseTalk.setTag(R.string.home_item_tag_course_detail, courseData);
        holder.mHomeItemCourseLayout.setTag(R.string.home_item_tag_courseid, courseData.getCourseid());
        holder.mHomeItemCourseLayout.setTag(R.string.home_item_tag_course_title, courseData.getTitle());
        holder.mHomeItemCourseLayout.setTag(R.string.home_item_tag_course_detail, courseData);

        // Both branches set visibility because rows are reused: a row that hid the button for a
        // bought course would otherwise stay hidden for the next course bound to it.
        if (courseData.isStudentFlag()) {
            // 如果已经购买了 就不要显示报名这个按钮了
            holder.mHomeItemCourseTalk.setVisibility(View.GONE);
        } else {
            holder.mHomeItemCourseTalk.setVisibility(View.VISIBLE);
        }
        // Float.toString shows the raw float, e.g. 9.9f as "9.9" and 10f as "10.0".
        holder.mHomeItemCoursePrice.setText(Float.toString(courseData.getCoursePrice(true)));
        holder.mHomeItemCourseUsers.setText(courseData.getCourseBuiedNote(mContext));
        holder.mHomeItemCourseTalk.setOnClickListener(mListener);
        holder.mHomeItemCourseLayout.setOnClickListener(mListener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; views are looked up once here and
     * reused on every bind.
     */
    public static class SoonViewHolder extends RecyclerView.ViewHolder {

        public View mHomeItemCourseLayout;
        public TextView mHomeItemCourseBookName;
        public ImageView mHomeItemCourseBookPic;
        public TextView mHomeItemCourseTitle;

        public TextView mHomeItemCourseDate;
        public TextView mHomeItemCourseStime;
        public TextView mHomeItemCourseTalk;

        public TextView mHomeItemCoursePrice;
        public TextView mHomeItemCourseUsers;

        public SoonViewHolder(View itemView) {
            super(itemView);
            mHomeItemCourseLayout = itemView.findViewById(R.id.mHomeItemCourseLayout);
            mHomeItemCourseBookName = itemView.findViewById(R.id.mHomeItemCourseBookName);
            mHomeItemCourseBookPic = itemView.findViewById(R.id.mHomeItemCourseBookPic);
            mHomeItemCourseTitle = itemView.findViewById(R.id.mHomeItemCourseTitle);
            mHomeItemCourseDate = itemView.findViewById(R.id.mHomeItemCourseDate);
            mHomeItemCourseStime = itemView.findViewById(R.id.mHomeItemCourseStime);
            mHomeItemCourseTalk = itemView.findViewById(R.id.mHomeItemCourseTalk);
            mHomeItemCoursePrice = itemView.findViewById(R.id.mHomeItemCoursePrice);
            mHomeItemCourseUsers = itemView.findViewById(R.id.mHomeItemCourseUsers);
        }
    }

}
