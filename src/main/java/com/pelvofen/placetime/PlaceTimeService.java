package com.pelvofen.placetime;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelvofen.placetime.Utils.IpopcornData;
import com.pelvofen.placetime.Utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Started with "placetime.extra.status" it switches scanning on (1) or off (0, 4); started by its alarm it
 * counts the tick and, once the count reaches the alarm target, scans once for place beacons, asks the
 * content service about each one it may ask about, and broadcasts WAKEUP for a known store.
 */
public class PlaceTimeService extends Service {

	public static final String ACTION_WAKEUP = "com.pelvofen.placetime.action.WAKEUP";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// -1 marks an alarm tick or a restart with no intent; neither on nor off matches it.
		int status = intent == null ? -1 : intent.getIntExtra("placetime.extra.status", -1);
		if (status == PlaceTime.STATUS_SETTING_ON) {
			Logger.log("PLACETIME ON");
			// resolveState 0 gives status 1; anything else gives 3.
			IpopcornData.setStatus(this, IpopcornData.resolveState(this) == 0 ? 1 : 3);
			IpopcornData.scheduleAlarm(this, 1);
			stopSelf(startId);
		} else if (status == PlaceTime.STATUS_OFF || status == 4) {
			Logger.log("PLACETIME OFF");
			IpopcornData.setStatus(this, 0);
			IpopcornData.cancelAlarm(this);
			stopSelf(startId);
		} else if (IpopcornData.syncStatus(this) == 0) {
			IpopcornData.cancelAlarm(this);
			stopSelf(startId);
		} else if (!IpopcornData.isOperateTime(getPackageName()) || !IpopcornData.isNetworkConnected(this)) {
			IpopcornData.rescheduleAlarm(this);
			stopSelf(startId);
		} else if (IpopcornData.getAlarmCount(this) < IpopcornData.getAlarmTarget(this)) {
			IpopcornData.setAlarmCount(this, IpopcornData.getAlarmCount(this) + 1);
			IpopcornData.rescheduleAlarm(this);
			stopSelf(startId);
		} else {
			IpopcornData.setAlarmCount(this, 1);
			scan(startId);
		}
		return START_NOT_STICKY;
	}

	private void scan(final int startId) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		final BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
		if (scanner == null) {
			Logger.log("BLUETOOTH LE SCANNER NOT AVAILABLE");
			IpopcornData.rescheduleAlarm(this);
			stopSelf(startId);
			return;
		}
		// A device reported many times during one scan is asked about once, in the order it was
		// first seen.
		final Set<String> addresses = new LinkedHashSet<String>();
		final ScanCallback callback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				addresses.add(result.getDevice().getAddress());
			}
		};
		// The stop is posted on the main looper getBsscanTime milliseconds after the start.
		// Requests begin only after stopScan.
		final Handler main = new Handler(Looper.getMainLooper());
		scanner.startScan(callback);
		main.postDelayed(new Runnable() {
			@Override
			public void run() {
				scanner.stopScan(callback);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Requests run on this worker; the answers go back to the main thread. The
						// alarm is renewed and the service stopped only after every address is
						// done.
						final List<String> answers = new ArrayList<String>();
						for (String address : addresses) {
							String answer = visit(address);
							if (answer != null) answers.add(answer);
						}
						main.post(new Runnable() {
							@Override
							public void run() {
								for (String answer : answers) welcome(answer);
								IpopcornData.rescheduleAlarm(PlaceTimeService.this);
								stopSelf(startId);
							}
						});
					}
				}).start();
			}
		}, IpopcornData.getBsscanTime(this));
	}

	/**
	 * Asks the content service about a place beacon that may be asked about now; returns its answer.
	 */
	private String visit(String address) {
		boolean popcorn = false;
		for (String prefix : IpopcornData.getMacPopcorn(this)) {
			// Prefixes are compared ignoring case and surrounding blanks; one match is enough.
			if (address.toUpperCase().startsWith(prefix.trim().toUpperCase())) popcorn = true;
		}
		try {
			if (!popcorn || !IpopcornData.canRequest(this, address)) return null;
		} catch (java.io.InterruptedIOException e) {
			return null;
		}
		// The request is recorded before it is sent, so canRequest counts it even when the service
		// cannot be reached.
		IpopcornData.recordRequest(this, address);
		IpopcornData.saveScanResult(this, true, null, address, System.currentTimeMillis());
		String answer = PlaceTimeContent.request(this, "scan", "address", address);
		if (answer != null) IpopcornData.applyConfig(this, answer);
		return answer;
	}

	/**
	 * An answer about a known store is broadcast as WAKEUP to this app.
	 */
	private void welcome(String answer) {
		try {
			JSONObject json = new JSONObject(answer);
			// An answer without code sends nothing. A missing name or content is sent as an empty
			// string.
			if (!json.has("code")) return;
			Intent wakeup = new Intent(ACTION_WAKEUP);
			// setPackage keeps the broadcast inside this app.
			wakeup.setPackage(getPackageName());
			wakeup.putExtra("placetime.code.key", json.getString("code"));
			wakeup.putExtra("placetime.name.key", json.optString("name"));
			wakeup.putExtra("placetime.content.key", json.optString("content"));
			sendBroadcast(wakeup);
		} catch (JSONException e) {
			Logger.log("CONTENT ANSWER PARSE ERROR : " + e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
