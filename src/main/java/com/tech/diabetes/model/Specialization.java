/*
 * Holds a specialization's id, name and image as strings fixed at construction. The getters return
 * them unchanged, and nothing checks them.
 */
package com.tech.diabetes.model;

/** A specialization offered in DrSignUp's dialog. */
public class Specialization {
    private String id, name, image;

    public Specialization(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
