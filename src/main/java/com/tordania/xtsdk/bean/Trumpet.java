/*
 * Wraps one list of TrumpetUserBean entries; the constructor and setter keep the caller's list
 * reference itself, so later changes to that list show through getTrumpetList.
 */
package com.tordania.xtsdk.bean;

import java.util.List;

public class Trumpet {
            private List<TrumpetUserBean> trumpetList;

    public Trumpet(List<TrumpetUserBean> trumpetList) {
        this.trumpetList = trumpetList;
    }

    public List<TrumpetUserBean> getTrumpetList() {
        return trumpetList;
    }

    public void setTrumpetList(List<TrumpetUserBean> trumpetList) {
        this.trumpetList = trumpetList;
    }
}
