package com.tech.diabetes.model;

/** One entry of the patient's navigation menu. */
public class PateintMenu {
    private String name;

    public PateintMenu(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
