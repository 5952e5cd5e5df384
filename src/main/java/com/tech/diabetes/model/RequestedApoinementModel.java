/*
 * Holds one appointment the patient asked for as twelve strings fixed at construction, with
 * getters for the doctor's name, specialization, date, time, image and status. Unlike
 * ApointmentRequestModel, it does not implement Serializable, so it cannot be passed as a
 * Serializable extra.
 */
package com.tech.diabetes.model;

/** An appointment the patient has requested from a doctor. */
public class RequestedApoinementModel {
    private String doctor_name, specialization, patient_name, appointment_date, appointment_time, desease, location,
            description, doctor_description, profile_image, total_reviews, status;

    /**
     * All twelve parameters are Strings, so swapping two still compiles and callers must keep this
     * order. Values, nulls included, are stored unchecked.
     */
    public RequestedApoinementModel(String doctor_name, String specialization, String patient_name, String appointment_date,
                                    String appointment_time, String desease, String location, String description,
                                    String doctor_description, String profile_image, String total_reviews, String status) {
        this.doctor_name = doctor_name;
        this.specialization = specialization;
        this.patient_name = patient_name;
        this.appointment_date = appointment_date;
        this.appointment_time = appointment_time;
        this.desease = desease;
        this.location = location;
        this.description = description;
        this.doctor_description = doctor_description;
        this.profile_image = profile_image;
        this.total_reviews = total_reviews;
        this.status = status;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getSpecialization() {
        return specialization;
    }

    /**
     * Date and time are raw text, so ordering appointments by them requires parsing first.
     */
    public String getAppointment_date() {
        return appointment_date;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getStatus() {
        return status;
    }
}
