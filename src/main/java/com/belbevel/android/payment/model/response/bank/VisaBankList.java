/*
 * Serializable response model that has the same shape as the UPI list: a top list and an other
 * list of Bank entries, each with a separately set count. The counts are not derived from the
 * lists, so a caller that changes a list must update its count too. Getters return the stored list
 * and setters swap the reference.
 */
package com.belbevel.android.payment.model.response.bank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VisaBankList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int topBanksCount;
    private List<Bank> topBanks;
    private int otherBanksCount;
    private List<Bank> otherBanks;

    /**
     * Lists begin empty and counts at 0, so a freshly built instance reports no banks.
     */
    public VisaBankList() {
        topBanks = new ArrayList<>();
        otherBanks = new ArrayList<>();
    }

    public List<Bank> getOtherBanks() {
        return otherBanks;
    }

    public int getOtherBanksCount() {
        return otherBanksCount;
    }

    public List<Bank> getTopBanks() {
        return topBanks;
    }

    public int getTopBanksCount() {
        return topBanksCount;
    }

    public void setOtherBanks(List<Bank> otherBanks) {
        this.otherBanks = otherBanks;
    }

    public void setOtherBanksCount(int otherBanksCount) {
        this.otherBanksCount = otherBanksCount;
    }

    public void setTopBanks(List<Bank> topBanks) {
        this.topBanks = topBanks;
    }

    public void setTopBanksCount(int topBanksCount) {
        this.topBanksCount = topBanksCount;
    }

    @Override
    public String toString() {
        // Same layout as the UPI model's text but prefixed "mVISA", which tells the two apart in
        // logs.
        return "mVISA [topBanksCount=" + topBanksCount + ", topBanks=" + topBanks
                + ", otherBanksCount=" + otherBanksCount + ", otherBanks=" + otherBanks + "]";
    }
}
