/*
 * Holds one doctor's listing as sixteen strings and seven per-weekday lists of OPD slots, all
 * fixed at construction and read through getters. Every field is either a String or an ArrayList
 * of a Serializable slot class, so Java serialization carries the whole object, slot lists
 * included.
 */
package com.tech.diabetes.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A doctor in a list, with the week's OPD slots; travels in the "arraylist" intent extra. */
public class DrListSpecializationModel implements Serializable {
    /**
     * Field order follows the constructor's parameter order. Numeric-looking values such as
     * experience, consultancy_fee and total_reviews stay as text, so callers must parse them
     * before doing arithmetic.
     */
    private String token, profile_image, first_name, last_name, email, gender, mobile_number, dob, degree,
            specialization, experience, description, location, consultancy_fee, total_reviews, job_command;
    /**
     * Each weekday has its own list and its own slot class, even though the slot classes share one
     * shape. A slot therefore cannot be moved between days without copying its fields into the
     * other class.
     */
    private ArrayList<MondayModel> mMonList;
    private ArrayList<TuesdayModel> mTuesdayList;
    private ArrayList<WednesdayModel> mWednesdayList;
    private ArrayList<ThursdayModel> mThursdayList;
    private ArrayList<FridayModel> mFridayList;
    private ArrayList<SaturdayModel> mSatList;
    private ArrayList<SundayModel> mSundayList;

    /**
     * Takes twenty-three parameters, and the first sixteen are all Strings, so swapping two of
     * those still compiles and callers must keep this exact order. The lists are stored as passed,
     * not copied: later changes to them show up here, and a null list stays null.
     */
    public DrListSpecializationModel(String token, String profile_image, String first_name, String last_name, String email,
                                     String gender, String mobile_number, String dob, String degree, String specialization,
                                     String experience, String description, String location, String consultancy_fee,
                                     String total_reviews, String job_command, ArrayList<MondayModel> mMonList,
                                     ArrayList<TuesdayModel> mTuesdayList, ArrayList<WednesdayModel> mWednesdayList,
                                     ArrayList<ThursdayModel> mThursdayList, ArrayList<FridayModel> mFridayList,
                                     ArrayList<SaturdayModel> mSatList, ArrayList<SundayModel> mSundayList) {
        this.token = token;
        this.profile_image = profile_image;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.gender = gender;
        this.mobile_number = mobile_number;
        this.dob = dob;
        this.degree = degree;
        this.specialization = specialization;
        this.experience = experience;
        this.description = description;
        this.location = location;
        this.consultancy_fee = consultancy_fee;
        this.total_reviews = total_reviews;
        this.job_command = job_command;
        this.mMonList = mMonList;
        this.mTuesdayList = mTuesdayList;
        this.mWednesdayList = mWednesdayList;
        this.mThursdayList = mThursdayList;
        this.mFridayList = mFridayList;
        this.mSatList = mSatList;
        this.mSundayList = mSundayList;
    }

    public String getToken() {
        return token;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getSpecialization() {
        return specialization;
    }

    public String getExperience() {
        return experience;
    }

    public String getDescription() {
        return description;
    }

    public String getConsultancy_fee() {
        return consultancy_fee;
    }

    public String getTotal_reviews() {
        return total_reviews;
    }

    public String getJob_command() {
        return job_command;
    }

    /**
     * Returns the stored list itself, so adding or editing a slot through it changes this model.
     * The same holds for the other six day getters.
     */
    public ArrayList<MondayModel> getmMonList() {
        return mMonList;
    }

    public ArrayList<TuesdayModel> getmTuesdayList() {
        return mTuesdayList;
    }

    public ArrayList<WednesdayModel> getmWednesdayList() {
        return mWednesdayList;
    }

    public ArrayList<ThursdayModel> getmThursdayList() {
        return mThursdayList;
    }

    public ArrayList<FridayModel> getmFridayList() {
        return mFridayList;
    }

    public ArrayList<SaturdayModel> getmSatList() {
        return mSatList;
    }

    public ArrayList<SundayModel> getmSundayList() {
        return mSundayList;
    }
}
