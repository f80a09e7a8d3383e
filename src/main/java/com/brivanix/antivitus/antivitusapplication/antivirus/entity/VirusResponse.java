/*
 * Holds one report as Gson fills it, and crosses between activities as a Parcelable inside
 * MD5Entity. The parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The scan service's report for one MD5, read by Gson. response_code: 0 not seen, 1 scanned,
 * 3 still scanning, -1 failed. Parcelable because MD5Entity parcels it.
 */
public class VirusResponse implements Parcelable {
    private int response_code;
    private int positives;
    private HashMap<String, Scans> scans;

    /**
     * Used by Gson and by apkMd5Failed, which only sets response_code to -1 and leaves scans null.
     */
    public VirusResponse() {
    }

    public int getResponse_code() {
        return response_code;
    }

    public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

    public int getPositives() {
        return positives;
    }

    public HashMap<String, Scans> getScans() {
        return scans;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: response_code, positives, then scans; the parcel constructor reads them
        // back in this order.
        dest.writeInt(this.response_code);
        dest.writeInt(this.positives);
        // The map goes in as one Serializable, which works because HashMap and Scans are both
        // Serializable; a null map round-trips as null.
        dest.writeSerializable(this.scans);
    }

    protected VirusResponse(Parcel in) {
        this.response_code = in.readInt();
        this.positives = in.readInt();
        // readSerializable returns Object, so this cast is unchecked.
        this.scans = (HashMap<String, Scans>) in.readSerializable();
    }

    public static final Parcelable.Creator<VirusResponse> CREATOR = new Parcelable.Creator<VirusResponse>() {
        @Override
        public VirusResponse createFromParcel(Parcel source) {
            return new VirusResponse(source);
        }

        @Override
        public VirusResponse[] newArray(int size) {
            return new VirusResponse[size];
        }
    };
}
