/*
 * Stand-in for the app store's billing service. The store is a host part and is not rebuilt: this
 * binder answers the calls that com.pelnenex.utils.IabHelper makes, as for an unpaid user. It owns
 * nothing, offers nothing, and every purchase comes back cancelled. Only a test's own call to own,
 * offer or letPurchasesThrough changes that. The start and the tests register it with Robolectric
 * for ACTION_BIND in PACKAGE; it works in-process only, through queryLocalInterface.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InAppBillingService extends Binder implements IInterface {

    public static final String DESCRIPTOR = "com.android.vending.billing.InAppBillingService";
    public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String SKU = "SKU";
    public static final String TITLE = "TITLE";
    public static final String PRICE = "PRICE";
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;

    private final Context context;
    private final Set<String> owned = new LinkedHashSet<>();
    private final Map<String, Bundle> offered = new LinkedHashMap<>();
    private boolean purchasesGoThrough;
    private String pendingSku;

    public InAppBillingService(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The skus this user owns. */
    public ArrayList<String> getPurchases() {
        return new ArrayList<>(owned);
    }

    /** SKU, TITLE and PRICE of each asked sku that the store offers. */
    public ArrayList<Bundle> getSkuDetails(List<String> skus) {
        ArrayList<Bundle> details = new ArrayList<>();
        for (String sku : skus) {
            if (offered.containsKey(sku)) {
                details.add(offered.get(sku));
            }
        }
        return details;
    }

    /** The store's purchase screen for one sku, to be started for a result. */
    public PendingIntent getBuyIntent(String sku) {
        pendingSku = sku;
        Intent intent = new Intent("com.android.vending.billing.PURCHASE").setPackage(PACKAGE).putExtra(SKU, sku);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * What the purchase screen hands back when it closes: cancelled, unless a test let purchases
     * through, in which case the sku asked for last becomes owned.
     */
    public Instrumentation.ActivityResult answer() {
        Intent data = new Intent();
        if (!purchasesGoThrough || pendingSku == null) {
            data.putExtra(RESPONSE_CODE, RESPONSE_USER_CANCELED);
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
        }
        owned.add(pendingSku);
        data.putExtra(RESPONSE_CODE, RESPONSE_OK).putExtra(SKU, pendingSku);
        pendingSku = null;
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    /** Test only: the user owns this sku. */
    public void own(String sku) {
        owned.add(sku);
    }

    /** Test only: the store offers this product. */
    public void offer(String sku, String title, String price) {
        Bundle product = new Bundle();
        product.putString(SKU, sku);
        product.putString(TITLE, title);
        product.putString(PRICE, price);
        offered.put(sku, product);
    }

    /** Test only: purchases from now on are paid for. */
    public void letPurchasesThrough() {
        purchasesGoThrough = true;
    }
}
