package com.lordatra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caverns.den.callerid.R;
import com.caverns.utils.AUtils;
import com.pelnenex.AppPremium;
import com.pelnenex.PurchaseDetails;
import com.pelnenex.PurchaseFlow;
import com.utils.BitmapCropping;
import com.utils.ThemeColor;

import java.util.ArrayList;

/**
 * This class holds the UI for select themes.
 *
 */
public class ThemeActivity extends Activity {
    //Colors of each theme, one entry per theme at the same index in every list
    public static String backgroundColorList[] = {"#ededed", "#ffefad", "#ffadad", "#c8ffad", "#adffd9", "#fff3e0", "#b4c3ca","#121212", "#795548", "#00bcd4", "#673ab7", "#aea052", "#cddc39", "#f64480", "#009688"};
    /**
     * Must have the same length as backgroundColorList, since onCreate indexes all four arrays
     * within the background array's bounds; each holds 15 entries.
     */
    public static String buttonColorList[] = {"#8b8a8a", "#938a63", "#905f5f", "#678758", "#61927c", "#9b8f7c", "#6c757a","#cfcfcf", "#beb7b4", "#ccf2f7", "#e0d7f1", "#f5f0d7", "#838b36", "#f7aec7", "#a3d9d4"};
    /**
     * Active-state button color, stored as "spbuttoncoloractive"; for the first seven themes it
     * matches buttonColorList.
     */
    public static String buttonColorListActive[] = {"#8b8a8a", "#938a63", "#905f5f", "#678758", "#61927c", "#9b8f7c", "#6c757a","#989898", "#68c1c4", "#0e363b", "#2b076b", "#655c2d", "#4c5023", "#ac0e44", "#12423e"};
    /**
     * Number text color per theme, black or white to contrast with that theme's background.
     */
    public static String numberTextColorList[] = {"#000000", "#000000", "#000000", "#000000", "#000000","#000000","#000000","#ffffff", "#ffffff", "#ffffff", "#ffffff", "#ffffff", "#000000", "#ffffff", "#ffffff",};
    ListView listview;
    ThemeAdapter adapter;
    ArrayList<ThemeColor> listTheme;
    /**
     * Null for premium users and when offline; the Buy handler and the lifecycle methods check it.
     */
    PurchaseFlow flow;
    ArrayList<PurchaseDetails> purchaseDetails=new ArrayList<>();

    /**
     * Sets the Pattern of the input image to any color values.
     */
    public static Bitmap getBitmapWithPattern(Bitmap bitmap, int color) {

        // copy makes a mutable ARGB_8888 bitmap, so the source stays untouched and a Canvas can
        // draw on the copy.
        Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        // SRC_IN keeps the copy's alpha and replaces its color. Every opaque pixel of the icon
        // takes the given color and transparent pixels stay transparent; drawPaint covers the
        // whole bitmap.
        PorterDuffXfermode mod = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(mod);
        paint.setColor(color);
        canvas.drawPaint(paint);
        return bmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        listTheme = new ArrayList<>();
        if (!AppPremium.isUnlockAllPurchased(this)) {
            if (AUtils.isNetConnected(this)) {
                flow = new PurchaseFlow(this, purchaseDetails);
            }
        }
        // Index i of each color array makes up theme i.
        for (int index = 0; index < backgroundColorList.length; index++) {
            ThemeColor themeColor = new ThemeColor();
            themeColor.setBackgrounColor(backgroundColorList[index]);
            themeColor.setButtonColor(buttonColorList[index]);
            themeColor.setButtonColorActive(buttonColorListActive[index]);
            themeColor.setNumberTextColor(numberTextColorList[index]);
            if (index == 0 || index == 1 || index == 2) {
                //First 3 themes are free
                themeColor.setPurchased(true);
            } else {
                // Paid themes are numbered from zero after the three free ones, e.g. list index 5
                // checks theme 2. The Buy button uses the same offset to pick the SKU.
                if (AppPremium.isThemePurchased(this, index - 3)) {
                    themeColor.setPurchased(true);
                }
            }
            // Unlock-all overrides the per-theme result for every index.
            if (AppPremium.isUnlockAllPurchased(this)) {
                themeColor.setPurchased(true);
            }
            listTheme.add(themeColor);
        }
        listview = (ListView) findViewById(R.id.listview);
        adapter = new ThemeAdapter(this, listTheme);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Read through getThemeList, since getItem returns null.
                ThemeColor theme = adapter.getThemeList().get(position);
                if (theme.isPurchased()) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ThemeActivity.this);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The stored values are the hex strings straight from the arrays, e.g.
                    // "#ededed" as the first theme's background.
                    editor.putString("spbackgroundcolor", theme.getBackgrounColor());
                    editor.putString("spbuttoncolor", theme.getButtonColor());
                    editor.putString("spbuttoncoloractive", theme.getButtonColorActive());
                    editor.putString("spnumbercolor", theme.getNumberTextColor());
                    editor.commit();
                    finish();
                } else {
                    // An unpaid theme is not applied; the tap only shows or hides its Buy button.
                    adapter.isSelected(position);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // flow is only created for non-premium users with a connection
        if (flow != null) {
            flow.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // flow is only created for non-premium users with a connection
        if (flow != null) {
            flow.mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This is to show user to visualise how the UI looks like.
     * Provide options to set between user if the theme is purchased.
     *
     */
    public class ThemeAdapter extends BaseAdapter {
        /**
         * The same list object as the activity's listTheme, so isClicked toggled here is what the
         * item click handler and getView read back.
         */
        ArrayList<ThemeColor> list;
        LayoutInflater inflator;
        Context context;

        public ThemeAdapter(Context context, ArrayList<ThemeColor> list) {
            this.context = context;
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;

        }

        @Override
        public int getCount() {
            return list.size();
        }

        public ArrayList<ThemeColor> getThemeList() {
            return list;
        }

        /**
         * Flips isClicked on the row and redraws the list; getView then shows the Buy button only
         * while the flag is set.
         */
        void isSelected(int position) {
            if (list.get(position).isClicked) {
                list.get(position).isClicked = false;
            } else {
                list.get(position).isClicked = true;
            }
            notifyDataSetChanged();
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every property below is set on each call, including the click
            // listener, which must capture this row's current position.
            if (convertView == null) {
                convertView = inflator.inflate(R.layout.theme_adapter_layout, parent, false);
            }
            int buttonColor = Color.parseColor(list.get(position).getButtonColor());
            RelativeLayout layoutColor = (RelativeLayout) convertView.findViewById(R.id.roundBanner);
            // mutate gives this row its own drawable state, so recoloring it does not change other
            // views that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) layoutColor.getBackground().mutate();
            drawable.setColor(Color.parseColor(list.get(position).getBackgrounColor()));
            // Draws a 2-pixel border in the theme's button color.
            drawable.setStroke(2, buttonColor);
            // setBackground needs API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                layoutColor.setBackground(drawable);
            } else {
                layoutColor.setBackgroundDrawable(drawable);
            }

            Button buy = (Button) convertView.findViewById(R.id.buy);
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flow != null) {
                        // Position maps to the theme SKU by the same offset of 3 used in onCreate,
                        // e.g. position 4 buys SKU_THEMES[1].
                        flow.onUpgradeAppButtonClicked(AppPremium.SKU_THEMES[position - 3]);
                    }
                }
            });
            int numberTextColor = Color.parseColor(list.get(position).getNumberTextColor());
            TextView number = (TextView) convertView.findViewById(R.id.number);
            number.setTextColor(numberTextColor);

            TextView textInncoming = (TextView) convertView.findViewById(R.id.textInncomingg);
            textInncoming.setTextColor(buttonColor);

            ImageView line = (ImageView) convertView.findViewById(R.id.line);
            line.setBackgroundColor(buttonColor);

            ImageView answer = (ImageView) convertView.findViewById(R.id.answerbtn);
            TextView txtAns = (TextView) convertView.findViewById(R.id.answertxt);
            ImageView cancel = (ImageView) convertView.findViewById(R.id.cancelbtn);
            TextView txtdismiss = (TextView) convertView.findViewById(R.id.canceltxt);
            ImageView silent = (ImageView) convertView.findViewById(R.id.silentbtn);
            TextView silentTxt = (TextView) convertView.findViewById(R.id.silenttxt);
            // The three icons are decoded and tinted on every bind, and each tinted result is a
            // new bitmap.
            Bitmap answerBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.answer_normal);
            Bitmap cancelBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.dismiss_normal);
            Bitmap silentBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.mute_normal);
            answer.setImageBitmap(getBitmapWithPattern(answerBitmap, buttonColor));
            cancel.setImageBitmap(getBitmapWithPattern(cancelBitmap, buttonColor));
            silent.setImageBitmap(getBitmapWithPattern(silentBitmap, buttonColor));
            txtdismiss.setTextColor(buttonColor);
            txtAns.setTextColor(buttonColor);
            silentTxt.setTextColor(buttonColor);

            // Every theme shows the same default image, passed through BitmapCropping.
            ImageView img = (ImageView) convertView.findViewById(R.id.displayImage);
            img.setImageBitmap(BitmapCropping.getCroppedBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_image), 90));

            // Visibility is set in both cases, because a recycled row may still carry the previous
            // row's state.
            if (list.get(position).isClicked) {
                buy.setVisibility(View.VISIBLE);
            } else {
                buy.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * getItem and getItemId return fixed values; callers reach the data through getThemeList.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }
}
