/*
 * When Google sign-in succeeds, sets the summary of the host's "gdrivePref" preference to the
 * signed-in account's email; the host must be an slPref, or the cast fails.
 */
package app.helpers;

import android.view.KeyEvent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;

import iLog.SL.slPref;

public final class SignInSuccessListener implements OnSuccessListener<GoogleSignInAccount> {

    public final KeyEvent.Callback host;

    public SignInSuccessListener(KeyEvent.Callback host) {
        this.host = host;
    }

    @Override
    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
        ((slPref)this.host).getPreferenceManager().findPreference("gdrivePref").setSummary("Signed in as "+googleSignInAccount.getEmail());
    }
}
