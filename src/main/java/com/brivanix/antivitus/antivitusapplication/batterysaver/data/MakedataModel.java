package com.brivanix.antivitus.antivitusapplication.batterysaver.data;

/**
 * One model of res/raw/android_devices: modelName is the Build.MODEL it matches, data its
 * seven values (battery mAh, standby, talk, internet, unused, music, video hours).
 */
public class MakedataModel {
    private String modelName;
    private String[] data;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Index 4 is unused; the music and video hours are at 5 and 6.
     */
    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
