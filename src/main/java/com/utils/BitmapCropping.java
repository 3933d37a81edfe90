/*
 * Makes a circular, square copy of a bitmap. The source is scaled to wh by wh and an anti-aliased
 * disc is painted on a transparent ARGB_8888 canvas. The scaled pixels are then drawn through that
 * disc, so everything outside it stays transparent.
 */
package com.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class BitmapCropping {
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int wh) {
        Bitmap outputImg = Bitmap.createBitmap(wh, wh, Bitmap.Config.ARGB_8888);
        Bitmap outputImgBC = Bitmap.createScaledBitmap(bitmap, wh, wh, true);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, wh, wh);
        final Canvas canvas = new Canvas(outputImg);

        paint.setAntiAlias(true);
        // Centre and radius use integer division: for wh = 101 the circle sits at (50, 50) with
        // radius 50.
        canvas.drawCircle(wh/2, wh/2, Math.max(wh/2, wh/2), paint);

        // Keep only the part of the scaled bitmap that falls inside the circle
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(outputImgBC, rect, rect, paint);

        return outputImg;
    }
}
