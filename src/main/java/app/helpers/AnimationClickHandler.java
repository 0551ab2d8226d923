/*
 * Handles clicks for several screens through one listener whose integer mode picks the action and
 * fixes how the untyped target and data fields are cast. Modes 3 and 5 slide a pair of panels in
 * or out, 4 toggles a page bookmark, 6 toggles tasbih vibration, 0 swaps the compass face, 1
 * previews an azan sound, 2 opens a web link, and any other mode opens a video player. Each action
 * reads and writes public fields on the target screen. The caller must pass a target and data of
 * the types its mode expects, or the casts throw ClassCastException.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import iLog.SL.QiblaCompass;
import iLog.SL.R;
import iLog.SL.SlAzaanPref;
import iLog.SL.components.BookReader;
import iLog.SL.components.GoEvent;
import iLog.SL.components.Tasbih;
import iLog.SL.video.OpenYouTubePlayerActivity;

public final class AnimationClickHandler implements View.OnClickListener {
    public final int mode;

    /**
     * Shortcut for mode 2: only links[0] is ever opened, and the context must be able to start
     * activities.
     */
    public AnimationClickHandler(final String[] links, final Context context) {
        mode = 2;
        data = links;
        target = context;
    }

    /**
     * Target and data are held as Object; onClick casts them to a different type in each mode.
     */
    public AnimationClickHandler(Object target, Object data, int mode)
    {
        this.mode = mode;
        this.target = target;
        this.data = data;
    }
    
    public final Object data;
    public final Object target;

    @Override
    public final void onClick(final View v) {
        switch (this.mode) {
        case 4:
            BookReader br = (BookReader) target;
            // A zero result is treated as no bookmark on the current page, so this click adds one
            // and shows bky; any other value removes it and shows bkn.
            int bookmark = LibraryHelper.getBookmarkPosition(br.getApplicationContext(), br.pager.getCurrentItem(),
                    br.bookPath.substring(br.bookPath.lastIndexOf("/") + 1));
            int icon = bookmark == 0 ? R.drawable.bky : R.drawable.bkn;
            ((ImageView) data).setImageResource(icon);
            Context bookContext = br.getApplicationContext();
            int bookmarkPage = br.pager.getCurrentItem();
            int bookmarkFlag = bookmark == 0 ? 1 : 0;
            // The book name is the path after its last slash, so /books/a.pdf gives a.pdf and page
            // 3 uses the key BK_a.pdf_3; a path with no slash is used whole, since lastIndexOf
            // gives -1 and the substring starts at 0.
            String bookName = br.bookPath.substring(br.bookPath.lastIndexOf("/") + 1);
            // Save or clear the bookmark of this page
            SharedPreferences.Editor bookmarkEditor = PreferenceManager.getDefaultSharedPreferences(bookContext)
                    .edit();
            if (bookmarkFlag == 1) {
                bookmarkEditor.putInt("BK_" + bookName + "_" + bookmarkPage, bookmarkFlag);
            } else {
                bookmarkEditor.remove("BK_" + bookName + "_" + bookmarkPage);
            }
            // commit writes synchronously, so the bookmark is stored before the click returns.
            bookmarkEditor.commit();

            break;
        case 5:
            GoEvent ge = (GoEvent) target;
            LinearLayout m_llScrollerInner = (LinearLayout) ge.findViewById(R.id.content3);
            LinearLayout m_llScrollerOuter = (LinearLayout) ge.findViewById(R.id.content2);
             // contentCached records whether the inner panel is showing. A click while it shows
             // plays the slide-out and clears the flag; otherwise the panel is made visible and
             // slides in with the animation passed as data.
             if (ge.contentCached) 
            {
                m_llScrollerInner.startAnimation(ge.slideOutOptAnim);
                ge.contentCached = false;
            }
            else
            {
                m_llScrollerInner.setVisibility(View.VISIBLE);
                m_llScrollerInner.startAnimation((Animation) data);
                ge.contentCached = true;
                // Opening the inner panel also slides out the outer panel when fromLocal is set,
                // and clears that flag.
                if (ge.fromLocal)
                {
                    m_llScrollerOuter.startAnimation(ge.slideOutAnim);
                    ge.fromLocal = false;
                }
            }
            break;
        case 3:
            BookReader br1 = (BookReader) target;
            LinearLayout m_llScrollerInner1 = (LinearLayout) br1.findViewById(R.id.content3);
            LinearLayout m_llScrollerOuter1 = (LinearLayout) br1.findViewById(R.id.content2);
            // Same toggle as mode 5, on the book reader: extraCached tracks the inner panel, and
            // opening it slides away the outer menu when menuVisible is set.
            if (br1.extraCached) 
            {
                m_llScrollerInner1.startAnimation(br1.slideOutOptAnim);
                br1.extraCached = false;
            }
            else
            {
                m_llScrollerInner1.setVisibility(View.VISIBLE);
                m_llScrollerInner1.startAnimation((Animation) data);
                br1.extraCached = true;
                if (br1.menuVisible)
                {
                    m_llScrollerOuter1.startAnimation(br1.slideOutAnim);
                    br1.menuVisible = false;
                }
            }
            break;
        case 6:
            Tasbih tasb =  ((Tasbih) target);
            // The flag is flipped first so that the icon and the stored value both show the new
            // state; disableVib stores the enabled value itself, not its inverse.
            tasb.vibrationEnabled = !tasb.vibrationEnabled;
            ((ImageView) data).setImageResource(tasb.vibrationEnabled ? R.drawable.vibrateswitch : R.drawable.vibrateswitch2);
            // Save pref
            SharedPreferences prefsData = PreferenceManager.getDefaultSharedPreferences(tasb);
            SharedPreferences.Editor editor = prefsData.edit();
            editor.putBoolean("disableVib", tasb.vibrationEnabled);
            editor.commit();
            break;

        case 0:
            QiblaCompass q = ((QiblaCompass) target);
            // The clicked button's tag must be a numeric string, or parseInt throws. The index
            // picks both the compass and the drawable from the int[] in data, so tag 2 shows
            // ((int[]) data)[2].
            int place = Integer.parseInt(v.getTag().toString());
            q.selectCompass(place);
            ImageView imgPrayer = (ImageView) q.findViewById(R.id.imageViewTopq);
            imgPrayer.setImageResource(((int[]) data)[place]);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(q.getApplicationContext(), android.R.anim.fade_in);
            myFadeInAnimation.setStartOffset(10);
            imgPrayer.startAnimation(myFadeInAnimation);
            TextView txtTitle = (TextView) q.findViewById(R.id.compasstitle);
            txtTitle.setText(((Button) v).getText().toString());
            q.refreshCompass();
            final SlidingDrawer sd1 = (SlidingDrawer) q.findViewById(R.id.slidingDrawer1q);
            if (sd1.isOpened()) {
                sd1.close();
            }
            
            break;
        case 1:
            final RadioGroup rGroup = (RadioGroup) data;
            int checkedId = rGroup.getCheckedRadioButtonId();
            View checkedRadioButton = rGroup.findViewById(checkedId);
            // selectedIndex stores the child position of the checked button, not its view id.
            int radioId = rGroup.indexOfChild(checkedRadioButton);
            SlAzaanPref azp = (SlAzaanPref) target;
            azp.selectedIndex = radioId;
            // Each line replaces sound only when its id matches, so radio0 to radio5 map to azan1
            // to azan6, and any other id keeps azan3.
            int sound = R.raw.azan3;
            sound = checkedId == R.id.radio0 ? R.raw.azan1 : sound;
            sound = checkedId == R.id.radio1 ? R.raw.azan2 : sound;
            sound = checkedId == R.id.radio2 ? R.raw.azan3 : sound;
            sound = checkedId == R.id.radio3 ? R.raw.azan4 : sound;
            sound = checkedId == R.id.radio4 ? R.raw.azan5 : sound;
            sound = checkedId == R.id.radio5 ? R.raw.azan6 : sound;
            final Button btnPlay = (Button) v;
            btnPlay.setText("Play");
            // A click during playback only stops it and leaves the label as Play. The stopped
            // player is released on the next click, before a new one is created.
            if (azp.player != null && azp.player.isPlaying()) {
                azp.player.stop();
            } else {
                // The previous clip's player is released before a new one replaces it.
                if (azp.player != null) {
                    azp.player.release();
                }
                // MediaPlayer.create returns null when the resource cannot be prepared, so the
                // label changes to Stop only when playback starts.
                azp.player = MediaPlayer.create(azp.context, sound);

                if (azp.player != null) {
                    btnPlay.setText("Stop");
                    azp.player.setOnCompletionListener(new NoopCompletionListener());
                    azp.player.start();
                }
            }
            break;
        case 2:
            Uri linkUri = Uri.parse(((String[]) data)[0]);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, linkUri);
            // FLAG_ACTIVITY_NEW_TASK lets the view intent start from a context that is not an
            // Activity.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Context) target).startActivity(viewIntent);
            break;
        default:
            {
                // Any mode not handled above lands here, with data a TextView holding the video
                // id; blank or whitespace-only text does nothing.
                String youtubeLink = ((TextView) data).getText().toString();
                if (youtubeLink != null && !youtubeLink.trim().equals("")) {
                    Uri videoUri = Uri.parse("ytv://"  + youtubeLink);
                    Context context = (Context) target ;
                    Intent intent = new Intent(null, videoUri, context,
                            OpenYouTubePlayerActivity.class);
                    context.startActivity(intent);
                }
                break;
            }
        }
    }

}
