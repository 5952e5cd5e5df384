/*
 * Holds one medicine's id, image, name, weight and price as strings fixed at construction, with no
 * setters. Price and weight stay text, so any arithmetic needs the caller to parse them first.
 */
package com.tech.diabetes.model;

/** A medicine in the order list. */
public class MedicineModel {
    private String id, image, name, weight, price;

    public MedicineModel(String id, String image, String name, String weight, String price) {
        this.id = id;
        this.image = image;
        this.name = name;
        this.weight = weight;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }

    public String getPrice() {
        return price;
    }
}
