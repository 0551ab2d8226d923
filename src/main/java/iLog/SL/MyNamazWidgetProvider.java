/*
 * Rebuilds all widget instances in ids from one RemoteViews: a block of prayer names and times
 * when a location can be loaded, and a background chosen by a shared preference.
 */
package iLog.SL;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.emoji2.text.AzaanScheduler;

import app.helpers.PrayerCalculator;

import java.util.ArrayList;

/**
 * Home-screen widget with today's prayer times.
 */
public class MyNamazWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mynamazwidget);
		String text = "";
		// Without a stored location the text stays empty, so the widget shows a blank block.
		if (AzaanScheduler.loadLocation(context)) {
			ArrayList names = new PrayerCalculator().timeNames;
			// The stored method string is parsed to an int (default "0"). Names are read at the
			// times' positions, so there must be at least as many names as times. Each line reads
			// name, two spaces, time.
			ArrayList times = PrayerCalculator.getPrayerTimes(Integer.parseInt(prefs.getString("calculationMethods", "0")), 0);
			for (int x = 0; x < times.size(); x++)
				text += names.get(x) + "  " + times.get(x) + "\n";
		}
		views.setTextViewText(R.id.txtWidgetTimes, text.trim());
		// A resource id of 0 removes the background, so turning "icWdBg" off leaves none.
		views.setInt(R.id.widgetRoot, "setBackgroundResource", prefs.getBoolean("icWdBg", true) ? R.drawable.m_background_3 : 0);
		manager.updateAppWidget(ids, views);
	}
}
