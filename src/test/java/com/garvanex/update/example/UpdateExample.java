/*
 * Shows an app using the library end to end: a subclass of IUpdateCallbackImpl prints each
 * callback, bindService hands the store's IAppUpdate to a listener, and the listener makes every
 * call and then unbinds. The store service here holds "com.example.shop" at version 7, saves to
 * "/sdcard/updates" and has no Wi-Fi, and these three facts decide the outcomes printed.
 */
package com.garvanex.update.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.garvanex.update.IAppUpdate;
import com.garvanex.update.IUpdateCallbackImpl;
import com.garvanex.update.IUpdateCallbackImplListener;
import com.ums.appstore.UpdateServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, run under Robolectric against the stand-in for the app store:
 * mvn -B -q test -Dtest=UpdateExample
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateExample {

    @Test
    public void run() {
        // The host's part: the stand-in is what binds for the store's update intent.
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.ums.appstore.action.OPEN_API_UPDATE").setPackage("com.ums.appstore");
        // false means no Wi-Fi, so any download asked for Wi-Fi only stops at
        // STATE_DOWNLOAD_WAITING.
        UpdateServiceStandIn store = new UpdateServiceStandIn("/sdcard/updates", false).hold("com.example.shop", 7);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.ums.appstore", "UpdateService"), store);

        // The app's part.
        final IUpdateCallbackImpl updates = new IUpdateCallbackImpl(application) {
            @Override
            public void onCheckUpdateResult(String appId, int packageVersion, String saveDir) {
                System.out.println("  onCheckUpdateResult " + appId + " version " + packageVersion + " in " + saveDir);
            }

            @Override
            public void onProgress(String appId, int progress) {
                System.out.println("  onProgress " + appId + " " + progress + "%");
            }

            @Override
            public void onStateChanged(String appId, int state) {
                System.out.println("  onStateChanged " + appId + " state " + state);
            }
        };
        updates.bindService(new IUpdateCallbackImplListener() {
            @Override
            public void onBinded(IAppUpdate update) {
                try {
                    System.out.println("checkUpdate com.example.shop");
                    // No version is asked, so the newest, 7, is reported with "/sdcard/updates";
                    // the next call names an app the store lacks and gets STATE_NO_APP.
                    update.checkUpdate("com.example.shop", updates);
                    System.out.println("checkUpdate_v2 com.example.none 1");
                    update.checkUpdate_v2("com.example.none", "1", updates);
                    System.out.println("download com.example.shop, Wi-Fi only");
                    // The Wi-Fi-only download waits; the second download goes through with
                    // progress 25, 50, 75 and 100 and saves version 7, which the following install
                    // finds.
                    update.download("com.example.shop", true, updates);
                    System.out.println("download com.example.shop");
                    update.download("com.example.shop", false, updates);
                    System.out.println("install com.example.shop");
                    update.install("com.example.shop", updates);
                    System.out.println("download_v2 com.example.shop 6 to /data/apps");
                    update.download_v2("com.example.shop", "6", "/data/apps", false, updates);
                    System.out.println("install_v2 com.example.shop 6 from /data/apps");
                    update.install_v2("com.example.shop", "6", "/data/apps", updates);
                    System.out.println("download_checkNetworkType com.example.shop 7, Wi-Fi only");
                    // Wi-Fi only, and no Wi-Fi, so the result is 1.
                    System.out.println("  result " + update.download_checkNetworkType("com.example.shop", "7", null, true, true, updates));
                    System.out.println("download_mini com.example.shop 5 to /data/mini");
                    System.out.println("  result " + update.download_mini("com.example.shop", "5", "/data/mini", "{}", false, updates));
                    System.out.println("install_mini com.example.shop 5 from /data/apps");
                    // Version 5 was saved under "/data/mini", not "/data/apps", so this install
                    // fails with -1 and the next one returns 0.
                    System.out.println("  result " + update.install_mini("com.example.shop", "5", "/data/apps", "{}", updates));
                    System.out.println("install_mini com.example.shop 5 from /data/mini");
                    System.out.println("  result " + update.install_mini("com.example.shop", "5", "/data/mini", "{}", updates));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Each call above is a two-way transaction, so all of them have returned before
                // the unbind.
                updates.unbindService();
            }
        });
        // Robolectric delivers the connection on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
