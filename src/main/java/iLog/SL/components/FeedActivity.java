/*
 * Shows a web page whose URL and heading come from the launching intent's "url" and "title"
 * extras. The WebView has JavaScript on and its cache and history cleared before loading.
 * PageClient handles the page loads, and both the back key and the top image step back through the
 * WebView's history before leaving the activity.
 */
package iLog.SL.components;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.LibraryHelper;

import app.handlers.PageClient;

import iLog.SL.R;

public class FeedActivity extends Activity {
  	public WebView webView;
    public boolean loaded=false;
    public String url="",title=""; 
    public TextView loaderText;
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slfeed);

        // Extras must be present, since getExtras() is dereferenced directly.
        Bundle extras = getIntent().getExtras(); 

        url = extras.getString("url");
        title = extras.getString("title");
		loaderText = (TextView) findViewById(R.id.txtldrF);
	   	TextView feedTitle=(TextView) findViewById(R.id.Feedtitle);    
	   	ViewGroup FeedTitleHolder = (ViewGroup) feedTitle.getParent() ;
	   	feedTitle.setText(title);
	   	LibraryHelper.applyRobotoFont(getApplicationContext(),FeedTitleHolder, true,true);
	   	ImageView imageViewFeedTop = (ImageView) findViewById(R.id.imageViewTopf);
	   	// Colour -1 is opaque white in ARGB, tinting the back icon.
	   	imageViewFeedTop.getDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
	   	imageViewFeedTop.setOnClickListener(new View.OnClickListener()
	   	{

			public void onClick(View v)
			{
				// Going through onBackPressed gives the icon the same history rule as the back
				// key.
				onBackPressed();		
			}
			
		});          
       
        webView = (WebView) findViewById(R.id.mwebView);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        webView.setWebViewClient(new PageClient(this, 0));
        webView.loadUrl(url); //opens the linked web page in the same WebView

    }
 
    @Override
    public final void onBackPressed()
    {
    	// The activity is left only when the WebView has no earlier page.
    	if(webView.canGoBack()){
    		webView.goBack();
    		 
    	}   	
    	else  
    		
    		super.onBackPressed();
    }

}
