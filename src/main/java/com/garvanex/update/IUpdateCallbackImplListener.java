package com.garvanex.update;

/**
 * Receives the update service interface once IUpdateCallbackImpl.bindService has connected.
 */
public interface IUpdateCallbackImplListener {

    void onBinded(IAppUpdate iAppUpdate);
}
