/*
 * Groups one manufacturer's name with the list of its MakedataModel entries.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.data;

import java.util.ArrayList;

/**
 * One manufacturer of res/raw/android_devices with its models.
 */
public class Manufacture {
    private String name;
    private ArrayList<MakedataModel> model;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so a caller's changes show here.
     */
    public ArrayList<MakedataModel> getModel() {
        return model;
    }

    public void setModel(ArrayList<MakedataModel> model) {
        this.model = model;
    }
}
