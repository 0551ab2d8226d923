/*
 * Draws a live wallpaper frame showing the current day's background image with the current event's
 * title over it. The constructor loads a default bitmap, onSurfaceChanged records the surface
 * size, scales that bitmap and redraws, and onVisibilityChanged redraws when shown. drawWallpaper
 * picks a day image from app storage, falls back to bundled drawables chosen by the event title,
 * scales to the recorded size and paints the title through a throwaway LinearLayout.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.text.Html;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calendar.CalendarUtils;
import iLog.SL.R;
import iLog.SL.SLWPActivity;

import java.io.File;

/**
 * Rendering engine for the SL live wallpaper: paints the current day's
 * background and event text whenever it becomes visible or its surface changes.
 */
public final class WallpaperEngine extends WallpaperService.Engine {

    /**
     * Replaced on every draw; holds the bitmap last painted, scaled to width by height once a
     * surface size is known.
     */
    public Bitmap background;
    public final SLWPActivity activity;
    /**
     * Surface size from the last onSurfaceChanged; 0 until then, which skips scaling in
     * drawWallpaper.
     */
    public int width = 0;
    public int height = 0;

    public WallpaperEngine(SLWPActivity activity) {
        // Qualified super call: an Engine is an inner class of WallpaperService, so it must be
        // bound to the enclosing service instance.
        activity.super();
        this.activity = activity;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inDither = false;
        opts.inPurgeable = true;
        Resources res = activity.getApplicationContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.mohbg, opts);
        background = bitmap;
    }

    /**
     * Composites the day's background and event text onto the wallpaper canvas.
     */
    public void drawWallpaper() {
        Paint eventBannerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        SurfaceHolder holder = getSurfaceHolder();
        Canvas canvas = holder.lockCanvas();
        canvas.drawColor(Color.BLACK);
        eventBannerPaint.setAlpha(0);
        backgroundPaint.setDither(true);
        SLWPActivity me = activity;
        OptionItem dayInfo = CalendarUtils.getCurrentEventInfo(me.getApplicationContext());
        Context appContext = me.getApplicationContext();
        // the day's key as SLMain.loadDayImage names the image
        OptionItem today = CalendarUtils.getTodayEvent(appContext);
        // With no event today, the upcoming event's description names the image file instead;
        // spaces are removed, so "Eid Day" looks for EidDay.
        String dayName = today != null ? today.extra : CalendarUtils.getUpcomingEvent(appContext).description;
        String imagePath = appContext.getFilesDir().getAbsolutePath() + "/slsources/graphics/daygraphic/"
                + dayName.replace(" ", "");
        File file = new File(imagePath);
        Bitmap bg = null;
        if (file.exists()) {
            bg = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        String eventName = dayInfo.title;
        // Fallback when no day image exists or it fails to decode: a title containing "safar" gets
        // safbg, else "muharram" gets mohbg, else m_background_3; the safar check runs last, so it
        // wins when both words appear.
        if (bg == null) {
            int resId = eventName.toLowerCase().contains("muharram") ? R.drawable.mohbg : R.drawable.m_background_3;
            if (eventName.toLowerCase().contains("safar")) {
                resId = R.drawable.safbg;
            }
            bg = BitmapFactory.decodeResource(appContext.getResources(), resId);
        }
        background = bg;
        // Covers the bundled resource itself failing to decode.
        if (background == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(me.getApplicationContext().getResources(), R.drawable.m_background_3);
            background = bitmap;
        }
        // scaled to the surface as onSurfaceChanged does
        if (width > 0 && height > 0)
            background = Bitmap.createScaledBitmap(background, width, height, false);
        canvas.drawBitmap(background, 0.0f, 0.0f, backgroundPaint);
        TextView textView1 = new TextView(me.getApplicationContext());
        LinearLayout ll = new LinearLayout(me.getApplicationContext());
        ll.setBackgroundColor(Color.YELLOW);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, height);
        ll.setLayoutParams(llParams);
        textView1.setTextColor(Color.WHITE);
        textView1.setPadding(20, 20, 20, 20);
        float textSize = textView1.getTextSize();
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4.0f + textSize);
        String html = "<table><tr><td bgcolor='white'>" + eventName;
        html += "</td></tr></table>";
        textView1.setText(Html.fromHtml(html));
        // Places the text at 20% of the remaining width and 10% down; on a 1080x1920 surface with
        // the unmeasured view's width of 0 it starts at (216, 192).
        textView1.layout((width - textView1.getWidth()) * 20 / 100, height * 10 / 100, width, height);
        ll.addView(textView1);
        // The layout is never attached to a window, so it draws directly onto the wallpaper
        // canvas.
        ll.draw(canvas);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
        int bw = width;
        int bh = height;
        // Scales the bitmap held at this moment to the new size before redrawing; drawWallpaper
        // then replaces and rescales it itself.
        background = Bitmap.createScaledBitmap(background, bw, bh, false);
        drawWallpaper();
        super.onSurfaceChanged(holder, format, width, height);
    }

    /**
     * Repaints the wallpaper when it becomes visible.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            drawWallpaper();
        }
    }
}
