/*
 * Contract for socket messaging: opening, login with an id and session, writing, reading and
 * sending byte packets, alerts through a Context, and access to the socket and its address.
 */
package kr.co.sellefen.wiseportal.library.listener;

import android.content.Context;

import java.net.InetAddress;
import java.net.Socket;

public interface SocketHandler {
    void showAlert(Context context, String message);
    boolean sendBytes(Context context, byte[] data, int length);
    int writeBytes(byte[] data);
    int readPacket(byte[] data, int offset, int length);
    boolean login(String id, String session);
    boolean isConnected(Socket socket);
    Socket getSocket();
    InetAddress getAddress();
    boolean open();
    boolean sendPacket(Context context, byte[] data, int length, String reqUrl);
}
