package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

import java.io.Serializable;

/**
 * One engine's verdict in a scan report: "safe" or the name of what it detected.
 */
public class Scans implements Serializable {
    /**
     * Serializable because VirusResponse writes its scans map with writeSerializable.
     */
    private String result;

    public String getResult() {
        return result;
    }
}
