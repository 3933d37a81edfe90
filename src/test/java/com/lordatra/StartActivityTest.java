/*
 * Robolectric tests for the start screen: the screens its entries open, the caller ID toggle, its
 * ads, and buying the unlock. The purchase outcomes covered are success, an unlock already owned,
 * a cancellation and an unreachable store. open() builds the activity and drains the main looper,
 * so setup work has finished before a test looks. Premium status is checked both through
 * AppPremium and through what a newly opened screen shows, such as a missing banner ad.
 */
package com.lordatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.caverns.den.callerid.PhoneTest;
import com.caverns.den.callerid.R;
import com.caverns.utils.AUtils;
import com.google.android.gms.ads.AdView;
import com.pelnenex.AppPremium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends PhoneTest {

    private StartActivity open() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Without this, work posted during setup, such as the store setup that fills
        // purchaseDetails, might not have run when the test inspects the screen.
        idle();
        return activity;
    }

    private static String startedClass(StartActivity activity) {
        // Removes the next started intent from the queue, so each call uses up one launch and the
        // checks must follow the clicks in order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean hasBannerAd(StartActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content frame are checked, so an ad nested deeper would not
        // be found.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                return true;
            }
        }
        return false;
    }

    /** Unlock taps through to the store's purchase screen, whose answer comes back to the screen. */
    private void unlock(StartActivity activity) {
        click(activity, "unlock");
        // If no purchase screen was started, request is null and the next step throws, so callers
        // need a reachable store.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        Instrumentation.ActivityResult answer = store.answer();
        shadowOf(activity).callOnActivityResult(request.requestCode, answer.getResultCode(), answer.getResultData());
    }

    @Test
    public void mainScreenOpensWithItsEntriesAndService() {
        StartActivity activity = open();

        // The screen must start TopBannerCallService; started intents without a component are
        // skipped by the null check before the class name is compared.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(service -> service.getComponent() != null
                && TopBannerCallService.class.getName().equals(service.getComponent().getClassName())));
        assertTrue(hasBannerAd(activity));
        // Read by reflection; the interstitial only has to exist once setup is done.
        assertNotNull(ReflectionHelpers.getField(activity, "interstitial"));

        ImageButton callerId = activity.findViewById(R.id.calleridbtn);
        // The drawable's resource id shows the toggle state: enable_btn while topcallerID is on,
        // disable_btn after a tap turns it off.
        assertEquals(R.drawable.enable_btn, shadowOf(callerId.getDrawable()).getCreatedFromResId());
        callerId.performClick();
        assertFalse(prefs().getBoolean("topcallerID", true));
        assertEquals(R.drawable.disable_btn, shadowOf(callerId.getDrawable()).getCreatedFromResId());
        callerId.performClick();
        assertTrue(prefs().getBoolean("topcallerID", false));

        // Each entry opens exactly one screen, and it is checked right after its click.
        click(activity, "caller");
        assertEquals(MainAnnouncerActivity.class.getName(), startedClass(activity));
        click(activity, "callremind");
        assertEquals(CallReminderPreferenceActivity.class.getName(), startedClass(activity));
        click(activity, "customize");
        assertEquals(ThemeActivity.class.getName(), startedClass(activity));

        // Rate opens the store page for the app's own package id.
        click(activity, "rate");
        assertEquals("market://details?id=com.caverns.den.callerid",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Share wraps a text intent in a chooser, and the text carries the app's package id.
        click(activity, "share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.caverns.den.callerid"));
        // More opens a store search by publisher.
        click(activity, "more");
        assertEquals("market://search?q=pub:SAMPLE+APP+MAKER", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkMeansNotConnected() {
        // With no active network, isNetConnected must report false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AUtils.isNetConnected(app));
    }

    @Test
    public void unlockBoughtMakesThePremiumUser() {
        // The offer must exist before open(), so the details fetched at setup list it first.
        store.offer("unlock_all", "Unlock everything", "$1.99");
        store.letPurchasesThrough();
        StartActivity activity = open();
        // sku is read by reflection from the first details entry.
        assertEquals("unlock_all", ReflectionHelpers.getField(activity.purchaseDetails.get(0), "sku"));

        unlock(activity);

        assertTrue(AppPremium.isUnlockAllPurchased(app));
        // After a successful purchase the unlock entry's title changes in place, without reopening
        // the screen.
        assertEquals("You're Premium User", activity.findPreference("unlock").getTitle());
        StartActivity premium = open();
        assertFalse(hasBannerAd(premium));
        // Both screens receive a result with request code 1, result code 0 and no data; afterwards
        // the premium theme at position 14 must still be choosable.
        shadowOf(premium).callOnActivityResult(1, 0, null);
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        shadowOf(themes).callOnActivityResult(1, 0, null);
        ((ListView) themes.findViewById(R.id.listview)).performItemClick(null, 14, 14);
        assertEquals(ThemeActivity.backgroundColorList[14], prefs().getString("spbackgroundcolor", null));
    }

    @Test
    public void ownedUnlockIsRecordedAtSetup() {
        // An unlock already owned at the store is recorded during setup, with no tap needed.
        store.own("unlock_all");
        StartActivity activity = open();
        assertTrue(AppPremium.isUnlockAllPurchased(app));
        assertEquals("You're Premium User", activity.findPreference("unlock").getTitle());
    }

    @Test
    public void cancelledPurchaseLeavesTheUserUnpaid() {
        StartActivity activity = open();
        // Purchases are not let through here, so the answer fed back leaves the user unpaid, keeps
        // the original title and still shows a banner on a new screen.
        unlock(activity);
        assertFalse(AppPremium.isUnlockAllPurchased(app));
        assertEquals(activity.getString(R.string.unlock_title), activity.findPreference("unlock").getTitle());
        assertTrue(hasBannerAd(open()));
    }

    @Test
    public void unreachableStoreLeavesTheUserUnpaid() {
        // Binding to the billing service is refused, so tapping unlock starts no purchase screen.
        shadowOf(app).declareActionUnbindable(InAppBillingService.ACTION_BIND);
        StartActivity activity = open();
        click(activity, "unlock");
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(AppPremium.isUnlockAllPurchased(app));
        assertTrue(hasBannerAd(activity));
    }
}
