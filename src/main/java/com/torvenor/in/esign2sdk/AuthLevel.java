/*
 * The authentication levels of the eSign package; STANDARD is the only one.
 */
package com.torvenor.in.esign2sdk;

public enum AuthLevel {
    STANDARD;
}
