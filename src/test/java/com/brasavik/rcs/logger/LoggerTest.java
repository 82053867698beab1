/*
 * Runs Logger under Robolectric and reads what it passed to android.util.Log through ShadowLog.
 */
package com.brasavik.rcs.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.util.Log;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Before
    public void clearLog() {
        // ShadowLog keeps entries between tests; clearing it lets each test count from zero.
        ShadowLog.clear();
    }

    @Test
    public void errorsReachTheAndroidLogUnderTheRcsTagWithTheShortTag() {
        Logger.getLogger("com.brasavik.rcs.core.Session").error("call dropped", new Exception("test"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[RCS]");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        // Only the last dotted part of the logger name is kept: "com.brasavik.rcs.core.Session"
        // becomes the prefix "[Session]".
        assertEquals("[Session]: call dropped", logs.get(0).msg);
    }

    @Test
    public void debugIsDroppedByTheAndroidAppender() {
        Logger.getLogger("Plain").debug("noise");
        // Nothing at all appears under the tag for a debug call.
        assertTrue(ShadowLog.getLogsForTag("[RCS]").isEmpty());
    }
}
