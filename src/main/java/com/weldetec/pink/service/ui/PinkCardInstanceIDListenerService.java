/*
 * When the InstanceID token changes, logs the event and starts PinkCardRegistrationIntentService
 * again to renew registration.
 */
package com.weldetec.pink.service.ui;

import android.content.Intent;

import com.weldetec.pink.common.commonUtil;
import com.google.android.gms.iid.InstanceIDListenerService;

public class PinkCardInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Called if InstanceID token is updated; starts the registration service again.
     */
    @Override
    public void onTokenRefresh() {
    	// Uses the top stack frame of a new Throwable to log this class and line.
    	commonUtil.debug(new Throwable().getStackTrace()[0].getClassName()+" "
				+ new Throwable().getStackTrace()[0].getLineNumber()+"onTokenRefresh()", this.getApplicationContext());
        Intent intent = new Intent(this, PinkCardRegistrationIntentService.class);
        startService(intent);
    }
}
