/*
 * Defines a Binder contract for checking, downloading and installing app updates by app ID, with
 * results sent back through an IUpdateCallback binder. A caller in another process gets a Proxy
 * from Stub.asInterface. Each Proxy method writes its arguments into a Parcel in a fixed order and
 * calls transact with that method's code. The service subclasses Stub, whose onTransact reads the
 * arguments back in the same order and calls its own implementation. Both ends share DESCRIPTOR,
 * the transaction codes and the argument order, so any change must be made on both sides together.
 */
package com.garvanex.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Of the nine operations, download_checkNetworkType, download_mini and install_mini return an int
 * from the service. The other six return nothing, so their outcome reaches the caller only through
 * the callback.
 */
public interface IAppUpdate extends IInterface {

    /**
     * 检测指定应用的更新
     * @param appId 应用ID
     * @param callback 检查结果回调
     * @throws RemoteException
     */
    public void checkUpdate(String appId, IUpdateCallback callback) throws RemoteException;

    /**
     * 触发下载
     * @param appId 应用ID
     * @param onlyWifi 是否只允许wifi状态下下载
     * @param callback 下载结果回调
     * @throws RemoteException
     */
    public void download(String appId, boolean onlyWifi, IUpdateCallback callback) throws RemoteException;

    /**
     * 触发安装
     * @param appId 应用ID
     * @param callback 安装结果回调
     * @throws RemoteException
     */
    public void install(String appId, IUpdateCallback callback) throws RemoteException;

    /**
     * 检测指定应用的更新
     * @param appId 应用ID
     * @param version 更新到的版本号
     * @param callback 检查结果回调
     * @throws RemoteException
     */
    public void checkUpdate_v2(String appId, String version, IUpdateCallback callback) throws RemoteException;

    /**
     * 触发下载
     * @param appId 应用ID
     * @param version 版本号
     * @param savePath 下载目录
     * @param onlyWifi 是否只允许wifi状态下载
     * @param callback 下载结果回调
     * @throws RemoteException
     */
    public void download_v2(String appId, String version, String savePath, boolean onlyWifi, IUpdateCallback callback) throws RemoteException;

    /**
     * 触发安装
     * @param appId 应用ID
     * @param version 版本号
     * @param savePath 安装包存放目录
     * @param callback 安装结果回调
     * @throws RemoteException
     */
    public void install_v2(String appId, String version, String savePath, IUpdateCallback callback) throws RemoteException;

    /**
     * 触发下载
     * @param appId 应用ID
     * @param version 版本号
     * @param savePath 下载目录
     * @param forcePrompt 是否强制提示
     * @param onlyWifi 是否只允许wifi状态下载
     * @param callback 下载结果回调
     * @throws RemoteException
     */
    public int download_checkNetworkType(String appId, String version, String savePath, boolean forcePrompt, boolean onlyWifi, IUpdateCallback callback) throws RemoteException;

    /**
     * 触发下载(迷你版)
     * @param appId 应用ID
     * @param version 版本号
     * @param savePath 安装包存放目录
     * @param paramJson 参数
     * @param onlyWifi 是否只允许wifi状态下载
     * @param callback 下载结果回调
     * @throws RemoteException
     */
    public int download_mini(String appId, String version, String savePath, String paramJson, boolean onlyWifi, IUpdateCallback callback) throws RemoteException;

    /**
     * 触发安装(迷你版)
     * @param appId 应用ID
     * @param version 版本号
     * @param savePath 安装包存放目录
     * @param paramJson 参数
     * @param callback 安装结果回调
     * @throws RemoteException
     */
    public int install_mini(String appId, String version, String savePath, String paramJson, IUpdateCallback callback) throws RemoteException;

    /**
     * Server-side base class: a concrete service implements the nine methods, and incoming
     * transactions reach them through onTransact.
     */
    public static abstract class Stub extends Binder implements IAppUpdate {
        /**
         * The Proxy writes this as the interface token of every call, and enforceInterface checks
         * it on arrival; if the two sides disagree, every call fails that check.
         */
        private static final String DESCRIPTOR = "com.garvanex.update.IAppUpdate";

        /**
         * A method is identified on the wire only by its code, an offset 0 to 8 from
         * FIRST_CALL_TRANSACTION. Renumbering or inserting a code makes a caller with the old
         * numbers run a different method with misread arguments.
         */
        static final int TRANSACTION_checkUpdate = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_download    = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_install     = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_checkUpdate_v2 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_download_v2    = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_install_v2     = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_download_checkNetworkType    = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_download_mini = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_install_mini = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder that belongs to this process and was attached under
         * DESCRIPTOR gives back the Stub itself, so calls become plain Java calls with no
         * parceling. Any other binder is wrapped in a Proxy that marshals every call.
         */
        public static IAppUpdate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppUpdate) {
                return (IAppUpdate) iin;
            }

            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, unlike the Proxy, which hands out the remote one.
            return this;
        }

        /**
         * Every case follows the same steps: check the token, read the arguments in the order the
         * Proxy wrote them, call the implementation, write the no-exception status, then write the
         * int result if there is one. Returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This is the standard Binder query for the interface name; it carries no token,
                // so it skips enforceInterface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_checkUpdate: {
                    // enforceInterface consumes the token and throws if it is not DESCRIPTOR;
                    // because it consumes the token, the next readString gets appId.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A null callback from the Proxy arrives as a null binder, and asInterface
                    // then yields null, so implementations can receive a null callback.
                    IUpdateCallback _arg1 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    checkUpdate(_arg0, _arg1);
                    // The Proxy's readException consumes this status marker; it must come before
                    // any result so that the Proxy reads the two in step.
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_download: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value is
                    // read as true.
                    boolean _arg1 = (data.readInt() != 0);
                    IUpdateCallback _arg2 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    download(_arg0,_arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_install: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IUpdateCallback _arg1 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    install(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_checkUpdate_v2: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IUpdateCallback _arg2 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    checkUpdate_v2(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_download_v2: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // The flag sits between the three strings and the callback, the same position
                    // download_v2 in the Proxy writes it.
                    boolean _arg3 = (data.readInt() != 0);
                    IUpdateCallback _arg4 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    download_v2(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_install_v2: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    IUpdateCallback _arg3 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    install_v2(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_download_checkNetworkType: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // The two flags are read forcePrompt first, then onlyWifi. For example,
                    // forcePrompt=true and onlyWifi=false arrive as 1 then 0; reading them in the
                    // other order would swap the flags silently.
                    boolean _arg3 = (data.readInt() != 0);
                    boolean _arg4 = (data.readInt() != 0);
                    IUpdateCallback _arg5 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = download_checkNetworkType(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    // The int result goes after the status, the order in which the Proxy reads it.
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_download_mini: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    // The read order is four strings, then the onlyWifi int, then the callback
                    // binder. It matches the order download_mini in the Proxy writes.
                    boolean _arg4 = (data.readInt() != 0);
                    IUpdateCallback _arg5 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = download_mini(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_install_mini: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    // install_mini has no boolean, so the callback follows the fourth string
                    // directly.
                    IUpdateCallback _arg4 = IUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = install_mini(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }

            // Codes not matched above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IAppUpdate {
            /**
             * The binder given to asInterface; every call goes through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this object, so that unlinking or linking a death
                // watcher through asBinder acts on the service's binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                // Answered locally without a transaction.
                return DESCRIPTOR;
            }

            /**
             * 检测指定应用的更新
             * @param appId 应用ID
             * @param callback 检查结果回调
             * @throws RemoteException
             */
            @Override
            public void checkUpdate(String appId, IUpdateCallback callback) throws RemoteException {
                // obtain takes Parcels from a pool; the finally block returns them with recycle
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // A null callback is sent as a null binder instead of throwing.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Flags 0 makes a two-way call: the thread blocks until the service's
                    // onTransact returns and the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_checkUpdate, _data, _reply, 0);
                    // If the service wrote an exception into the reply, readException rethrows it
                    // here; otherwise it just consumes the status.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 触发下载
             * @param appId 应用ID
             * @param onlyWifi 是否只允许wifi状态下载
             * @param callback 下载结果回调
             * @throws RemoteException
             */
            @Override
            public void download(String appId,boolean onlyWifi, IUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    // Written as 1 or 0 to match the Stub's readInt() != 0.
                    _data.writeInt((onlyWifi ? 1 : 0));
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_download, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 安装；
             * @param appId 应用ID
             * @param callback 安装结果回调
             * @throws RemoteException
             */
            @Override
            public void install(String appId,IUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_install, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 检测指定应用的更新
             * @param appId 应用ID
             * @param version 更新到的版本号
             * @param callback 检查结果回调
             * @throws RemoteException
             */
            @Override
            public void checkUpdate_v2(String appId, String version, IUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(version);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_checkUpdate_v2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 触发下载
             * @param appId 应用ID
             * @param version 版本号
             * @param savePath 下载目录
             * @param onlyWifi 是否只允许wifi状态下载
             * @param callback 下载结果回调
             * @throws RemoteException
             */
            @Override
            public void download_v2(String appId,String version, String savePath, boolean onlyWifi, IUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(version);
                    // savePath is the third string; the Stub reads appId, version and savePath in
                    // this order.
                    _data.writeString(savePath);
                    _data.writeInt((onlyWifi ? 1 : 0));
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_download_v2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 触发安装
             * @param appId 应用ID
             * @param version 版本号
             * @param savePath 安装包存放目录
             * @param callback 安装结果回调
             * @throws RemoteException
             */
            @Override
            public void install_v2(String appId, String version, String savePath, IUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(version);
                    _data.writeString(savePath);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_install_v2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 触发下载
             * @param appId 应用ID
             * @param version 版本号
             * @param savePath 下载目录
             * @param forcePrompt 是否强制提示
             * @param onlyWifi 是否只允许wifi状态下载
             * @param callback 下载结果回调
             * @throws RemoteException
             */
            @Override
            public int download_checkNetworkType(String appId,String version, String savePath, boolean forcePrompt,boolean onlyWifi, IUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(version);
                    _data.writeString(savePath);
                    // forcePrompt is written before onlyWifi, matching the Stub's read order.
                    _data.writeInt((forcePrompt ? 1 : 0));
                    _data.writeInt((onlyWifi ? 1 : 0));
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_download_checkNetworkType, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException; if the service threw, that call
                    // throws first and no result is read.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 触发下载(迷你版)
             * @param appId 应用ID
             * @param version 版本号
             * @param savePath 安装包存放目录
             * @param paramJson 参数
             * @param onlyWifi 是否只允许wifi状态下载
             * @param callback 下载结果回调
             * @throws RemoteException
             */
            @Override
            public int download_mini(String appId,String version, String savePath, String paramJson,boolean onlyWifi, IUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(version);
                    _data.writeString(savePath);
                    _data.writeString(paramJson);
                    // The single flag follows the four strings, where the Stub reads it.
                    _data.writeInt((onlyWifi ? 1 : 0));
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_download_mini, _data, _reply, 0);
                    _reply.readException();
                    // Same order as above: status first, then the int from the service.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * 触发安装(迷你版)
             * @param appId 应用ID
             * @param version 版本号
             * @param savePath 安装包存放目录
             * @param paramJson 参数
             * @param callback 安装结果回调
             * @throws RemoteException
             */
            @Override
            public int install_mini(String appId, String version, String savePath, String paramJson, IUpdateCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appId);
                    _data.writeString(version);
                    _data.writeString(savePath);
                    _data.writeString(paramJson);
                    // No flag here, so the callback binder follows paramJson directly.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    mRemote.transact(Stub.TRANSACTION_install_mini, _data, _reply, 0);
                    _reply.readException();
                    // Result read after the status check, as in download_mini.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
