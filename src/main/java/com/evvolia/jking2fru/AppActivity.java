/*
 * Runs the Cocos2d-x game activity: it loads the native game library, connects lifecycle events to
 * a multiplayer listener, ads and billing, keeps a full wake lock while in the foreground, and
 * waits for the screen to be unlocked before resuming native sound. onCreate sets the static
 * activity reference that the static bridges and onDestroy rely on, then sets up billing, ads,
 * mute state and the helper managers. onPause and onResume pause and resume ads and release and
 * reacquire the wake lock. The bPauseContinue flag is shared by onResume, the unlock receiver and
 * onDestroy, and records whether that receiver is currently registered.
 */
package com.evvolia.jking2fru;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.evvolia.payment.PaymentManager;
import com.evvolia.payment.PurchaseListener;
import com.evvolia.util.CrossManager;
import com.evvolia.util.GdprManager;
import com.evvolia.util.JniMethods;
import com.evvolia.util.MoreManager;
import com.evvolia.util.NativeMethods;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

	private static final String TAG = "AppActivity";

	/**
	 * Set only by the task-root instance in onCreate; onDestroy compares against it to decide
	 * whether this instance owns the shared resources.
	 */
	public static AppActivity activity = null;
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAIL = 0;
	public static final boolean DEBUG_ON = false;
	
	public CrossManager crossManager = null;
	public MoreManager moreManager = null;
	public GdprManager gdprManager = null;
	public MxPlayGameMultiListener mxPlayGameMultiListener;
	public PowerManager.WakeLock lock = null;
	public PowerManager pm;
	public boolean bKor;
	protected static Handler handler = null;

	public boolean bfirst = true;
	public boolean bPauseContinue;
	public static void igaworksendsession() {
    }
	static{
		try{
			System.loadLibrary("MyGame");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static String mxPlayGameMessage(String message)
	{
		// Requires onCreate to have run on the task root, because both activity and its listener
		// are assigned there.
		return activity.mxPlayGameMultiListener.mxPlayGameMessage(message);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the multiplayer listener and JniMethods see every result, after the superclass has
		// handled it.
		mxPlayGameMultiListener.onActivityResult(requestCode, resultCode, data);
		JniMethods.onActivityResult(requestCode, resultCode, data);
	}

    // Called after the activity has been stopped.
	@Override
	public void onStop() {
		super.onStop();
		mxPlayGameMultiListener.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		mxPlayGameMultiListener.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	// Resumes sound once the lock screen has been dismissed
	BroadcastReceiver unlockdone = new BroadcastReceiver() {
		public static final String present ="android.intent.action.USER_PRESENT";
		@Override
		public void onReceive(Context context,
				Intent intent) {
			String action =  intent.getAction();
			// Only the unlock broadcast matters here; any other action is ignored.
			if(!action.equals(present))
			{
				return;
			}
			// The flag also means the receiver is registered, so it is cleared right after
			// unregistering; this keeps onResume and onDestroy from unregistering it a second
			// time.
			if(bPauseContinue)
			{
				unregisterReceiver(unlockdone);
				bPauseContinue = false;
				NativeMethods.NativeSetSoundResume();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only the task root sets the static activity reference and runs the setup below; any
		// other instance finishes, leaving the game below it.
		if(!isTaskRoot()) { finish(); return; }
		activity = this;
		JniMethods.activity = this;
		JniMethods.init_admob();
		JniMethods.initFirebase();
		
		// True when the country code is "kr", ignoring case, so "KR" also matches.
		bKor = JniMethods.getCountry().equalsIgnoreCase("kr");
		
		bPauseContinue  = false;
		
		handler = new Handler();

		mxPlayGameMultiListener = new MxPlayGameMultiListener(this);
		
		//Init Payment Manager 
		PaymentManager.getInstance(activity).initialize(new BillingClientStateListener() {
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Once the billing connection is set up, existing purchases are queried so that
				// earlier buys are picked up.
				PaymentManager.getInstance(activity).queryPurchases();
			}
			
			public void onBillingServiceDisconnected() {

			}
		},new SkuDetailsResponseListener() {		// 아이템 가격 수신
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					return;
				}
				if (skuDetailsList == null) {
					return;
				}
				// Builds one object that maps each SKU id to its formatted price, so two products
				// give two keys, and passes it to the listener as a single string.
				JSONObject data = new JSONObject();
				for ( int i = 0; i < skuDetailsList.size(); i++ ) {
					SkuDetails skuDetails = skuDetailsList.get(i);
					try {
						// An entry that cannot be added is skipped, and the rest still go through.
						data.put(skuDetails.getSku(), skuDetails.getPrice());
					} catch(Exception e) {

					}
				}
				mxPlayGameMultiListener.setItemPriceData( data.toString() );
			}
		},new PurchaseListener() {
			public void onSuccess(Purchase purchase) {
				JSONObject data = new JSONObject();
				try {
					String pid = purchase.getSku();
					data.put("result", "success");
					data.put("pid", pid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The native side receives {"result":"success","pid":<sku>}, and pid is left out
				// if adding it failed.
				PaymentManager.NativeonPurchasedEnd(data.toString());
			}

			public void onFail() {

			}
		});

		
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		lock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "global");
		// Without reference counting, a single release undoes any number of acquires, so the
		// acquire here plus the one in each onResume is still cancelled by one release in onPause.
		lock.setReferenceCounted(false);
		lock.acquire();
		
		JniMethods.createAd();
		JniMethods.createMidAd();
		JniMethods.createFullAD();
		
		
		 AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
		 int ringerMode = am.getRingerMode();
		 
		 // Silent and vibrate both start the game muted; only the normal ringer mode leaves sound
		 // on.
		 if(ringerMode== AudioManager.RINGER_MODE_NORMAL){  // 소리 출력 상태
			 JniMethods.bMute = false;
		 }
		 else
		 {
			 JniMethods.bMute = true;
		 }
		 
		gdprManager = new GdprManager();
		gdprManager.init(this);

		crossManager = new CrossManager();
		// Setup failures of the cross-promotion manager are swallowed, and the activity continues
		// without it.
		try
		{
			crossManager.init(this, "AOS_PACKAGE", "webp", "720", 1);
		}
		catch(Exception e)
		{

		}


		if(getGLSurfaceView() != null) {
			// The more-games manager is built on the GL thread, so moreManager stays null until
			// this runnable has run there.
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					moreManager = new MoreManager();
					try{
						moreManager.init(activity, "AOS_PACKAGE","webp", 1, CrossManager.cross_getCountry());
					}catch(Exception e)
					{

					}
				}
			});
		}


		
	}

	@Override
	protected void onDestroy() {
		// An instance that finished in onCreate never became the static activity, so it skips the
		// cleanup owned by the task root.
		if(activity != this){
			super.onDestroy();
			return;
		}
		// Unregisters only when the unlock receiver is still waiting.
		if(bPauseContinue){
			unregisterReceiver(unlockdone);
		}
		if(PaymentManager.bInitialized){
			PaymentManager.getInstance(activity).destroy();
		}
		if(JniMethods.mxAdmob != null){
			JniMethods.mxAdmob.destroy();
		}
		if(JniMethods.mxAdmobReward != null){
			JniMethods.mxAdmobReward.destroy();
		}
		if(lock != null){
			lock.release();			
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_POWER:
			// The power key pauses the native game and consumes the event, so the superclass never
			// sees it.
			NativeMethods.NativeSetPause();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		
		// Ads are paused before the superclass pause; both ad objects must already exist.
		JniMethods.mxAdmob.pause();
		JniMethods.mxAdmobReward.pause();
		
		super.onPause();

		mxPlayGameMultiListener.onPause();
		
		if (lock != null) {
			lock.release();
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		JniMethods.mxAdmob.resume();
		JniMethods.mxAdmobReward.resume();

		// Balances the release done in onPause.
		lock.acquire();
		mxPlayGameMultiListener.onResume();

		if(bfirst)
		{
			bfirst = false;
		}
		
		KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		boolean locked = km.inKeyguardRestrictedInputMode();
		// Any earlier registration is removed first, so the receiver is never registered twice
		// when onResume runs again while still locked.
		if(bPauseContinue)
		{
			unregisterReceiver(unlockdone);
		}
		// While the lock screen is up, sound resume waits for the unlock broadcast; otherwise it
		// resumes right away.
		if(locked)
		{
			IntentFilter unlockfilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		    registerReceiver(unlockdone,unlockfilter);
		    bPauseContinue = true;
		}
		else
		{
			bPauseContinue = false;
			NativeMethods.NativeSetSoundResume();
		}
		JniMethods.refresh_plusBtn();
		// Gives focus back to the GL view so that key events reach the game.
		if (Cocos2dxGLSurfaceView.getInstance() != getCurrentFocus()) {
			Cocos2dxGLSurfaceView.getInstance().requestFocus();
		}
	}
	
}
