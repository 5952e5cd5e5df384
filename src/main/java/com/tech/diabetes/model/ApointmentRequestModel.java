/*
 * Holds one appointment request as nine strings that the constructor sets once and the getters
 * read. There are no setters, so an instance never changes. Every field is a String, so Java
 * serialization needs nothing more from the class.
 */
package com.tech.diabetes.model;

import java.io.Serializable;

/** An appointment request a doctor received; travels in the "arraylist" intent extra. */
public class ApointmentRequestModel implements Serializable {
    private String appointment_id, patient_token, patient_name, appointment_date, appointment_time, desease,
            description, profile_image, status;

    /**
     * Stores each argument as given, nulls included. All nine parameters are Strings, so swapping
     * two still compiles, and callers must follow this exact order.
     */
    public ApointmentRequestModel(String appointment_id, String patient_token, String patient_name, String appointment_date,
                                  String appointment_time, String desease, String description, String profile_image,
                                  String status) {
        this.appointment_id = appointment_id;
        this.patient_token = patient_token;
        this.patient_name = patient_name;
        this.appointment_date = appointment_date;
        this.appointment_time = appointment_time;
        this.desease = desease;
        this.description = description;
        this.profile_image = profile_image;
        this.status = status;
    }

    public String getAppointment_id() {
        return appointment_id;
    }

    public String getPatient_token() {
        return patient_token;
    }

    public String getPatient_name() {
        return patient_name;
    }

    /**
     * Date and time are kept as the raw text received, unparsed, so any sorting or comparing is up
     * to the caller.
     */
    public String getAppointment_date() {
        return appointment_date;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public String getDesease() {
        return desease;
    }

    public String getDescription() {
        return description;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getStatus() {
        return status;
    }
}
