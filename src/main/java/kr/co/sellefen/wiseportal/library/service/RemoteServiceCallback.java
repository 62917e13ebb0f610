/*
 * Binder interface with one one-way method, onMessage, through which a service hands a string to a
 * client's callback. It mirrors RemoteService: the client extends Stub, and the service turns the
 * binder it received into a Proxy through asInterface. Transaction code 1 carries the message.
 */
package kr.co.sellefen.wiseportal.library.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteServiceCallback extends IInterface {

    /**
     * 서비스가 클라이언트에 메시지를 전달한다.
     * */
    void onMessage(String message) throws RemoteException;

    /**
     * Binder 구현 클래스
     */
    abstract class Stub extends Binder implements RemoteServiceCallback {
        public Stub() {
            attachInterface(this, "kr.co.sellefen.wiseportal.library.service.RemoteServiceCallback");
        }

        public static RemoteServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("kr.co.sellefen.wiseportal.library.service.RemoteServiceCallback");
            if (localInterface != null && localInterface instanceof RemoteServiceCallback) {
                return (RemoteServiceCallback) localInterface;
            }
            return new Proxy(iBinder);
        }

        public static RemoteServiceCallback getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 is handled here. INTERFACE_TRANSACTION replies with the descriptor, and
            // any other code goes to Binder.
            if (code != 1) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("kr.co.sellefen.wiseportal.library.service.RemoteServiceCallback");
                return true;
            }
            data.enforceInterface("kr.co.sellefen.wiseportal.library.service.RemoteServiceCallback");
            // No reply is written, because the Proxy sends this call one-way and passes no reply
            // parcel.
            onMessage(data.readString());
            return true;
        }

        /**
         * Proxy 구현 클래스
         */
        private static class Proxy implements RemoteServiceCallback {
            public static RemoteServiceCallback defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                // One parcel is enough: FLAG_ONEWAY returns without waiting for the callee, so
                // there is no reply and no remote exception.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("kr.co.sellefen.wiseportal.library.service.RemoteServiceCallback");
                    data.writeString(message);
                    // The default implementation is used only when transact returns false and one
                    // has been set; otherwise the method just returns.
                    if (remote.transact(1, data, null, IBinder.FLAG_ONEWAY) || RemoteServiceCallback.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    RemoteServiceCallback.Stub.getDefaultImpl().onMessage(message);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation: messages are dropped and asBinder returns null.
     */
    class Default implements RemoteServiceCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onMessage(String message) { }
    }
}
