package com.brivanix.antivitus.antivitusapplication.batterysaver.data;

/**
 * The battery figures of this device, stored as JSON under the "battery_details" preference.
 * Hours are kept as the strings of whole numbers.
 */
public class Battery_Details {
    private String manufacture;
    private String model;
    /**
     * Capacity in mAh, kept as a string like the hours.
     */
    private String batterymAH;
    /**
     * Standby hours as the string of a whole number, such as "300". The other hour fields follow
     * the same form.
     */
    private String standbytime;
    private String talktime;
    private String internet;
    private String music;
    private String video;

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBatterymAH(String batterymAH) {
        this.batterymAH = batterymAH;
    }

    public void setStandbytime(String standbytime) {
        this.standbytime = standbytime;
    }

    public void setTalktime(String talktime) {
        this.talktime = talktime;
    }

    public void setInternet(String internet) {
        this.internet = internet;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
