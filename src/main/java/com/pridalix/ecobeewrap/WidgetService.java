/*
 * onGetViewFactory gives each bound intent a new WidgetViewsFactory on the application context.
 * drawableToBitmap renders a resource at its intrinsic size into an ARGB_8888 bitmap, so
 * transparency survives.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import app.thermostat.WidgetViewsFactory;

/**
 * Serves the list widget's rows (WidgetViewsFactory), and draws drawables (vector ones too) into
 * bitmaps for views that need one.
 */
public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetViewsFactory(getApplicationContext(), intent);
    }

    public static Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so such drawables become a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds start empty, so without setBounds the draw would paint nothing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
