/*
 * Stands in for the update service of the terminal's app store (com.ums.appstore), which these
 * machines lack. It is compiled with the tests only and answers from what it is given: the apps it
 * holds (app id and newest version), its save directory and whether its network is Wi-Fi.
 *
 * Int results: 0 when the request went ahead, 1 when a download waits for Wi-Fi, -1 when the store
 * holds no such app (or version), or an install finds nothing downloaded. forcePrompt and paramJson
 * ask for prompts and options of the real store's user interface, which this one lacks; they are
 * ignored.
 */
package com.ums.appstore;

import android.os.IInterface;
import android.os.RemoteException;

import com.garvanex.update.AppState;
import com.garvanex.update.IAppUpdate;
import com.garvanex.update.IUpdateCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateServiceStandIn extends IAppUpdate.Stub {

    private final Map<String, Integer> newest = new HashMap<>();
    private final Set<String> downloaded = new HashSet<>();
    private final List<DeathRecipient> recipients = new ArrayList<>();
    private final String saveDir;
    private final boolean wifi;

    public UpdateServiceStandIn(String saveDir, boolean wifi) {
        this.saveDir = saveDir;
        this.wifi = wifi;
    }

    /** Makes the store hold an app up to the given version. */
    public UpdateServiceStandIn hold(String appId, int version) {
        newest.put(appId, version);
        return this;
    }

    /** The store's process dies: every linked recipient hears of it. */
    public void die() {
        for (DeathRecipient recipient : new ArrayList<>(recipients)) {
            recipient.binderDied();
        }
    }

    public List<DeathRecipient> recipients() {
        return recipients;
    }

    /** Null, so that callers get a Proxy and every call crosses Parcels. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) {
        recipients.add(recipient);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return recipients.remove(recipient);
    }

    @Override
    public void checkUpdate(String appId, IUpdateCallback callback) throws RemoteException {
        checkUpdate_v2(appId, null, callback);
    }

    @Override
    public void checkUpdate_v2(String appId, String version, IUpdateCallback callback) throws RemoteException {
        Integer offered = offered(appId, version);
        if (offered == null) {
            state(callback, appId, AppState.STATE_NO_APP);
        } else if (callback != null) {
            callback.onCheckUpdateResult(appId, offered, saveDir);
        }
    }

    @Override
    public void download(String appId, boolean onlyWifi, IUpdateCallback callback) throws RemoteException {
        download_v2(appId, null, null, onlyWifi, callback);
    }

    @Override
    public void download_v2(String appId, String version, String savePath, boolean onlyWifi, IUpdateCallback callback) throws RemoteException {
        download_mini(appId, version, savePath, null, onlyWifi, callback);
    }

    @Override
    public int download_checkNetworkType(String appId, String version, String savePath, boolean forcePrompt, boolean onlyWifi, IUpdateCallback callback) throws RemoteException {
        return download_mini(appId, version, savePath, null, onlyWifi, callback);
    }

    @Override
    public int download_mini(String appId, String version, String savePath, String paramJson, boolean onlyWifi, IUpdateCallback callback) throws RemoteException {
        Integer offered = offered(appId, version);
        if (offered == null) {
            state(callback, appId, AppState.STATE_NO_APP);
            return -1;
        }
        if (onlyWifi && !wifi) {
            state(callback, appId, AppState.STATE_DOWNLOAD_WAITING);
            return 1;
        }
        state(callback, appId, AppState.STATE_DOWNLOAD_ING);
        for (int progress = 25; progress <= 100 && callback != null; progress += 25) {
            callback.onProgress(appId, progress);
        }
        downloaded.add(packagePath(appId, offered, savePath));
        state(callback, appId, AppState.STATE_DOWNLOAD_COMPLETED);
        return 0;
    }

    @Override
    public void install(String appId, IUpdateCallback callback) throws RemoteException {
        install_mini(appId, null, null, null, callback);
    }

    @Override
    public void install_v2(String appId, String version, String savePath, IUpdateCallback callback) throws RemoteException {
        install_mini(appId, version, savePath, null, callback);
    }

    @Override
    public int install_mini(String appId, String version, String savePath, String paramJson, IUpdateCallback callback) throws RemoteException {
        Integer offered = offered(appId, version);
        if (offered == null || !downloaded.contains(packagePath(appId, offered, savePath))) {
            state(callback, appId, AppState.STATE_INSTALL_FAILED);
            return -1;
        }
        state(callback, appId, AppState.STATE_INSTALL_ING);
        state(callback, appId, AppState.STATE_INSTALL_COMPLETED);
        return 0;
    }

    /** The version the store gives: the one asked for if it holds it, else its newest; null if none. */
    private Integer offered(String appId, String version) {
        Integer held = newest.get(appId);
        if (held == null || version == null) {
            return held;
        }
        int asked = Integer.parseInt(version);
        return asked <= held ? asked : null;
    }

    private String packagePath(String appId, int version, String savePath) {
        return (savePath != null ? savePath : saveDir) + "/" + appId + "-" + version + ".apk";
    }

    private static void state(IUpdateCallback callback, String appId, int state) throws RemoteException {
        if (callback != null) {
            callback.onStateChanged(appId, state);
        }
    }
}
