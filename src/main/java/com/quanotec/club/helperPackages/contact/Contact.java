/*
 * Serializable contact with a name and phone number, which Gson maps through the annotated keys
 * and which can be passed as an Intent extra.
 */
package com.quanotec.club.helperPackages.contact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contact implements Serializable {
    @SerializedName("phoneNumber")
    @Expose
    String phoneNumber;

    @SerializedName("name")
    @Expose
    String name;

    public Contact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns an empty string in place of null, so callers can call string methods on the result.
     */
    public String getName() {
        return name != null ? name : "";
    }

    public String getPhoneNumber() {
        return phoneNumber != null ? phoneNumber : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
