/*
 * An Android activity that shows a list or grid of library entries, configured by intent extras,
 * with a small audio player and a Google Drive backup for bayaz entries. onCreate reads the
 * extras, picks a ListView or an AutoGridView from listMode, sets the background and cover images
 * from bookType, and wires helper listeners that are each built with this activity and a numeric
 * code. It then calls loadBookList, which hands the paging to BookListLoader. playAudio and
 * stopPlayback share handler, progressRunnable and audioPlayer, so a new track always tears down
 * the previous one first. Drive work starts in signIn, whose request code 1 is handled in
 * onActivityResult, and in uploadToDrive, which needs driveConnection to be set before anything
 * reaches Drive.
 */
package iLog.SL.components;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.RefreshReceiver;
import androidx.appcompat.app.BooksDatabase;
import androidx.appcompat.app.DriveConnection;
import androidx.appcompat.widget.SearchKeyListener;
import androidx.appcompat.widget.ListItemClickListener;
import androidx.appcompat.widget.ScrollListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.callbacks.ErrorListener;

import app.helpers.LibraryHelper;
import app.helpers.DialogActionListener;
import app.helpers.DriveDownloadTask;

import app.handlers.BooksSuccessListener;
import app.handlers.DriveFileListener;
import app.handlers.PlayPauseTouchListener;
import app.handlers.BooksClickListener;
import app.handlers.SeekBarListener;
import app.handlers.ProgressUpdater;
import app.handlers.BookListLoader;
import app.handlers.BookListAdapter;
import app.handlers.AudioPlayer;
import app.handlers.DriveRecoveryListener;
import app.handlers.DriveFileListTask;
import app.handlers.AutoGridView;

import iLog.SL.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.jsoup.Jsoup;

import app.text.AdjustTextFormatter;

public class Books extends Activity {

    /**
     * Created only when listMode is 0; otherwise it stays null and gridView is built instead.
     */
    public ListView listView = null;
    public LinearLayout playerLayout, bookHolder;
    public RelativeLayout searchHolder;
    /**
     * Raw list that is replaced with a fresh instance in onCreate and on every loadBookList call.
     */
    public ArrayList items= null;
    /**
     * These defaults are overwritten from the intent extras in onCreate; only path gets a
     * fallback, turning null into "".
     */
    public String bookType = "book", bookLabel = "Books", subtitle = "...", slParams = "", path = "",listType="", author = "";
    public ProgressBar progressBar;    
    public TextView listTitle,loadingText,audioTitle;
    /**
     * Parsed from the "lt" extra, so that extra must hold an integer string or parseInt throws.
     */
    public int listMode = 0; //0 = list view, otherwise grid
    public AudioPlayer audioPlayer;
    public ImageView playButton,repeatButton,rewindButton,forwardButton,stopButton,favButton,scholarImage;
    public SeekBar seekBar;
    public boolean pending = false;
    public Handler handler;
    /**
     * Set true by playAudio and false by stopPlayback.
     */
    public Boolean playing = false;
    public String currentTitle = "";
    public BooksDatabase dbHelper;
    public  final static int DEFAULT_VALUE=0;
    /**
     * Moved by skipTrack, which wraps it around both ends of the adapter.
     */
    public int currentIndex = DEFAULT_VALUE;
    /**
     * Loaded from the "playRepeat" preference, which defaults to true when it is absent.
     */
    public boolean repeatEnabled = false; 
    /**
     * Set just before the activity finishes through the back button.
     */
    public boolean exitRequested = false;
    public long playStartTime = 0;
    public AutoGridView gridView = null;
    /**
     * Reset to 0 by loadBookList and passed to BookListLoader as the starting page.
     */
    public int pageIndex = 0;
    public BookListAdapter helper;
    public DriveConnection driveConnection;
    /**
     * First posted 100 ms after playAudio starts a download; stopPlayback removes any pending run.
     */
    public final ProgressUpdater progressRunnable = new ProgressUpdater(this, 1);

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Registered in onResume and unregistered in onDestroy.
     */
    public final RefreshReceiver refreshReceiver = new RefreshReceiver(this, 1);

    @Override
    public final void onResume() {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only this app's
        // "REFRESHBOOKLIST" intents reach the receiver.
        IntentFilter filters = new IntentFilter("REFRESHBOOKLIST");
        this.registerReceiver(refreshReceiver, filters, RECEIVER_NOT_EXPORTED);
        super.onResume();
    }

    @Override  
    public final void onRequestPermissionsResult(int requestCode, String permissions[], 
                                              int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      switch (requestCode) { 
          case 0 : { 
              if (grantResults.length > 0 && 
                  permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                  grantResults.length > 0 && 
                  permissions[1].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {  
              } break;
          }
      }
    }
    
  
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_grid);

        RelativeLayout topLayout = findViewById(R.id.gridLayoutTop);
        bookHolder = findViewById(R.id.gridBookHolder);
        playerLayout =  findViewById(R.id.lnPlayer);
        audioTitle = findViewById(R.id.txtAudioTitle);
        playerLayout.setVisibility(View.INVISIBLE);
        scholarImage = findViewById(R.id.imgScholarBig);
        // scholarImage is sized to half the display height, e.g. 1920 px gives 960 px, and is then
        // hidden.
        int hig = LibraryHelper.getDisplayHeight(this);         
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hig/2);
        scholarImage.setLayoutParams(p1);
        scholarImage.setVisibility(View.GONE);//hide big pic for now
        
        Bundle extras = getIntent().getExtras();         
        items= new ArrayList();
        bookLabel=extras.getString("bl");
        subtitle=extras.getString("st");
        bookType=extras.getString("bt");
        slParams=extras.getString("slparams");
        listMode = Integer.parseInt(extras.getString("lt")); 
        path = extras.getString("path");
        listType = extras.getString("ltype");
        author = extras.getString("author");
        // Later code concatenates and compares path, so null is normalised to "".
        if (path==null){
            path="";}
        
        handler = new Handler();

        // Mode 0 builds a divider-less ListView with a transparent cache hint; any other value
        // builds an AutoGridView, which lays out its columns itself.
        if(listMode==0)
        {
            listView = new ListView(this);
            listView.setDivider(null);
            listView.setDividerHeight(0);
            listView.setCacheColorHint(Color.TRANSPARENT);
        }
        else
        {
            gridView = new AutoGridView(this);
            gridView.layoutColumns();
            gridView.setGravity(Gravity.CENTER);
        }
      
        
        // The background checks run in order and none of them stops the others, so a later match
        // overrides an earlier one. For example, "Poetry" gets trps on a grey background, while
        // "Reciter" with listType "Nauha" gets bgn2.
        ImageView imageView = (ImageView) findViewById(R.id.imagebg);
        imageView.setImageResource(R.drawable.bgc2);
        
        if(bookType.equals("Poetry"))
        {
            imageView.setImageResource(R.drawable.trps);
            imageView.setBackgroundColor(Color.parseColor("#A4A4A4"));
        }
        
        if(bookType.equals("Nauha"))
        {
            imageView.setImageResource(R.drawable.bgn2);
        }
        
        if(bookType.equals("Reciter") && listType.equals("Nauha"))
        {
            imageView.setImageResource(R.drawable.bgn2);
        }
        
        if(bookType.equals("ReciterYear") && listType.equals("Nauha"))
        {
            imageView.setImageResource(R.drawable.bgn2);
        }
        
        if(bookType.equals("Ahlulbayt"))
        {
            imageView.setImageResource(R.drawable.bga2);
        }
        
        // These contains checks are case-sensitive, so "Hazrat..." matches but "hazrat..." does
        // not.
        if(bookType.contains("Hazrat") || bookType.contains("Imam") || bookType.contains("Bibi"))
        {
            imageView.setImageResource(R.drawable.bga2);
        }

        if(bookType.equals("mybayaz"))
        {
            imageView.setImageResource(R.drawable.trps);
            imageView.setBackgroundColor(Color.parseColor("#A4A4A4"));
        }

        if(bookType.equals("VideoCats") || bookType.equals("Videos"))
        {
            imageView.setImageResource(R.drawable.trps);
            imageView.setBackgroundColor(Color.parseColor("#e54c4d"));
        }

        if(bookType.equals("MyPlayList")|| bookType.equals("AudioAlbums")|| bookType.equals("Audios")
           || bookType.equals("AudioCats") || bookType.equals("Scholars"))
        {
            imageView.setImageResource(R.drawable.trps);
            imageView.setBackgroundColor(Color.parseColor("#4da7c7"));
        }
        
        if(bookType.equals("NewsCats"))
        {
            imageView.setImageResource(R.drawable.sl_nocover);
        }

        // mdua is the fallback cover. The checks below ignore case except the Hazrat/Imam/Bibi
        // contains test, and the last matching check wins.
        ImageView book_cover = (ImageView)findViewById(R.id.imageView1);
        book_cover.setImageResource(R.drawable.mdua);
        if(bookType.equalsIgnoreCase("amaal")){ book_cover.setImageResource(R.drawable.mamaal);}
        if(bookType.equalsIgnoreCase("fact")){ book_cover.setImageResource(R.drawable.mfact);}
        if(bookType.equalsIgnoreCase("poetry")){ book_cover.setImageResource(R.drawable.mpoetry);}
        if(bookType.equalsIgnoreCase("nauha")){ book_cover.setImageResource(R.drawable.mnauhe);}
        if(bookType.equalsIgnoreCase("reciteryear") && listType.equalsIgnoreCase("nauha")){ book_cover.setImageResource(R.drawable.mnauhe);}
        if(bookType.equalsIgnoreCase("reciter") && listType.equalsIgnoreCase("nauha")){ book_cover.setImageResource(R.drawable.mnauhe);}
        if(bookType.equalsIgnoreCase("reciteryear") && listType.equalsIgnoreCase("manqabat")){ book_cover.setImageResource(R.drawable.mmanqabat);}
        if(bookType.equalsIgnoreCase("reciter") && listType.equalsIgnoreCase("manqabat")){ book_cover.setImageResource(R.drawable.mmanqabat);}
        if(bookType.equalsIgnoreCase("ziyarat")){ book_cover.setImageResource(R.drawable.ziy);}
        if(bookType.equalsIgnoreCase("ahlulbayt")){ book_cover.setImageResource(R.drawable.mahlb);}
        if(bookType.equalsIgnoreCase("epub")){ book_cover.setImageResource(R.drawable.mbooks);}
        if(bookType.equalsIgnoreCase("manqabat")){ book_cover.setImageResource(R.drawable.mmanqabat);}
        if(bookType.equalsIgnoreCase("myfavs")){ book_cover.setImageResource(R.drawable.mfav);}
        if(bookType.equalsIgnoreCase("myplaylist")){ book_cover.setImageResource(R.drawable.aplaylist);}
        if(bookType.equalsIgnoreCase("mybayaz")){ book_cover.setImageResource(R.drawable.mbayaz);}
        if(bookType.equalsIgnoreCase("videocats")){ book_cover.setImageResource(R.drawable.mvideos);}
        if(bookType.equalsIgnoreCase("videos")){ book_cover.setImageResource(R.drawable.mvideos);}
        if(bookType.equalsIgnoreCase("scholars") || bookType.equalsIgnoreCase("audioalbums") || 
            bookType.equalsIgnoreCase("audios") || bookType.equalsIgnoreCase("audiocats")){ book_cover.setImageResource(R.drawable.maudio);}
        if(bookType.contains("Hazrat") || bookType.contains("Imam") || bookType.contains("Bibi")){
            book_cover.setImageResource(R.drawable.mahlb);
        }
        if(bookType.equalsIgnoreCase("newscats")){ book_cover.setImageResource(R.drawable.mnews);}
        
        items= new ArrayList();
        
        // let's get a reference of the database
        dbHelper = new BooksDatabase(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                                                   LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                   LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight=1;

        // Only the view chosen by listMode is attached to the holder.
        bookHolder.addView(listMode==0? listView:gridView);
        ((LinearLayout)findViewById(R.id.lnupdate)).setVisibility(View.GONE);

        progressBar =  (ProgressBar)findViewById(R.id.progress2E);
        loadingText =  (TextView)findViewById(R.id.txtldrw);
        listTitle =  (TextView)findViewById(R.id.BookListtitle);
        // Text size is the grid column count plus 20 sp, e.g. 3 columns give 23 sp.
        listTitle.setTextSize(LibraryHelper.getGridColumnCount(this)+20);
        LibraryHelper.applyRobotoFont(getApplicationContext(),(ViewGroup) listTitle.getParent(),true, true);
        listTitle.setText(bookLabel);
        loadingText.setText("Getting " + bookLabel + " List ..."); 
        TextView listTitle2 =  (TextView)findViewById(R.id.BookListtitle2);
        LibraryHelper.applyRobotoFont(getApplicationContext(),(ViewGroup) listTitle2.getParent(),true, true);
        listTitle2.setText(subtitle);
        // Reciter lists show the label in both title lines instead of the subtitle extra.
        if(bookType.equals("Reciter") || bookType.equals("ReciterYear")){ listTitle2.setText(bookLabel); }

        ImageView imgTopGd = (ImageView)findViewById(R.id.imageViewTopGd);
        imgTopGd.setOnClickListener(new BooksClickListener(this, 4));
        
        // The Drive icon starts hidden; loadBookList shows it again only for online mybayaz lists.
        imgTopGd.setVisibility(View.INVISIBLE);
        loadBookList();
        // Item click and scroll listeners go on whichever list or grid is active, after the first
        // load has started.
        AbsListView listOrGrid = listMode==0? listView:gridView;      
        listOrGrid.setOnItemClickListener(new ListItemClickListener(this, 4));

        listOrGrid.setOnScrollListener(new ScrollListener(this, 1));

        ImageView imageBack =(ImageView)findViewById(R.id.imageViewTopb);
        // A colour of -1 is opaque white in ARGB, so the back arrow is tinted white.
        imageBack.getDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        imageBack.setOnClickListener(new BooksClickListener(this, 5));

        ImageView imgPlaylist =(ImageView)findViewById(R.id.imageViewTopAdd);
        imgPlaylist.setVisibility(View.INVISIBLE);
        // The top add button appears only for bayaz and audio lists, and the audio types swap its
        // icon for the playlist image.
        if (bookType.equalsIgnoreCase("mybayaz") || bookType.equalsIgnoreCase("audios") || bookType.equalsIgnoreCase("audiocats")  || 
            bookType.equalsIgnoreCase("scholars") || bookType.equalsIgnoreCase("audioalbums"))
        { 
            imgPlaylist.setVisibility(View.VISIBLE);
        }
        if(bookType.equalsIgnoreCase("audios") || bookType.equalsIgnoreCase("audiocats") || bookType.equalsIgnoreCase("scholars") || bookType.equalsIgnoreCase("audioalbums"))
        {
            imgPlaylist.setImageResource(R.drawable.aplaylist);
        }
        imgPlaylist.setOnClickListener(new BooksClickListener(this, 6));

        TextView searchBox = (TextView)findViewById(R.id.txtSearchBooks);
        searchBox.setOnKeyListener(new SearchKeyListener(this, 2));

        ImageView searchBtn=(ImageView)findViewById(R.id.imageSearchBooks);
        searchBtn.setOnClickListener(new BooksClickListener(this, 7));

        searchHolder =  (RelativeLayout)findViewById(R.id.searchHolder);
        searchHolder.setVisibility(View.INVISIBLE);
        repeatButton =  (ImageView)findViewById(R.id.imgRepeat);
        rewindButton =  (ImageView)findViewById(R.id.imgRew);
        forwardButton =  (ImageView)findViewById(R.id.imgFwd);
        favButton =  (ImageView)findViewById(R.id.imgTrackFav);
        seekBar = (SeekBar)findViewById(R.id.seekBar1); // make seekbar object
        playButton = (ImageView)findViewById(R.id.imgPlay);
        stopButton = (ImageView)findViewById(R.id.imgStop);
        
        playButton.setOnTouchListener(new PlayPauseTouchListener(this, 1));

        stopButton.setOnTouchListener(new PlayPauseTouchListener(this, 0));

        favButton.setOnClickListener(new BooksClickListener(this, 0));

        rewindButton.setOnClickListener(new BooksClickListener(this, 1));

        forwardButton.setOnClickListener(new BooksClickListener(this, 2));

        repeatButton.setOnClickListener(new BooksClickListener(this, 3));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Repeat defaults to on, and the button icon reflects the stored state.
        repeatEnabled =  prefs.getBoolean("playRepeat", true);
        repeatButton.setImageResource(repeatEnabled?R.drawable.mrepeat2:R.drawable.mrepeat1);


        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        MobileAds.initialize(this.getApplicationContext());
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Request code 1 is the one signIn uses. On success, the account task is handed to
     * BooksSuccessListener; a cancel or empty result shows the Drive-off icon and a toast.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImageView imgTopGd = (ImageView)findViewById(R.id.imageViewTopGd);
        if (requestCode == 1) {    
            if (resultCode == RESULT_OK && data != null) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                task.addOnSuccessListener(new BooksSuccessListener(this, 0));
                task.addOnFailureListener(new ErrorListener(3));
            }else{
                imgTopGd.setImageResource(R.drawable.mgdoff); 
                Toast.makeText(getApplicationContext(), "Failed to get Google Drive permission", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * stopPlayback runs first, stopping audio and hiding the player before the activity finishes.
     */
    @Override  
    public final void onBackPressed() {
        stopPlayback();        
        if(playerLayout.getVisibility()==View.VISIBLE){return;}
        exitRequested = true;
        super.onBackPressed(); 
    }

    @Override
    public final void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
        // Closed after super.onDestroy, using the database this activity's BooksDatabase exposes.
        // The isOpen check avoids closing it twice.
        SQLiteDatabase database = dbHelper.database;
        if(database.isOpen()){
            database.close();
        }
    }
    
    /**
     * Stops any current track, then reuses one AudioPlayer across calls, creating it only on first
     * use with its progress bar attached. Progress and state are reset to 0 before
     * DriveDownloadTask (code 6) is started with the path. progressRunnable then polls from 100 ms
     * later, and the title shows a red "Loading" suffix until other code updates it.
     */
    public final void playAudio(String title, String path){
        playStartTime = 0;
        stopPlayback();         
        ProgressBar progressBarAudio =  (ProgressBar)findViewById(R.id.progressBarAudio);
        progressBarAudio.setProgress(0);
        progressBarAudio.setVisibility(View.VISIBLE);
        if(audioPlayer==null){
            AudioPlayer player = new AudioPlayer();
            player.progress = 0;
            player.dialog = new ProgressDialog(getApplicationContext());
            Log.e("NEW PP","yes");
            audioPlayer = player;
            player.progressBar = progressBarAudio;
        }
        audioPlayer.progress = 0;
        audioPlayer.state = 0;
        new DriveDownloadTask(audioPlayer, 6).execute(new String[]{path});
        handler.postDelayed(progressRunnable, 100);
        playing = true;
        currentTitle = title;
        audioTitle.setText(Html.fromHtml("<b>"+currentTitle+"</b><font color='#FF0000'>. Loading ...</font>"));
        playerLayout.setVisibility(View.VISIBLE); 
        //fav button
        String favFlag = dbHelper.favouriteFlag(path);
        favButton.setImageResource(R.drawable.afav1);
        if(favFlag.equals("1")){ favButton.setImageResource(R.drawable.afav2);}
    }
  
  /**
   * Can be called with no player or no MediaPlayer: those steps are skipped and only the UI and
   * handler are reset. A playing MediaPlayer is stopped, then reset and released, and the field is
   * nulled so it is not touched again. The seek bar ends with progress 0 and max 0.
   */
  public final void stopPlayback()
  {   
      handler.removeCallbacks(progressRunnable);
      audioTitle.setText("");
      playerLayout.setVisibility(View.INVISIBLE);
      playButton.setImageResource(R.drawable.aplay);
      playing = false;
      if(audioPlayer!=null){
          {if(audioPlayer.mediaPlayer!=null)
              {
                  if(((MediaPlayer)audioPlayer.mediaPlayer).isPlaying()){((MediaPlayer)audioPlayer.mediaPlayer).stop();}
                  ((MediaPlayer)audioPlayer.mediaPlayer).reset();
                  ((MediaPlayer)audioPlayer.mediaPlayer).release();
                  audioPlayer.mediaPlayer=null;
                  Log.e("Player","RELEASED!!");
              }   
          }
      }
      seekBar.setProgress(0);
      seekBar.setMax(0);
  }
  
  
  /**
   * i == 1 moves forward and i == 0 moves back; any other value keeps the index and only reposts
   * the updater. The index wraps: with 5 items, 4 + 1 becomes 0 and 0 - 1 becomes 4. The
   * ProgressUpdater with code 0 runs 60 ms later on the list's thread.
   */
  public final void skipTrack (int i){
      Log.e("Player","Next --");
      if(i==1){currentIndex+=1;}
      if(i==0){currentIndex-=1;}
      if(currentIndex>=listView.getAdapter().getCount()){currentIndex=0;}
      if(currentIndex<0){currentIndex=listView.getAdapter().getCount()-1;} //loop
      listView.postDelayed(new ProgressUpdater(this, 0),60);
  }
  
  /**
   * Rows on screen are returned as the ListView's own child views; rows off screen get a fresh
   * view from the adapter with no convertView. Example: first = 10 with 6 children gives last =
   * 15, so index 12 returns child 2 and index 20 is built by the adapter.
   */
  public static View getChildView(int index, ListView listView)
  { 
      
      int first = listView.getFirstVisiblePosition();
      int last = first + listView.getChildCount() - 1;
      
      if(index < first || index > last) 
      { 
          return listView.getAdapter().getView(index, null, listView); 
      } 
      else 
      { 
          return listView.getChildAt(index-first); 
      } 
  } 
  
  /**
   * Asks for the email and the drive.file scope. When launch is true and an account is already
   * signed in, signOut is called before the sign-in intent starts. The result comes back to
   * onActivityResult with request code 1.
   */
  public final void signIn(Boolean launch){
      GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
          .requestEmail()
          .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
          .build();
      GoogleSignInClient client = GoogleSignIn.getClient(this, gso );
      if(GoogleSignIn.getLastSignedInAccount(getApplicationContext())!=null && launch){    
          client.signOut();
      }
      
      startActivityForResult(client.getSignInIntent(), 1);
  }
  
  /**
   * When upload is true, it only lists Drive for the recovery listener, which calls back here once
   * the restore offer is answered. Otherwise it builds an HTML bundle of every bayaz entry and sends
   * it to Drive if sync is set or the bundle is not empty. Drive calls are skipped while driveConnection is
   * null.
   */
  public final void uploadToDrive(Boolean upload,Boolean sync){
      String fileName = getString(R.string.BayazBackupFileName);
      if(upload){
            // Whether the restore message was already seen is passed on to DriveRecoveryListener.
            int viewed = getSharedPreferences("VWBRCMSG", 0).getInt("VWBRCMSG_VIEWED", 0);
            if(driveConnection != null){
                DriveFileListTask task = new DriveFileListTask(driveConnection);
                Task t = Tasks.call(driveConnection.executor,task);
                t.addOnSuccessListener(new DriveRecoveryListener(this,fileName,viewed))
                .addOnFailureListener(new ErrorListener(4));        
                // The early return happens only when driveConnection exists; with a null
                // connection, an upload request falls through and builds the backup instead.
                return;
            }}

      // Each bayaz entry's "path" column names a folder under this directory that holds a
      // "content" file.
      String path = getFilesDir().getAbsolutePath()+"/slsources/mybayaz/";    
      // A separate BooksDatabase is opened here for the query; the field dbHelper is shadowed
      // inside this method.
      BooksDatabase dbHelper = new BooksDatabase(getApplicationContext());
      ArrayList<HashMap<String, String>> dbList = dbHelper.queryPage(0, "mybayaz", "", "");
      String backupHtml = "";
      for(int i=0; i<dbList.size();++i){          
          String contentPath = AdjustTextFormatter.join(path+dbList.get(i).get("path"), "/content");
          File contentFile = new File(contentPath);
          String text = "";
          // An entry without a content file is still backed up, with empty text.
          if(contentFile.exists()){
          try{
              String line2 = "";
              FileInputStream  fis = new FileInputStream(contentFile);
              BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
              text="";
              while ((line2 = reader.readLine()) != null) {
                  text+=line2+"\n";
              }
              reader.close();
              try{
                  // Jsoup's text() collapses whitespace, so line breaks are first turned into "~"
                  // markers: one before each br, two before each p or div, and one for each
                  // newline or carriage return. They are turned back into newlines after parsing.
                  // For example, "a<br/>b" becomes "a~<br>b" before parsing.
                  text = text.replaceAll("<br />", "<br>");
                  text = text.replaceAll("<br/>", "<br>");
                  text = text.replaceAll("<br", "~<br");              
                  text = text.replaceAll("<p", "~~<p");
                  text = text.replaceAll("<div", "~~<div");
                  text = text.replaceAll("\n", "~");
                  text = text.replaceAll("\r", "~");
                  text = Jsoup.parse(text).text();
                  text = text.replaceAll("~", "\n");
                  // split drops trailing empty strings, so trailing blank lines are removed, e.g.
                  // "a\nb\n\n" becomes "a\nb\n".
                  String[] lines = text.split("\n");
                  text="";
                  for(String line3: lines){
                      text+=line3+"\n";
                  }
              }catch(Exception e){
                  Log.e("DIRCNTERR", e.getMessage());
              }
          }catch(Exception e){
              text="";
              Log.e("DIRCNTERR", e.getMessage());
          }                }
        // Each block is prepended, so the bundle lists entries in the reverse of the query order.
        // The div carries the entry's booktype, path and name as attributes.
        backupHtml = "<div class=\"bloknh\" byztype=\"" + dbList.get(i).get("booktype") + "\" id=\"" + dbList.get(i).get("path") +  "\" " +
            "title=\"" + dbList.get(i).get("name")+"\"" + ">" + text + "</div>" + backupHtml;
      }
      
      // sync true sends the bundle even when it is empty; otherwise an empty bundle is not sent.
      if(sync==true || !backupHtml.isEmpty()){
        if(driveConnection != null){
                DriveFileListTask task = new DriveFileListTask(driveConnection);
                Task t = Tasks.call(driveConnection.executor,task);
                t.addOnSuccessListener(new DriveFileListener(this,fileName,backupHtml,0))
                .addOnFailureListener(new ErrorListener(5));        
            }}              
      
  }
  
  /**
   * Shows the Drive icon only when the network is up and the list is mybayaz. A signed-in account
   * gets the "on" icon and a sign-in without sign-out. Otherwise the login prompt is shown once:
   * the VWGDMSG flag is committed as 1 as soon as the dialog appears, whatever the answer. Paging
   * then restarts from page 0 with a fresh items list.
   */
  public final void loadBookList(){
	  
      ImageView imgTopGd = (ImageView)findViewById(R.id.imageViewTopGd);
      imgTopGd.setVisibility(View.INVISIBLE);
      if(LibraryHelper.isNetworkAvailable(getApplicationContext()) && bookType.equals("mybayaz")){
          imgTopGd.setVisibility(View.VISIBLE);
		  	if(GoogleSignIn.getLastSignedInAccount(getApplicationContext())!=null){
                imgTopGd.setImageResource(R.drawable.mgdon);
              	signIn(false);
            }else{
				//check if we ever asked
				imgTopGd.setImageResource(R.drawable.mgdoff);
				int viewed = getSharedPreferences("VWGDMSG", 0).getInt("VWGDMSG_VIEWED", 0);
				if(viewed==0){
					DialogActionListener click=new DialogActionListener(this,1);
					AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setMessage("Login to your Google Account to save your Bayaz content to Google Drive")
					.setPositiveButton("OK",click)
					.setNegativeButton("Cancel", null)
					.create();
					alertDialog.show();
					SharedPreferences.Editor editor4 = getSharedPreferences("VWGDMSG", 0).edit();
					editor4.putInt("VWGDMSG_VIEWED", 1);
					editor4.commit();
				}
			}
      }   
      pageIndex = 0;
      items = new ArrayList();
      new BookListLoader(this,pageIndex).execute();
  }
  
}
