package com.tech.diabetes.model;

/** A medicine line of a past order; qty is its quantity. */
public class MedicineDataModel {
    private String id, name, price, qty;

    public MedicineDataModel(String id, String name, String price, String qty) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.qty = qty;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQty() {
        return qty;
    }
}
