/*
 * Connects to an update service over Binder and also serves as the IUpdateCallback binder the
 * service can call back; its three callback methods do nothing. bindService drops any earlier
 * connection, then binds by explicit action and package. On connect it turns the binder into an
 * IAppUpdate, links a death watcher and passes the result to the listener. When the service
 * process dies, the watcher clears iAppUpdate, so users of that field must check it for null.
 */
package com.garvanex.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IBinder.DeathRecipient;
import android.os.RemoteException;
import android.util.Log;

public class IUpdateCallbackImpl extends IUpdateCallback.Stub {

    private String TAG = "IUpdateCallbackImpl";
    private Context mContext = null;
    private ServiceConnection mConn = null;
    IAppUpdate iAppUpdate = null;
    private boolean mBound =false;


    public IUpdateCallbackImpl(Context context){
        this.mContext = context;
    }

    /**
     * Unlinks itself and nulls iAppUpdate; the null check covers a call after the field is already
     * cleared.
     */
    DeathRecipient mDeathRecipient = new DeathRecipient() {

        @Override
        public void binderDied() {
            MyLog.d("--binderDied--iAppUpdate--" + iAppUpdate);
            if (iAppUpdate == null) {
                return;
            }

            iAppUpdate.asBinder().unlinkToDeath(mDeathRecipient, 0);
            iAppUpdate = null;
        }
    };

    public void bindService(final IUpdateCallbackImplListener listener){
        Log.d(TAG,"--bindService--");
        // Releases any earlier connection first, so a repeated call does not leave the old
        // ServiceConnection bound.
        unbindService();

        final Intent intent = new Intent("com.ums.appstore.action.OPEN_API_UPDATE");
        intent.setPackage("com.ums.appstore");

        mConn = new ServiceConnection() {

            public void onServiceDisconnected(ComponentName name) {
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                try{
                    iAppUpdate = IAppUpdate.Stub.asInterface(service);
                    service.linkToDeath(mDeathRecipient, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The listener is called even if linkToDeath threw, with whatever asInterface
                // returned, which is null for a null binder.
                listener.onBinded(iAppUpdate);
            }
        };
        // mBound records whether binding started. unbindService only unbinds when it is true.
        mBound = mContext.bindService(intent, mConn, Context.BIND_AUTO_CREATE);
        if(!mBound){
            Log.e("UpdateHelper","can not bind to service:");
        }
    }

    public void unbindService(){
        // Acts only after a successful bind with a live connection. mConn is nulled afterwards, so
        // a second call only logs.
        if(mContext != null && mConn != null && mBound){
            Log.d(TAG,"--unbindService--mContext.unbindService--mConn = null");
            mContext.unbindService(mConn);
            mConn = null;
        }else{
            Log.d(TAG,"--unbindService--Context--"+mContext+"--connect--"+mConn+"--bindRet--"+mBound);
        }
    }

    @Override
    public void onCheckUpdateResult(String appId, int packageVersion, String saveDir) throws RemoteException {

    }

    @Override
    public void onProgress(String appId, int progress) throws RemoteException {

    }

    @Override
    public void onStateChanged(String appId, int state) throws RemoteException {

    }
}
