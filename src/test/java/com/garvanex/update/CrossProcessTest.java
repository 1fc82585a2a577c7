/*
 * Checks that IAppUpdate and IUpdateCallback calls sent through a Proxy reach a Stub with every
 * argument in its own parameter, and that int results come back. Each Proxy wraps one of the
 * test's Stub objects directly, so a single call runs the Proxy's Parcel writing, the Stub's
 * onTransact reading and the method, all on one thread. The recorded lines are compared in call
 * order.
 */
package com.garvanex.update;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each call crosses a Proxy and a Stub through Parcels with its arguments in their own places. */
@RunWith(RobolectricTestRunner.class)
public class CrossProcessTest {

    /**
     * The service marks a callback "cb" only when this very object arrives, so a callback lost or
     * replaced in transit shows as "null" or "other".
     */
    private final RecordingCallback callback = new RecordingCallback();

    /** A service of the test's own: records each call's arguments and answers a result of its own per call. */
    private class RecordingService extends IAppUpdate.Stub {
        final List<String> calls = new ArrayList<>();

        private String cb(IUpdateCallback c) {
            return c == null ? "null" : c == callback ? "cb" : "other";
        }

        public void checkUpdate(String appId, IUpdateCallback c) { calls.add("checkUpdate " + appId + " " + cb(c)); }
        public void download(String appId, boolean onlyWifi, IUpdateCallback c) { calls.add("download " + appId + " " + onlyWifi + " " + cb(c)); }
        public void install(String appId, IUpdateCallback c) { calls.add("install " + appId + " " + cb(c)); }
        public void checkUpdate_v2(String appId, String version, IUpdateCallback c) { calls.add("checkUpdate_v2 " + appId + " " + version + " " + cb(c)); }
        public void download_v2(String appId, String version, String savePath, boolean onlyWifi, IUpdateCallback c) {
            calls.add("download_v2 " + appId + " " + version + " " + savePath + " " + onlyWifi + " " + cb(c));
        }
        public void install_v2(String appId, String version, String savePath, IUpdateCallback c) {
            calls.add("install_v2 " + appId + " " + version + " " + savePath + " " + cb(c));
        }
        public int download_checkNetworkType(String appId, String version, String savePath, boolean forcePrompt, boolean onlyWifi, IUpdateCallback c) {
            calls.add("download_checkNetworkType " + appId + " " + version + " " + savePath + " force " + forcePrompt + " wifi " + onlyWifi + " " + cb(c));
            // Each int method answers its own number (6, 7 or 8), so a result taken from the wrong
            // method fails the asserts.
            return 6;
        }
        public int download_mini(String appId, String version, String savePath, String paramJson, boolean onlyWifi, IUpdateCallback c) {
            calls.add("download_mini " + appId + " " + version + " " + savePath + " " + paramJson + " wifi " + onlyWifi + " " + cb(c));
            return 7;
        }
        public int install_mini(String appId, String version, String savePath, String paramJson, IUpdateCallback c) {
            calls.add("install_mini " + appId + " " + version + " " + savePath + " " + paramJson + " " + cb(c));
            return 8;
        }
    }

    @Test
    public void appUpdateCallsArriveInTheirOwnParametersAndResultsComeBack() throws Exception {
        RecordingService service = new RecordingService();
        // Building the Proxy directly around the Stub, rather than through asInterface, forces
        // Parcel marshalling even though both ends share a process.
        IAppUpdate proxy = new IAppUpdate.Stub.Proxy(service);
        proxy.checkUpdate("a", callback);
        // The calls alternate true with false and the callback with null, so a boolean or binder
        // that slipped into a neighbouring parameter changes the recorded text.
        proxy.download("a", true, null);
        proxy.install("a", callback);
        proxy.checkUpdate_v2("a", "2", null);
        proxy.download_v2("a", "2", "/p", false, callback);
        proxy.install_v2("a", "2", "/p", null);
        // forcePrompt and onlyWifi are swapped between these two calls, and the record labels them
        // "force" and "wifi", so an exchange of the two booleans shows.
        assertEquals(6, proxy.download_checkNetworkType("a", "2", "/p", true, false, callback));
        assertEquals(6, proxy.download_checkNetworkType("a", "2", "/p", false, true, null));
        assertEquals(7, proxy.download_mini("a", "2", "/p", "{}", true, callback));
        assertEquals(7, proxy.download_mini("a", "2", "/p", "{}", false, null));
        assertEquals(8, proxy.install_mini("a", "2", "/p", "{}", callback));
        assertEquals(Arrays.asList("checkUpdate a cb", "download a true null", "install a cb", "checkUpdate_v2 a 2 null",
                "download_v2 a 2 /p false cb", "install_v2 a 2 /p null",
                "download_checkNetworkType a 2 /p force true wifi false cb",
                "download_checkNetworkType a 2 /p force false wifi true null",
                "download_mini a 2 /p {} wifi true cb", "download_mini a 2 /p {} wifi false null",
                "install_mini a 2 /p {} cb"), service.calls);
    }

    @Test
    public void callbacksCrossWithTheirValues() throws Exception {
        // The same check for the callback interface: a Proxy around RecordingCallback, whose lines
        // must carry the values sent.
        IUpdateCallback proxy = new IUpdateCallback.Stub.Proxy(callback);
        proxy.onCheckUpdateResult("a", 3, "/d");
        proxy.onProgress("a", 40);
        proxy.onStateChanged("a", AppState.STATE_INSTALL_FAILED);
        assertEquals(Arrays.asList("check a 3 /d", "progress a 40", "state a " + AppState.STATE_INSTALL_FAILED), callback.calls);
    }
}
