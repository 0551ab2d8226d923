/*
 * Builds the app's settings screen in code as one PreferenceScreen, grouped into backup, location,
 * moon-date, prayer and azaan, appearance and troubleshooting categories. Most summaries are
 * computed once in onCreate from values already in the default SharedPreferences, so they describe
 * the stored state when the screen opened. The activity listens for preference changes while it
 * exists and raises restartNeeded on each change. onBackPressed later reads that flag to relaunch
 * the app's launch activity. onActivityResult handles a Google sign-in result under request code 1
 * and passes the resolved account to SignInSuccessListener.
 */
package iLog.SL;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import app.callbacks.ErrorListener;

import app.helpers.LibraryHelper;
import app.helpers.SignInSuccessListener;
import app.helpers.PrefActionListener;
import app.helpers.CacheClearListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.text.AdjustTextFormatter;

/**
 * Bayaz Preferences Page
 */
public class slPref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set by onSharedPreferenceChanged and read and cleared by onBackPressed, so it carries any
     * change made on this screen to the moment the user leaves it.
     */
    public boolean restartNeeded = false;
    public static final int defaultIndex = 0;

    /**
     * Request code 1 is the only code handled here; every other result goes straight to the
     * superclass call at the end.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 1) {
            // A cancelled result or one without data cannot yield an account, so the user only
            // gets a toast and no task is started.
            if (resultCode == android.app.Activity.RESULT_OK && resultData != null) {
                // The account is resolved asynchronously. Success and failure are reported through
                // the two listeners, not through a return value.
                final Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(resultData);
                getAccountTask
                        .addOnSuccessListener(new SignInSuccessListener(this))
                        .addOnFailureListener(new ErrorListener(2));
            } else {
                Toast.makeText(getApplicationContext(), "Failed to get Google Drive permission", Toast.LENGTH_LONG).show();
            }
        }
        // Runs for every request code, including 1, after the sign-in handling has been set up.
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    @Override
    public final void onBackPressed() {

        // The superclass call finishes this activity before the relaunch below, so the app's
        // launch activity comes up in place of the settings screen.
        super.onBackPressed();

        if (restartNeeded) {
            // The flag is cleared before the relaunch is tried, so a later back press does not
            // relaunch a second time.
            restartNeeded = false;
            // Any exception while building or starting the launch intent is swallowed. If the
            // relaunch fails, the user just returns without a restart.
            try {
                Intent i = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the launch activity come
                // back to the top, clearing activities above it, so the app reloads with the new
                // settings.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } catch (Exception ignored) { }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every preference below is added to this screen or to a category within it. Nothing is
        // shown until setPreferenceScreen is called near the end of this method.
        final PreferenceScreen rootScreen = getPreferenceManager().createPreferenceScreen(this);


        PreferenceCategory bscat = new PreferenceCategory(this);
        bscat.setTitle("Bayaz backup");
        rootScreen.addPreference(bscat);

        Preference gdrivePref = new Preference(this);
        // The key "gdrivePref" is looked up again after setPreferenceScreen to show the signed-in
        // account, so it must stay the same in both places.
        gdrivePref.setKey("gdrivePref");
        gdrivePref.setTitle("Google Drive");
        gdrivePref.setSummary("Sign-in to Google Drive for Bayaz backup");
        // PrefActionListener receives the activity and an action number. This screen uses 0 for
        // the Drive sign-in, 1 for recovery, 2 for the wallpaper picker and 3 for the azaan test.
        gdrivePref.setOnPreferenceClickListener(new PrefActionListener(this, 0));
        rootScreen.addPreference(gdrivePref);

        Preference gdriveRecovery = new Preference(this);
        gdriveRecovery.setKey("gdrivePRecovery");
        gdriveRecovery.setTitle("Recover My Bayaz");
        gdriveRecovery.setSummary("Recover Bayaz content from Google Drive");
        gdriveRecovery.setOnPreferenceClickListener(new PrefActionListener(this, 1));

        // Whether the recovery entry appears is decided only here, when the screen is created.
        // After a new sign-in it shows up the next time this screen is opened.
        GoogleSignInAccount previousSignIn = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        if (previousSignIn != null) {
            rootScreen.addPreference(gdriveRecovery);
        }


        Preference eventnotif = new CheckBoxPreference(this);
        eventnotif.setKey("slEnableNotification");
        eventnotif.setTitle("Enable Event Notification");
        eventnotif.setSummary("If enabled, you will be automatically notified on each event");
        eventnotif.setDefaultValue(true);


        Preference dayBefore = new CheckBoxPreference(this);
        dayBefore.setKey("icNotifyDayBefore");
        dayBefore.setTitle("Notify event a Day Before");
        dayBefore.setSummary("If enabled, you will be notified a day before for each event");
        dayBefore.setDefaultValue(false);



        PreferenceCategory lcat = new PreferenceCategory(this);
        lcat.setTitle("App location");
        rootScreen.addPreference(lcat);

        //Location Preference
        SlLocationPref defLocations = new SlLocationPref(this, null);
        // The location preference gets its mode and a reference to this activity before it is
        // added to the screen.
        defLocations.mode = 0;
        defLocations.prefs = this;
        defLocations.setDialogLayoutResource(R.layout.locationpref);
        defLocations.setTitle("Location settings");
        defLocations.setSummary("Set location detection to auto or manually search location or enter cordinaes manually.");
        defLocations.setKey("slAutoLocation");
        rootScreen.addPreference(defLocations);

        //Moon call adjustment
        final PreferenceCategory moonCat = new PreferenceCategory( this );
        moonCat.setTitle( "Adjust Dates based on Moon conditions" );
        moonCat.setSummary( "Adjust dates based on Moon conditions. Application requires to be restarted after the change." );
        rootScreen.addPreference( moonCat );

        //hijri month adj
        int hijriDays = 0;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );
            //read the stored hijri date adjustment
            final String hijriString = sharedPreferences.getString( "HijriDateAdj", "0" );
            // The stored string is lowered by one so that the stored value "0" maps to -1, which
            // the check below treats as no adjustment. A stored "2" becomes 1 here.
            hijriDays = Integer.parseInt( hijriString ) - 1;
        } catch ( Exception ignored ) { }

        final String hijriSummary;
        // An empty summary means the list shows no adjustment text while the stored value is "0".
        if ( hijriDays == -1 ) hijriSummary = "";
        else {
            final StringBuilder hijriBuilder = new StringBuilder( "date adjusted to " );
            // Undoes the minus one from the read, so the summary shows the stored number again. A
            // stored "2" comes back to 2 here.
            ++hijriDays;
            // Positive stored values move the date ahead, as in the prayer time summaries below.
            // For example, "2" gives "date adjusted to 2 day(s) " followed by "ahead".
            final String direction = hijriDays > 0 ? "ahead" : "back";
            // replaceAll strips the minus sign, so the text shows only the size of the shift and
            // the direction word gives its sign. A stored "-3" yields "3 day(s) " with "back".
            hijriSummary = AdjustTextFormatter.appendAndBuild( hijriBuilder.append( ( hijriDays + "" ).replaceAll( "-", "" ) ).append( " day(s) " ), direction, "" );
        }


        final ListPreference hijriDatePref = new ListPreference( this );
        hijriDatePref.setTitle( "Adjust Hijri Dates" );
        hijriDatePref.setSummary( hijriSummary );
        hijriDatePref.setKey( "HijriDateAdj" );
        // The stored value is parsed as an integer above, so each string in prefListVals has to be
        // an integer string for the summary to be computed.
        hijriDatePref.setEntries( getApplicationContext().getResources().getStringArray( R.array.prefList ) );
        hijriDatePref.setEntryValues( getApplicationContext().getResources().getStringArray( R.array.prefListVals ) );
        moonCat.addPreference( hijriDatePref );

        //namaz time
        PreferenceCategory namCat = new PreferenceCategory(this);
        namCat.setTitle("Namaz and Azaan settings");
        rootScreen.addPreference(namCat);


        SlAzaanPref azaanPref = new SlAzaanPref(this, null);
        azaanPref.selectedIndex = 2;
        azaanPref.context = this;
        azaanPref.setDialogLayoutResource(R.layout.azaansoundpref);
        azaanPref.setTitle("Select Azaan Sound");

        // The default of 2 here matches selectedIndex above. The summary shows the stored index plus
        // one, so index 2 is shown as "Azaan 3".
        int azaansound = 2;
        try {
            // getInt throws ClassCastException when the key holds a value that is not an int. The
            // catch then keeps the default index 2.
            azaansound = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("slAzaanSound", 2);
        } catch (Exception ignored) {}

        azaanPref.setSummary("Azaan sound: Azaan " + ++azaansound);
        azaanPref.setKey("slAzaanSound");
        rootScreen.addPreference(azaanPref);


        Preference enableAzaan = new CheckBoxPreference(this);
        enableAzaan.setKey("slEnableAzaan");
        enableAzaan.setTitle("Enable Azaan");
        enableAzaan.setSummary("If enabled, azaan sound will be played on each prayer time");
        enableAzaan.setDefaultValue(true);
        rootScreen.addPreference(enableAzaan);

        Preference enableAzaanVib = new CheckBoxPreference(this);
        enableAzaanVib.setKey("slEnableAzaanVib");
        enableAzaanVib.setTitle("Do not Play Azaan in Silent Mode");
        enableAzaanVib.setSummary("If Azaan is enabled and this option is selected, azaan sound will not be played when phone is in Vibrate or Silent mode");
        enableAzaanVib.setDefaultValue(true);
        rootScreen.addPreference(enableAzaanVib);

        Preference azaannotifs = new CheckBoxPreference(this);
        azaannotifs.setKey("slEnableAzaanNotification");
        azaannotifs.setTitle("Enable Azaan Notification");
        azaannotifs.setSummary("If enabled, you will be automatically notified on each prayer time");
        azaannotifs.setDefaultValue(true);
        rootScreen.addPreference(azaannotifs);

        // The default "0" is only applied when no value is stored yet for calculationMethods.
        ListPreference defMethod = new ListPreference(this);
        defMethod.setTitle("Namaz Calculation Methods");
        defMethod.setKey("calculationMethods");
        defMethod.setEntries(getApplicationContext().getResources().getStringArray(R.array.calculation_methods));
        defMethod.setEntryValues(getApplicationContext().getResources().getStringArray(R.array.calculation_methods_values));
        defMethod.setDefaultValue("0");
        rootScreen.addPreference(defMethod);


        // These two lists hold the display labels and the stored values for all five prayer
        // adjustment lists, built once and shared by each of them.
        List<String> listEntries = new ArrayList<>();
        List<String> listEntriesValue = new ArrayList<>();

        // The first loop adds values "-59" down to "-1" with "minutes back" labels, so earlier
        // times come first in the list.
        for (int x = 59; x > 0; x--) {
            listEntriesValue.add("-" + x);
            listEntries.add(x + " minutes back");
        }
        // The second loop adds "0" through "59". That gives 119 entries in all, with "0" ("No
        // adjustment") at index 59 between the two halves.
        for (int x = 0; x <= 59; x++) {
            listEntriesValue.add(x + "");
            listEntries.add(x == 0 ? "No adjustment" : x + " minutes ahead");
        }

        // Both arrays are built from lists filled in the same order, so entry i and value i always
        // describe the same offset.
        CharSequence entries[] = listEntries.toArray(new String[listEntries.size()]);
        CharSequence entryValues[] = listEntriesValue.toArray(new String[listEntriesValue.size()]);

        // This read is not inside a try block, so the stored fajradj value has to be an integer
        // string, as every value offered by the list is.
        int minute = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("fajradj", "0"));
        // The direction is empty only when there is no adjustment. In that case the summary below
        // is empty too, so the empty direction is never formatted.
        final String direction = minute == 0 ? "" : (minute < 0 ? "back" : "ahead");
        final String fadjSummary = minute == 0
                ? ""
                : AdjustTextFormatter.appendAndBuild( new StringBuilder( "time adjusted to " ).append( ( minute + "" ).replaceAll( "-", "" ) ).append( " minute(s) " ), direction, "" );

        ListPreference fajrAdj = new ListPreference(this);
        fajrAdj.setTitle("Fajr time adjustment");
        fajrAdj.setSummary(fadjSummary);
        fajrAdj.setKey("fajradj");
        fajrAdj.setEntries(entries);
        fajrAdj.setEntryValues(entryValues);
        fajrAdj.setDefaultValue("0");
        rootScreen.addPreference(fajrAdj);


        // minute is reused for each prayer in turn. Each summary is computed from it before the
        // next read overwrites it.
        minute = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("zohradj", "0"));
        final String zDirection = minute == 0 ? "" : (minute < 0 ? "back" : "ahead");
        final String adjustSummary = minute == 0
                ? ""
                : AdjustTextFormatter.appendAndBuild( new StringBuilder( "time adjusted to " ).append( ( minute + "" ).replaceAll( "-", "" ) ).append( " minute(s) " ), zDirection, "" );

        ListPreference zohrAdj = new ListPreference(this);
        zohrAdj.setTitle("Dhuhr time adjustment");
        zohrAdj.setSummary(adjustSummary);
        zohrAdj.setKey("zohradj");
        zohrAdj.setEntries(entries);
        zohrAdj.setEntryValues(entryValues);
        zohrAdj.setDefaultValue("0");
        rootScreen.addPreference(zohrAdj);


        // The Asr adjustment follows the same parsing and summary steps as Fajr, with its own key.
        minute = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("asradj", "0"));
        final String azDirection = minute == 0 ? "" : (minute < 0 ? "back" : "ahead");
        final String azadjSummary = minute == 0
                ? ""
                : AdjustTextFormatter.appendAndBuild( new StringBuilder( "time adjusted to " ).append( ( minute + "" ).replaceAll( "-", "" ) ).append( " minute(s) " ), azDirection, "" );


        ListPreference asrAdj = new ListPreference(this);
        asrAdj.setTitle("Asr time adjustment");
        asrAdj.setSummary(azadjSummary);
        asrAdj.setKey("asradj");
        asrAdj.setEntries(entries);
        asrAdj.setEntryValues(entryValues);
        asrAdj.setDefaultValue("0");
        rootScreen.addPreference(asrAdj);


        // The Maghrib adjustment uses the same steps, keyed on maghribadj.
        minute = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("maghribadj", "0"));
        final String maDirection = minute == 0 ? "" : (minute < 0 ? "back" : "ahead");
        final String maadjSummary = minute == 0
                ? ""
                : AdjustTextFormatter.appendAndBuild( new StringBuilder( "time adjusted to " ).append( ( minute + "" ).replaceAll( "-", "" ) ).append( " minute(s) " ), maDirection, "" );

        ListPreference maghribAdj = new ListPreference(this);
        maghribAdj.setTitle("Maghrib time adjustment");
        maghribAdj.setSummary(maadjSummary);
        maghribAdj.setKey("maghribadj");
        maghribAdj.setEntries(entries);
        maghribAdj.setEntryValues(entryValues);
        maghribAdj.setDefaultValue("0");
        rootScreen.addPreference(maghribAdj);


        // The Isha adjustment uses the same steps, keyed on ishaadj.
        minute = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("ishaadj", "0"));
        final String ishDirection = minute == 0 ? "" : (minute < 0 ? "back" : "ahead");
        final String ishadjSummary = minute == 0
                ? ""
                : AdjustTextFormatter.appendAndBuild( new StringBuilder( "time adjusted to " ).append( ( minute + "" ).replaceAll( "-", "" ) ).append( " minute(s) " ), ishDirection, "" );

        ListPreference ishaAdj = new ListPreference(this);
        ishaAdj.setTitle("Isha time adjustment");
        ishaAdj.setSummary(ishadjSummary);
        ishaAdj.setKey("ishaadj");
        ishaAdj.setEntries(entries);
        ishaAdj.setEntryValues(entryValues);
        ishaAdj.setDefaultValue("0");
        rootScreen.addPreference(ishaAdj);


        //appearence
        PreferenceCategory appearencecat = new PreferenceCategory(this);
        appearencecat.setTitle("Other settings");
        rootScreen.addPreference(appearencecat);

        ListPreference bgImageList = new ListPreference(this);
        bgImageList.setTitle("App background");
        bgImageList.setKey("slBgImage");
        bgImageList.setEntries(getApplicationContext().getResources().getStringArray(R.array.bgImages));
        bgImageList.setEntryValues(getApplicationContext().getResources().getStringArray(R.array.bgImages_values));
        // The default "6" has to be one of the strings in bgImages_values for the list to show a
        // selected entry on first use.
        bgImageList.setDefaultValue("6");
        rootScreen.addPreference(bgImageList);

        final Preference setAsLiveWp = new Preference(this);
        setAsLiveWp.setTitle("Set as Live Wallpaper");
        setAsLiveWp.setSummary("open live wallpaper selector");

        setAsLiveWp.setOnPreferenceClickListener(new PrefActionListener(this, 2));
        rootScreen.addPreference( setAsLiveWp );

        Preference skipSplashScreen = new CheckBoxPreference(this);
        skipSplashScreen.setKey("slSkipBanner");
        skipSplashScreen.setTitle("Skip Startup Screen");
        skipSplashScreen.setSummary("If enabled, startup screen will not be displayed and app will open with main screen.");
        skipSplashScreen.setDefaultValue(false);
        rootScreen.addPreference(skipSplashScreen);

        Preference widgetBackground = new CheckBoxPreference(this);
        widgetBackground.setKey("icWdBg");
        widgetBackground.setTitle("Widget Background");
        widgetBackground.setSummary("If enabled, widget will be displayed with a graphical background");
        widgetBackground.setDefaultValue(true);
        rootScreen.addPreference(widgetBackground);

        // Dividing the directory size by 1024 once turns bytes into whole kilobytes. Integer
        // division drops any remainder.
        long size = LibraryHelper.directorySize(new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/slsources")) / 1024;
        // Sizes of at least 1024 KB are shown in whole megabytes. For example, 3,500,000 bytes
        // becomes 3417 KB, which is shown as "3 MB", and 500,000 bytes is shown as "488 KB".
        String directorySize = (size / 1024) > 0 ? (size / 1024) + " MB" : size + " KB";

        Preference clearData = new Preference(this);
        clearData.setTitle("Clear Downloaded Content");
        clearData.setSummary("Clear all downloaded content: " + directorySize);
        // The listener receives clearData itself, so it can act on this entry, such as its size
        // summary, when clicked.
        clearData.setOnPreferenceClickListener(new CacheClearListener(this, clearData));
        rootScreen.addPreference(clearData);

        PreferenceCategory troubleShootcat = new PreferenceCategory(this);
        troubleShootcat.setTitle("TroubleShooting");
        rootScreen.addPreference(troubleShootcat);

        final Preference playAzaanWb = new Preference(this);
        playAzaanWb.setTitle("Test Azaan");
        playAzaanWb.setSummary("Use this to test Azaan. Azaan will be played after one minute from now.");

        playAzaanWb.setOnPreferenceClickListener(new PrefActionListener(this, 3));
        rootScreen.addPreference(playAzaanWb);

        Preference enableLog = new CheckBoxPreference(this);
        enableLog.setKey("slEnableLog");
        enableLog.setTitle("Enable Log");
        enableLog.setSummary("If enabled, it will log app data for troubleshooting purpose. Please do not enable it until asked as it may slow down the app performance.");
        enableLog.setDefaultValue(false);
        rootScreen.addPreference(enableLog);

        // Every preference has to be added before this call. The gdrivePref lookup below depends
        // on the screen being attached.
        setPreferenceScreen(rootScreen);

        // Registration is paired with the unregister in onDestroy. While registered, every change
        // to a stored preference reaches onSharedPreferenceChanged.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        if (signedIn != null) {
            // The lookup succeeds because gdrivePref was added to rootScreen, which is now the
            // activity's screen. This replaces the default sign-in summary with the account email.
            Preference gdPref = getPreferenceManager().findPreference("gdrivePref");
            gdPref.setSummary("Signed in as " + signedIn.getEmail());
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops change callbacks for this activity, so restartNeeded is no longer set once the
        // activity is gone.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The named keys fall into empty branches and every other key sets the flag. Because of
        // the assignment after the chain, the flag ends true for any key, so any change leads to
        // the relaunch in onBackPressed.
        if (key.equals("icNotificationTime")) {
        } else if (key.equals("icAdjust")) {
        } else if (key.equals("icEnableNotification")) {
        } else if (key.equals("icNotifyDayBefore")) {
        } else {
            //general settings were changed, restart needed
            restartNeeded = true;
        }
        restartNeeded = true;
    }




}
