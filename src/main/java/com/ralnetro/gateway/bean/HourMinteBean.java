/*
 * Stores the start and end of an arming period as four ints, with a getter and setter for each,
 * and can be passed between components as a Parcelable. No range checks are made, so any int,
 * including an hour above 23, is stored as given.
 */
package com.ralnetro.gateway.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Start and end of an arming period in hours and minutes.
 */
public class HourMinteBean implements Parcelable {
    private int startHour;
    private int startMinuter;
    private int endHour;
    private int endMinuter;

    public HourMinteBean() {
    }

    /**
     * Reads the ints back by position, in the order writeToParcel wrote them; if either side
     * changes that order, a period written as 08:30-17:45 comes back with its parts mixed up.
     */
    protected HourMinteBean(Parcel in) {
        startHour = in.readInt();
        startMinuter = in.readInt();
        endHour = in.readInt();
        endMinuter = in.readInt();
    }

    /**
     * Parcel.readParcelable uses this creator to rebuild instances, as PeriodTimeBean does for its
     * nested period.
     */
    public static final Creator<HourMinteBean> CREATOR = new Creator<HourMinteBean>() {
        @Override
        public HourMinteBean createFromParcel(Parcel in) {
            return new HourMinteBean(in);
        }

        @Override
        public HourMinteBean[] newArray(int size) {
            return new HourMinteBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startHour);
        dest.writeInt(startMinuter);
        dest.writeInt(endHour);
        dest.writeInt(endMinuter);
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinuter() {
        return startMinuter;
    }

    public void setStartMinuter(int startMinuter) {
        this.startMinuter = startMinuter;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinuter() {
        return endMinuter;
    }

    public void setEndMinuter(int endMinuter) {
        this.endMinuter = endMinuter;
    }
}
