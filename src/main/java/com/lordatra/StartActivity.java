/*
 * Main menu screen: it loads the top-level preference XML, sets up purchase and ad handling for
 * users without the unlock-all purchase, and starts TopBannerCallService if it is not already
 * running. An image button toggles the "topcallerID" boolean, held both in the isTopCallerID field
 * and in the default SharedPreferences, and its icon shows the current state. Other preferences
 * open the announcer, reminder and theme screens or hand off to AUtils for rating, sharing and
 * more apps. As a PurchaseData, the class implements updateUserInterface, which either marks the
 * user as premium or wires the unlock preference to purchaseFlow. Billing results and cleanup go
 * to purchaseFlow when it exists.
 */
package com.lordatra;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;

import com.caverns.den.callerid.R;
import com.caverns.utils.AUtils;
import com.caverns.utils.Ad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelnenex.AppPremium;
import com.pelnenex.PurchaseData;
import com.pelnenex.PurchaseDetails;
import com.pelnenex.PurchaseFlow;
import com.utils.LayoutUtils;

import java.util.ArrayList;

public class StartActivity extends PreferenceActivity implements PurchaseData  {

	ImageButton callidbtn;
	/**
	 * Mirror of the stored "topcallerID" flag; the toggle button reads it to pick the next state
	 * and updates it together with the preference.
	 */
	boolean isTopCallerID;
    /**
     * Created only when the user lacks unlock-all and the network is connected, so it may be null;
     * onActivityResult and onDestroy check for that.
     */
    PurchaseFlow purchaseFlow;
    ArrayList<PurchaseDetails> purchaseDetails = new ArrayList<>();
    private InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        addPreferencesFromResource(R.xml.mainprefs);
        // The purchase flow, the banner ad and the interstitial are all skipped for premium users
        // and when offline.
        if (!AppPremium.isUnlockAllPurchased(this)) {
            if (AUtils.isNetConnected(this)) {
                purchaseFlow = new PurchaseFlow(this, purchaseDetails);
                // Registers this activity as the PurchaseData receiver, so the flow can call
                // updateUserInterface on it.
                purchaseFlow.setPurchaseData(this);
                Ad.initAd(this);
                fullPage();
            }
        }
        // Gives LayoutUtils this activity as its context before the service start posted below
        // runs.
        LayoutUtils.setContext(this);
    	// Loads isTopCallerID before the button icon is chosen from it below.
    	getAllPerference();
    	// Posting to a Handler defers startService until the main thread has finished the current
    	// work, here onCreate. The running check avoids a start request when the service is
    	// already up.
    	if(!isMyServiceRunning(TopBannerCallService.class))
    	   new Handler().post(new Runnable(){
                   @Override
                   public void run() {
                       StartActivity.this.startService(new Intent(StartActivity.this, TopBannerCallService.class));
                   }
                   
               });
    	ImageButton ib = (ImageButton) findViewById(R.id.back);
    	ib.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) 
    		{
    			finish();
    		}
    	});
    	// The icon reflects the stored flag, which defaults to true, so on first run the enabled
    	// image shows.
    	callidbtn = (ImageButton)findViewById(R.id.calleridbtn);
    	if(isTopCallerID)
    	{
    		callidbtn.setImageResource(R.drawable.enable_btn);
    	}else
    	{
    		callidbtn.setImageResource(R.drawable.disable_btn);
    	}

    	callidbtn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) 	     	         
    		{
    			// Each click flips the flag. The preference is written first, then the icon and
    			// the field follow, so the three stay in agreement.
    			if(isTopCallerID)
    			{
    				setPerferenceBoolean("topcallerID",false);
    				callidbtn.setImageResource(R.drawable.disable_btn);
    				isTopCallerID = false;
    			}else
    			{
    				setPerferenceBoolean("topcallerID",true);
    				callidbtn.setImageResource(R.drawable.enable_btn);
    				isTopCallerID = true;
    			}
    		}
    	});
    	
        
    	Preference ma = findPreference("caller");
    	ma.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

    		@Override
    		public boolean onPreferenceClick(Preference preference) {
    			Intent intent = new Intent(StartActivity.this, MainAnnouncerActivity.class);
    			startActivity(intent);
    			// Returning false leaves the click unconsumed; the same holds for the other menu
    			// items below.
    			return false;
    		}
    	});
        
    	Preference rem = findPreference("callremind");
    	rem.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
    	{
    		public boolean onPreferenceClick(Preference preference) 
    		{
    			Intent intent = new Intent(StartActivity.this, CallReminderPreferenceActivity.class);
    			startActivity(intent);
    			return false;
    		}
    	});
    	
    	Preference cust = findPreference("customize");
    	cust.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    		public boolean onPreferenceClick(final Preference preference) {
    			Intent intent = new Intent(StartActivity.this, ThemeActivity.class);
    			startActivity(intent);
    			return false;
    		}
    	});



    	Preference rRate = findPreference("rate");
    	rRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
    	{
    		@Override
    		public boolean onPreferenceClick(final Preference preference) {
    			AUtils.rate(StartActivity.this);
    			return false;
    		}
    	});

    	Preference share = findPreference("share");
    	share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
    	{
    		@Override
    		public boolean onPreferenceClick(final Preference preference) {
    			AUtils.share(StartActivity.this);
    			return false;
    		}

    	});
    	
    	Preference more = findPreference("more");
    	more.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
    	{
    		@Override
    		public boolean onPreferenceClick(final Preference preference) {
    			AUtils.moreapps(StartActivity.this,"SAMPLE+APP+MAKER");
    			return false;
    		}

    	});

    }

    private void fullPage()
    {
        // The interstitial is shown from the listener as soon as it finishes loading, not at a
        // later step.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.fullPage));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                interstitial.show();
                super.onAdLoaded();
            }

        });
        interstitial.loadAd(adRequest);

    }
    /**
     * commit writes synchronously, so the value is stored before this method returns.
     */
    public void setPerferenceBoolean(String name,boolean val)
    {

    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	SharedPreferences.Editor editor = prefs.edit();
    	editor.putBoolean(name, val);
    	editor.commit();

    }

    public void getAllPerference()
    {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    	// Defaults to true, so the caller-ID banner counts as enabled until the user turns it off.
    	isTopCallerID = prefs.getBoolean("topcallerID", true);

    }

    /**
     * Compares the fully qualified class name with each running service reported by
     * ActivityManager; Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
	public void updateUserInterface() 
	{
		// Premium users only see a changed title. Otherwise the unlock preference gets a click
		// listener that checks the purchase again on each click before starting the "unlock_all"
		// purchase, so a purchase completed in the meantime does not start a second one.
		if (AppPremium.isUnlockAllPurchased(this)) 
		{
			findPreference("unlock").setTitle("You're Premium User");
		}else
		{
			Preference unlockitem = (Preference)findPreference("unlock");
			unlockitem.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 					
				{
					if(!AppPremium.isUnlockAllPurchased(StartActivity.this))
					{
						purchaseFlow.onUpgradeAppButtonClicked("unlock_all");
					}
					return false;
				}
			});
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		// Passes the result to the billing helper before the default handling. purchaseFlow is only
		// created for non-premium users with a connection.
		if (purchaseFlow != null) {
			purchaseFlow.mHelper.handleActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onDestroy() {
        // purchaseFlow is only created for non-premium users with a connection
        if (purchaseFlow != null) {
            purchaseFlow.dispose();
        }
        super.onDestroy();
    }
}
