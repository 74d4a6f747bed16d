/*
 * Process-wide Application object that other classes reach through static members. The constructor
 * records the instance for getInstance. onCreate installs crash handling: its own
 * uncaught-exception handler, ACRA with a CrashMailSender, and Crashlytics tagged with user
 * details. It then opens the "pink" preferences. Static fields hold the context, the cached user,
 * the push id and the badge count for the whole process. getContext, and the static debug getters
 * that depend on it, return usable values only after onCreate has called setContext.
 */
package com.weldetec.pink;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.weldetec.pink.common.CrashMailSender;
import com.weldetec.pink.common.SharedData;
import com.weldetec.pink.common.TelephonyHelper;
import com.weldetec.pink.common.commonUtil;
import com.weldetec.pink.data.bean.BeanUser;
import com.crashlytics.android.Crashlytics;
import com.pelvofen.placetime.PlaceTime;
import com.pelvofen.placetime.Utils.IpopcornData;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * In TOAST mode ACRA shows crash_toast_text when the app crashes. The report itself is sent
 * through the CrashMailSender that onCreate installs.
 */
@ReportsCrashes(
		forceCloseDialogAfterToast = false,
		formKey = "",
		mailTo = "crash.report@mail.example",
		mode   = ReportingInteractionMode.TOAST,
		resToastText = R.string.crash_toast_text
)

public class GlobalData extends Application {

	private static final String TAG = GlobalData.class.getSimpleName();
	private static GlobalData app;
	/**
	 * Stays null until onCreate assigns it. WakeReceiver checks the on/off setting only when this
	 * field is non-null.
	 */
	public static SharedPreferences preferences;
	private static  Context mContext;
	/**
	 * getBeanUser builds this lazily and caches it for the life of the process. setUser replaces
	 * it.
	 */
	private static BeanUser user = null;
	private static String pushId = "";
	private static  int badgeCount = 0;
	
	private boolean placeTimeStatus = false;
	private String popcornUse ="";
	private String sPopcornTime = "";
	private String ePopcornTime = "";
	
	
	/**
	 * Holds whatever default handler was installed before onCreate replaced it.
	 */
	private Thread.UncaughtExceptionHandler defaultUEH;
	
	 
	/**
	 * The crashing thread may not be able to show UI, so a fresh thread with its own Looper shows
	 * the toast. The crashing thread then waits 4 s so the toast is visible before the process is
	 * killed.
	 */
	private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler =
	    new Thread.UncaughtExceptionHandler() {
	        @Override
	        public void uncaughtException(Thread t, Throwable e) {
	        	
	        	Thread thread = new Thread(){
	                public void run(){
	                	// A Toast needs a Looper on the calling thread. Looper.loop keeps this
	                	// thread running so the toast can display until the process dies.
	                	Looper.prepare(); //For Preparing Message Pool for the child Thread
	                    Toast toast = Toast.makeText(getApplicationContext(), "어플리케이션을 종료합니다.\n잠시후 다시 시도 해주세요.", Toast.LENGTH_LONG);
	                    toast.show(); //This Toast is shown in this custom Thread, not in the main thread.
	                    Looper.loop(); //Loop in the message queue
	                }
	            };
	             
	            thread.start();
	            try {
	                // The 4000 ms pause gives the toast time to appear. An interruption only
	                // shortens the wait.
	                Thread.sleep(4000); 
	            } catch (InterruptedException e1) {
	            }
	            finally {
	            	// Placed in finally, so the process is killed whether or not the sleep was
	            	// interrupted.
	            	android.os.Process.killProcess(android.os.Process.myPid());
				    System.exit(10);
	            }
	            defaultUEH.uncaughtException(t, e);      
	        }
	    };

	//constructor
	public GlobalData() {
		// Android constructs one Application per process, so app points at it from construction
		// onward. getInstance returns null before that.
		this.app = this;
	}

	//getInstance
	public static GlobalData getInstance() {
		return app;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		
		setContext(this);
		
		// The existing default handler is captured before it is replaced, so a reference to it
		// survives.
		this.defaultUEH =  Thread.getDefaultUncaughtExceptionHandler();
		 Thread.setDefaultUncaughtExceptionHandler(this._unCaughtExceptionHandler);
		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new CrashMailSender(this));
		
		//Crash report generate - Crashlytics
		Crashlytics crashlyticsKit = new Crashlytics();
		Fabric.with(this , crashlyticsKit);

		String phoneNumber = TelephonyHelper.getPhoneNumber(this);
		// The Crashlytics user name joins the IpopcornData user value and the PlaceTime version
		// with a comma. The phone number serves as the identifier.
		Crashlytics.setUserName(IpopcornData.getUserValue(this) + "," + new PlaceTime(this).getPlaceTimeVersion());
		Crashlytics.setUserIdentifier(phoneNumber);
		Crashlytics.setUserEmail(CrashMailSender.getEmail(this));
				
		// MODE_PRIVATE keeps the file private to this app. The static field is assigned only at
		// the end of onCreate.
		preferences = getSharedPreferences("pink", Context.MODE_PRIVATE);
	}
	
	
	/**
	 * Deletes every entry in the app's data directory (the parent of the cache dir) except "lib",
	 * and logs each result. A deletion that fails is only logged, never thrown.
	 */
	public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if(appDir.exists()){
            String[] children = appDir.list();
            for(String s : children){
                if(!s.equals("lib")){
                    boolean deleted = deleteDir(new File(appDir, s));
                    commonUtil.debug("**************** File /data/data/APP_PACKAGE/" + s +" DELETED ******************* deleted ="+deleted,this);
                }
            }    
        }
    }
 
    /**
     * Recursive post-order delete: children first, stopping with false at the first failure. For
     * example, directory a holding file b deletes b and then a. A plain file skips the loop and is
     * deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it   
        return dir.delete();
    }


	/**
	 * Reads the flag through SharedData using the static context, so setContext must already have
	 * run. Logs only when the flag is true.
	 */
	public static boolean getDebugMode(){
		boolean mode = SharedData.getDebugSharedData(getContext(), "debug_mode");
		if(mode) Log.d(TAG, "getDebugMode() = " + mode);
		return mode;
	}

	public static boolean getDebugServerMode(){
		boolean mDebugServerMode = SharedData.getDebugSharedData(getContext(), "debug_server_mode");
		if(mDebugServerMode)Log.d(TAG, "getDebugServerMode() = " + mDebugServerMode);
		return  mDebugServerMode;
	}
	
	public static Context getContext() {
		return mContext;
	}

	public static void setContext(Context mContext) {
		GlobalData.mContext = mContext;
	}

	public  BeanUser getBeanUser(){
		
		// The user is built once from the "pink" preferences (barcode defaults to USER_ID, phone
		// to ""). Later calls return the cached object even if the preferences change, until
		// setUser replaces it.
		if(user == null){
			user = new BeanUser();
			
			SharedPreferences pref =  getSharedPreferences("pink", Context.MODE_PRIVATE);
			user.setBarcode(pref.getString(Constants.PREF_KEY_BARCODE, Constants.USER_ID));
			user.setPhoneNum(pref.getString(Constants.PREF_KEY_PHONE_NUM, ""));
		}
		
		return user;
	}
	
	public  void setUser(BeanUser user){
		// Assigns the static field, so the change is visible to every caller.
		this.user = user;
	}
	 public void setSetting(boolean status){
		 placeTimeStatus = status;
	 }
	 
	 public boolean getSetting(){
		 return placeTimeStatus;
	 }
	 public String getPopcornUse(){
		return "N";  
	 }
	 public void setPopcornUse(String popcornUse){
		 this.popcornUse = popcornUse;
	 }
	 public String getsPopcornTime(){
		 return sPopcornTime;
	 }
	 public void setsPopcornTime(String sPopcornTime){
		 this.sPopcornTime = sPopcornTime;
	 }
	 public String getePopcornTime(){
		 return ePopcornTime;
	 }
	 public void setePopcornTime(String ePopcornTime){
		 this.ePopcornTime = ePopcornTime;
	 }
	 
	 
	 
	 
	 
	 /**
	  * The push id and badge count live only in memory. They return to "" and 0 when the process
	  * restarts.
	  */
	 public  static String getPushId(){
		 return pushId;
	 }
	 
	 public  static void setPushId(String mPushId){
		 pushId = mPushId;
	 }
	 
	 public static int getBadgeCount(){
		 return badgeCount;
	 }
	 
	 public static void setBadgeCount(int mBadgeCount){
		 badgeCount = mBadgeCount;
	 }
	 
}
