/*
 * Runs the game's screen: onCreate inflates the layout, binds each button to a listener, and hands
 * the game thread, taken from BasketballView, the view handles, the analytics tracker and the
 * free-version flag it uses. The home, how-to, privacy and post-game panels live in one layout and
 * are switched only by visibility, with hideHomeScreen and showHomeScreen used around them. Play
 * buttons set the round length and bonus mode on the thread before calling doStart, so those
 * settings are in place when the round begins. Each click and menu choice also logs a Google
 * Analytics event, and high scores and a first-run flag share one private SharedPreferences file.
 */
package com.tallarex.basketballthrow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Keeps references to every panel and button so the listeners can toggle them; several of the same
 * view objects are also given to the game thread, so both hold references to shared views.
 */
public class Basketball extends Activity {
    
	/**
	 * Item ids compared in onOptionsItemSelected; a new entry needs a case there and a matching
	 * menu.add in onCreateOptionsMenu to appear in the menu.
	 */
	private static final int MENU_EASY = 1;
    private static final int MENU_PAUSE = 11;
    private static final int MENU_RESUME = 12;
    private static final int MENU_START = 13;
    private static final int MENU_STOP = 14;
    private static final int MENU_HOME = 100;
    private static final int MENU_CLEAR_HIGH_SCORES = 101;

    /** A handle to the thread that's actually running the animation. */
    private BasketballView.BasketballThread mBasketballThread;

    /** A handle to the View in which the game is running. */
    private BasketballView mBasketballView;
    
    public AdView ad;
    public TextView mText;
    public Button btnHowToPlay;
    public Button btnPlay;
    public Button btnPlay1;
    public Button btnPlay4;
    public TextView txtPrivacyLink;
    /**
     * Copied into the thread in onCreate; as a primitive it is passed by value, so changing this
     * field later does not reach the thread.
     */
    public boolean IS_FREE_VERSION = true;
    private Button btnRateApp;
    private Button playAgain;
    private Button homeScreen;
    private LinearLayout mPostGameLayout;
    private TextView mPostGameText;
    private ImageView homeBackground;
    private Button backFromHowTo;
    private Button backFromPrivacy;
    private LinearLayout howToPlay;
    private LinearLayout privacyPolicy;
    
    /**
     * Obtained and started in onCreate and stopped in onDestroy; the same instance is handed to
     * the game thread, so the thread logs through this object too.
     */
    GoogleAnalyticsTracker tracker;
    
    /**
     * Positive button of the confirmDelete dialog; the which argument is not read because only
     * that button carries this listener.
     */
    private DialogInterface.OnClickListener deleteDialogClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			clearHighScores();
		}
    };
    
    private View.OnClickListener btnHowToPlayOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			hideHomeScreen();
			howToPlay.setVisibility(View.VISIBLE);
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "howToPlay",    // Label
	                1 			    // Value
			);
			tracker.trackPageView("/howToPlay");				
		}
    };
    /**
     * Longest mode: 90 * 1000 = 90000 goes to setGameLength with bonus time on, and both are set
     * before doStart so the round begins with them.
     */
    private View.OnClickListener btnPlayOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			hideHomeScreen();
			mBasketballThread.setGameLength(90 * 1000);
			mBasketballThread.mIsBonusTime = true;
			mBasketballThread.doStart();
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "play",    // Label
	                2 // Value
			);
			tracker.trackPageView("/game");					
		}
    };
    
    /**
     * Same sequence as the main play button, but with 60 * 1000 = 60000 and bonus time off.
     */
    private View.OnClickListener btnPlay1OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			hideHomeScreen();
			mBasketballThread.setGameLength(60 * 1000);
			mBasketballThread.mIsBonusTime = false;
			mBasketballThread.doStart();
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "play1Mins",    // Label
	                2 // Value
			);
			tracker.trackPageView("/game");					
		}
    };    
    
    /**
     * Same sequence again, with 240 * 1000 = 240000 and bonus time off.
     */
    private View.OnClickListener btnPlay4OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			hideHomeScreen();
			mBasketballThread.setGameLength(240 * 1000);
			mBasketballThread.mIsBonusTime = false;
			mBasketballThread.doStart();
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "play4Mins",    // Label
	                2 // Value
			);
			tracker.trackPageView("/game");				
		}
    };
    
    /**
     * Hides the how-to panel before restoring the home views, so the two never show at once.
     */
    private View.OnClickListener backFromHowToListener = new View.OnClickListener() {
		public void onClick(View v) {
			howToPlay.setVisibility(View.GONE);
			showHomeScreen();
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "backFromHowTo",    // Label
	                7 			    // Value
			);				
		}
    };
    
    private View.OnClickListener txtPrivacyLinkOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			hideHomeScreen();
			privacyPolicy.setVisibility(View.VISIBLE);
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "privacyPolicy",    // Label
	                8 			    // Value
			);
			tracker.trackPageView("/privacyPolicy");				
		}
    };
    
    private View.OnClickListener backFromPrivacyListener = new View.OnClickListener() {
		public void onClick(View v) {
			privacyPolicy.setVisibility(View.GONE);
			showHomeScreen();
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "backFromPrivacy",    // Label
	                9 			    // Value
			);				
		}
    };
    
    /**
     * Restarts straight from the post-game panel without passing through the home screen:
     * resetGame is called first, then the state is set to running directly rather than through
     * doStart.
     */
    private View.OnClickListener playAgainListener = new View.OnClickListener() {
		public void onClick(View v) {
			mPostGameLayout.setVisibility(View.GONE);
			mBasketballThread.resetGame();
			mBasketballThread.setState(BasketballView.STATE_RUNNING);
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "playAgain",    // Label
	                9 			    // Value
			);				
		}
    };
    
    /**
     * Returns to the home panel after a round; 0 is the same mCurrentScreen value the menu's home
     * entry sets.
     */
    private View.OnClickListener homeScreenListener = new View.OnClickListener() {
		public void onClick(View v) {
			mPostGameLayout.setVisibility(View.GONE);
			showHomeScreen();
			mBasketballThread.mCurrentScreen = 0;
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "homeScreen",    // Label
	                9 			    // Value
			);				
		}
    };
    
    private View.OnClickListener btnRateAppListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Opens the app's store listing through an ACTION_VIEW intent on a market URI;
			// startActivity throws ActivityNotFoundException if no installed app handles that
			// scheme.
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.tallarex.basketballthrow"))
			);
			tracker.trackEvent( "Clicks",       // Category
	                "Button",       // Action
	                "rateApp",    // Label
	                9 			    // Value
			);				
		}
    };
    
    /**
     * Positive button of paidFeatureAlert; opens another app's store listing in the same way as
     * the rate button.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
	        startActivity(new Intent(
	        		Intent.ACTION_VIEW,
	        		Uri.parse("market://details?id=com.tallarex.iafootball"))
	        );
	    }
	};
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_HOME, 0, "Home Screen");
        menu.add(0, MENU_CLEAR_HIGH_SCORES, 0, "Delete High Scores");
        return true;
    }

    /**
     * Invoked when the user selects an item from the Menu.
     *
     * @param item the Menu entry which was selected
     * @return true if the Menu item was legit (and we consumed it), false
     *         otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to mark the selection consumed; any other id falls through
        // to false so the system may handle it.
        switch (item.getItemId()) {
        case MENU_START:
        	mBasketballThread.doStart();
        	tracker.trackEvent( "Clicks",       // Category
					"Menu",       // Action
					"start",    // Label
					101			    // Value
			);
        	return true;
        case MENU_STOP:
        	mBasketballThread.setState(1, getText(R.string.message_stopped));
        	tracker.trackEvent( "Clicks",       // Category
					"Menu",       // Action
					"stop",    // Label
					102			    // Value
			);
            return true;
        case MENU_PAUSE:
        	mBasketballThread.pause();
        	tracker.trackEvent( "Clicks",       // Category
					"Menu",       // Action
					"pause",    // Label
					103			    // Value
			);
            return true;
        case MENU_RESUME:
        	mBasketballThread.doStart();
        	tracker.trackEvent( "Clicks",       // Category
					"Menu",       // Action
					"resume",    // Label
					104			    // Value
			);
            return true;
        case MENU_EASY:
        	tracker.trackEvent( "Clicks",       // Category
					"Menu",       // Action
					"easy",    // Label
					107			    // Value
			);
        	tracker.trackPageView("/gameEasy");
        	return true;
        case MENU_HOME:
        	// All three overlay panels are hidden because the menu can be opened while any one of
        	// them is showing.
        	mPostGameLayout.setVisibility(View.GONE);
        	howToPlay.setVisibility(View.GONE);
        	privacyPolicy.setVisibility(View.GONE);
        	showHomeScreen();
        	// back at the home screen the round stops, as at start-up
        	mBasketballThread.mCurrentScreen = 0;
        	mBasketballThread.setState(999);
        	tracker.trackEvent( "Clicks",       // Category
					"Menu",       // Action
					"homeScreen",    // Label
					105			    // Value
			);
        	tracker.trackPageView("/homeScreen");
            return true;
        case MENU_CLEAR_HIGH_SCORES:
        	// The scores are only cleared once the user confirms in the dialog; the event is
        	// logged on menu selection whatever the answer.
        	confirmDelete();
        	tracker.trackEvent( "Clicks",       // Category
					"Menu",       // Action
					"clearHighScores",    // Label
					105			    // Value
			);
            return true;
        }

        return false;
    }

    /**
     * Writes 0 to the three score keys rather than removing them, in the same preferences file
     * isFirstRun uses, leaving its has_run_before flag as it is.
     */
    private void clearHighScores() {
    	
		final String highScoreKey = "high_score";
		final String highScore1MinKey = "high_score_1_min";
		final String highScore4MinKey = "high_score_4_min";
    	
		SharedPreferences settings = getSharedPreferences("basketball_throw_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(highScoreKey, 0);
		editor.putInt(highScore1MinKey, 0);
		editor.putInt(highScore4MinKey, 0);
		editor.commit();
    }
    
    /**
     * The null negative and cancel listeners just dismiss the dialog, so both Cancel and the back
     * key leave the scores untouched.
     */
    private void confirmDelete() {
    	// Ask the user to confirm deleting the high scores
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to delete high scores?")
                .setPositiveButton("Yes, Delete", deleteDialogClickListener)
                .setNegativeButton("Cancel", null)
                .setOnCancelListener(null)
                .show();
    }
    
    /**
     * Hides the home views; showHomeScreen sets the same four back to visible, so any new home
     * element has to be added to both methods.
     */
    public void hideHomeScreen() {
    	btnHowToPlay.setVisibility(View.GONE);
    	btnPlay1.setVisibility(View.GONE);
    	findViewById(R.id.home_screen_layout).setVisibility(View.GONE);
    	homeBackground.setVisibility(View.GONE);    	
    }
    
    public void showHomeScreen() {
    	btnHowToPlay.setVisibility(View.VISIBLE);
    	btnPlay1.setVisibility(View.VISIBLE);
    	findViewById(R.id.home_screen_layout).setVisibility(View.VISIBLE);
    	homeBackground.setVisibility(View.VISIBLE);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        tracker = GoogleAnalyticsTracker.getInstance();
        
        // The tracker is started before any page view is sent, since the trackPageView calls below
        // depend on a started session.
        tracker.start("UA-XXXXXXX-X", 20, this);
                
        tracker.trackPageView("/onCreate");
        // isFirstRun also stores its flag, so /firstRun is logged only on the first launch after
        // the preferences file is created.
        if (isFirstRun()) {
        	tracker.trackPageView("/firstRun");	
        }

        // full screen without a title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.main);
        
        btnHowToPlay = (Button) findViewById(R.id.btn_how_to_play);
        btnHowToPlay.setOnClickListener(btnHowToPlayOnClickListener);
        btnPlay = (Button) findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(btnPlayOnClickListener);
        btnPlay1 = (Button) findViewById(R.id.btn_play_1);
        btnPlay1.setOnClickListener(btnPlay1OnClickListener);
        btnPlay4 = (Button) findViewById(R.id.btn_play_4);
        btnPlay4.setOnClickListener(btnPlay4OnClickListener);
        txtPrivacyLink = (TextView) findViewById(R.id.privacy_policy_link);
        txtPrivacyLink.setOnClickListener(txtPrivacyLinkOnClickListener);
                      
        mBasketballView = (BasketballView) findViewById(R.id.basketball);
        // The thread belongs to the view; the lines that follow give it the tracker, the free flag
        // and the post-game, ad and rate-button views.
        mBasketballThread = mBasketballView.getThread();
        mBasketballThread.tracker = tracker;
        mBasketballThread.IS_FREE_VERSION = IS_FREE_VERSION;

        mText = (TextView) findViewById(R.id.text);
        mBasketballView.setTextView(mText);
        
        homeBackground = (ImageView) findViewById(R.id.home_background);
        backFromHowTo = (Button) findViewById(R.id.btn_back_from_how_to);
        backFromHowTo.setOnClickListener(backFromHowToListener);
        backFromPrivacy = (Button) findViewById(R.id.btn_back_from_privacy);
        backFromPrivacy.setOnClickListener(backFromPrivacyListener);
        howToPlay = (LinearLayout) findViewById(R.id.how_to_play);
        // Secondary panels start hidden so that only the home views show at launch.
        howToPlay.setVisibility(View.GONE);
        
        playAgain = (Button) findViewById(R.id.btn_play_again);
        playAgain.setOnClickListener(playAgainListener);
        homeScreen = (Button) findViewById(R.id.btn_home_screen);
        homeScreen.setOnClickListener(homeScreenListener);
        btnRateApp = (Button) findViewById(R.id.btn_rate);
        btnRateApp.setOnClickListener(btnRateAppListener);
        // The rate button starts hidden; the thread receives a reference to it further down.
        btnRateApp.setVisibility(View.GONE);
        
        TextView howToPlayText = (TextView)findViewById(R.id.how_to_play_text);
        // LinkMovementMethod lets links inside the how-to text be tapped.
        howToPlayText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicy = (LinearLayout) findViewById(R.id.privacy_policy);
        privacyPolicy.setVisibility(View.GONE);
        
        mPostGameLayout = (LinearLayout) findViewById(R.id.post_game_layout);
        mPostGameLayout.setVisibility(View.GONE);
        
        //set handles
        mBasketballThread.mPostGameLayout =  mPostGameLayout;
        
        mPostGameText = (TextView) findViewById(R.id.post_game_text);
        
        mBasketballThread.mPostGameText = mPostGameText;
        mBasketballThread.mBasketballActivity = this;
        mBasketballThread.mAd = (AdView) findViewById(R.id.ad);
        mBasketballThread.btnRateApp = btnRateApp;
        // Marks the emulator as an AdMob test device so it receives test ads.
        AdManager.setTestDevices( new String[] {"emulator"} );
        
        // the saved flag is read but ignored, so the game always starts at the home screen
        boolean success = false;
        if (savedInstanceState != null) {
        	savedInstanceState.getBoolean("success");
        	success = false;
        }
        
        if (savedInstanceState != null && success) { 
        	mBasketballThread.restoreState(savedInstanceState);
        	hideHomeScreen();
        	Log.w(this.getClass().getName(), "SIS is nonnull");
        } else {
        	// The same setState(999) the menu's home entry uses, so a fresh launch and a return
        	// home leave the thread in the same state.
        	mBasketballThread.setState(999);
        	Log.w(this.getClass().getName(), "SIS is null");
        }
    }

    /**
     * Invoked when the Activity loses user focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mBasketballView.getThread().pause(); // pause game when Activity pauses
    }
    
    @Override
    protected void onStop() {
    	
    	// ends the app's flurry session
    	FlurryAgent.onEndSession(this);
    	// System.exit ends the whole process when the activity stops, so a later launch runs
    	// onCreate again and starts at the home screen.
    	System.exit(1);
    	super.onStop();
    	
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Paired with onEndSession in onStop, so each visible period of the activity forms one
    	// Flurry session.
    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    /**
     * Notification that something is about to happen, to give the Activity a
     * chance to save state.
     *
     * @param outState a Bundle into which this Activity should save its state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // just have the View's thread save its state into our Bundle
        super.onSaveInstanceState(outState);
        mBasketballThread.saveState(outState);
        Log.w(this.getClass().getName(), "SIS called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in onCreate.
        tracker.stop();
    }
    
    /**
     * Offers an upgrade; Yes runs dialogClickListener, while Cancel and the back key only dismiss.
     */
    private void paidFeatureAlert() {
    	new AlertDialog.Builder(this)
                .setMessage("This feature is only available in the paid version, want to upgrade?")
                .setPositiveButton("Yes, Upgrade", dialogClickListener)
                .setNegativeButton("Cancel", null)
                .setOnCancelListener(null)
                .show();		
	}
    
    /**
     * Returns true only on the first call for this preferences file: the flag is written before
     * returning, so any later call reads has_run_before as true and returns false.
     */
    private boolean isFirstRun() {
    	
    	boolean isFirstRun = false;
    	
        try {
		    // The package lookup guards the whole block: if it throws NameNotFoundException the
		    // flag is neither read nor written and false is returned.
		    getPackageManager().getPackageInfo(this.getPackageName(), 0); // throws NameNotFoundException
	
		    final String has_run_key = "has_run_before";
	
			SharedPreferences settings = getSharedPreferences("basketball_throw_preferences", MODE_PRIVATE);
			// A missing key reads as false, which is the first-run case.
			boolean hasRun = settings.getBoolean(has_run_key, false);
			if (!hasRun) {
				//the app has not been run before
				SharedPreferences.Editor editor = settings.edit();
		        editor.putBoolean(has_run_key, true);
		        editor.commit();
		        isFirstRun = true;
	        }
        }
        catch (PackageManager.NameNotFoundException e) {}
        
        return isFirstRun;
        
    }
}
