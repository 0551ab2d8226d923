/*
 * Loads an event table from a raw comma-separated resource into shared static lists, and turns
 * today's date into a Hijri date shifted by a user preference. It then builds HTML-formatted
 * OptionItem rows for display, optionally matched to a named event. `loadCalendarData` fills
 * `allEvents`, `eventIndexByName` and `monthNameMap`, and returns the display list. Each
 * `get*Info`/`get*Event` method stores that list in `monthEvents` the first time, so the load
 * happens once before `findEventByKey` scans `allEvents`. Unrelated helpers inflate message rows
 * into a holder layout, read an activity animation attribute, and compute two angles in radians
 * from a time argument.
 */
package app.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.helpers.HtmlImageGetter;
import app.helpers.AnimationClickHandler;
import app.helpers.LibraryHelper;
import app.helpers.OptionItem;
import app.hijri.HijriDate;

import iLog.SL.R;
import iLog.SL.SLMain;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * Apart from the two constructors, every member is static, so all callers share the four
 * collections below; they are replaced, not merged, on each load.
 */
public abstract class CalendarUtils {

    /**
     * Display list returned by `loadCalendarData`; it is null until the first date method triggers
     * the load, and non-null afterwards, so later calls skip reloading.
     */
    public static ArrayList<OptionItem> monthEvents;
    /**
     * Maps a trimmed event name from column 0 to its zero-based line number as a string; the count
     * includes non-event lines, and a repeated name keeps the later line.
     */
    public static HashMap<String, String> eventIndexByName;
    /**
     * Pairs the first 12 entries of the iMonths array with the uMonths entry at the same position.
     */
    public static HashMap<String, String> monthNameMap;
    /**
     * One item per event line, in file order; `findEventByKey` scans it.
     */
    public static ArrayList<OptionItem> allEvents;

    public CalendarUtils() {
        new ConcurrentHashMap<>();
    }

    /**
     * Returns the resource id of one attribute of the platform activity animation style, or -1
     * when it has none; the array must be recycled only after the value is read.
     */
    public static int getActivityAnimationResource(Context ctx, int attr) {
        TypedArray array = ctx.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
        int resourceId = array.getResourceId(0, -1);
        array.recycle();
        return resourceId;
    }

    /**
     * Appends an inflated message row, followed by a 10x10 spacer, to the msgHolder layout. A row
     * whose tag is already present is not added again, so repeated calls with the same tag add one
     * row.
     */
    public static void addMessageView(Context ctx, SLMain main, int iconRes, int secondIconRes, String html,
                                      String subText, String tag, int layoutRes) {
        LinearLayout holder = (LinearLayout) main.findViewById(R.id.msgHolder);
        if (holder.findViewWithTag(tag) == null) {
            View view = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutRes, null);
            view.setTag(tag);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView = (TextView) view.findViewById(R.id.textView1);
            TextView subTextView = (TextView) view.findViewById(R.id.TextView01);
            textView.setPadding(5, 0, 5, 0);
            ImageView iconView = (ImageView) view.findViewById(R.id.imageView1);
            // An iconRes of -1 means no icon: the image is left unset here and hidden below.
            if (iconRes > -1) {
                iconView.setImageResource(iconRes);
            }
            ImageView secondIconView = (ImageView) view.findViewById(R.id.imageView01);
            // The second image view is optional in the inflated layout, so its absence is
            // tolerated.
            if (secondIconRes > -1 && secondIconView != null) {
                secondIconView.setImageResource(secondIconRes);
            }
            if (iconRes == -1) {
                iconView.setVisibility(View.GONE);
            }
            // The image getter is given the context and target view so images referenced in the
            // HTML can be loaded for that view.
            HtmlImageGetter imageGetter = new HtmlImageGetter();
            imageGetter.context = ctx;
            imageGetter.textView = textView;
            textView.setText(Html.fromHtml(html, imageGetter, null));
            if (subTextView != null) {
                subTextView.setText(Html.fromHtml(subText));
            }
            LibraryHelper.applyRobotoFont(ctx, (ViewGroup) view, false, false);
            holder.setMinimumWidth(200);
            holder.addView(view);
            // spacer between messages
            View spacer = new ImageView(ctx);
            spacer.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            holder.addView(spacer);
            // Flag icons get a screen click listener, but the URL check below runs later and
            // replaces it whenever the HTML contains a web address.
            if (iconRes == R.drawable.greenflag || iconRes == R.drawable.blackflag) {
                view.setOnClickListener(new androidx.appcompat.app.ScreenClickListener(ctx, 5));
            }
            // Every web address found in the raw HTML is collected, and the whole array goes to
            // the click handler.
            ArrayList<String> links = new ArrayList<String>();
            Matcher matcher = Patterns.WEB_URL.matcher(html);
            while (matcher.find()) {
                links.add(matcher.group());
            }
            String[] urls = links.toArray(new String[links.size()]);
            if (urls.length > 0) {
                view.setOnClickListener(new AnimationClickHandler(urls, ctx));
            }
        }
    }

    /**
     * Builds the preference key from the event name with spaces turned into underscores and
     * apostrophes removed; for example, "Night of X" reads "iDateAdj_Night_of_X". A missing,
     * non-numeric or non-string value yields 0.
     */
    public static int getDateAdjustment(Context ctx, String eventName) {
        String adjVar = "iDateAdj_" + eventName.replaceAll(" ", "_").replaceAll("'", "");
        int adj = 0;

        try {
            adj = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString(adjVar, "0"));
        } catch (Exception e) {
            adj = 0;
        }
        return adj;
    }

    /**
     * Returns the stored day shift minus one, so the default "0" gives -1 and "1" gives 0. An
     * unreadable value returns 0 without the subtraction.
     */
    public static int getHijriAdjustment(Context ctx) {
        int adj = 0;

        try {
            adj = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(ctx).getString("HijriDateAdj", "0"));
        } catch (Exception e) {
            return 0;
        }
        return adj - 1;
    }

    /**
     * Rebuilds all shared maps and lists and returns the display list; callers assign it to
     * `monthEvents`. Each line is split on commas. Column 3 of "0" marks a heading row, "2" a
     * green-flag event and any other value a black-flag event. Every line needs at least four
     * fields, and event lines need six.
     */
    public static ArrayList loadCalendarData(Context ctx) {
        String aMonth[] = ctx.getResources().getStringArray(R.array.iMonths);
        String uMonth[] = ctx.getResources().getStringArray(R.array.uMonths);

        eventIndexByName = new HashMap<String, String>();
        monthNameMap = new HashMap<String, String>();

        // Assumes both month arrays hold at least 12 entries; a shorter one throws before the file
        // is read.
        for (int i = 0; i < 12; i++) {
            monthNameMap.put(aMonth[i], uMonth[i]);
        }

        ArrayList<OptionItem> calendarCsv = new ArrayList<OptionItem>();
        allEvents = new ArrayList<OptionItem>();

        BufferedReader reader;

        reader = new BufferedReader(
                new InputStreamReader(ctx.getResources().openRawResource(R.raw.islamiccal)));

        int tInt = 0;
        try {
            String mLine = "";
            while ((mLine = reader.readLine()) != null) {
                String[] s = mLine.split(",");

                // Column 1 is read for every line, but it is parsed as MM/dd/yyyy only for event
                // lines.
                String dateCorrected = s[1];
                String gDate = "";
                String prettyDate = "";
                Calendar mCalendar = Calendar.getInstance();
                // `gDate` ends up as the column-1 date formatted back to MM/dd/yyyy; the long
                // format assigned just before is overwritten by the next line.
                if (!s[3].equals("0")) {
                    SimpleDateFormat sdfSource = new SimpleDateFormat("MM/dd/yyyy");
                    Date date = sdfSource.parse(dateCorrected);
                    SimpleDateFormat sdf = new SimpleDateFormat("E, MMMM dd, yyyy");
                    prettyDate = s[0];
                    gDate = sdf.format(date);
                    gDate = sdfSource.format(date);
                }

                // The display item uses column 2 where the `allEvents` item uses column 0, and it
                // carries the formatted date where `allEvents` carries column 2.
                if (!s[3].equals("0")) {
                    calendarCsv.add(
                            new OptionItem(s[3].equals("2") ? R.drawable.greenflag : R.drawable.blackflag, "" + s[2],
                                    s[4],
                                    gDate, s[5]));

                    allEvents.add(new OptionItem(s[3].equals("2") ? R.drawable.greenflag : R.drawable.blackflag, s[0], s[4], s[2], s[5]));
                    // `tInt` still counts heading lines, so the stored index matches the line
                    // position in the file.
                    eventIndexByName.put(s[0].trim(), "" + tInt);
                } else {
                    // A heading row shows its own per-name adjustment. For example, -2 becomes "2
                    // day(s) back": the minus sign is stripped and the sign picks the word.
                    int dateAdj = getDateAdjustment(ctx, s[0]);
                    String des = "";
                    if (dateAdj != 0) {
                        String sdateAdj = ("" + dateAdj).replaceAll("-", "");
                        des = "<br><small>date adjusted" + " to " + sdateAdj + " day(s) " +
                                (dateAdj > 0 ? "ahead" : "back") + "</small>";
                    }
                    calendarCsv.add(new OptionItem(R.drawable.trps, "<font color='#713b13'><big><b>" + s[0] + "</b></big></font>" +
                            "<font color='#713b13'>" + des + "</font>", "NOEVT", ""));
                }
                tInt++;
            }
            reader.close();
        } catch (Exception e) {
            Log.e("GLERR", "" + e);
            // A failure partway closes the reader here.
            try {
                reader.close();
            } catch (Exception closeError) {
            }
        }

        return calendarCsv;
    }

    /**
     * Each linear term is in revolutions. Subtracting the truncated integer part keeps the
     * fraction, and multiplying by 2π gives radians; for example, 1.25 revolutions becomes π/2.
     * For negative input the cast truncates toward zero, so the result can be negative. The
     * perturbation is divided by 1296e3, the arc seconds in a full turn.
     */
    public static double computeSunLongitude(double S) {
        double M, Ms;

        Ms = 0.993133 + 99.997361 * S;
        Ms = 2. * Math.PI * (Ms - (long) Ms);
        M = (6191.2 * S + (72.0 * Math.sin(2. * Ms) + 6893.0 * Math.sin(Ms))) / 1296e3
                + (Ms / (2. * Math.PI) + 0.7859453);
        M = 2. * Math.PI * (M - (long) M);

        return M;
    }


    /**
     * Returns a two-element array in radians: the longitude first, reduced to one turn, and the
     * latitude second.
     */
    public static double[] computeMoonCoordinates(double T) {

        /* Characteristical time values */
        double Eps = 0.606433 + 1336.855225 * T;
        double Omg = 0.374897 + 1325.552410 * T;
        double Mmom = 0.993133 + 99.997361 * T;
        double Mmum = 0.827361 + 1236.853086 * T;
        double Ms = 0.259086 + 1342.227825 * T;

        double Dlt;

        // `Eps` stays in revolutions rather than radians so the arc-second sum can be added to it
        // as `Dlt / 1296e3` before the final reduction.
        Eps = Eps - (long) Eps;

        Omg = 2. * Math.PI * (Omg - (long) Omg);

        Mmom = 2. * Math.PI * (Mmom - (long) Mmom);

        Mmum = 2. * Math.PI * (Mmum - (long) Mmum);

        Ms = 2. * Math.PI * (Ms - (long) Ms);

        /* Longitude perturbations, in arc seconds */
        Dlt = 22640 * Math.sin(Omg)
                - 4586 * Math.sin(Omg - 2. * Mmum)
                + 2370 * Math.sin(2. * Mmum)
                + 769 * Math.sin(2. * Omg)
                - 668 * Math.sin(Mmom)
                - 412 * Math.sin(2. * Ms)
                - 212 * Math.sin(2. * Omg - 2. * Mmum)
                - 206 * Math.sin(Omg + Mmom - 2. * Mmum)
                + 192 * Math.sin(Omg + 2. * Mmum)
                - 165 * Math.sin(Mmom - 2. * Mmum)
                - 125 * Math.sin(Mmum)
                - 110 * Math.sin(Omg + Mmom)
                + 148 * Math.sin(Omg - Mmom)
                - 55 * Math.sin(2. * Ms - 2. * Mmum);

        /* Latitude terms; arc seconds are converted to radians by 206264.806... */
        double S = Ms + (Dlt + 412 * Math.sin(2. * Ms) + 541 * Math.sin(Mmom)) / 206264.80624709636;
        // `H` is a shared angle reused by most latitude terms below.
        double H = Ms - 2. * Mmum;
        double N = -526 * Math.sin(H)
                + 44 * Math.sin(Omg + H)
                - 31 * Math.sin(-Omg + H)
                - 23 * Math.sin(Mmom + H)
                + 11 * Math.sin(-Mmom + H)
                - 25 * Math.sin(-2. * Omg + Ms)
                + 21 * Math.sin(-Omg + Ms);

        /* Apparent longitude */
        Eps = Dlt / 1296e3 + Eps;

        /* Apparent latitude is the second value */
        return new double[]{2. * Math.PI * (Eps - (long) Eps), (18520 * Math.sin(S) + N) / 206264.80624709636};
    }

    /**
     * Shifts today by the preference offset, converts it to a Hijri date and looks up an event
     * keyed "day monthName". It returns styled HTML whose colour depends on whether the event has
     * the green flag. If an exception occurs, it returns the raw matched event item or null.
     */
    public static OptionItem getCurrentEventInfo(Context ctx) {
        if (monthEvents == null) {
            monthEvents = loadCalendarData(ctx);
        }

        SimpleDateFormat sdfSource = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        Calendar mCalendar = Calendar.getInstance();
        Calendar aCalendar = Calendar.getInstance();
        // Subtracting one day here and adding `ddiff + 1` below nets a shift of `ddiff` days from
        // today; with default preferences that is -1 day.
        aCalendar.add(Calendar.DATE, -1);
        Date mTime = aCalendar.getTime();
        int ddiff = getHijriAdjustment(ctx);

        String result = "";
        OptionItem oi = null;

        try {
            aCalendar.add(Calendar.DATE, ddiff + 1);
            mTime = aCalendar.getTime();
            // The `Date` getters count years from 1900 and months from 0, hence the corrections;
            // for example, getYear 124 and getMonth 2 mean 2024 and March.
            HijriDate hDate = new HijriDate(mTime.getYear() + 1900, mTime.getMonth() + 1, mTime.getDate());
            Date d = mCalendar.getTime();

            oi = findEventByKey(hDate.day + " " + hDate.getMonthName());

            SimpleDateFormat sdf2 = new SimpleDateFormat("E, MMMM dd, yyyy");
            String prettiDate = sdf2.format(d) + "";
            if (oi != null) {
                int ev = oi.icon;
                // Descriptions longer than 56 characters are cut to the first 56.
                String prettiName = oi.description.length()>56 ? oi.description.substring(0, 56) : oi.description;
                result = ("<font color='#713b13'>" + prettiName + "</font>" +
                        "<br><font color='" + (ev == R.drawable.greenflag ? "#fd1929" : "#1b1b1b") + "'>" + hDate.getFormattedDate() + "" +
                        "<br><small>" + sdf2.format(d) + " (<i>Today</i>)</small></font>");
                // The last field is today's unshifted Gregorian date without zero padding, such as
                // "2024/3/5".
                return new OptionItem(ev, result, result, "" + mCalendar.get(Calendar.YEAR) + "/" + (d.getMonth() + 1) + "/" + d.getDate());
            } else {
                result = ("<font color='#713b13'><big>" + hDate.getFormattedDate() + "</big></font><br>" +
                        "<font color='#fd1929'>" + prettiDate + "</font>");

                oi = new OptionItem(R.drawable.mcalendar, "", "", "" + mCalendar.get(Calendar.YEAR) + "/" + (d.getMonth() + 1) + "/" + d.getDate());
                hDate.getFormattedDate();
                return new OptionItem(R.drawable.mcalendar, result, result, "" + mCalendar.get(Calendar.YEAR) + "/" + (d.getMonth() + 1) + "/" + d.getDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oi;
    }

    public static OptionItem getDateEventInfo(Context ctx) {
        if (monthEvents == null) {
            monthEvents = loadCalendarData(ctx);
        }

        SimpleDateFormat sdfSource = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        Calendar mCalendar = Calendar.getInstance();
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.add(Calendar.DATE, -1);
        Date mTime = aCalendar.getTime();
        int ddiff = getHijriAdjustment(ctx);

        String result = "";
        OptionItem oi = null;

        try {
            aCalendar.add(Calendar.DATE, ddiff + 1);
            mTime = aCalendar.getTime();
            HijriDate hDate = new HijriDate(mTime.getYear() + 1900, mTime.getMonth() + 1, mTime.getDate());
            Date d = mCalendar.getTime();

            SimpleDateFormat sdf2 = new SimpleDateFormat("E, MMMM dd, yyyy");
            String prettiDate = sdf2.format(d) + "";
            result = hDate.getFormattedDate() + " " + prettiDate;
            oi = new OptionItem(R.drawable.trps, "", "", "" + mCalendar.get(Calendar.YEAR) + "/" + (d.getMonth() + 1) + "/" + d.getDate());
            hDate.getFormattedDate();
            return new OptionItem(R.drawable.trps, result, result, "" + mCalendar.get(Calendar.YEAR) + "/" + (d.getMonth() + 1) + "/" + d.getDate());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return oi;
    }

    /**
     * Returns the shifted Hijri lookup key, day then a space then month name, as both text fields;
     * no search of `allEvents` is made here.
     */
    public static OptionItem getUpcomingEvent(Context ctx) {
        if (monthEvents == null) {
            monthEvents = loadCalendarData(ctx);
        }

        SimpleDateFormat sdfSource = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        Calendar mCalendar = Calendar.getInstance();
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.add(Calendar.DATE, -1);
        Date mTime = aCalendar.getTime();
        int ddiff = getHijriAdjustment(ctx);

        String result = "";
        OptionItem eventOption = null;

        try {
            aCalendar.add(Calendar.DATE, ddiff + 1);
            mTime = aCalendar.getTime();
            HijriDate hDate = new HijriDate(mTime.getYear() + 1900, mTime.getMonth() + 1, mTime.getDate());
            Date d = mCalendar.getTime();

            String fndEvent = hDate.day + " " + hDate.getMonthName();

            eventOption = new OptionItem(R.drawable.trps, "", "", "" + mCalendar.get(Calendar.YEAR) + "/" + (d.getMonth() + 1) + "/" + d.getDate());
            hDate.getFormattedDate();
            result = fndEvent;
            return new OptionItem(R.drawable.trps, result, result, "" + mCalendar.get(Calendar.YEAR) + "/" + (d.getMonth() + 1) + "/" + d.getDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventOption;
    }

    /**
     * Looks up today's shifted Hijri key and wraps the event description in bold. " Mubarak" is
     * appended unless the event has the black flag. It returns null when nothing matches.
     */
    public static OptionItem getTodayEvent(Context ctx) {
        if (monthEvents == null) {
            monthEvents = loadCalendarData(ctx);
        }
        SimpleDateFormat sdfSource = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        Calendar mCalendar = Calendar.getInstance();
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.add(Calendar.DATE, -1);
        Date mTime = aCalendar.getTime();
        int ddiff = getHijriAdjustment(ctx);

        String result = "";
        OptionItem oi = null;

        try {
            aCalendar.add(Calendar.DATE, ddiff + 1);
            mTime = aCalendar.getTime();
            HijriDate hDate = new HijriDate(mTime.getYear() + 1900, mTime.getMonth() + 1, mTime.getDate());
            Date d = mCalendar.getTime();

            String fndEvent = hDate.day + " " + hDate.getMonthName();

            oi = findEventByKey(fndEvent);

            if (oi != null) {
                int ev = oi.icon;
                Log.i("NONULL", "NONULL");
                String prettiName = oi.description;
                result = "<big><b>" + prettiName + (ev == R.drawable.blackflag ? "" : " Mubarak") + "</b></big>";
                // The last field joins the day and the lowercased month name with no space; for
                // example, 10 and "Rajab" give "10rajab".
                return new OptionItem(ev, result, result, hDate.day + hDate.getMonthName().toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oi;
    }

    /**
     * Linear scan that returns the first item whose title, trimmed and stripped of apostrophes,
     * equals the key exactly and case-sensitively; the key itself is not normalised. A null
     * `allEvents` is caught and yields null. An item that throws, such as one with a null title,
     * is logged and skipped.
     */
    public static OptionItem findEventByKey(String key) {
        try {
            ArrayList<OptionItem> listA = allEvents;
            for (int x = 0; x < listA.size(); x++) {
                try {
                    if (listA.get(x).title.trim().replaceAll("'", "").equals(key)) {
                        return listA.get(x);
                    }
                } catch (Exception e) {
                    Log.i("GERRii", "" + e);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public CalendarUtils(int unused) {}


}
