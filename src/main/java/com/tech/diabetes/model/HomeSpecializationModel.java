/*
 * Holds a specialization's id, display name and image URL as strings fixed at construction. The
 * getters return them unchanged, and nothing checks them.
 */
package com.tech.diabetes.model;

/** A specialization tile on the patient's home screen. */
public class HomeSpecializationModel {
    private String id, name, image_url;

    public HomeSpecializationModel(String id, String name, String image_url) {
        this.id = id;
        this.name = name;
        this.image_url = image_url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }
}
