package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

/**
 * The scan service's answer to a file upload; the report is then asked for by this md5.
 */
public class PostFileResponse {
    /**
     * Named after the service's JSON keys, which the parser fills by name.
     */
    private int response_code;
    private String md5;
}
