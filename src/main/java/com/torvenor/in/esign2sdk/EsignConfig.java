/*
 * Settings handed to SigningFragment.configure, defaulting to STAGE and FP; only environment and
 * logoUrl can change after construction.
 */
package com.torvenor.in.esign2sdk;

public final class EsignConfig {
    public Environment environment;
    public String logoUrl;
    public final AuthMethod authMethod;
    public final AuthLevel authLevel;

    public EsignConfig() {
        this.environment = Environment.STAGE;
        this.authMethod = AuthMethod.FP;
        this.authLevel = AuthLevel.STANDARD;
    }
}
