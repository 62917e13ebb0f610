/*
 * Hand-written Binder interface, in the shape of an AIDL-generated one, through which a client
 * registers or unregisters a RemoteServiceCallback with a service. A service extends Stub and
 * implements the two methods. A client passes the IBinder it received to Stub.asInterface and
 * calls the result. In the same process that result is the Stub itself; otherwise it is a Proxy
 * that marshals each call into a Parcel. Transaction code 1 means register and 2 means unregister,
 * and Proxy and Stub must agree on both.
 */
package kr.co.sellefen.wiseportal.library.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteService extends IInterface {
    /**
     * 클라이언트는 이 메소드를 이용해 서비스의 콜백을 등록한다.
     * */
    void registerCallback(RemoteServiceCallback callback) throws RemoteException;

    /**
     * 클라이언트는 이 메소드를 이용해 서비스의 콜백 중 더 이상 사용하지 않는
     * 콜백을 해제한다.
     * */
    void unregisterCallback(RemoteServiceCallback callback) throws RemoteException;

    /**
     *  Binder 구현 클래스
     */
    abstract class Stub extends Binder implements RemoteService {
        public Stub() {
            // The descriptor registered here is what queryLocalInterface looks up. It must equal
            // the token that Proxy writes and enforceInterface checks.
            attachInterface(this, "kr.co.sellefen.wiseportal.library.service.RemoteService");
        }

        public static RemoteService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null local interface means the binder lives in this process, so calls reach
            // the object directly without marshalling.
            IInterface localInterface = iBinder.queryLocalInterface("kr.co.sellefen.wiseportal.library.service.RemoteService");
            if (localInterface != null && localInterface instanceof RemoteService) {
                return (RemoteService) localInterface;
            }
            return new Proxy(iBinder);
        }

        public static RemoteService getDefaultImpl() {
            // Fallback that Proxy uses when transact returns false; null unless Proxy.defaultImpl
            // has been assigned.
            return Proxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than 1 and 2 go to Binder's default handling. INTERFACE_TRANSACTION is
            // answered with the descriptor so a caller can check which interface it reached.
            if (code != 1) {
                if (code != 2) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("kr.co.sellefen.wiseportal.library.service.RemoteService");
                    return true;
                }
                // enforceInterface throws SecurityException when the token differs, so a parcel
                // written for another interface is rejected before unregisterCallback runs.
                data.enforceInterface("kr.co.sellefen.wiseportal.library.service.RemoteService");
                unregisterCallback(RemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
            } else {
                data.enforceInterface("kr.co.sellefen.wiseportal.library.service.RemoteService");
                registerCallback(RemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
            }
            // Writing no exception marks success. Proxy's readException on the calling side
            // expects this header.
            reply.writeNoException();
            return true;
        }

        /**
         * Proxy 구현 클래스
         */
        private static class Proxy implements RemoteService {
            public static RemoteService defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(RemoteServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("kr.co.sellefen.wiseportal.library.service.RemoteService");
                    // A null callback is sent as a null binder and reaches the Stub as null
                    // through asInterface.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make the call synchronous, so it waits for the reply parcel.
                    // readException then rethrows any exception the Stub reported.
                    if (!remote.transact(1, data, reply, 0) && RemoteService.Stub.getDefaultImpl() != null) {
                        RemoteService.Stub.getDefaultImpl().registerCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and go back here, including on the early
                    // return through the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(RemoteServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("kr.co.sellefen.wiseportal.library.service.RemoteService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (!remote.transact(2, data, reply, 0) && RemoteService.Stub.getDefaultImpl() != null) {
                        RemoteService.Stub.getDefaultImpl().unregisterCallback(callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    class Default implements RemoteService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void registerCallback(RemoteServiceCallback callback) { }

        @Override
        public void unregisterCallback(RemoteServiceCallback callback) { }
    }
}
