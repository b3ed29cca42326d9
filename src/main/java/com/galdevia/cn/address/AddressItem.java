/*
 * Holds one postal address: a contact name and mobile, a free-text street part, the country, city
 * and area each as a numeric code plus a display name, and an integer default marker. It travels
 * through Intents as a Parcelable, where writeToParcel and CREATOR must agree on field order.
 * updateByAddressItem overwrites every field of this instance from another item.
 */
package com.galdevia.cn.address;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressItem implements Parcelable, Cloneable{
    private int id;
    private String name;
    private String mobile;
    private String address;
    private int country_code;
    private int city_code;
    private String country_name;
    private String city_name;
    private String area_name;
    private int area_code;
    private int defaultFlag;
    /**
     * Marker value meaning default. isDefaultFlag compares against it, so any other stored value,
     * such as 0 or 2, counts as not default.
     */
    private final int DefaultAddress = 1;

    /**
     * Parameter order differs from parcel order: defaultFlag comes fifth here but is written last
     * to the parcel, so callers must pass arguments by position with care.
     */
    public AddressItem(int id, String name, String mobile, String address, int defaultFlag, int country_code, String country_name, int city_code, String city_name, int area_code, String area_name) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.defaultFlag = defaultFlag;
        this.country_code = country_code;
        this.country_name = country_name;
        this.city_code = city_code;
        this.city_name =  city_name;
        this.area_code = area_code;
        this.area_name = area_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Joins the country, city and area names with the street part and no separators. For example,
     * names A, B, C and street D give ABCD. By Java string concatenation, a null part appears as
     * the text null.
     */
    public String getTotalAddress(){return country_name + city_name + area_name + address;}

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCountry_code() {
        return country_code;
    }

    public void setCountry_code(int country_code) {
        this.country_code = country_code;
    }

    public int getCity_code() {
        return city_code;
    }

    public void setCity_code(int city_code) {
        this.city_code = city_code;
    }

    public int getArea_code() {
        return area_code;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public boolean isDefaultFlag() {
        return defaultFlag==DefaultAddress;
    }

    public int getDefaultFlag(){
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static final Creator CREATOR = new Creator(){
        @Override
        public AddressItem createFromParcel(Parcel in){
            // Reads fields in exactly the order writeToParcel writes them. Adding or reordering a
            // field on one side without the other shifts every later read.
            int id = in.readInt();
            String name = in.readString();
            String mobile = in.readString();
            String address = in.readString();
            int country_id = in.readInt();
            String country_name = in.readString();
            int city_id = in.readInt();
            String city_name = in.readString();
            int area_id = in.readInt();
            String area_name = in.readString();
            int defaultFlag = in.readInt();

            // defaultFlag, read last from the parcel, goes into the constructor's fifth slot after
            // address.
            AddressItem addressItem =  new AddressItem(id, name, mobile, address, defaultFlag, country_id, country_name, city_id, city_name, area_id, area_name);
            addressItem.setCountry_code(country_id);
            addressItem.setCity_code(city_id);
            addressItem.setArea_code(area_id);
            return addressItem;
        }

        @Override
        public Object[] newArray(int size) {
            return new Object[0];
        }
    };

    @Override
    public int describeContents() {
        // No special content such as file descriptors is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each int and string goes out in a fixed sequence: id, then name, mobile and address,
        // then a code-name pair for each of country, city and area, then the default marker.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeInt(country_code);
        dest.writeString(country_name);
        dest.writeInt(city_code);
        dest.writeString(city_name);
        dest.writeInt(area_code);
        dest.writeString(area_name);
        dest.writeInt(defaultFlag);
    }

    @Override
    public String toString() {
        // Includes the constant marker next to the stored defaultFlag, so the output shows both
        // values.
        return "AddressItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", country_code=" + country_code +
                ", country_name='" + country_name + '\'' +
                ", city_code=" + city_code +
                ", city_name='" + city_name + '\'' +
                ", area_code=" + area_code +
                ", area_name='" + area_name + '\'' +
                ", defaultFlag=" + defaultFlag +
                ", DefaultAddress=" + DefaultAddress +
                '}';
    }

    /**
     * Copies all eleven stored fields from the given item, including its id, so this instance
     * takes on that item's identity. Strings are shared by reference, and since they are immutable
     * they cannot change under this object. A null argument throws NullPointerException at the
     * first getter.
     */
    public void updateByAddressItem(AddressItem addressItem){
        this.id = addressItem.getId();
        this.name = addressItem.getName();
        this.mobile = addressItem.getMobile();
        this.address = addressItem.getAddress();
        this.country_code = addressItem.getCountry_code();
        this.country_name = addressItem.getCountry_name();
        this.city_code = addressItem.getCity_code();
        this.city_name = addressItem.getCity_name();
        this.area_code = addressItem.getArea_code();
        this.area_name = addressItem.getArea_name();
        this.defaultFlag = addressItem.getDefaultFlag();
    }
}
