package com.brivanix.antivitus.antivitusapplication.batterysaver.data;

/**
 * One model of res/raw/android_devices: makename is the Build.MODEL it matches, modelname its
 * seven data values (battery mAh, standby, talk, internet, unused, music, video hours).
 */
public class MakedataModel {
    private String makename;
    private String[] modelname;

    public String getMakename() {
        return makename;
    }

    public void setMakename(String makename) {
        this.makename = makename;
    }

    public String[] getModelname() {
        return modelname;
    }

    public void setModelname(String[] modelname) {
        this.modelname = modelname;
    }
}
