/*
 * Declares an Activity subclass with no members of its own.
 */
package com.weldetec.pink.gcm.ui;

import android.app.Activity;

public class GCMAlertActivity extends Activity{
}
