/*
 * Represents one arming period both as display strings and as numbers, and can be passed between
 * components as a Parcelable. The strings and the HourMinteBean are set independently, so nothing
 * here keeps startTime and enTime in step with minteBean. Parcel order is name, startTime, enTime,
 * next and then minteBean, and the Parcel constructor must read in that same order.
 */
package com.ralnetro.gateway.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One arming period: its name ("每天", ...), "HH:mm" start and end, whether the end is on the
 * next day, and the same times as numbers.
 */
public class PeriodTimeBean implements Parcelable {
    private String name;
    private String startTime;
    private String enTime;
    private boolean next;
    private HourMinteBean minteBean;

    public PeriodTimeBean() {
    }

    /**
     * Leaves next at false, so a caller whose end time falls on the next day must call
     * setNext(true) afterwards.
     */
    public PeriodTimeBean(String name, String startTime, String endTime, HourMinteBean minteBean) {
        this.name = name;
        this.startTime = startTime;
        this.enTime = endTime;
        this.minteBean = minteBean;
    }

    protected PeriodTimeBean(Parcel in) {
        name = in.readString();
        startTime = in.readString();
        enTime = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        next = in.readByte() != 0;
        // Uses HourMinteBean's class loader so the nested object can be rebuilt; a null minteBean
        // that was written out comes back as null.
        minteBean = in.readParcelable(HourMinteBean.class.getClassLoader());
    }

    public static final Creator<PeriodTimeBean> CREATOR = new Creator<PeriodTimeBean>() {
        @Override
        public PeriodTimeBean createFromParcel(Parcel in) {
            return new PeriodTimeBean(in);
        }

        @Override
        public PeriodTimeBean[] newArray(int size) {
            return new PeriodTimeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(startTime);
        dest.writeString(enTime);
        dest.writeByte((byte) (next ? 1 : 0));
        dest.writeParcelable(minteBean, flags);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEnTime() {
        return enTime;
    }

    public void setEnTime(String enTime) {
        this.enTime = enTime;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public HourMinteBean getMinteBean() {
        return minteBean;
    }

    public void setMinteBean(HourMinteBean minteBean) {
        this.minteBean = minteBean;
    }
}
