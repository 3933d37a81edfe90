/*
 * Wraps IabHelper for one activity. The constructor starts binding, and once setup succeeds it
 * marks each owned sku true in AppPremium's purchases preferences. It then asks the store about
 * unlock_all and the twelve theme skus, appends each offered product to the caller's list and
 * notifies the PurchaseData. onUpgradeAppButtonClicked starts a purchase whose success is recorded
 * and notified the same way. That listener runs only after the activity passes its
 * onActivityResult to mHelper.handleActivityResult.
 */
package com.pelnenex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.pelnenex.utils.IabException;
import com.pelnenex.utils.IabHelper;
import com.pelnenex.utils.IabResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Connects a screen to the store: on setup it records what the user owns and lists what the store
 * offers, then tells the PurchaseData; a completed purchase is recorded and told the same way.
 */
public class PurchaseFlow {
	static final String TAG = "PurchaseFlow";
	/**
	 * Handed to launchPurchaseFlow; handleActivityResult ignores results that carry any other
	 * request code.
	 */
	static final int RC_REQUEST = 10001;

	public IabHelper mHelper;
	Activity activity;
	ArrayList<PurchaseDetails> purchaseDetails;
	PurchaseData purchaseData;

	public PurchaseFlow(Activity activity, ArrayList<PurchaseDetails> purchaseDetails) {
		this.activity = activity;
		this.purchaseDetails = purchaseDetails;
		mHelper = new IabHelper(activity);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					Log.e(TAG, "Problem setting up in-app billing: " + result.getMessage());
					return;
				}
				ArrayList<String> skus = new ArrayList<>(Arrays.asList(AppPremium.SKU_THEMES));
				// unlock_all goes to index 0, so the query asks for 13 skus: unlock_all, then
				// theme_1 to theme_12.
				skus.add(0, AppPremium.UNLOCK_ALL);
				try {
					// Ownership is recorded before the product details are fetched, so if
					// querySkuDetails throws, the owned skus are already saved but the
					// PurchaseData is not told.
					for (String sku : mHelper.queryPurchases()) {
						record(sku);
					}
					for (Bundle product : mHelper.querySkuDetails(skus)) {
						purchaseDetails.add(new PurchaseDetails(product.getString(InAppBillingService.SKU),
								product.getString(InAppBillingService.TITLE), product.getString(InAppBillingService.PRICE)));
					}
				} catch (IabException e) {
					Log.e(TAG, "Failed to query inventory: " + e.getMessage());
					return;
				}
				// Setup finishes asynchronously, so a PurchaseData set before this point is
				// notified; one set later misses this notification.
				tellPurchaseData();
			}
		});
	}

	public void setPurchaseData(PurchaseData purchaseData) {
		this.purchaseData = purchaseData;
	}

	public void onUpgradeAppButtonClicked(String sku) {
		mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, String sku) {
				if (result.isFailure()) {
					Log.e(TAG, "Error purchasing: " + result.getMessage());
					return;
				}
				// On success the helper passes the sku read from the store's answer, so the
				// product actually bought is recorded.
				record(sku);
				tellPurchaseData();
			}
		});
	}

	public void dispose() {
		mHelper.dispose();
	}

	void record(String sku) {
		// commit writes synchronously, so AppPremium sees the purchase as soon as this returns;
		// nothing here ever writes false.
		AppPremium.purchases(activity).edit().putBoolean(sku, true).commit();
	}

	/** ThemeActivity sets no PurchaseData: it reads AppPremium when it opens. */
	void tellPurchaseData() {
		if (purchaseData != null) {
			purchaseData.updateUserInterface();
		}
	}
}
