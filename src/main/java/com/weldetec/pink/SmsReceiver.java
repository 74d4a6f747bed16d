package com.weldetec.pink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts but takes no action on them.
 */
public class SmsReceiver extends BroadcastReceiver {
	/**
	 * 브로드캐스트 인텐트가 오면 호출되는 콜백 메소드
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
