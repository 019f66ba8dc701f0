/*
 * Authentication methods for signing; SigningFragment passes the chosen name as the MODE extra.
 */
package com.torvenor.in.esign2sdk;

public enum AuthMethod {
    OTP,
    FP,
    IRIS;
}
