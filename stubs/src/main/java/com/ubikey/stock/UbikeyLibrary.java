/*
 * Stand-in for the UbiKey/USIM SDK (com.ubikey.stock), a vendor library that talks to the USIM
 * certificate-storage app and can't be had here. Only the members that dorlato.sslsign.UbiKey
 * calls exist. There is no device: connecting reports failure, every request is refused, no
 * certificate list is read and nothing is saved. The project's own code runs on through its
 * failure branches.
 */
package com.ubikey.stock;

import android.content.Context;
import android.os.Handler;

public class UbikeyLibrary {

    /** The connection the SDK hands out. */
    public static final UbikeyLibrary acnn = new UbikeyLibrary();

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean ubikeyConnect(Context context) {
        return false;
    }

    public void ubikeyDisconnect() {
    }

    public boolean appVerifyReq(String appId, byte[] appData) {
        return false;
    }

    public byte[] getCertList() {
        return null;
    }

    public boolean certListReq() {
        return false;
    }

    public boolean certReq(int index) {
        return false;
    }

    public boolean ubikeyJoinReq() {
        return false;
    }

    public int saveCert(byte[] cert, byte[] key) {
        // 0: not saved
        return 0;
    }
}
