package com.galdevia.cn.address.create;

/**
 * A country, city or area of the places list. Gson fills id and name by name; the nested
 * city_list and area_list arrays are read separately by AreaCallback.
 */
public class AddressAreaItem {
    private int id;
    private String name;

    public AddressAreaItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "AddressAreaItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
