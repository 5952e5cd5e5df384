/*
 * Holds one past order as eight strings plus its list of medicine lines, all fixed at
 * construction. Nothing here parses prices or dates, or computes totals.
 */
package com.tech.diabetes.model;

import java.util.ArrayList;

/** One past medicine order with its medicine lines. */
public class OrderhistoryBean {
    private String order_id, quantity, total_price, address_type, address, description, status, datetime;
    /**
     * Stored as passed, not copied. getmList returns this same list, so edits through it change
     * the order, and a null list stays null.
     */
    private ArrayList<MedicineDataModel> mList;

    public OrderhistoryBean(String order_id, String quantity, String total_price, String address_type, String address,
                            String description, String status, String datetime, ArrayList<MedicineDataModel> mList) {
        this.order_id = order_id;
        this.quantity = quantity;
        this.total_price = total_price;
        this.address_type = address_type;
        this.address = address;
        this.description = description;
        this.status = status;
        this.datetime = datetime;
        this.mList = mList;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Kept as the text received; it is not recomputed from the medicine lines.
     */
    public String getTotal_price() {
        return total_price;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getDatetime() {
        return datetime;
    }

    public ArrayList<MedicineDataModel> getmList() {
        return mList;
    }
}
