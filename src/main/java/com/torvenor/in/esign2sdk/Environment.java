/*
 * Target environments; STAGE and SANDBOX share one base URL and PRODUCTION uses another.
 */
package com.torvenor.in.esign2sdk;

public enum Environment{

    STAGE,
    SANDBOX,
    PRODUCTION;
}
