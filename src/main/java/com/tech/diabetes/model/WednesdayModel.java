/*
 * Holds one Wednesday time range as from/to strings plus an added flag. The setters can replace
 * either time, and nothing checks the format or that from comes before to.
 */
package com.tech.diabetes.model;

import java.io.Serializable;

/** One Wednesday OPD slot (from/to time); travels inside DrListSpecializationModel. */
public class WednesdayModel implements Serializable {
    private String fromTime, toTime;
    /**
     * Set by the constructor; no setter changes it.
     */
    private boolean added;

    public WednesdayModel(String fromTime, String toTime, boolean added) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.added = added;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public boolean isAdded() {
        return added;
    }
}
