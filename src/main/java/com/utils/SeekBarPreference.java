/*
 * Shows an integer preference as a seek bar with a text readout, kept within 0 to mMax and saved
 * through the Preference persistence calls. The framework supplies the starting value through
 * onGetDefaultValue and onSetInitialValue and binds the layout in onBindView. After that,
 * onProgressChanged routes user changes through setValue, which persists them. The touch-tracking
 * callbacks toggle mTrackingTouch, which makes setValue hold back change notifications during a
 * drag.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caverns.den.callerid.R;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private int mMax=100;
    private int mValue;
    private Drawable mIcon;
    private boolean mTrackingTouch;
    Context context;
    private TextView seekTextView;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        setLayoutResource(R.layout.icon_seekbar_preference);
        // The icon is the first attribute of the IconHandler styleable; recycle hands the
        // TypedArray back after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconHandler, defStyle, 0);
        mIcon=a.getDrawable(0);
        a.recycle();

    }

    protected void onBindView(View view) {
        super.onBindView(view);
        seekTextView=(TextView)view.findViewById(R.id.seekTextView);
        SeekBar seekBar = (SeekBar)view.findViewById(R.id.seek_perf);
        seekBar.setMax(mMax);
        seekBar.setProgress(mValue);
        seekBar.setEnabled(isEnabled()); seekBar.setOnSeekBarChangeListener(this);
        // The bar ends with a maximum of 100 and the persisted value (100 when none is stored),
        // replacing the mMax and mValue applied just above.
        seekBar.setMax(100);
        seekBar.setProgress(getPersistedInt(100));
        seekTextView.setText(""+getPersistedInt(100));

    }

    @Override protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restoring reads the stored int (0 when absent); otherwise the default from
        // onGetDefaultValue is used, and it must be an Integer or the cast fails.
        setValue(restoreValue ? getPersistedInt(0) : (Integer)defaultValue); }
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0); }

    public void setValue(int value) {
        // Clamps, then persists only when the value changed: 150 becomes 100, -5 becomes 0, and
        // repeating the current value writes nothing.
        if (value > mMax)
            value = mMax;
        if (value < 0)
            value = 0;
        if (value != mValue) {
            mValue = value;
            persistInt(value);
            // While a finger is on the bar, notifyChanged is skipped, so the bound view is not
            // refreshed mid-drag.
            if (!mTrackingTouch)
                notifyChanged();
        }
    }

    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch)
    {
        // If the change listener rejects the value, mValue is left as it was, but the bar and text
        // still show the new number.
        if(value!=mValue){if(callChangeListener(value)){
          setValue(value);
            seek.setProgress(value);
            seekTextView.setText(""+value);
            return;

        }
        seek.setProgress(value);
            seekTextView.setText(""+value);
        }

    }

    private void updatePreference(int newValue) {
        // Writes newValue under the preference key and commits synchronously.
        SharedPreferences.Editor editor =
                getEditor();
        editor.putInt(getKey(), newValue);
        editor.commit();

    }

    public void onStartTrackingTouch(SeekBar seek) {
        mTrackingTouch = true; }
    public void onStopTrackingTouch(SeekBar seek) {
        mTrackingTouch = false;
    }

    public void setSummary(CharSequence summary) {
        super.setSummary(summary); }
    public void setKey(String key){ super.setKey(key);}
    public void setTitle(CharSequence title) {
        super.setTitle(title); }
    public Drawable getIcon() { return mIcon; }
    /**
     * Replaces the icon and refreshes only when it differs by equals, including a change to or
     * from null.
     */
    public void setIcon(Drawable icon) { if ((icon == null && mIcon != null) ||(icon != null && !icon.equals(mIcon))) { mIcon = icon; notifyChanged(); } }
}
