/*
 * Shows the order-success page for one paid order and lets the buyer share an invite. The
 * constructor binds every view once, hooks up the click targets and the WebChat registration, and
 * decodes the share icon. show() and hide() toggle the page, and show() refills it from the order
 * data. Clicks either go back through the parent or send a share whose title, text, icon and
 * invite link come from the same order item.
 */
package com.galdevia.cn.pay.success;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdevia.cn.R;
import com.galdevia.cn.home.course.CourseData;
import com.galdevia.cn.login.webchat.WebChat;
import com.galdevia.cn.pay.OrderActivity;
import com.galdevia.cn.pay.OrderItem;
import com.galdevia.cn.pay.OrderParentInterface;
import com.galdevia.cn.util.BitmapUtils;
import com.galdevia.cn.util.Utils;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class PaySuccessController implements View.OnClickListener {


    private Context mContext;
    private View mPaySuccLayout;
    private OrderParentInterface mParent;
    private OrderItem mOrderItem;

    private TextView mOrderPayCourseDate;
    private TextView mOrderPayCourseTime;
    private TextView mOrderPayInviteNote;
    private TextView mOrderPayInvitePrice;
    private View mHeaderLeft;
    private TextView mHeaderMid;
    private View mOrderPayCourseMomentsLayout;
    private View mOrderPayCourseFriendsLayout;
    private View mOrderPaySuccInviteGroup;
    private View mOrderPaySuccInviteAlone;
    private ImageView mPaySuccCodeImg;

    /**
     * Decoded once in the constructor from the share icon drawable, and reused as the thumbnail
     * for every share sent from this page.
     */
    private Bitmap mBookBitmap;

    public PaySuccessController(Context context, View paySuccView, OrderParentInterface parent, OrderItem orderItem) {
        mContext = context;
        mParent = parent;
        mPaySuccLayout = paySuccView;
        mOrderItem = orderItem;
        mOrderPayCourseDate = (TextView) mPaySuccLayout.findViewById(R.id.mOrderPayCourseDate);
        mOrderPayCourseTime = (TextView) mPaySuccLayout.findViewById(R.id.mOrderPayCourseTime);
        mOrderPayInviteNote = (TextView) mPaySuccLayout.findViewById(R.id.mOrderPayInviteNote);
        mOrderPayInvitePrice = (TextView) mPaySuccLayout.findViewById(R.id.mOrderPayInvitePrice);
        mHeaderLeft = mPaySuccLayout.findViewById(R.id.mHeaderLeft);
        mHeaderMid = (TextView)mPaySuccLayout.findViewById(R.id.mHeaderMid);
        mOrderPayCourseMomentsLayout = mPaySuccLayout.findViewById(R.id.mOrderPayCourseMomentsLayout);
        mOrderPayCourseFriendsLayout = mPaySuccLayout.findViewById(R.id.mOrderPayCourseFriendsLayout);
        mOrderPaySuccInviteGroup = mPaySuccLayout.findViewById(R.id.mOrderPaySuccInviteGroup);
        mOrderPaySuccInviteAlone = mPaySuccLayout.findViewById(R.id.mOrderPaySuccInviteAlone);
        mPaySuccCodeImg = (ImageView)mPaySuccLayout.findViewById(R.id.mPaySuccCodeImg);
        mOrderPayCourseMomentsLayout.setOnClickListener(this);
        mOrderPayCourseFriendsLayout.setOnClickListener(this);
        mHeaderLeft.setOnClickListener(this);
        // Registration happens here so the WebChat instance is ready before either share layout
        // can be clicked.
        WebChat.getInstance().registWx(mContext);
        mBookBitmap = BitmapUtils.fromDrawable(mContext.getDrawable(R.mipmap.icon_share));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.mHeaderLeft){
            // The parent is told which page the back press came from, so it can decide where to go
            // next.
            mParent.onBackClick(OrderActivity.PageOrderSucc);
        }
        else if(id == R.id.mOrderPayCourseMomentsLayout){
            // The last argument selects the share target: the timeline for the moments layout,
            // the chat session for the friends layout.
            WebChat.getInstance().share(getShareTitle(), getShareContent(), mBookBitmap, mOrderItem.getOrderQueryRespInfo().getInvite_url(), SendMessageToWX.Req.WXSceneTimeline);
        }
        else if(id == R.id.mOrderPayCourseFriendsLayout){
            WebChat.getInstance().share(getShareTitle(), getShareContent(), mBookBitmap, mOrderItem.getOrderQueryRespInfo().getInvite_url(), SendMessageToWX.Req.WXSceneSession);
        }
    }

    /**
     * Shares with a fixed URL instead of the order's invite URL, to a chat session.
     */
    public void testShareWechat(){
        WebChat.getInstance().share(getShareTitle(), getShareContent(), mBookBitmap,"http://www.sample-share.example", SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * The first placeholder in the title resource gets the original price in whole yuan, and the
     * second gets the book name. The fen amount is divided as an integer, so 1999 fen becomes 19.
     */
    private String getShareTitle(){
        String title = mContext.getResources().getString(R.string.order_share_course_title);
        title = String.format(title, mOrderItem.getCourseData().getAmountOriginalFen() / 100, mOrderItem.getCourseData().getBookName());
        return title;
    }

    /**
     * The text resource gets the book name, then the course title, in that order, so the
     * placeholders in the resource must match it.
     */
    private String getShareContent(){
        String content = mContext.getResources().getString(R.string.order_share_course_content);
        content = String.format(content, mOrderItem.getCourseData().getBookName(), mOrderItem.getCourseData().getTitle());
        return content;
    }

    public void hide() {
        mPaySuccLayout.setVisibility(View.GONE);
    }

    /**
     * Making the page visible also refills it, so each show reflects the order item's current data
     * rather than what was bound earlier.
     */
    public void show() {
        mPaySuccLayout.setVisibility(View.VISIBLE);
        updateView();
    }

    /**
     * Fills every field from the order: the header title, the start date, the start–end time span
     * built from start and duration, and the discounted price with its tag. The QR image is loaded
     * from the order's URL. Exactly one of the two invite sections ends up visible: the group one
     * when the order is discounted, otherwise the solo one.
     */
    public void updateView(){
        mHeaderMid.setText(R.string.order_pay_success_detail);
        CourseData coursedata = mOrderItem.getCourseData();

        String courseDateText = Utils.getInstance().getCourseStartDateStr(mContext, coursedata.getStartDate());
        mOrderPayCourseDate.setText(courseDateText);

        String courseDurationText = Utils.getInstance().getStartEndByMillSecondDuration(coursedata.getStartDate(), coursedata.getDuration());
        mOrderPayCourseTime.setText(courseDurationText);

        mOrderPayInvitePrice.setText(mOrderItem.getDiscountPriceWithTag(mContext));

        String codeUrl = mOrderItem.getOrderQueryRespInfo().getQr_url();
        // Glide fetches the image asynchronously, so the code image may appear after the rest of
        // the page.
        Glide.with(mContext).load(codeUrl).into(mPaySuccCodeImg);

        if(mOrderItem.isDiscount()){
            mOrderPaySuccInviteGroup.setVisibility(View.VISIBLE);
            mOrderPaySuccInviteAlone.setVisibility(View.GONE);
        }
        else{
            mOrderPaySuccInviteGroup.setVisibility(View.GONE);
            mOrderPaySuccInviteAlone.setVisibility(View.VISIBLE);
        }
    }

}
