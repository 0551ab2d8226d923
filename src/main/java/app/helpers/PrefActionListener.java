/*
 * Handles clicks on several preference entries, chosen by the action fixed at construction. Action
 * 0 starts a sign-in asking for email and drive.file access. Action 1 resets a viewed flag and
 * opens the Books screen on the personal bayaz. Action 2 opens the system live wallpaper chooser
 * preset to SLWPActivity. Any other value schedules a test azaan alarm one minute ahead. Every
 * branch returns false, so the click also gets the default preference handling.
 */
package app.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

import iLog.SL.R;
import iLog.SL.SLWPActivity;
import iLog.SL.components.Books;
import iLog.SL.service.AlarmReceiver;
import iLog.SL.slPref;

import java.util.Calendar;
import java.util.Date;

public final class PrefActionListener implements Preference.OnPreferenceClickListener
{
    public final slPref pref;
    public final int action;
    public PrefActionListener(slPref pref, int action)
    {
        this.pref = pref;
        this.action = action;
    }


    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        switch(action) {
            // The alarm time is now plus one minute with the seconds kept: a click at 10:15:40
            // fires at 10:16:40.
            default: {
                Context context =  pref.getApplicationContext();
                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, AlarmReceiver.class);
                Calendar calendar = Calendar.getInstance();

                calendar.add(Calendar.MINUTE , 1);
                Bundle extras = new Bundle();
                extras.putString("alarm_message", context.getString(R.string.HandlePrayerTime));
                // The label joins HOUR_OF_DAY (0 to 23) with an am/pm suffix; for 14:05 it reads
                // 'Azaan Test at 14:5 pm'.
                extras.putString("alarm_currentPrayerName", "Azaan Test at " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + " " + (calendar.get(Calendar.AM_PM) == Calendar.AM ? "am" : "pm"));
                intent.putExtras(extras);

                Date date = calendar.getTime();
                // FLAG_CANCEL_CURRENT with request code 0 replaces an earlier pending broadcast
                // for the same intent, so repeated clicks leave one test alarm.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
                // RTC_WAKEUP fires at that wall-clock time even while the device sleeps.
                manager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), alarmIntent);
                Log.e("Test Alarm Set", calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                Toast.makeText(context, "Test Alarm Set for " + calendar.get(Calendar.HOUR_OF_DAY) +
                        ":" + calendar.get(Calendar.MINUTE), Toast.LENGTH_LONG).show();
                return false;
            }case 0:{
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                        .build();
                 Intent signInIntent = GoogleSignIn.getClient(pref, gso).getSignInIntent();
                // Request code 1 lets slPref's result handler tell this sign-in result apart
                // from the wallpaper picker, which uses 0.
                pref.startActivityForResult(signInIntent, 1);
                return false;
            }case 1: {

                // The flag lives in its own VWBRCMSG preferences file, not the default one.
                SharedPreferences sharedpreferences = pref.getSharedPreferences("VWBRCMSG", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("VWBRCMSG_VIEWED", 0);
                editor.commit();
                Intent intent = new Intent(pref.getApplicationContext(), Books.class);
                intent.putExtra("bt", "mybayaz");
                intent.putExtra("bl", "My Bayaz");
                intent.putExtra("st", "Your book of Nauhe and Manqabat");
                // All four extras are strings, including lt, which is the text "0".
                intent.putExtra("lt", "0");
                pref.startActivity(intent);
                return false;
            }case 2:
            {
                Toast.makeText(pref.getApplicationContext(), "Choose ShiaLink wallpaper from list", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // The component is built from SLWPActivity's package name and canonical class
                // name.
                String pkg = (SLWPActivity.class).getPackage().getName();
                String cls = (SLWPActivity.class).getCanonicalName();
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
                pref.startActivityForResult(intent, 0);
                return false;
            }
        }
    }
}
