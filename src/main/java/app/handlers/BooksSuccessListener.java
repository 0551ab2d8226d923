/*
 * Reacts to successful background tasks on the books screen. In mode 0 the result is a signed-in
 * account. From it the code builds a Drive client limited to the drive.file scope and stores it,
 * with a single-thread executor, in a new connection object on the screen. It then switches the
 * Drive icon to its "on" image and starts an upload. Any other mode expects a pair of strings and
 * starts a background loader with the pair's second value.
 */
package app.handlers;

import android.util.Pair;
import android.widget.ImageView;

import androidx.appcompat.app.DriveConnection;

import app.helpers.BackgroundLoader;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import iLog.SL.R;
import iLog.SL.components.Books;

import java.util.Collections;
import java.util.concurrent.Executors;

public final class BooksSuccessListener implements OnSuccessListener {

    public final Books books;
    public final int mode;

    public BooksSuccessListener(Books books, int mode) {
        this.mode = mode;
        this.books = books;
    }

    @Override
    public final void onSuccess(Object result) {
        switch (this.mode) {
            case 0: {
                // The cast throws ClassCastException if a mode-0 listener receives anything other
                // than an account.
                GoogleSignInAccount acct = (GoogleSignInAccount) result;
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this.books, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                credential.setSelectedAccount(acct.getAccount());
                // The API root URL is read from a string resource rather than fixed in code.
                Drive google2 = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).setApplicationName("ReaderHubApp")
                        .setRootUrl(this.books.getString(R.string.driveRootUrl)).build();
                this.books.driveConnection = new DriveConnection();
                // A single-thread executor runs the tasks submitted to it one at a time, in
                // submission order.
                this.books.driveConnection.executor = Executors.newSingleThreadExecutor();
                this.books.driveConnection.drive = google2;
                ImageView ib = (ImageView) this.books.findViewById(R.id.imageViewTopGd);
                // Shown as off first; driveConnection was just assigned, so the check always passes and
                // the upload starts.
                ib.setImageResource(R.drawable.mgdoff);
                if (this.books.driveConnection != null) {
                    ib.setImageResource(R.drawable.mgdon);
                    this.books.uploadToDrive(true, false);
                }
                break;
            }
            default: {
                // Only the second element is used, both as the loader's constructor argument and
                // as its execute argument.
                Pair<String, String> p = (Pair<String, String>) result;
                new BackgroundLoader(this.books, (String) p.second).execute((String) p.second);
            }
        }
    }
}
