/*
 * Runs the app-side flow under Robolectric: bindService resolves the store's intent to the test's
 * store service, the main looper is idled so that onBinded fires, and the interface it hands over
 * is called. The store holds "shop" at version 7, saves to "/store" and has Wi-Fi. JUnit makes a
 * new instance for each test, so each test starts with a fresh store and an empty callback record.
 */
package com.garvanex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ums.appstore.UpdateServiceStandIn;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs, as an app joins the library to the store: bind, then call what onBinded hands over. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private static final String ACTION = "com.ums.appstore.action.OPEN_API_UPDATE";

    private final Application application = RuntimeEnvironment.getApplication();
    private final UpdateServiceStandIn store = new UpdateServiceStandIn("/store", true).hold("shop", 7);
    private final IUpdateCallbackImpl updates = new IUpdateCallbackImpl(application);
    private final RecordingCallback callback = new RecordingCallback();
    private IAppUpdate bound;

    @Before
    public void bindStoreForItsIntent() {
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.ums.appstore"), new ComponentName("com.ums.appstore", "Update"), store);
    }

    private IAppUpdate bind() {
        // Reset first, so that a bind whose listener never runs returns null rather than an
        // earlier bind's interface.
        bound = null;
        updates.bindService(iAppUpdate -> bound = iAppUpdate);
        // The connection is delivered on the main looper, so the listener has not run until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return bound;
    }

    @Test
    public void bindHandsTheStoreToTheListenerAndASecondBindDropsTheFirst() {
        assertNotNull(bind());
        assertTrue(shadowOf(application).getUnboundServiceConnections().isEmpty());
        assertNotNull(bind());
        // One connection unbound and one still bound: the second bind dropped the first instead of
        // keeping both.
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        assertEquals(1, shadowOf(application).getBoundServiceConnections().size());
    }

    @Test
    public void aBindThatCannotStartLeavesTheListenerUncalledAndUnbindANoOp() {
        // Makes bindService for this action fail, so no connection is delivered.
        shadowOf(application).declareActionUnbindable(ACTION);
        assertNull(bind());
        updates.unbindService();
        assertTrue(shadowOf(application).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void unbindUnbindsTheBoundConnectionOnce() {
        bind();
        updates.unbindService();
        updates.unbindService();
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        assertTrue(shadowOf(application).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void whenTheStoreDiesTheInterfaceIsDroppedAndTheRecipientUnlinked() {
        bind();
        // Binding links exactly one death recipient, the one held in updates.mDeathRecipient, to
        // the store's binder.
        assertEquals(Arrays.asList(updates.mDeathRecipient), store.recipients());
        store.die();
        assertNull(updates.iAppUpdate);
        assertTrue(store.recipients().isEmpty());
    }

    @Test
    public void checkUpdateAnswersTheVersionOrNoApp() throws Exception {
        bind().checkUpdate("shop", callback);
        bound.checkUpdate_v2("shop", "6", callback);
        bound.checkUpdate_v2("none", "1", callback);
        // checkUpdate with no version is offered the newest, 7, in "/store"; "6" is at most 7, so
        // 6 is offered; "none" is not held and gets only STATE_NO_APP.
        assertEquals(Arrays.asList("check shop 7 /store", "check shop 6 /store", "state none " + AppState.STATE_NO_APP),
                callback.calls);
    }

    @Test
    public void downloadReportsProgressAndStates() throws Exception {
        bind().download("shop", true, callback);
        assertEquals(Arrays.asList("state shop " + AppState.STATE_DOWNLOAD_ING, "progress shop 25", "progress shop 50",
                "progress shop 75", "progress shop 100", "state shop " + AppState.STATE_DOWNLOAD_COMPLETED), callback.calls);
        // With Wi-Fi on, onlyWifi causes no wait, so both return 0, and the null callback records
        // nothing.
        assertEquals(0, bound.download_checkNetworkType("shop", "6", "/data", false, true, null));
        assertEquals(0, bound.download_mini("shop", "5", "/data", "{}", false, null));
    }

    @Test
    public void installReportsStatesAndFailsWhereNothingWasDownloaded() throws Exception {
        // The first install finds nothing at "/store/shop-7.apk" and fails; download_v2 then saves
        // "/data/shop-6.apk" silently, so install_v2 with the same version and path succeeds.
        bind().install("shop", callback);
        bound.download_v2("shop", "6", "/data", false, null);
        bound.install_v2("shop", "6", "/data", callback);
        assertEquals(0, bound.install_mini("shop", "6", "/data", "{}", null));
        assertEquals(Arrays.asList("state shop " + AppState.STATE_INSTALL_FAILED, "state shop " + AppState.STATE_INSTALL_ING,
                "state shop " + AppState.STATE_INSTALL_COMPLETED), callback.calls);
    }
}
