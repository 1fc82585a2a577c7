/*
 * Carries update results from a service back to the app across Binder. asInterface gives the
 * caller either the local Stub itself or a Proxy around a remote IBinder. A Proxy call writes the
 * interface token and then the arguments into a Parcel, sends it under a per-method code and
 * rethrows any exception recorded in the reply. On the receiving side, onTransact checks the
 * token, reads the arguments back in the same order and calls the app's override. Each Proxy
 * method must write its arguments in exactly the order the matching case reads them.
 */
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface by which the app-store update service calls the app back. Each method is one
 * synchronous transaction whose argument order is fixed by the matching Stub and Proxy code below.
 */
public interface IUpdateCallback extends IInterface {

    /**
     * 检测更新结果
     * @param appId 应用ID
     * @param packageVersion 可更新的版本号
     * @param saveDir 安装包存放目录
     * @throws RemoteException
     */
    public void onCheckUpdateResult(String appId, int packageVersion, String saveDir) throws RemoteException;

    /**
     * 下载进度
     * @param appId 应用ID
     * @param progress 进度
     * @throws RemoteException
     */
    public void onProgress(String appId, int progress) throws RemoteException;

    /**
     * 状态变化, 见 AppState
     * @param appId 应用ID
     * @param state 状态
     * @throws RemoteException
     */
    public void onStateChanged(String appId, int state) throws RemoteException;

    /**
     * The app extends this and supplies the three methods; incoming transactions reach them
     * through onTransact.
     */
    public static abstract class Stub extends Binder implements IUpdateCallback {
        /**
         * Written first into every request and checked by enforceInterface, so both ends must use
         * this exact string; asInterface also looks up a local object under it.
         */
        private static final String DESCRIPTOR = "com.garvanex.update.IUpdateCallback";

        /**
         * One code per method, counting up from FIRST_CALL_TRANSACTION; a peer that numbers them
         * differently would reach the wrong method.
         */
        static final int TRANSACTION_onCheckUpdateResult = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onProgress          = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onStateChanged      = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns it and
            // asInterface can skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCallback asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The binder lives in this process, so its calls go straight to its methods with no
            // Parcel.
            if (iin != null && iin instanceof IUpdateCallback) {
                return (IUpdateCallback) iin;
            }

            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onCheckUpdateResult: {
                    // Throws SecurityException when the token differs from DESCRIPTOR, so a
                    // request meant for another interface stops before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    onCheckUpdateResult(_arg0, _arg1, _arg2);
                    // Lets the Proxy's readException return normally; if the override throws, this
                    // line is never reached.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    onProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    onStateChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IUpdateCallback {
            /**
             * Every call is sent to this object, and asBinder returns it so that the Proxy can be
             * passed on as that binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onCheckUpdateResult(String appId, int packageVersion, String saveDir) throws RemoteException {
                // Both Parcels come from a pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeInt(packageVersion);
                    _data.writeString(saveDir);
                    // With flags 0 this is a two-way call: the thread waits until the other side's
                    // onTransact returns.
                    mRemote.transact(Stub.TRANSACTION_onCheckUpdateResult, _data, _reply, 0);
                    // Rethrows an exception that the other side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(String appId, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeInt(progress);
                    mRemote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onStateChanged(String appId, int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeInt(state);
                    mRemote.transact(Stub.TRANSACTION_onStateChanged, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
