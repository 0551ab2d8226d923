/*
 * Puts the title of the date line and today's event title, if there is one, into one RemoteViews
 * and pushes it to every id.
 */
package iLog.SL;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.RemoteViews;

import app.calendar.CalendarUtils;
import app.helpers.OptionItem;

/**
 * Home-screen widget with the Hijri date and today's event.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.mywidget);
		OptionItem event = CalendarUtils.getTodayEvent(context);
		views.setTextViewText(R.id.txtWidgetDate, CalendarUtils.getDateEventInfo(context).title);
		// Event titles may hold HTML, so they go through Html.fromHtml. A day with no event leaves
		// the line empty.
		views.setTextViewText(R.id.txtWidgetEvent, event == null ? "" : Html.fromHtml(event.title));
		// This follows the same "icWdBg" rule as the prayer widget, where 0 clears the background.
		views.setInt(R.id.widgetRoot, "setBackgroundResource", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("icWdBg", true) ? R.drawable.m_background_3 : 0);
		manager.updateAppWidget(ids, views);
	}
}
