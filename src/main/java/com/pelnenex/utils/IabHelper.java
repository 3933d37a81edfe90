package com.pelnenex.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service: binds to it, asks what the user owns and what the store
 * offers, starts a purchase and reads the store's answer from onActivityResult.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESPONSE_OK;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = InAppBillingService.RESPONSE_USER_CANCELED;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_BAD_RESPONSE = -1002;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		/** sku is the product bought, or null when the purchase failed. */
		void onIabPurchaseFinished(IabResult result, String sku);
	}

	Context mContext;
	InAppBillingService mService;
	ServiceConnection mServiceConn;
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Binds to the store. The listener is told once the store is reached, or at once when it
	 * cannot be.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = service == null ? null
						: (InAppBillingService) service.queryLocalInterface(InAppBillingService.DESCRIPTOR);
				if (mService == null) {
					listener.onIabSetupFinished(unavailable());
				} else {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent serviceIntent = new Intent(InAppBillingService.ACTION_BIND);
		serviceIntent.setPackage(InAppBillingService.PACKAGE);
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(unavailable());
		}
	}

	public List<String> queryPurchases() throws IabException {
		return store().getPurchases();
	}

	/** SKU, TITLE and PRICE of each of the skus that the store offers. */
	public List<Bundle> querySkuDetails(ArrayList<String> skus) throws IabException {
		return store().getSkuDetails(skus);
	}

	/**
	 * Opens the store's purchase screen for sku. Its answer comes back through the activity's
	 * onActivityResult into handleActivityResult, which tells the listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		try {
			PendingIntent buyIntent = store().getBuyIntent(sku);
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IabException e) {
			listener.onIabPurchaseFinished(e.getResult(), null);
		} catch (IntentSender.SendIntentException e) {
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
	}

	/**
	 * Returns false when the result is not the purchase's; otherwise tells the purchase listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result."), null);
			return true;
		}
		int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase successful."),
					data.getStringExtra(InAppBillingService.SKU));
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
		}
		return true;
	}

	public void dispose() {
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		mService = null;
		mPurchaseListener = null;
	}

	private InAppBillingService store() throws IabException {
		if (mService == null) {
			throw new IabException(unavailable());
		}
		return mService;
	}

	private static IabResult unavailable() {
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
	}
}
