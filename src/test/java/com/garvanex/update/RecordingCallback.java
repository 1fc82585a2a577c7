/*
 * Records each IUpdateCallback call as one line of text, in arrival order, so tests can compare
 * what crossed against expected strings.
 */
package com.garvanex.update;

import java.util.ArrayList;
import java.util.List;

/** A test's own IUpdateCallback: records each call that arrives, one line a call. */
class RecordingCallback extends IUpdateCallback.Stub {

    /**
     * Starts empty for each instance and only grows.
     */
    final List<String> calls = new ArrayList<>();

    @Override
    public void onCheckUpdateResult(String appId, int packageVersion, String saveDir) {
        calls.add("check " + appId + " " + packageVersion + " " + saveDir);
    }

    @Override
    public void onProgress(String appId, int progress) {
        calls.add("progress " + appId + " " + progress);
    }

    @Override
    public void onStateChanged(String appId, int state) {
        calls.add("state " + appId + " " + state);
    }
}
