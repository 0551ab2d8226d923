/*
 * Shows one reading item in a WebView, with a title bar, a slide-in options list, share and close
 * buttons, and an audio and video panel, all configured from the launching intent's extras.
 * onCreate wires every view to handler objects built with this activity, so the public fields act
 * as state shared with those handlers. It then creates a MediaPlayer and starts DriveDownloadTask
 * last. The player is released in onPause and recreated only through the streaming path in
 * togglePlayback. buildBlockHtml and downloadText are helpers that produce the HTML to show, and
 * onDestroy closes the database opened in onCreate.
 */
package iLog.SL.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.OptionsAdapter;
import androidx.appcompat.app.BooksDatabase;

import app.helpers.AnimationClickHandler;
import app.helpers.BackgroundLoader;
import app.helpers.DriveDownloadTask;
import app.helpers.LibraryHelper;
import app.helpers.OptionItem;

import app.handlers.GoEventClickListener;
import app.handlers.GoEventHideAnimationListener;
import app.handlers.GoEventLongClickListener;
import app.handlers.PageClient;
import app.handlers.ReaderItemClickListener;
import app.handlers.TapTouchListener;

import iLog.SL.R;
import iLog.SL.video.OpenYouTubePlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;

import app.text.AdjustTextFormatter;

public class GoEvent extends Activity
{
    public boolean loaded = false;
    public boolean fetching = false;
    public String bookContent = "";
    /**
     * Default only; onCreate overwrites it with the "path" extra, which also keys the favourite
     * lookup.
     */
    public String path = "1";
    public String bookType = "";
    public String label = "";
    public boolean fromLocal = false;
    public boolean contentCached = false;
    public int textSizeStep = 0;
    /**
     * Set false in onCreate regardless of the extras.
     */
    public boolean useCache = false;
    /**
     * Stays false while downloadText is reading and after any failed read; it turns true only once
     * the whole stream has been read.
     */
    public boolean downloadComplete = false;
    public boolean pageLoaded = false;
    public String css = "content";
    public String slParams = "";
    public String author = "";
    public String listType = "";
    public String contentUrl = "";
    public String link="";
    public boolean playing;
    public MediaPlayer mediaPlayer;
    public BooksDatabase dbHelper;
    public WebView webView;
    /**
     * When true, the next play goes through BackgroundLoader on contentUrl instead of resuming
     * mediaPlayer; onPause sets it back to true.
     */
    public boolean streamAudio = true;
    public ArrayList optionItems;
    public Animation slideInAnim;
    public Animation slideOutAnim;
    public Animation slideOutOptAnim;
	
    public TextView titleView;
	public TextView offlineText;
    public ImageView playButton;
    public ImageView videoButton;
	
    public ProgressBar progressBar;
    public RelativeLayout topBar;
    public RelativeLayout loadingPanel;
    public RelativeLayout mediaPanel;
    /**
     * These two fields always hold opposite values of the pair "white" and "black"; toggleTheme
     * swaps them together.
     */
    public String backgroundColor = "black";
    public String textColor = "white";
    
    /**
     * Parses the fragment with Jsoup, tags each h2 with class "blokhd2", and serialises the whole
     * document back. A null title becomes the text "null" through String.valueOf. Example: a title
     * of "A&B" becomes "<span class='blokhdr'>A&amp;B</span><br>", which goes in front of the body
     * inside the "blok" div.
     */
    public static String buildBlockHtml(String title, String htmlSource)
    {
        Document doc = Jsoup.parse(htmlSource);
        List<Element> allElements = doc.getAllElements();
        for (Element element : allElements)
        {
            String tagName = element.tagName();
            if (tagName.equals("h2"))
            {
                element.addClass("blokhd2");
            }
        }
        htmlSource = doc.html();
        // Both self-closing forms are rewritten so that only plain "<br>" tags reach the page;
        // neither pattern holds regex metacharacters.
        htmlSource = htmlSource.replaceAll("<br />", "<br>").replaceAll("<br/>", "<br>");
        title = "<span class='blokhdr'>" + Entities.escape(String.valueOf(title)) + "</span><br>";
        htmlSource = AdjustTextFormatter.concat("<div class='blok'>", title + htmlSource, "</div>");
        return htmlSource;
    }
    
    /**
     * Only the Java fields change first; the page itself changes through two javascript: URLs that
     * set body style properties from the new textColor and backgroundColor values.
     */
    public final void toggleTheme()
    {
        if (this.backgroundColor == "white")
        {
            this.backgroundColor = "black";
            this.textColor = "white";
        }
        else
        {
            this.backgroundColor = "white";
            this.textColor = "black";
        }
        this.webView.loadUrl("javascript:document.body.style.setProperty(\"background-color\", \"" + this.textColor + "\");");
        this.webView.loadUrl("javascript:document.body.style.setProperty(\"color\", \"" + this.backgroundColor + "\");");
    }
    
    public final void togglePlayback()
    {
        if (!this.playing)
        {
            this.playButton.setImageResource(R.drawable.mpause);
            // Streaming hands contentUrl to BackgroundLoader; the local branch only resumes a
            // player that exists and is not already playing.
            if (streamAudio)
                new BackgroundLoader(this).execute(new String[] { contentUrl });
            else
            {
                if (!this.mediaPlayer.isPlaying())
                {
                    this.mediaPlayer.start();
                }
            }
            // The flag and icon flip at once, before any audio has actually started.
            this.playing = true;
        }
        else
        {
            this.playButton.setImageResource(R.drawable.mplay);
            // Pausing goes through mediaPlayer even when streaming; onPause, which releases it,
            // also clears playing, so this branch never meets a released player.
            if (this.mediaPlayer.isPlaying())
            {
                this.mediaPlayer.pause();
            }
            this.playing = false;
        }
    }
    
    
public final void openLink()
{
	if(link.toLowerCase().contains("nayoutubena")){
      Intent myIntent = new Intent(null, Uri.parse("ytv://"+"8dsIPI2Ia6c"),this, OpenYouTubePlayerActivity.class);
      startActivity(myIntent);	
	}
	else{
	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	startActivity(myIntent);
	}
} 
 
    /**
     * Reads the whole response as text in 1024-char chunks until read returns -1. The reader is
     * closed in finally on both success and failure. An IOException from opening or reading
     * propagates to the caller and leaves downloadComplete false.
     */
    public final String downloadText(String downloadUrl) throws IOException
    {
        this.downloadComplete = false;
        BufferedReader in = null;
        try
        {
            URL url = new URL(downloadUrl);
            // The progress maximum is a fixed 102400, independent of the actual response length.
            this.progressBar.setMax(102400);
            // progress updates run on their own thread while the text downloads
            Thread th =
                new Thread(
                new androidx.activity.ScreenRunnable(this, 8));
            th.start();
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer htmlBuffer = new StringBuffer();
            char[] charArray = new char[1024];
            int bufferSize = 0;
            while ((bufferSize = in.read(charArray)) != -1)
            {
                htmlBuffer.append(charArray, 0, bufferSize);
            }
            this.downloadComplete = true;
            return htmlBuffer.toString();
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
        }
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Closes the database that the helper created in onCreate, and only if it is still open,
        // so a second close is avoided.
        SQLiteDatabase db = this.dbHelper.database;
        if (db.isOpen()) {
            db.close();
        }
        // Pairs with the FLAG_KEEP_SCREEN_ON added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    public final void onPause()
    {
        super.onPause();
        if (mediaPlayer != null)
        {
            // The player is reset, released and set to null whenever the activity pauses, so the
            // screen goes back to stopped and the next play prepares a new player from the stream.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            playing = false;
            streamAudio = true;
            playButton.setImageResource(R.drawable.mplay);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Extras are required: a missing bundle, or a null "BookType", throws below when
        // toLowerCase is called. "lbl" feeds both label and the title text.
        Bundle extras = getIntent().getExtras();
        label = extras.getString("lbl");
        bookType = extras.getString("BookType");
        path = extras.getString("path");
        bookContent = extras.getString("BookContent");
        String title = extras.getString("lbl");
        css = extras.getString("css");
        slParams = extras.getString("slparams");
        listType = extras.getString("ltype");
        author = extras.getString("author");
        // Only listType gets a default, because it is compared with equals further down when the
        // logo is chosen.
        if(listType==null)listType="";
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        useCache = false;
        setContentView(R.layout.events);
        dbHelper = new BooksDatabase(this);
        ((ScrollView)findViewById(R.id.mscroll)).setVisibility(View.GONE);
		int wd = LibraryHelper.getDisplayWidth(this.getApplicationContext());

        topBar = (RelativeLayout)findViewById(R.id.rlTop);
        
        offlineText = (TextView)findViewById(R.id.txtOffline);
        offlineText.setVisibility(View.INVISIBLE);

        
        LinearLayout ScrRel = (LinearLayout)findViewById(R.id.content2);
        // Both content panels take half the display width and sit right-aligned below bklinear;
        // with wd = 1080 each is 540 px wide, and both start hidden.
        RelativeLayout.LayoutParams rl  = new RelativeLayout.LayoutParams(wd/2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        RelativeLayout.LayoutParams rl2  = new RelativeLayout.LayoutParams(wd/2, RelativeLayout.LayoutParams.WRAP_CONTENT); 
        LinearLayout ScrRel2 = (LinearLayout)findViewById(R.id.content3);
        rl.addRule(RelativeLayout.BELOW, R.id.bklinear);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        rl2.addRule(RelativeLayout.BELOW, R.id.bklinear);
        rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ScrRel.setLayoutParams(rl);
        ScrRel2.setLayoutParams(rl2);
        ScrRel.setVisibility(View.INVISIBLE);
        ScrRel2.setVisibility(View.INVISIBLE);			
        topBar.setBackgroundColor(Color.parseColor("#fcfcfc"));
        loadingPanel = (RelativeLayout)findViewById(R.id.loadingPanel);
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Centres the loading panel with quarter-width side margins; with wd = 1080 that leaves
        // 270 px on each side.
        params.setMargins(wd/4, 0, wd/4, 0);
        loadingPanel.setLayoutParams(params);
        progressBar = (ProgressBar)findViewById(R.id.progress1E);
        progressBar.setVisibility(View.INVISIBLE);
        titleView = (TextView)findViewById(R.id.mtxtView);
        
        Typeface font1 = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Regular.ttf");
        titleView.setTypeface(font1);
        
        int n = LibraryHelper.getGridColumnCount(this);
        // The title grows with the grid column count; for example, 3 columns gives 23.
        titleView.setTextSize(20 + n);
        ViewGroup viName = (ViewGroup) titleView.getParent();
        LibraryHelper.applyRobotoFont(this.getApplicationContext(), viName, true, true);
        titleView.setVisibility(View.GONE);
        titleView.setText(title);
        webView = (WebView)findViewById(R.id.mwebView);
        // An initial scale of 30 percent works together with the wide viewport and overview mode
        // set below, so the page first shows zoomed out.
        webView.setInitialScale(30);
        webView.setBackgroundColor(Color.parseColor("#fcfcfc"));
        titleView.setBackgroundColor(Color.WHITE);
        WebSettings set = webView.getSettings();
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        set.setSaveFormData(true);
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(true);
        webView.setOnLongClickListener(new GoEventLongClickListener(this));
        webView.setOnTouchListener(new TapTouchListener(this));
		webView.setVisibility(View.INVISIBLE);
        // Page loading goes through PageClient; the WebView stays invisible until something else
        // makes it visible.
        webView.setWebViewClient(new PageClient(this, 1));
        ImageView closeButton = (ImageView)findViewById(R.id.imgclose);
        closeButton.setOnClickListener(new GoEventClickListener(this, 4));
        ImageView imgl = (ImageView)findViewById(R.id.imglogo);
        // The bookType values checked here are all distinct, and the reciter tests also need a
        // matching listType, so at most one branch runs. Some branches set the image and others
        // the background. Any type not listed keeps the layout's default logo.
        if (bookType.toLowerCase().equals("poetry"))
        {
            imgl.setImageResource(R.drawable.mpoetry);
        }
        if (bookType.toLowerCase().equals("amaal"))
        {
            imgl.setImageResource(R.drawable.mamaal);
        }
        if (bookType.toLowerCase().equals("dua"))
        {
            imgl.setBackgroundResource(R.drawable.mdua);
        }
        if (bookType.toLowerCase().equals("fact"))
        {
            imgl.setBackgroundResource(R.drawable.mfact);
        }
        if (bookType.toLowerCase().equals("ziyarat"))
        {
            imgl.setBackgroundResource(R.drawable.ziy);
        }
        if (bookType.toLowerCase().equals("ahlulbayt"))
        {
            imgl.setBackgroundResource(R.drawable.mahlb);
        }
        if (bookType.toLowerCase().equals("book"))
        {
            imgl.setBackgroundResource(R.drawable.mbooks);
        }
        if (bookType.toLowerCase().equals("event"))
        {
            imgl.setBackgroundResource(R.drawable.mcalendar);
        }
        if (bookType.toLowerCase().equals("mybayaz"))
        {
            imgl.setBackgroundResource(R.drawable.mbayaz);
        }
        if (bookType.toLowerCase().equals("nauha"))
        {
            imgl.setImageResource(R.drawable.mnauhe);
        }
        if (bookType.toLowerCase().equals("reciteryear") 
				&& listType.toLowerCase().equals("nauha"))
        {
            imgl.setImageResource(R.drawable.mnauhe);
        }
        if (bookType.toLowerCase().equals("reciter") 
				&& listType.toLowerCase().equals("nauha"))
        {
            imgl.setImageResource(R.drawable.mnauhe);
        }
		
        if (bookType.toLowerCase().equals("reciteryear") 
				&& listType.toLowerCase().equals("manqabat"))
        {
            imgl.setImageResource(R.drawable.mmanqabat);
        }
        if (bookType.toLowerCase().equals("reciter") 
				&& listType.toLowerCase().equals("manqabat"))
        {
            imgl.setImageResource(R.drawable.mmanqabat);
        }
        ImageView menuButton = (ImageView)findViewById(R.id.imgmenu);
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slideOutAnim.setAnimationListener(new GoEventHideAnimationListener(this, 0));
        ImageView shareButton = (ImageView)findViewById(R.id.imgshare);
        shareButton.setOnClickListener(new GoEventClickListener(this, 5));
        ImageView optButton = (ImageView)findViewById(R.id.imgopt);
        Animation optSlideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideOutOptAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        menuButton.setOnClickListener(new GoEventClickListener(this, 6));
        optButton.setOnClickListener(new AnimationClickHandler(this, optSlideInAnim, 5));
        slideOutOptAnim.setAnimationListener(new GoEventHideAnimationListener(this, 1));
        ListView lv = (ListView)findViewById(R.id.optList);
        optionItems = new ArrayList();
        // The favourite state is read once here; a status of "1" selects the remove wording and
        // the filled icon, and any other value selects the add wording.
        String status = this.dbHelper.favouriteFlag(path);
        optionItems.add(new OptionItem(R.drawable.fplus, "Increase letter size", "Increase the letter size from current", ""));
        optionItems.add(new OptionItem(R.drawable.fminus, "Decrease letter size", "Decrease the letter size from current", ""));
        optionItems.add(new OptionItem(R.drawable.nm, "Switch Night Mode", "Change reader mode for easy reading in night", ""));

        // The list length and order depend on bookType, so positions differ. A "book" item has the
        // three text options, Favourite at 3 and Refresh at 4. "reciteryear" puts Add to My Bayaz
        // at 3 and Refresh at 4. "mybayaz" has only the first three.
        if ((!bookType.toLowerCase().equals("mybayaz")) && (!bookType.toLowerCase().equals("reciteryear")))
            optionItems.add(new OptionItem(status.equals("1") ? R.drawable.mfav : R.drawable.mfavg, status.equals("1") ? "Remove from Favorite" : "Mark as Favorite", status.equals("1") ? "It will be removed from My Favorites section" : "It will be available in My Favorites section", ""));
		
		if(bookType.toLowerCase().equals("reciteryear"))
		optionItems.add(new OptionItem(R.drawable.mbayaz, "Add to My Bayaz","",""));
		
		
        if (!bookType.toLowerCase().equals("mybayaz"))
            optionItems.add(new OptionItem(R.drawable.mavl, "Refresh", "Re-download the contents", ""));
        Context vContext = this.getApplicationContext();
        OptionsAdapter adapter = new OptionsAdapter(vContext, 3);
        adapter.bind(lv, optionItems);
        Button cancelBtn = (Button)findViewById(R.id.btncancel);
        cancelBtn.setOnClickListener(new GoEventClickListener(this, 0));
        playButton = (ImageView)findViewById(R.id.imgplay);
        videoButton = (ImageView)findViewById(R.id.imgvideo);
        playButton.setVisibility(View.INVISIBLE);
        videoButton.setVisibility(View.INVISIBLE);
        playButton.setOnClickListener(new GoEventClickListener(this, 1));
        videoButton.setOnClickListener(new GoEventClickListener(this, 2));
        mediaPanel = (RelativeLayout)findViewById(R.id.rlmedia);
        mediaPanel.setVisibility(View.INVISIBLE);
        lv.setOnItemClickListener(new ReaderItemClickListener(this, 0));
        // The player is created here and set to STREAM_MUSIC; onPause releases it and sets the
        // field to null.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ImageView btnPlay = (ImageView)findViewById(R.id.imgplay);
        // btnPlay is the same view as playButton, so this listener replaces the one set a few
        // lines above.
        btnPlay.setOnClickListener(new GoEventClickListener(this, 3));
        // The download task starts last, after every view field, the options list and the player
        // have been assigned.
        new DriveDownloadTask(this, 5).execute(new Context[] {this});
    }
}
