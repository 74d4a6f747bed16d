/*
 * Robolectric tests of the background place-time flow: starting and stopping it, the alarm-driven
 * service tick that scans for Bluetooth LE beacons, the content-service lookup for a beacon it
 * meets, and the config and preferences that decide whether a scan happens. Each test starts with
 * fresh stub services from Host.setUp. Helpers fake an alarm firing, a scan result and the main
 * looper running, and await polls for work finished on background threads.
 */
package com.pelvofen.placetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvofen.placetime.Utils.IpopcornData;
import com.weldetec.pink.Host;
import com.weldetec.pink.PushDialog;
import com.weldetec.pink.popcorn.PopcornManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlaceTimeTest {
    /**
     * The beacon the second test expects the content stub to know, leading to a push dialog with a
     * store name.
     */
    private static final String BEACON = "C8:29:2A:00:00:01";
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Bluetooth is enabled so adapter state is not what stops a scan; the tests look at scan
        // callbacks to see whether a scan started.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Runs the looper until the condition holds (background requests finish on their own thread). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 100 rounds of a 50 ms park give about five seconds of real time before failing. Each
        // round also runs due main-looper tasks, so work handed to the main thread can finish.
        for (int i = 0; i < 100; i++) {
            if (condition.call()) return;
            java.util.concurrent.locks.LockSupport.parkNanos(50_000_000L);
            Host.idle(0);
        }
        fail("timed out");
    }

    /**
     * Null means no alarm is scheduled, which the tests take as proof that the cycle has stopped.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    /** The alarm fires: the system starts the service with the alarm's intent. */
    private void tick() throws Exception {
        // The alarm is cancelled before the service runs, as a one-shot alarm is used up, so any
        // alarm seen afterwards was scheduled by that run.
        Intent intent = shadowOf(alarm().operation).getSavedIntent();
        alarms.cancel(alarm().operation);
        Host.runService(intent);
    }

    private void meet(String address) {
        // Takes the first registered scan callback, so a scan must already be running; with none,
        // next() throws. The RSSI of -60 and timestamp 0 are made-up scan values.
        ScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), null, -60, 0));
        // Advancing by the configured scan time lets anything timed to the end of the scan window
        // run.
        Host.idle(IpopcornData.getBsscanTime(app));
    }

    private void start() throws Exception {
        // runStartedServices runs the services this queued, so the status and alarm checks below
        // see their effects.
        PopcornManager.getInstance().startBackgroundPlaceTime();
        Host.runStartedServices();
    }

    @Test
    public void startSetsStatusAndAlarmAndStopCancelsThem() throws Exception {
        start();
        assertEquals(1, PopcornManager.getInstance().getPopcornStatus());
        assertNotNull(alarm());
        PopcornManager.getInstance().stopBackgroundPlaceTime();
        Host.runStartedServices();
        assertEquals(0, PopcornManager.getInstance().getPopcornStatus());
        assertNull(alarm());
    }

    @Test
    public void aKnownBeaconIsAskedAboutOncePerIntervalAndReachesThePushDialog() throws Exception {
        start();
        // Puts another package's activity at the top task, so this app is not the one in front.
        Host.inFront(app, "com.other.app");
        tick();
        meet(BEACON);
        final Intent[] opened = new Intent[1];
        // The assignment inside the lambda keeps the started activity for the checks below; the
        // one-element array gets round the rule that lambdas capture only effectively final
        // variables.
        await(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PushDialog.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("강남역점", opened[0].getStringExtra("store_name"));
        // The lookup's answer also updated the stored config version.
        assertEquals("202612010000", IpopcornData.getConfigVersion(app));
        assertEquals(1, Host.content.scans.size());
        assertNotNull(alarm());

        tick();
        meet(BEACON);
        // A second meeting within the interval must not reach the content service: the wait ends
        // once the tick has rescheduled its alarm, and the count stays at 1.
        await(() -> alarm() != null);
        assertEquals(1, Host.content.scans.size());

        // An interval of 0 in the SDK preferences removes the limit, so the third meeting triggers
        // a second lookup.
        app.getSharedPreferences("ipopcorn.package.manage", 0).edit().putLong("ipopcorn.cms.interval", 0).commit();
        tick();
        meet(BEACON);
        await(() -> Host.content.scans.size() == 2);
    }

    @Test
    public void outsideTheOperateTimeOrWhenOffTheAlarmDoesNotScan() throws Exception {
        start();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        // The operate window runs from one to two hours ahead, so the current time is outside it;
        // at 14:10, for example, the window is 15:10 to 16:10.
        new PlaceTime(app).setOperateTime(format.format(now + 3600000), format.format(now + 7200000));
        tick();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // No scan starts, yet the alarm remains, so checking goes on at later ticks.
        assertNotNull(alarm());

        app.getSharedPreferences("ipopcorn.package.manage", 0).edit().putInt("ipopcorn.status", 0).commit();
        // Status 0 is written straight to the preferences and read back, and the next tick then
        // ends the alarm cycle.
        assertEquals(0, IpopcornData.syncStatus(app));
        tick();
        assertNull(alarm());
    }

    @Test
    public void aNetworkWithNoInfoLeavesTheCheckToTheConnectedOne() throws Exception {
        start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        // Network 1 has no NetworkInfo and network 2 is a connected mobile one; because the scan
        // still starts, the missing info is shown to be skipped, not taken as offline.
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), null);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        tick();
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void cleanupWithNoExecuteDirectoryFindsNoConflict() {
        File files = new File(IpopcornData.packageDir).getParentFile();
        for (String name : new String[] {"baexcute", "bleaexcute"}) {
            File dir = new File(files, name);
            File[] inside = dir.listFiles();
            // Files are deleted first because File.delete removes only empty directories.
            if (inside != null) for (File file : inside) file.delete();
            dir.delete();
        }
        assertEquals(0, IpopcornData.cleanupConflicts(app));
    }

    @Test
    public void theDetectIdleSpacesTheScans() throws Exception {
        // With ldt 1 and mdi 12 the first two ticks start no scan and the third one does.
        IpopcornData.applyConfig(app, "{\"ldt\": \"1\", \"mdi\": 12}");
        start();
        tick();
        tick();
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        tick();
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    @Test
    public void requestInfoSendsTheUserValueToTheContentService() throws Exception {
        // The broadcast is limited to the app's own package; idle delivers it, and exactly one
        // service is expected to start.
        app.sendBroadcast(new Intent("com.pelvofen.placetime.action.REQUEST_INFO").setPackage(app.getPackageName()));
        Host.idle(0);
        assertEquals(1, Host.runStartedServices());
        // The content request runs on its own thread, so the test waits until the stub has
        // recorded it.
        await(() -> !Host.content.userInfos.isEmpty());
        assertTrue(Host.content.userInfos.get(0).contains(IpopcornData.getUserValue(app)));
        // Guards the contains check above, which an empty user value would pass without meaning
        // anything.
        assertFalse(IpopcornData.getUserValue(app).isEmpty());
    }
}
