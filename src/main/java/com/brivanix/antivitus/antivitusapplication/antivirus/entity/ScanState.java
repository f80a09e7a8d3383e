/*
 * The scan states an MD5Entity can hold, parcelled by ordinal.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.entity;

public enum ScanState {
    SCAN_READY, SCAN_ING, SCAN_FAIL, SCAN_SUCCESS
}
