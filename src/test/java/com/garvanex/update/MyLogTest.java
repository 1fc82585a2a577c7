/*
 * Checks MyLog's output as Robolectric's ShadowLog records it: the level of each call, how null is
 * written, and how long messages are cut.
 */
package com.garvanex.update;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyLogTest {

    /** What was logged under MyLog's tag (alone, or with file, line and method), as "type message". */
    private static List<String> logged() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Because this is startsWith, tags that extend MyLog.TAG with file, line and method
            // count too.
            if (item.tag.startsWith(MyLog.TAG)) {
                lines.add(item.type + " " + item.msg);
            }
        }
        return lines;
    }

    @Test
    public void eachLevelLogsUnderTheTagAndNullAsNull() {
        MyLog.v("v");
        MyLog.d(null);
        MyLog.i(null);
        MyLog.w("w");
        MyLog.e("e");
        assertEquals(List.of(Log.VERBOSE + " v", Log.DEBUG + " null", Log.INFO + " null", Log.WARN + " w", Log.ERROR + " e"),
                logged());
    }

    @Test
    public void infoSplitsLongMessagesInto4000CharacterPieces() {
        String a = "a".repeat(4000), b = "b".repeat(4000), c = "c".repeat(1000);
        // 9000 characters come out as pieces of 4000, 4000 and 1000; 8000 as two full pieces;
        // exactly 4000 as one, with no empty piece after it.
        MyLog.i(a + b + c);
        MyLog.i(a + b);
        MyLog.i(a);
        assertEquals(List.of(Log.INFO + " " + a, Log.INFO + " " + b, Log.INFO + " " + c,
                Log.INFO + " " + a, Log.INFO + " " + b, Log.INFO + " " + a), logged());
    }
}
