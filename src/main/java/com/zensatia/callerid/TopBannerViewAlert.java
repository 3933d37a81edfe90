/*
 * Shows and manages three overlay windows that the WindowManager draws over other apps: an
 * incoming-call banner, a small floating head, and a list of missed calls. Each window's root view
 * is kept in a field that is non-null only while that window is attached. Every show method first
 * removes any copy already on screen, and every dismiss method removes the view and clears the
 * field. For the banner, colors and position are read from shared preferences, then the layout is
 * inflated and its views are bound and styled, and the view is added last. Tapping the head opens
 * the missed-call list. Closing that list from its bottom area stores a last-seen time, which
 * limits the calls the next list reads.
 */
package com.zensatia.callerid;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordatra.ThemeActivity;
import com.lordatra.TopBannerCallService;
import com.caverns.den.callerid.R;
import com.example.calllog.Adapter;
import com.example.calllog.MissCallLog;
import com.example.calllog.MyCallLog;
import com.utils.BitmapCropping;
import com.utils.LayoutUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class TopBannerViewAlert {

    /**
     * Read from the "Position" preference: 0 puts the banner at the top of the screen, 1 at the
     * bottom, and any other value leaves the gravity at its default.
     */
    int position;
    /**
     * The four colors are parsed in getSharePrefence and stay 0 until it has run.
     */
    int backgroundColor;
    int buttonColor;
    int buttonColorActive;
    int numberColor;
    Context context;
    LayoutInflater inflate;
    String incommingNumber = null;
    /**
     * Shares call state with the listeners below, which read and write its isSilentClicked,
     * isRinging, oldmode and isCallRinging fields.
     */
    TopBannerCallService service;
    /**
     * The three root views are non-null only while their windows are attached, which is how the
     * show methods detect a window that must be replaced first.
     */
    View callbanner_layout;
    View callerHeadLayout;
    View missCallLayout;

    TextView numberTextView;
    ImageView image;
    LinearLayout silentVoiceBtn;
    LinearLayout answer;
    LinearLayout cancel;

    ImageView speakerbtn;
    TextView speakertxt;
    /**
     * Tracks the speakerphone toggle. callAcceptLayout sets it back to false for each new banner.
     */
    boolean isSpeaker = false;

    RelativeLayout roundBanner;
    ImageView line;

    RelativeLayout callAnswerlayout;
    RelativeLayout Bottomlayout;

    TextView answertext;
    TextView canceltext;
    TextView silenttext;

    ImageView answerbtn;

    ImageView cancelbtn;

    ImageView silentbtn;

    ImageView phonebtn;
    TextView phonetxt;

    /**
     * A new timer is started on each answer tap and cancelled by dismissTopCallerBanner. count
     * holds the whole seconds since the call was answered.
     */
    Timer timer;
    long count=0;


    public TopBannerViewAlert(Context context, TopBannerCallService service){
        this.context=context;
        this.service = service;
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Finds the contact ID for the number with PhoneLookup, builds that contact's URI, and decodes
     * its photo. It falls back to the default_image drawable when no contact row matches or the
     * contact has no photo. The cursor is closed on every return path.
     */
    public static Bitmap getContactPhoto(Context context,String phoneNumber) {

        // Uri.encode keeps characters such as + or # in the number from breaking the lookup path
        // segment.
        Uri phoneUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        Uri photoUri = null;
        ContentResolver cr = context.getContentResolver();
        Cursor contact = cr.query(phoneUri,
                new String[] { ContactsContract.Contacts._ID }, null, null, null);

        if (contact.moveToFirst()) {
            long userId = contact.getLong(contact.getColumnIndex(ContactsContract.Contacts._ID));
            photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, userId);

            if (photoUri != null) {
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr,
                        photoUri);

                if (input != null) {
                    // The photo is decoded before the stream is closed, because decodeStream reads
                    // from the open stream.
                    Bitmap photo = BitmapFactory.decodeStream(input);
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    contact.close();

                    return photo;
                } else {

                    Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);

                    contact.close();

                    return bitmap;
                }
            }
        }
        Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);
        contact.close();

        return bitmap;
    }


    /**
     * Builds the incoming-call banner for a number and display name and attaches it. name must not
     * be null, because equalsIgnoreCase is called on it.
     */
    public void showTopCallerBanner(String number,String name){

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        incommingNumber = number;

        // Replaces a banner that is still showing. The dismiss call also cancels any running call
        // timer.
        if (callbanner_layout != null) {

            dismissTopCallerBanner();

        }

        // This must run before inflating: position decides the gravity, and initBanner's call to
        // callAcceptLayout tints the speaker icon with buttonColor.
        getSharePrefence();

        // TYPE_SYSTEM_ERROR with FLAG_SHOW_WHEN_LOCKED lets the banner appear over the lock
        // screen. FLAG_NOT_FOCUSABLE leaves key input with the app beneath, and
        // FLAG_NOT_TOUCH_MODAL passes touches outside the banner through.
        WindowManager.LayoutParams params=new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);

        // These override the full-screen size given to the constructor, so that only a full-width
        // strip the height of the content is covered.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;

        switch (position)
        {
            case 0:

                params.gravity = Gravity.TOP;

                break;
            case 1:

                params.gravity = Gravity.BOTTOM;

                break;
        }

        callbanner_layout = inflate.inflate(R.layout.call_topbanner_layout, null);

        initBanner();

        image.setImageBitmap(BitmapCropping.getCroppedBitmap(getContactPhoto(context,number),90));

        numberTextView.setTextColor(numberColor);

        // The placeholder name "Unknown Person", in any letter case, is replaced by the raw
        // number.
        if(name.equalsIgnoreCase("Unknown Person")){
            numberTextView.setText(number);
        }else{
            numberTextView.setText(name);
        }


        silentVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The guard keeps a second tap from saving the already-silent mode into oldmode.
                // For example, after a first tap from normal mode, a second tap would otherwise
                // store RINGER_MODE_SILENT and lose the mode that was saved.
                if (!service.isSilentClicked) {
                    service.isRinging=false;
                    service.stop();
                    AudioManager audiomanager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    service.oldmode = audiomanager.getRingerMode();
                    audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    service.isSilentClicked = true;

                }
            }
        });

        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // After answering, the bottom button row is hidden and the in-call row is shown in
                // the same place.
                PhoneUtils.handleClick(context);
                Bottomlayout.setVisibility(View.INVISIBLE);
                callAnswerlayout.setVisibility(View.VISIBLE);
                final TextView timeTxt = (TextView)callbanner_layout.findViewById(R.id.timetextview);

                timeTxt.setTextColor(buttonColor);

                // Reset so that each answered call's timer starts again from 0:00:00.
                count = 0;

                timer = new Timer();

                // Ticks first after one second and then every second on the Timer's own thread, so
                // the text change is posted to the view's UI thread. At count 3725 the text shows
                // "1:02:05".
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        count++;
                        timeTxt.post(new Runnable() {
                            @Override
                            public void run() {
                                timeTxt.setText(currentTimeString(count));
                            }
                        });
                    }
                }, 1000, 1000);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the call, removes the banner (which also stops the timer), and clears the
                // service's ringing flag.
                PhoneUtils.killCall(context);
                dismissTopCallerBanner();
                service.isCallRinging = false;
            }
        });

        TextView incommingText = (TextView)callbanner_layout.findViewById(R.id.incommingtext);

        incommingText.setTextColor(buttonColor);

        // The layout's roundBanner background must be a shape drawable, or this cast throws
        // ClassCastException. It is filled with the background color and given a 2-pixel border in
        // the button color.
        GradientDrawable drawable = (GradientDrawable)roundBanner.getBackground();

        drawable.setColor(backgroundColor);
        drawable.setStroke(2, buttonColor);

        // setBackground exists only from API 16. Older devices use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            roundBanner.setBackground(drawable);

        }
        else
        {
            roundBanner.setBackgroundDrawable(drawable);
        }

        line.setBackgroundColor(buttonColor);

        Bitmap answerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.answer_normal);
        Bitmap cancelBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dismiss_normal);
        Bitmap silentBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mute_normal);


        // A StateListDrawable uses the first state set that matches, so the empty default set is
        // added last. Pressed shows a red tint; focused and normal show the button color.
        StateListDrawable cancelDrawable = new StateListDrawable();
        cancelDrawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(),ThemeActivity.getBitmapWithPattern(cancelBitmap,Color.RED)));
        cancelDrawable.addState(new int[]{android.R.attr.state_focused},
                new BitmapDrawable(context.getResources(),ThemeActivity.getBitmapWithPattern(cancelBitmap,buttonColor)));
        cancelDrawable.addState(new int[]{},
                new BitmapDrawable(context.getResources(), ThemeActivity.getBitmapWithPattern(cancelBitmap,buttonColor)));


        // Same scheme as the cancel button, but with a green tint while pressed.
        StateListDrawable answerDrawable = new StateListDrawable();
        answerDrawable.addState(new int[]{android.R.attr.state_pressed},
                new BitmapDrawable(context.getResources(),ThemeActivity.getBitmapWithPattern(answerBitmap,Color.GREEN)));
        answerDrawable.addState(new int[]{android.R.attr.state_focused},
                new BitmapDrawable(context.getResources(),ThemeActivity.getBitmapWithPattern(answerBitmap,buttonColor)));
        answerDrawable.addState(new int[]{},
                new BitmapDrawable(context.getResources(), ThemeActivity.getBitmapWithPattern(answerBitmap,buttonColor)));

        answerbtn.setBackgroundDrawable(answerDrawable);
        cancelbtn.setBackgroundDrawable(cancelDrawable);
        silentbtn.setImageBitmap(ThemeActivity.getBitmapWithPattern(silentBitmap,buttonColor));

        canceltext.setTextColor(buttonColor);
        answertext.setTextColor(buttonColor);
        silenttext.setTextColor(buttonColor);

        phonetxt.setTextColor(buttonColor);
        speakertxt.setTextColor(buttonColor);

        // The view is attached only after it is fully styled, so it never appears with default
        // colors.
        windowManager.addView(callbanner_layout, params);

    }

    /**
     * Binds every banner field from the newly inflated callbanner_layout, so it must run after the
     * inflate. It then wires the in-call row through callAcceptLayout.
     */
    public void initBanner(){

        image = (ImageView) callbanner_layout.findViewById(R.id.displayImage);
        silentVoiceBtn = (LinearLayout) callbanner_layout.findViewById(R.id.silent);
        numberTextView = (TextView) callbanner_layout.findViewById(R.id.number);
        answer = (LinearLayout) callbanner_layout.findViewById(R.id.answer);

        Bottomlayout = (RelativeLayout) callbanner_layout.findViewById(R.id.bottomLayout);

        callAnswerlayout = (RelativeLayout) callbanner_layout.findViewById(R.id.callAcceptlayout);

        cancel = (LinearLayout) callbanner_layout.findViewById(R.id.cancel);

        roundBanner = (RelativeLayout) callbanner_layout.findViewById(R.id.roundBanner);

        line = (ImageView) callbanner_layout.findViewById(R.id.line);

        answerbtn = (ImageView) callbanner_layout.findViewById(R.id.answerbtn);
        answertext = (TextView) callbanner_layout.findViewById(R.id.answertxt);

        cancelbtn = (ImageView) callbanner_layout.findViewById(R.id.cancelbtn);
        canceltext = (TextView) callbanner_layout.findViewById(R.id.canceltxt);

        silentbtn = (ImageView) callbanner_layout.findViewById(R.id.silentbtn);
        silenttext = (TextView) callbanner_layout.findViewById(R.id.silenttxt);

        phonebtn = (ImageView) callbanner_layout.findViewById(R.id.phonebtn);
        phonetxt = (TextView) callbanner_layout.findViewById(R.id.phoneText);

        speakerbtn = (ImageView) callbanner_layout.findViewById(R.id.speakerbtn);
        speakertxt = (TextView) callbanner_layout.findViewById(R.id.speakertext);

        callAcceptLayout(context, buttonColor);
    }



    /**
     * The stored color strings go through Color.parseColor, which throws IllegalArgumentException
     * for a value it cannot parse. The defaults are the first entries of the ThemeActivity lists.
     * Position is stored as a string, and a non-numeric value throws NumberFormatException.
     */
    public void getSharePrefence()
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        backgroundColor = Color.parseColor(settings.getString("spbackgroundcolor", ThemeActivity.backgroundColorList[0]));
        buttonColor = Color.parseColor(settings.getString("spbuttoncolor", ThemeActivity.buttonColorList[0]));
        buttonColorActive = Color.parseColor(settings.getString("spbuttoncoloractive", ThemeActivity.buttonColorListActive[0]));
        numberColor = Color.parseColor(settings.getString("spnumbercolor", ThemeActivity.numberTextColorList[0]));
        position = Integer.parseInt(settings.getString("Position", "0") );
    }


    /**
     * Hours are not wrapped at 24, so 90061 seconds gives "25:01:01". Minutes and seconds are
     * always two digits.
     */
    public String currentTimeString(long seconds) {
        int s = (int) (seconds % 60);
        int m = (int) ((seconds / 60) % 60);
        int h = (int) (seconds / 3600);
        return String.format("%d:%02d:%02d", h, m, s);
    }


    /**
     * Attaches a content-sized, non-focusable floating button at the right edge of the screen,
     * replacing any head already showing.
     */
    public void showCallerHead(){

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (callerHeadLayout != null) {

            dismissCallerHead();
        }


        WindowManager.LayoutParams params=new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSPARENT);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;

        // 2.5/4 puts the head 62.5% of the way down the window. A window 1920 pixels high gives y
        // = 1200.
        params.y = (int) ((LayoutUtils.getWindowHeight(context) * 2.5f) / 4f);

        params.gravity = Gravity.RIGHT | Gravity.TOP ;

        callerHeadLayout = inflate.inflate(R.layout.caller_head_layout, null);

        ImageButton btn = (ImageButton) callerHeadLayout.findViewById(R.id.headCaller);

        // A tap swaps the head for the missed-call list.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismissCallerHead();
                showMissCallListOnWindow();
            }

        });

        windowManager.addView(callerHeadLayout, params);
    }

    /**
     * Wires the phone, end-call and speaker buttons of the row shown after answering. The
     * parameter is copied into a final local so that the anonymous listeners can capture it.
     */
    public void callAcceptLayout(Context context,int color)
    {
        final Context context1 = context;




        LinearLayout endCall = (LinearLayout) callbanner_layout.findViewById(R.id.endCall);

        LinearLayout phoneApp = (LinearLayout) callbanner_layout.findViewById(R.id.phone);
        phoneApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks the service to bring the phone screen back, then removes the banner, which
                // also stops the call timer.
                service.moveBackPhoneActivity();
                dismissTopCallerBanner();

            }
        });

        endCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.killCall(context1);
            }
        });


        // Each new banner starts in the speaker-off state, matching the icon tinted in buttonColor
        // just below.
        isSpeaker = false;

        LinearLayout speaker = (LinearLayout) callbanner_layout.findViewById(R.id.speaker);

        final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.speaker_normal);

        speakerbtn.setImageBitmap(ThemeActivity.getBitmapWithPattern(bitmap, buttonColor));

        speaker.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                AudioManager mgr = (AudioManager) context1
                        .getSystemService(Context.AUDIO_SERVICE);

                // The audio mode is set to MODE_IN_CALL on every tap, before the speakerphone is
                // switched.
                mgr.setMode(AudioManager.MODE_IN_CALL);

                // Turning the speaker on tints the icon and label with buttonColorActive. Turning
                // it off restores buttonColor.
                if (!isSpeaker) {
                    mgr.setSpeakerphoneOn(true);

                    speakerbtn.setImageBitmap(ThemeActivity.getBitmapWithPattern(bitmap, buttonColorActive));
                    speakertxt.setTextColor(buttonColorActive);

                    isSpeaker = true;

                } else {
                    mgr.setSpeakerphoneOn(false);

                    speakerbtn.setImageBitmap(ThemeActivity.getBitmapWithPattern(bitmap, buttonColor));
                    speakertxt.setTextColor(buttonColor);

                    isSpeaker = false;
                }
            }
        });
    }



    /**
     * Does nothing when no head is attached, so it can be called repeatedly.
     */
    private void dismissCallerHead(){

        if (callerHeadLayout != null) {

            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            windowManager.removeView(callerHeadLayout);

            callerHeadLayout = null;
        }
    }

    /**
     * The timer is cancelled before the view is removed, so the counter stops posting updates for
     * a banner that is gone. The method does nothing when no banner is showing.
     */
    public void dismissTopCallerBanner() {

        if (callbanner_layout != null) {

            if(timer!=null) {
                timer.cancel();
            }

            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            windowManager.removeView(callbanner_layout);

            callbanner_layout = null;
        }

    }

    public void dismissMissCallWindow(){

        if (missCallLayout != null) {

            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            windowManager.removeView(missCallLayout);

            missCallLayout = null;

        }
    }

    /**
     * Builds the missed-call list from the call log, newest first, and attaches it as a full-width
     * window at the same height as the floating head.
     */
    public void showMissCallListOnWindow(){

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if (missCallLayout != null)
            dismissMissCallWindow();

        WindowManager.LayoutParams params=new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSPARENT);

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;

        // Uses the same 62.5% offset as showCallerHead, so the list opens where the head was.
        params.y = (int)((LayoutUtils.getWindowHeight(context)*2.5f) / 4f);

        params.gravity = Gravity.RIGHT | Gravity.TOP ;


        missCallLayout = inflate.inflate(R.layout.misscall_layout,null);

        RelativeLayout contentt = (RelativeLayout) missCallLayout.findViewById(R.id.contentt);

        // The content slides in from the right edge.
        slideAnimationRightToPosition(contentt);

        final Gallery gallery = (Gallery) missCallLayout.findViewById(R.id.gallery);

        Calendar now = Calendar.getInstance();

        now.add(Calendar.HOUR, -1);

        // Returns 0 when no last-seen time has been saved yet.
        long lsstTime = getLastSeenTimePref();

        // HashMap values have no defined order, which is why the list is sorted before it is
        // shown.
        HashMap<String,MissCallLog> map = MyCallLog.missCallNumberNotRepeated(context, lsstTime);

        final ArrayList<MissCallLog> myList = new ArrayList<>(map.values());

        // newest missed call first
        Collections.sort(myList, new Comparator<MissCallLog>() {
            // Compares explicitly instead of subtracting, because the difference of two long
            // timestamps cast to int could overflow and flip the order.
            public int compare(MissCallLog missCallLog, MissCallLog missCallLog2) {
                long time1 = missCallLog.getDate();
                long time2 = missCallLog2.getDate();

                if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                } else {
                    return 0;
                }

            }
        });

        // Tapping the side area closes the list and stores the current time as last-seen time,
        // which the next list reads. Choosing a gallery item closes the list without storing that
        // time.
        final RelativeLayout dissmissBottomLayout = (RelativeLayout)missCallLayout.findViewById(R.id.sideBottonLayout);

        dissmissBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissMissCallWindow();
                saveLastSeenTimeInPerf();
            }
        });

        // Posted so that it runs after the layout pass, when the gallery's height is known. Before
        // layout, getHeight returns 0.
        dissmissBottomLayout.post(new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams params = dissmissBottomLayout
                        .getLayoutParams();

                params.height = gallery.getHeight();
                dissmissBottomLayout.setLayoutParams(params);
            }
        });

        gallery.setAdapter(new Adapter(context, myList));

        // The click position indexes myList, which is in the same order the adapter was given. The
        // parameter hides the position field here.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dismissMissCallWindow();

                // Opens the reminder window for the chosen caller's number and passes the same
                // service along.
                CallReminderWindow.showCallerReminder(context,
                        myList.get(position).getNumber(), service);
            }
        });

        windowManager.addView(missCallLayout, params);

    }

    /**
     * commit writes synchronously, so the new time is stored before the next list reads it.
     */
    public void saveLastSeenTimeInPerf(){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("lasttime", System.currentTimeMillis());
        editor.commit();
    }

    public long getLastSeenTimePref(){

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getLong("lasttime", 0);
    }


    /**
     * Moves the view from one parent width to the right (off screen) back to its own position over
     * 200 ms, with no vertical movement.
     */
    public void slideAnimationRightToPosition(View view){

        Animation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);

        slideUp.setDuration(200);
        view.startAnimation(slideUp);
    }


    /**
     * Builds an animator that moves the view's x, y and alpha to the given targets together. It is
     * returned without being started and without a duration set, so the caller must call start().
     */
    private Animator getAnimation(View view, float destX, float destY, float alphaDestination)
    {
        //Creating property holders for animating x and y
        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("x", destX);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("y", destY);

        //Creating an alpha property holder
        PropertyValuesHolder propertyValuesHolderAlpha = PropertyValuesHolder.ofFloat("alpha", alphaDestination);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, propertyValuesHolderX,
                propertyValuesHolderY, propertyValuesHolderAlpha);

        return animator;
    }
}
