/*
 * Holds one app's ApplicationInfo with its MD5 string, a VirusResponse and a ScanState, and
 * flattens them into an Android Parcel so the record can pass between components. CREATOR rebuilds
 * an entity through the protected Parcel constructor, which reads the fields back one by one.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class MD5Entity implements Parcelable {
    private ApplicationInfo mApplicationInfo;
    private String MD5;
    private VirusResponse mResponse;
    /**
     * A new entity starts as SCAN_READY, but setScanState or the Parcel constructor can replace
     * it, null included.
     */
    private ScanState mScanState = ScanState.SCAN_READY;

    public MD5Entity() {
    }

    public VirusResponse getResponse() {
        return mResponse;
    }

    public void setResponse(VirusResponse response) {
        this.mResponse = response;
    }

    public ScanState getScanState() {
        return mScanState;
    }

    public void setScanState(ScanState scanState) {
        this.mScanState = scanState;
    }

    public ApplicationInfo getApplicationInfo() {
        return mApplicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.mApplicationInfo = applicationInfo;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly, since
        // a Parcel stores values without field names.
        dest.writeParcelable(this.mApplicationInfo, flags);
        dest.writeString(this.MD5);
        dest.writeParcelable(this.mResponse, flags);
        // Stores the enum as its ordinal, with -1 marking null; SCAN_FAIL, for example, is written
        // as 2.
        dest.writeInt(this.mScanState == null ? -1 : this.mScanState.ordinal());
    }

    protected MD5Entity(Parcel in) {
        this.mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.MD5 = in.readString();
        this.mResponse = in.readParcelable(VirusResponse.class.getClassLoader());
        int tmpMScanState = in.readInt();
        // Maps the number back through values(), so reordering ScanState constants changes what an
        // already written number means.
        this.mScanState = tmpMScanState == -1 ? null : ScanState.values()[tmpMScanState];
    }

    public static final Parcelable.Creator<MD5Entity> CREATOR = new Parcelable.Creator<MD5Entity>() {
        @Override
        public MD5Entity createFromParcel(Parcel source) {
            return new MD5Entity(source);
        }

        @Override
        public MD5Entity[] newArray(int size) {
            return new MD5Entity[size];
        }
    };
}
