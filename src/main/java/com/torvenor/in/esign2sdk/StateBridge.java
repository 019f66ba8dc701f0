/*
 * JavaScript bridge through which the page reports its current state string, stored on the host
 * TorvenorEsignActivity.
 */
package com.torvenor.in.esign2sdk;

import android.webkit.JavascriptInterface;

public final class StateBridge {
    public StateHost host;

    @JavascriptInterface
    public void sendCurrentState(String state) {
        ((TorvenorEsignActivity)this.host).currentState = state;
    }

    public interface StateHost {
    }
}
