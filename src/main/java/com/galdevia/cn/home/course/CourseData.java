/*
 * Holds one course's catalog, schedule, capacity and price data, with prices kept as integer fen
 * and exposed both as fen and as yuan floats. Objects can be filled by Gson from the "course"
 * array in MoreCourseCallback or rebuilt from a Parcel. writeToParcel and CREATOR must keep the
 * same field order, and only the thirteen constructor arguments travel through a Parcel. The visit
 * and student flags compare current counts against limits, and getCoursePrice adds the yuan
 * getters into a total.
 */
package com.galdevia.cn.home.course;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galdevia.cn.R;

public class CourseData implements Parcelable {

    /**
     * Marker value for hasVisited: setVisitFlag stores it and isVisitFlag compares against it.
     * Because it is an instance field, toString prints it too.
     */
    private final int Visited = 1;
    private long courseid;

    private String title;
    private String bookName;
    private String bookImgUrl;

    private long startDate;
    private int startTime;
    private int duration;
    private int prepare;

    private int studentLimit;
    private int visitorLimit;
    private int studentNum;
    private int visitorNum;

    /**
     * setVisitFlag sets this to Visited (1); any other value, including the default 0, counts as
     * not visited in isVisitFlag unless the visitor limit has been reached.
     */
    private int hasVisited;

    /**
     * Prices and discount are whole fen, which are hundredths of a yuan; e.g. 1999 here reads back
     * as 19.99 from getAmountOriginal.
     */
    private int amountOriginal;
    private int amountBook;
    private int amountMail;

    private int discountId;
    private int discountType;
    private int discount_amount;//优惠金额

    private int pay_user_number;  //已有多少人购买

    /**
     * Takes the thirteen fields that go through a Parcel; prepare, the limits and counts,
     * hasVisited and pay_user_number stay 0 until their setters are called.
     */
    public CourseData(long courseid, String bookImgUrl, String title, String bookName,
                      long startDate, int startTime, int amountOriginal, int amountBook, int amountMail,
                      int discountId, int discountType, int discount_amount, int duration) {
        this.courseid = courseid;
        this.bookImgUrl = bookImgUrl;
        this.title = title;
        this.bookName = bookName;

        this.startDate = startDate;
        this.startTime = startTime;

        this.amountOriginal = amountOriginal;
        this.amountBook = amountBook;
        this.amountMail = amountMail;

        this.discountId = discountId;
        this.discountType = discountType;
        this.discount_amount = discount_amount;

        this.duration = duration;
    }

    public long getCourseid() {
        return courseid;
    }
    public void setCourseid(long courseid) {
        this.courseid = courseid;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getBookImgUrl() {
        return bookImgUrl;
    }
    public void setBookImgUrl(String bookImgUrl) {
        this.bookImgUrl = bookImgUrl;
    }
    public long getStartDate() {
        return startDate;
    }
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
    public int getStartTime() {
        return startTime;
    }
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }
    public int getPrepare() {
        return prepare;
    }
    public void setPrepare(int prepare) {
        this.prepare = prepare;
    }
    public int getStudentLimit() {
        return studentLimit;
    }
    public void setStudentLimit(int studentLimit) {
        this.studentLimit = studentLimit;
    }
    public int getVisitorLimit() {
        return visitorLimit;
    }
    public void setVisitorLimit(int visitorLimit) {
        this.visitorLimit = visitorLimit;
    }
    /**
     * True when the course is marked visited or when visitorNum has reached visitorLimit. With
     * neither count set, both are 0 and 0 >= 0, so a fresh object reports true.
     */
    public boolean isVisitFlag() {
        if (hasVisited == Visited || (visitorNum >= visitorLimit)) {
            return true;
        }
        return false;
    }
    /**
     * Marks the course visited whatever the visitor counts are; only setHasVisited can change it
     * back.
     */
    public void setVisitFlag() {
        hasVisited = Visited;
    }
    /**
     * True once studentNum has reached studentLimit: 0 students against a limit of 0 gives true, and
     * so does 31 against 30.
     */
    public boolean isStudentFlag() {
        if (studentNum >= studentLimit) {
            return true;
        }
        return false;
    }
    public int getStudentNum() {
        return this.studentNum;
    }
    public void setStudentNum(int num) {
        this.studentNum = num;
    }
    public int getVisitorNum() {
        return this.visitorNum;
    }
    public void setVisitorNum(int num) {
        this.visitorNum = num;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Returns the constant 1, not this object's state; getHasVisited gives the state.
     */
    public int getVisited() {
        return Visited;
    }

    public int getHasVisited() {
        return hasVisited;
    }


    // 单位：元
    public float getAmountOriginal() {
        return ((float)amountOriginal)/100;
    }
    // 单位：分
    public int getAmountOriginalFen() {
        return amountOriginal;
    }
    // 单位：元
    public float getAmountBook() {
        return ((float)amountBook)/100;
    }
    // 单位：分
    public int getAmountBookFen() {
        return amountBook;
    }
    // 单位：元
    public float getAmountMail() {
        return ((float)amountMail)/100;
    }
    // 单位：分
    public int getAmountMailFen() {
        return amountMail;
    }

    public int getDiscountId() {
        return discountId;
    }
    public int getDiscountType() {
        return discountType;
    }

    /**
     * Discount in yuan, e.g. 500 fen gives 5.0; same result as getCourseDiscountPrice, but without
     * the log line.
     */
    public float discountAmount() {
        return ((float)discount_amount)/100;
    }

    /**
     * Raw fen value widened to float, e.g. 500 gives 500.0.
     */
    public float discountAmountFen() {
        return discount_amount;
    }

    public int getPay_user_number() {
        return pay_user_number;
    }

    /**
     * Returns the base price alone, or base plus mail and book when needExpress is true; e.g.
     * 1999, 1000 and 500 fen give 19.99 without express and 34.99 with it, summed as floats in
     * yuan.
     */
    public float getCoursePrice(boolean needExpress) {
        // 原价
        float coursePrice = getAmountOriginal();
        if (needExpress) {
            // 加上快递费和书费
            coursePrice = coursePrice + getAmountMail() + getAmountBook();
        }
        return coursePrice;
    }

    /**
     * Returns the discount amount itself in yuan, not the price after discount, and logs the raw
     * fen value first.
     */
    public float getCourseDiscountPrice() {
        Log.i("samplebrand", "discount_amount = " + discount_amount);
        return discount_amount/100f;
    }

    /**
     * The count comes first, then the localized suffix, e.g. 12 followed by the
     * order_pay_buied_note text.
     */
    public String getCourseBuiedNote(Context context) {
        return pay_user_number + context.getString(R.string.order_pay_buied_note);
    }

    public void setHasVisited(int hasVisited) {
        this.hasVisited = hasVisited;
    }

    public void setAmountOriginal(int amountOriginal) {
        this.amountOriginal = amountOriginal;
    }

    public void setAmountBook(int amountBook) {
        this.amountBook = amountBook;
    }

    public void setAmountMail(int amountMail) {
        this.amountMail = amountMail;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setPay_user_number(int pay_user_number) {
        this.pay_user_number = pay_user_number;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the constructor fields, in constructor argument order. CREATOR reads them back
     * in exactly this order, so a field added or moved here must change there too.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(courseid);
        dest.writeString(bookImgUrl);
        dest.writeString(title);
        dest.writeString(bookName);
        dest.writeLong(startDate);
        dest.writeInt(startTime);
        dest.writeInt(amountOriginal);
        dest.writeInt(amountBook);
        dest.writeInt(amountMail);
        dest.writeInt(discountId);
        dest.writeInt(discountType);
        dest.writeInt(discount_amount);
        dest.writeInt(duration);
    }

    /**
     * Reads the values in writeToParcel's order and passes them to the constructor, so the rebuilt
     * object has the other fields at 0. With both limits and both counts at 0, isVisitFlag and
     * isStudentFlag then report true.
     */
    public static final Creator CREATOR = new Creator() {
        public CourseData createFromParcel(Parcel in) {
            long courseid = in.readLong();
            String bookImgUrl = in.readString();
            String title = in.readString();
            String bookName = in.readString();
            long startDate = in.readLong();
            int startTime = in.readInt();
            int amountOriginal = in.readInt();
            int amountBook = in.readInt();
            int amountMail = in.readInt();
            int discountCouponId = in.readInt();
            int discountType = in.readInt();
            int discountAmount = in.readInt();
            int duration = in.readInt();
            return new CourseData(courseid,bookImgUrl,title,bookName,startDate,startTime,amountOriginal,amountBook,amountMail,discountCouponId,discountType,discountAmount,duration);
        }

        // Returns an array of nulls, sized for the Parcelable framework to fill.
        public CourseData[] newArray(int size) {
            return new CourseData[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field, including the ones not parceled and the Visited constant; amounts
        // appear in raw fen.
        return "CourseData{" +
                "Visited=" + Visited +
                ", courseid=" + courseid +
                ", title='" + title + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookImgUrl='" + bookImgUrl + '\'' +
                ", startDate=" + startDate +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", prepare=" + prepare +
                ", studentLimit=" + studentLimit +
                ", visitorLimit=" + visitorLimit +
                ", studentNum=" + studentNum +
                ", visitorNum=" + visitorNum +
                ", hasVisited=" + hasVisited +
                ", amountOriginal=" + amountOriginal +
                ", amountBook=" + amountBook +
                ", amountMail=" + amountMail +
                ", discountId=" + discountId +
                ", discountType=" + discountType +
                ", discount_amount=" + discount_amount +
                ", pay_user_number=" + pay_user_number +
                '}';
    }
}
