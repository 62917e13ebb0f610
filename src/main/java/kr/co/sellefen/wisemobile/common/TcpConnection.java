/*
 * Manages one TCP connection behind the SocketHandler interface. Either login opens a fresh socket
 * or isConnected adopts one from the caller, and both store the socket, its raw streams and the
 * wrappers around them in fields that every other method reads. Outgoing text is AES-encrypted
 * with WMPCommon.cacheKey, passed through CommonUtil2.xorWithKey with the byte 0x19, and written
 * either on a new daemon thread (showAlert, sendBytes, sendPacket) or on the caller's thread
 * (sendSync, writeData). Reads in writeBytes and readPacket go straight to the raw inputStream.
 * open closes the streams and the socket and clears the socket field. login or isConnected must
 * therefore run before any send or read.
 */
package kr.co.sellefen.wisemobile.common;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.SocketHandler;

public class TcpConnection implements SocketHandler {

    private Socket socket;

    private BufferedWriter writer = null;
    private BufferedReader reader = null;
    private BufferedOutputStream bufferedOutput;
    private DataOutputStream dataOutput;
    private DataInputStream dataInput;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Shared monitor for every write to dataOutput. sendSync, writeData and both sender threads
     * hold it across write and flush, so one message's bytes are not mixed with another's.
     */
    private final Object writeLock = new Object();

    private static final String TAG = "t";

    public static boolean debugEnabled = false;


    @Override
    public void showAlert(Context context, String message) {

        byte[] szKey = WMPCommon.cacheKey;

        // The logged length counts the plaintext in the platform default charset, not the
        // encrypted buffer that is actually sent.
        WiseLog.logInfo(TAG, "[" + CommonUtil2.formatNow("yy/MM/dd HH:mm:ss") + "] " + "TCP_SEND Socket Message : " + message + " byteLen=> " + message.getBytes().length);
        byte[] tmp = CommonUtil2.encryptAes(message, szKey).getBytes();
        byte[] szBuffer = CommonUtil2.xorWithKey(tmp, (byte) 0x19);

        // sendBytes returns at once and the write happens on a SendBytesThread, so this method
        // returns before the bytes reach the socket and never sees a write failure.
        sendBytes(context, szBuffer, szBuffer.length);
    }

    /**
     * Read byte
     */
    @Override
    public int writeBytes(byte[] btRecv) {
        // Fills btRecv from the raw inputStream. It returns the number of bytes read, 0 when the
        // socket reports not connected (nRead keeps its initial 0), -1 at end of stream or on an
        // IO or other error, and -99 on a read timeout.
        WiseLog.logVerbose(TAG, "==============>TCP_Receive(byte[] btRecv)");
        try {
            int nRead = 0;

            // Socket.isConnected stays true once a connection was made, even after the peer
            // closes, so a closed peer shows up as read returning -1 rather than skipping the
            // read.
            if( socket.isConnected() == true ) {
                nRead = inputStream.read(btRecv);
            }
            return nRead;
        } catch ( SocketTimeoutException e) {
            if( null != socket ) {
                WiseLog.logInfo(TAG, "TCP_Receive ["+socket.hashCode()+"] {" + e.getMessage() + "}");
            }
            else {
                WiseLog.logInfo(TAG, "TCP_Receive {" + e.getMessage() + "}");
            }
            return -99;
        } catch (IOException e) {
            if( null != socket ) {
                WiseLog.logInfo(TAG, "TCP_Receive ["+socket.hashCode()+"] {" + e.getMessage() + "}");
            }
            else {
                WiseLog.logInfo(TAG, "TCP_Receive {" + e.getMessage() + "}");
            }
            return -1;
        } catch (Exception e) {
            if( null != socket ) {
                WiseLog.logInfo(TAG, "TCP_Receive ["+socket.hashCode()+"] {" + e.getMessage() + "}");
            }
            else {
                WiseLog.logInfo(TAG, "TCP_Receive {" + e.getMessage() + "}");
            }
            return -1;
        }
    }

    @Override
    public boolean isConnected(Socket socket1) {

        // The field is assigned before any check, so a null socket1 also clears the stored socket
        // before the method returns false.
        socket = socket1;

        try {
            inputStream = socket1.getInputStream();
            outputStream = socket1.getOutputStream();

        } catch (IOException e) {
            // An IOException from the getters is only logged; the second block then decides the
            // result, and wrapping a null stream throws NullPointerException, which gives false.
            WiseLog.logDebug(TAG, e.getMessage());
        }catch(NullPointerException e){
            return false;
        }

        try{
            writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            reader = new BufferedReader(new InputStreamReader(inputStream));
            bufferedOutput = new BufferedOutputStream(outputStream);
            // dataOutput sits on bufferedOutput, so written bytes stay buffered until flush; every
            // writer here flushes inside writeLock.
            dataOutput = new DataOutputStream(bufferedOutput);
            dataInput = new DataInputStream(new BufferedInputStream(inputStream));
            return true;
        }catch(NullPointerException e){
            return false;
        }



    }


    @Override
    public boolean open() {

        // Despite the name, this tears the connection down. It returns true only when a stored
        // socket was closed without error. The stream fields keep their references to the closed
        // streams.
        try {

            if( null != reader ) {
                reader.close();
            }
            if( null != writer ) {
                writer.close();
            }
            if( null != inputStream) {
                inputStream.close();
            }
            if( null != outputStream) {
                outputStream.close();
            }
            if( null != bufferedOutput) {
                bufferedOutput.close();
            }
            if( null != dataOutput) {
                dataOutput.close();
            }
            if( null != dataInput) {
                dataInput.close();
            }

            // The stream closes above run even when no socket is stored; only after that does a
            // null socket give false.
            if( null == socket ) {
                return false;
            }

            // Closing a socket's input stream also closes the socket, so once inputStream was
            // closed above this test is false and the shutdown calls are skipped.
            if( socket.isConnected() && !socket.isClosed() ) {
                socket.shutdownInput();
                socket.shutdownOutput();
            }
            socket.close();
            socket = null;

            return true;

        } catch( SocketException e) {
            if( socket != null ) {
                WiseLog.logInfo(TAG, "TCP_Close ["+socket.hashCode()+"] {" + e.getMessage() + "}");
            }
            else {
                WiseLog.logInfo(TAG, "TCP_Close {" + e.getMessage() + "}");
            }
            // On a failed close the socket field keeps its value, so getSocket may still return
            // it.
            return false;
        } catch (Exception e) {
            if( socket != null ) {
                WiseLog.logInfo(TAG, "TCP_Close ["+socket.hashCode()+"] {" + e.getMessage() + "}");
            }
            else {
                WiseLog.logInfo(TAG, "TCP_Close {" + e.getMessage() + "}");
            }
            return false;
        }
    }

    @Override
    public synchronized boolean sendPacket(Context context, byte[] btSend, int nSendLen, String dummy) {

        // Starts a daemon SendThread for btSend[0..nSendLen) and returns true whether or not the
        // thread started. The synchronized modifier covers only thread creation, so two quick
        // calls may reach the socket in either order, depending on which thread takes writeLock
        // first.
        try {
            Thread t = new SendThread(context, btSend, nSendLen, dummy);
            // Daemon threads do not keep the JVM alive, so a pending write may not finish if the
            // process exits.
            t.setDaemon(true);
            t.start();

        } catch (Exception e) {
            WiseLog.logVerbose(TAG, "error ==============>TCP_Send(Context context, byte[] btSend, int nSendLen, String dummy) ");
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Read byte
     */
    @Override
    public int readPacket(byte[] btRecv, int offset, int limit) {
        // Reads up to limit bytes into btRecv at offset. It returns -1 when the socket reports not
        // connected, at end of stream, or on any exception, including a timeout, for which
        // writeBytes instead returns -99. If offset+limit exceeds btRecv.length the read throws
        // IndexOutOfBoundsException, which is also caught and gives -1.
        try {
            int nRead = -1;
            if( socket.isConnected() == true ) {
                nRead = inputStream.read(btRecv, offset, limit);
                WiseLog.logInfo(TAG, "TCP_Receive 길이["+socket.hashCode()+"] : " + nRead);
            }

            return nRead;
        } catch (IOException e) {
            if( null != socket ) {
                WiseLog.logInfo(TAG, "TCP_Receive ["+socket.hashCode()+"] {" + e.getMessage() + "}");
            }
            else {
                WiseLog.logInfo(TAG, "TCP_Receive {" + e.getMessage() + "}");
            }
            return -1;
        } catch (Exception e) {
            if( null != socket ) {
                WiseLog.logInfo(TAG, "TCP_Receive ["+socket.hashCode()+"] {" + e.getMessage() + "}");
            }
            else {
                WiseLog.logInfo(TAG, "TCP_Receive {" + e.getMessage() + "}");
            }
            return -1;
        }
    }


    @Override
    public Socket getSocket() {

        // Returns null after open clears the field and for a socket that never connected. A socket
        // that connected and was later closed still passes, because isConnected does not turn
        // false on close.
        if( socket != null && socket.isConnected()){
            return socket;
        }else{
            return null;
        }
    }

    @Override
    public boolean login( String szServerUrl, String szPort ) {

        // Returns false on an empty host or port, an unresolvable host, any connect or stream IO
        // failure, or a non-numeric port. After the new Socket is stored, a failure leaves that
        // unconnected socket in the field.
        boolean result = true;

        try {

            if( CommonUtil2.isNullOrEmpty(szServerUrl)
                    || CommonUtil2.isNullOrEmpty(szPort) ) {
                return false;
            }

            this.socket = new Socket();
            this.socket.setReuseAddress(true);
            // Linger on with timeout 0 makes close discard unsent data and reset the connection
            // instead of closing it gracefully.
            this.socket.setSoLinger(true, 0);
            // A host that cannot be resolved does not throw here; the address stays unresolved and
            // connect throws UnknownHostException, caught below. A port such as "abc" makes
            // parseInt throw NumberFormatException.
            InetSocketAddress socketAddress = new InetSocketAddress(szServerUrl, Integer.parseInt(szPort));
            // Waits at most 3000 ms for the connection; a timeout is a SocketTimeoutException and
            // lands in the IOException catch. No read timeout is set, so with the default of zero,
            // reads on this socket block without limit.
            this.socket.connect(socketAddress, 3000);

            WiseLog.logDebug(TAG, szServerUrl + "  @@@@3  " + szPort + " @@@@ " + socket.hashCode());


            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
            this.writer = new BufferedWriter( new OutputStreamWriter(outputStream));
            this.reader = new BufferedReader( new InputStreamReader(inputStream));
            this.bufferedOutput = new BufferedOutputStream(outputStream);
            this.dataOutput = new DataOutputStream(bufferedOutput);
            this.dataInput = new DataInputStream(new BufferedInputStream(inputStream));

            WiseLog.logInfo(TAG, "CONNECT SUCCESS!!!!");
            WiseLog.logInfo(TAG, "" + this.socket.getInetAddress());

        } catch (UnknownHostException e) {
            WiseLog.logDebug(TAG, "UnknownHostException : " + e.getMessage());
            result = false;
        } catch (IOException e) {
            WiseLog.logDebug(TAG, "IOException : " + e.getMessage());
            WiseLog.logDebug (TAG, "%%%% 추가된 로그%%%%%%%%%%%" );
            result = false;
        } catch(NumberFormatException e){
            WiseLog.logDebug(TAG, "NumberFormatException : " + e.getMessage());
            result = false;
        }

        return result;
    }


    /**
     * Write bytes
     */
    @Override
    public boolean sendBytes(Context context, byte[] btSend, int nSendLen) {

        // The write runs on a daemon SendBytesThread and true is returned at once, so write
        // failures appear only in the log; context is not passed to the thread.
        try {
            Thread y = new SendBytesThread( btSend, nSendLen);
            y.setDaemon(true);
            y.start();
        } catch (Exception e) {
            WiseLog.logVerbose(TAG, "error ==============>TCP_Send(Context context, byte[] btSend, int nSendLen) ");
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public InetAddress getAddress() {

        // Socket.getInetAddress gives null for a socket that is not connected, so this can return
        // null even when the field is set.
        if( socket != null ) {
            return socket.getInetAddress();
        }
        else {
            return null;
        }
    }

    /*
     * 소켓에 메시지 전송
     */
    public void sendSync(Context context, String message) {

        // Uses the same encryption as showAlert, but writes on the caller's thread, so the call
        // blocks until the bytes are flushed. Failures are logged, not thrown, and nothing is sent
        // when the socket reports not connected.
        byte[] szKey = WMPCommon.cacheKey;

        byte[] tmp = CommonUtil2.encryptAes(message, szKey).getBytes();
        byte[] szBuffer = CommonUtil2.xorWithKey(tmp, (byte) 0x19);

        WiseLog.logVerbose(TAG, "TCP_SendNotInThread()");

        try {

            // messageT is used only in the log lines below.
            String messageT = CommonUtil2.bytesToString(szBuffer);

            if( socket.isConnected()){
                synchronized (writeLock) {
                    dataOutput.write(szBuffer, 0, szBuffer.length);
                    dataOutput.flush();
                }
                WiseLog.logInfo(TAG, "[" + CommonUtil2.formatNow("yy/MM/dd HH:mm:ss") + "] " + "TCP_SendNotInThread Socket Message : " + messageT + " byteLen=> " + szBuffer.length);

                WiseLog.logError(TAG, "sendData " + messageT);
            }

        } catch(IOException e){
            if( socket != null ) {
                WiseLog.logInfo(TAG, "IOException TCP_SendNotInThread ["+socket.hashCode()+"] {" + e.getMessage() + "}");
            }
            else {
                WiseLog.logInfo(TAG, "TCP_Send(byte) {" + e.getMessage() + "}");
            }

        } catch (Exception e) {
            if( socket != null ) {
                WiseLog.logInfo(TAG, "Exception TCP_SendNotInThread ["+socket.hashCode()+"] {" + e.getMessage() + "}");

                String exceptionMesg = "";
                StackTraceElement[] ste = e.getStackTrace();
                for (int i = 0; i < ste.length; i++) {
                    exceptionMesg += ste[i].getMethodName() + " ";
                    exceptionMesg += ste[i].getLineNumber() + " ";
                }

                WiseLog.logError(TAG, e.getMessage() + exceptionMesg);
            }
            else {
                WiseLog.logInfo(TAG, "TCP_SendNotInThread {" + e.getMessage() + "}");
            }

        }
    }

    public boolean writeData(byte[] data, int length) {
        try {
            // Writes data[0..length) as given, with no encryption, on the caller's thread. It
            // returns false on any exception, for example a null dataOutput before any connection,
            // or a length larger than data.length.
            synchronized (writeLock) {
                dataOutput.write(data, 0, length);
                dataOutput.flush();
            }
            SimpleDateFormat sdfHsm = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
            // new String(data) decodes the whole array in the platform charset, not only the first
            // length bytes.
            WiseLog.logInfo(TAG, "[" + sdfHsm.format(new Date()) + "] " + "TCP_SEND Message : " + new String(data) + " byteLen=> " + length);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Holds the arguments of one sendPacket call. run writes data[0..length) as given, with no
     * encryption, under writeLock, and only logs failures.
     */
    class SendThread extends Thread {
        Context context;
        byte[] data;
        int length;
        String dummy;

        public SendThread(Context context, byte[] data, int length, String dummy) {
            this.context = context;
            this.data = data;
            this.length = length;
            this.dummy = dummy;
        }

        @Override
        public void run() {
            WiseLog.logVerbose(TAG, "------------->TCP_Send(byte[] btSend, int nSendLen)");
            try {

                // socket and dataOutput are read when the thread runs, not when sendPacket was
                // called, so the write goes to whatever connection is current at that moment.
                if( socket.isConnected()){
                    synchronized (writeLock) {
                        dataOutput.write(data, 0, length);
                        dataOutput.flush();
                    }
                }

            } catch(IOException e){
                if( socket != null ) {
                    WiseLog.logInfo(TAG, "IOException TCP_Send(byte) ["+socket.hashCode()+"] {" + e.getMessage() + "}");
                }
                else {
                    WiseLog.logInfo(TAG, "TCP_Send(byte) {" + e.getMessage() + "}");
                }

            } catch (Exception e) {
                if( socket != null ) {
                    WiseLog.logInfo(TAG, "Exception TCP_Send(byte) ["+socket.hashCode()+"] {" + e.getMessage() + "}");

                    // Joins the method name and line number of each stack frame into one string
                    // for the error log, for example "run 415 write 120 ".
                    String exceptionMesg = "";
                    StackTraceElement[] ste = e.getStackTrace();
                    for (int i = 0; i < ste.length; i++) {
                        exceptionMesg += ste[i].getMethodName() + " ";
                        exceptionMesg += ste[i].getLineNumber() + " ";
                    }

                    WiseLog.logError(TAG, e.getMessage() + exceptionMesg);
                }
                else {
                    WiseLog.logInfo(TAG, "TCP_Send(byte) {" + e.getMessage() + "}");
                }

            }
        }
    }

    /**
     * Carries one sendBytes request, which showAlert also reaches through sendBytes. It writes
     * like SendThread and then logs the sent message.
     */
    class SendBytesThread extends Thread {
        byte[] data;
        int length;

        public SendBytesThread(byte[] btSend, int nSendLen) {
            this.data = btSend;
            this.length = nSendLen;
        }

        @Override
        public void run() {
            WiseLog.logVerbose(TAG, "==============>TCP_Send(byte[] btSend, int nSendLen)");
            try {
                // The log text is built from the whole data array even when length is shorter.
                String messageT = CommonUtil2.bytesToString(data);
                if( socket.isConnected()){
                    synchronized (writeLock) {
                        dataOutput.write(data, 0, length);
                        dataOutput.flush();
                    }
                    WiseLog.logInfo(TAG, "[" + CommonUtil2.formatNow("yy/MM/dd HH:mm:ss") + "] " + "TCP_SEND Socket Message : " + messageT + " byteLen=> " + length);

                    WiseLog.logError(TAG, "sendData " + messageT);

                }

            } catch(IOException e){
                if( socket != null ) {
                    WiseLog.logInfo(TAG, "IOException TCP_Send(byte) ["+socket.hashCode()+"] {" + e.getMessage() + "}");
                }
                else {
                    WiseLog.logInfo(TAG, "TCP_Send(byte) {" + e.getMessage() + "}");
                }

            } catch (Exception e) {
                if( socket != null ) {
                    WiseLog.logInfo(TAG, "Exception TCP_Send(byte) ["+socket.hashCode()+"] {" + e.getMessage() + "}");

                    String exceptionMesg = "";
                    StackTraceElement[] ste = e.getStackTrace();
                    for (int i = 0; i < ste.length; i++) {
                        exceptionMesg += ste[i].getMethodName() + " ";
                        exceptionMesg += ste[i].getLineNumber() + " ";
                    }

                    WiseLog.logError(TAG, e.getMessage() + exceptionMesg);
                }
                else {
                    WiseLog.logInfo(TAG, "TCP_Send(byte) {" + e.getMessage() + "}");
                }

            }
        }
    }
}
