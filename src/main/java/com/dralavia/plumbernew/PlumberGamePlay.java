/*
 * Runs one pipe-rotation puzzle level as an Android activity. LevelLoader reads the level's text
 * asset into a GameBoard, and a TableLayout grid of ImageViews, sized to the screen, shows it;
 * taps rotate tiles and ask the board whether a connected path now exists. A found path records
 * the result, plays a timed flow animation tile by tile, then shows the result dialog and may show
 * an interstitial. A one-second timer drops bonusMultiplier from 3 to 2 to 1 at one and two times
 * the level's time limit, and that multiplier sets points and coins. Coins buy two kinds of hint;
 * rewarded videos and a Facebook share pay coins, and a finished video on a just-passed level
 * loads the next level in the same activity.
 */
package com.dralavia.plumbernew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dralavia.plumbernew.dialogs.RateDialog;
import com.dralavia.plumbernew.dialogs.ResultDialog;
import com.dralavia.plumbernew.dialogs.RewardDialog;
import com.dralavia.plumbernew.dialogs.WatchVideoDialog;
import com.dralavia.plumbernew.housing_ad.DensityUtil;
import com.dralavia.plumbernew.housing_ad.GameLink;
import com.dralavia.plumbernew.board.PathStatus;
import com.dralavia.plumbernew.board.Tile;
import com.dralavia.plumbernew.board.TileOccupancy;
import com.dralavia.plumbernew.board.TileType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.properties.SdkProperties;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import plumber.pipework.water.R;

public class PlumberGamePlay extends FragmentActivity implements OnClickListener
{

    /**
     * Sized to the path length in startFlowAnimation; only its length is read, as the bound for
     * the flow tick index.
     */
    @SuppressWarnings({"FieldCanBeLocal", "MismatchedReadAndWriteOfArray"})
    private PipeAnimation[] pipeAnimations;
    /**
     * Index of the next path tile to animate; it is advanced on the UI thread by each flow tick
     * and also read by the timer thread for its stop checks.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private int animationIndex;
    /**
     * Non-null while the flow animation runs; onPause, onBackPressed and a tap on a solved board
     * cancel it, and the last flow tick clears it.
     */
    private Timer flowTimer;
    private EventLogger eventLogger;
	protected FirebaseAnalytics analytics;
    private Tracker analyticsTracker;
    protected ImageView valveBackground;
    protected Timer gameTimer;

    /**
     * Indexed by Tile.getPipeIndex() - 1, so pipe indexes 1 to 6 select these six drawables in
     * order; for example index 3 gives cross1.
     */
    protected int[] pipeDrawables = {
            R.drawable.pipe1, R.drawable.pipe90_1, R.drawable.cross1,
            R.drawable.pipe290_1, R.drawable.valve1, R.drawable.finish_1_down,
    };
    /**
     * Pixel height left for the board once the top panel, the hint panel and the banner are taken
     * off the screen height; set in layoutBoard.
     */
    private int boardHeight;
    private int screenWidth;

    protected TableLayout boardLayout;
    protected ImageView[][] tileViews;
    /**
     * Quarter-turn count per tile, [row][column]; a tap advances it modulo 4, so 3 wraps to 0.
     * loadLevel allocates it with null entries, which applyInitialRotations then fills.
     */
    protected Integer[][] tileRotations;
    protected GameBoard gameBoard;
    /**
     * Pixel edge of every square tile, chosen in layoutBoard so the whole grid fits the board
     * area.
     */
    protected int tileSize = 0;
    protected int rowCount = 0;
    protected int columnCount = 0;
    protected PlayerWallet coinWallet;
    protected ProgressManager levelStateManager;
    protected ProgressManager.LevelState levelState;
    protected Button constructHintButton;
    protected Button removeHintButton;
    private boolean soundOn = true;
    private Button soundButton;
    protected Button pointsButton;
    protected Button coinsButton;
    protected Level levelData;
    protected String levelGroup;
    protected MediaPlayer mediaPlayer;
    /**
     * Set once a path is found; after that taps end the flow at once, and onPause and
     * onBackPressed stop saving board progress.
     */
    protected boolean solved = false;
    protected PipeAnimations flowSimulator;
    private InterstitialAd interstitialAd;
    final VunglePub vungleAds = VunglePub.getInstance();
    protected boolean wasInterrupted = false;
    protected int elapsedSeconds = 0;
    /**
     * Starts at 3 whenever buildBoardViews creates the valve tile and falls to 2 and then 1 as
     * time passes. It goes to PipeAnimation, ResultDialog, the stored level points and the coin
     * awards; for example 3 gives 30 coins for a rewarded video after a first solve.
     */
    protected int bonusMultiplier = 3;
    /**
     * Set when the flow animation starts so the hint and coin buttons do nothing;
     * advanceToNextLevel clears it.
     */
    protected boolean inputLocked = false;
	protected AdView adView;
    /**
     * Keeps ResultDialog to one showing per level, although onResume, a tap and the last flow tick
     * can each ask for it; advanceToNextLevel resets it.
     */
    protected boolean resultShown = false;
	protected int topPanelHeight = 0;

    private AchievementsManager achievementTracker;
    private boolean watchVideoShowing = false;

    private WatchVideoDialog watchVideoDialog;
    private View.OnClickListener watchVideoPositiveListener;
    private View.OnClickListener shareListener;
    /**
     * One-based level number. ProgressManager is indexed from zero, so levelNumber - 1 addresses
     * this level and levelNumber the next one.
     */
    protected int levelNumber = 1;
    private CallbackManager facebookCallbackManager;
    /**
     * Set when the watch-video button starts an ad and cleared by the Unity, Vungle or AdMob start
     * or open callback; while it is set, board taps are ignored.
     */
    private boolean adInProgress = false;


    /**
     * Stored rotations start at 0, and each tile whose board rotation is not 0 is turned through
     * setTileRotation, which animates the view and stores the value. It reads tileViews, so it
     * must run after the views are built.
     */
    protected void applyInitialRotations()
    {
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                tileRotations[i][j] = 0;
                int initialRotation = gameBoard.getTile(i, j).getRotation();
                if (initialRotation != 0) {
                    setTileRotation(i, j, initialRotation);
                }
            }
        }
    }

    /**
     * A non-null flowTimer means the flow animation was running. It is cancelled and cleared, and
     * wasInterrupted is set, so onResume opens the result dialog once instead of resuming the
     * animation. Unsolved boards are saved.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
		adView.pause();

        if (flowTimer != null) {
            flowTimer.cancel();
            flowTimer = null;
            wasInterrupted = true;
        }

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        if (gameTimer != null) {
            gameTimer.cancel();
        }

        if(!solved) {
            saveProgress();
        }

    }

    @Override
	protected void onStart() {
		// Fields set in onCreate (the wallet, the board and the hint buttons) must exist here,
		// since updateHintButtons reads them. adView is looked up here, before the global layout
		// callback in onCreate reads its height.
		super.onStart();
		// Find the Ad View as defined in the layout.
		adView = findViewById(R.id.adView);
		// Specify Ad Targeting information and init Ad View.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

        updateHintButtons();
	}


	/**
	 * Screen size is re-read on every resume, and the elapsed timer restarted while the level is
	 * unsolved; startElapsedTimer replaces any timer already running.
	 */
	@Override
    protected void onResume()
    {
        super.onResume();

		adView.resume();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // DensityUtil scales every later size from these pixel dimensions, so a changed screen
        // size is picked up before any re-layout.
        DensityUtil.setScreenSize(metrics.widthPixels, metrics.heightPixels);

        // Runs on every resume, so a game installed while the player was away is paid for on
        // return.
        rewardInstalledGames();
        updateHintButtons();
        if (!solved) {
            startElapsedTimer();
        }

        if (wasInterrupted) {
            wasInterrupted = false;
            showWinDialog();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device, so a normal
     * return means it is installed.
     */
    private boolean isPackageInstalled(String packagename)
    {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reads a Gson-encoded GameLink array from the housing-ad preferences and pays coins for each
     * linked game now installed and not yet rewarded. The array is written back only when
     * something was paid, with the rewarded flags set, so each game pays at most once.
     */
    private void rewardInstalledGames()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("housing_ad_pref_name",
                Context.MODE_PRIVATE);
        if (sharedPreferences.contains("games_links_for_install")) {
            ArrayList<GameLink> rewardGames = new ArrayList<>();
            String dataFromPref = sharedPreferences.getString(
                    "games_links_for_install", "");
            Gson gson = new Gson();
            GameLink[] games = gson.fromJson(dataFromPref, GameLink[].class);
            System.out.println("dataFromPref =  " + dataFromPref);
            for (GameLink game : games) {
                if(game != null && game.url != null && !game.url.isEmpty()) {
                    // The package name is whatever follows the first '=' in the URL, so
                    // "details?id=com.x.y" gives "com.x.y"; with no '=' indexOf gives -1 and the
                    // whole URL is used.
                    String packageName = game.url.substring(game.url.indexOf('=') + 1).trim();
                    if (!game.rewarded && isPackageInstalled(packageName)) {
                        Log.d(com.facebook.login.widget.a_2.a, game.title);
                        // The same GameLink objects sit in games and rewardGames, so this flag is
                        // in the JSON written back below.
                        game.rewarded = true;
                        rewardGames.add(game);
                    }
                }
            }

            if (!rewardGames.isEmpty()) {
                // Sums the coin values of the newly installed games, for example 20 + 30 = 50, and
                // pays them as one deposit with one dialog.
                int coins = 0;
                for (GameLink game : rewardGames) {
                    coins += game.coins;
                }
                coinWallet.add(coins);
                updateCoinsText();

                RewardDialog rewardDialog = new RewardDialog();
                rewardDialog.setMessage(getString(R.string.youhavegot) + " " + coins + " " + getString(R.string.coins));
                rewardDialog.show(getFragmentManager(), "installs");

                String json = gson.toJson(games);
                sharedPreferences.edit().putString("games_links_for_install", json).apply();

                if(Preferences.isSoundOn(getApplicationContext())) {
                    eventLogger.playRewardSound();
                }
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Board progress is kept for an unsolved level before leaving; both timers are stopped so
        // no task posts to the finishing activity.
        if(!solved) {
            saveProgress();
        }

        if (gameTimer != null) {
            gameTimer.cancel();
        }

        if (flowTimer != null) {
            flowTimer.cancel();
        }
        gameTimer = null;
        flowTimer = null;
        flowSimulator = null;
        finish();
        System.out.println("activity onbackpressed");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        System.out.println("activity destroyed = " + this);

        // adView is null when the activity is destroyed before onStart ran.
        if (adView != null) {
            adView.destroy();
        }

        if (mediaPlayer != null) {
            // Releases the water sound's native player; the field is cleared so later null checks
            // skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        gameTimer = null;
        flowTimer = null;
        rewardedAd = null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The order matters: the level extras must be read before loadLevel builds the asset path,
        // and the board must exist before PipeAnimations is sized from its tile count.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameplay_layout);

        Bundle levelIntent = getIntent().getExtras();
        levelGroup = levelIntent.getString("plumber.pipework.water.levelgroup");
        levelNumber = levelIntent.getInt("plumber.pipework.water.levelnum");
        System.out.println("levelNumber = " + levelNumber);

        loadLevel();
        MyApplication.getInstance(this).initSdk();
        achievementTracker = new AchievementsManager(getApplicationContext());


        boardLayout = findViewById(R.id.wordsTblLayout);
        coinWallet = new PlayerWallet("plumber.pipework.water", getApplicationContext());

        eventLogger = EventLogger.getInstance(getApplicationContext());
        analyticsTracker = ((MyApplication)getApplication()).getTracker();

        // loadLevel calls finish and leaves gameBoard null when the level file cannot be loaded,
        // so setup stops here.
        if (gameBoard != null && gameBoard.getTiles() != null) {
            flowSimulator = new PipeAnimations(getApplicationContext(), gameBoard.getTiles().size());
        } else {
            finish();
            return;
        }

        // Board sizing needs measured views, including the banner height read in layoutBoard, so
        // it waits for the first layout pass.
        boardLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        //noinspection deprecation
                        boardLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        layoutBoard();
                        restoreLevelState();
                        showRatePromptIfDue();
                        // A restored elapsed time can already be past a threshold, which the
                        // timer's exact-equality checks would miss. For example, with a 30-second
                        // limit, 45 saved seconds give multiplier 2, and 70 give 1.
                        if(elapsedSeconds >= levelData.getTimeLimit() && elapsedSeconds < levelData.getTimeLimit() * 2)
                        {
							valveBackground.setBackgroundResource(R.drawable.valvebg_7);
                            bonusMultiplier = 2;
						} else if (elapsedSeconds >= levelData.getTimeLimit() * 2)
                        {
							valveBackground.setBackgroundResource(R.drawable.valvebg_12);
                            bonusMultiplier = 1;
						}
                    }
                }
        );

        constructHintButton = findViewById(R.id.constructHintButton);
        // A constructed hint costs 25 coins; a player who cannot afford it gets the watch-video
        // offer. Each hint tile is turned to its solved rotation and marked with the correct-tile
        // drawable.
        constructHintButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                achievementTracker.unlock("CgkIzJT_5rAYEAIQAA");
                if (!inputLocked && gameBoard.canConstructHint()) {
                    if (!coinWallet.canAfford(25)) {
                        showWatchVideoDialog();
                    } else {
                        Hint[] constructedHints = gameBoard.getHintsToConstruct();
                        for (Hint hint : constructedHints) {
                            setTileRotation(hint.getRow(), hint.getCol(), hint.getRotation());
                            setCorrectTileBackground(hint.getRow(), hint.getCol());
						}
						logAdEvent("Hint", "" + levelNumber, "constructHint", 1);
						logHintEvent("constructHint", 25);
                        coinWallet.spend(25);
                        updateCoinsText();
                        updateHintButtons();

                        if (soundOn) {
                            eventLogger.playHintSound();
                        }
						// Greys the button once the board has no more tiles to hint.
						if (!gameBoard.canConstructHint()) {
                            constructHintButton
                                .setBackgroundResource(R.drawable.hint_construct_disabled);
                        }
                    }

                }
            }
        });
		// Obtain the FirebaseAnalytics instance.
		analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        pointsButton = findViewById(R.id.points);
        removeHintButton = findViewById(R.id.removeHintButton);
        // The remove hint costs 50 coins and can be used once per level, as
        // gameBoard.isHintRemoved then stays true. It hides every tile the board marks as empty.
        removeHintButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                achievementTracker.unlock("CgkIzJT_5rAYEAIQAA");
                if (!inputLocked && !gameBoard.isHintRemoved()) {
                    if (!coinWallet.canAfford(50)) {
                        showWatchVideoDialog();
                    } else {
                        logAdEvent("Hint", "" + levelNumber, "removeHint", 1);
						logHintEvent("removeHint", 50);

                        gameBoard.applyRemoveHint();
                        hideEmptyTiles();
                        removeHintButton.setBackgroundResource(R.drawable.hint_remove_disabled);

                        coinWallet.spend(50);
                        updateCoinsText();
                        updateHintButtons();

                        if (soundOn) {
                            eventLogger.playHintSound();
                        }
                    }
                }
            }
        });

        coinsButton = findViewById(R.id.coinsButton);
        coinsButton.setTextSize(DensityUtil.scaledTextSize(getWindowManager(), 18));
        coinsButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!inputLocked) {
                    showWatchVideoDialog();
                }
            }
        });

        // The sound choice persists in Preferences and sets the button icon and the local flag
        // used before each sound.
        soundButton = findViewById(R.id.sound_btn);
        if (Preferences.isSoundOn(getApplicationContext())) {
            soundButton.setBackgroundResource(R.drawable.sound_on);
            soundOn = true;
        } else {
            soundButton.setBackgroundResource(R.drawable.sound_off);
            soundOn = false;
        }

        soundButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (soundOn) {
                    soundOn = false;
                    soundButton.setBackgroundResource(R.drawable.sound_off);
                    Preferences.setSoundOn(getApplicationContext(), false);

                    // Turning sound off also stops water that is already playing; turning it back
                    // on does not restart it.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }

                } else {
                    soundOn = true;
                    soundButton.setBackgroundResource(R.drawable.sound_on);
                    Preferences.setSoundOn(getApplicationContext(), true);
                }
            }
        });

        // The water sound is played only during the flow animation and is stopped after the last
        // tile or when the result dialog opens.
        mediaPlayer = MediaPlayer.create(this, R.raw.water);

        //Admob
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.my_ad_unit_id));
        requestInterstitialAd();

        initAds();

        // Starts an ad only when some network has one ready, and marks adInProgress so board taps
        // wait until the ad opens; the dialog is dismissed either way.
        watchVideoPositiveListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isAdAvailable()) {
                    adInProgress = true;
                    showAd();
                }
                if (watchVideoDialog != null && watchVideoDialog.isAdded()) {
                    watchVideoDialog.dismiss();
                }
            }
        };

        // Offers a Facebook feed share of the store page. A new CallbackManager is made for each
        // share and gets the share activity result through onActivityResult; FacebookShareCallback
        // pays the coins.
        shareListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (MainMenu.isNetworkAvailable(getApplicationContext())) {

                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=plumber.pipework.water"))
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#plumbergame")
                                    .build()
                            )
                            .build();



                    ShareDialog shareDialog = new ShareDialog(PlumberGamePlay.this);
                    facebookCallbackManager = CallbackManager.Factory.create();
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        shareDialog.show(content, ShareDialog.Mode.FEED);

                        shareDialog.registerCallback(facebookCallbackManager, new FacebookShareCallback());
                    }

                } else {
                    Toast
                        .makeText(getApplicationContext(),
                                getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
                        .show();
                }
            }
        };

        levelStateManager = ProgressManager.getInstance(getApplicationContext());
        // The state captured at creation is this level's state before any solve in this session;
        // isLevelPassed compares it with the stored state.
        levelState = levelStateManager.getLevelState(levelNumber - 1);
        System.out.println("coins__ levelState = " + levelState.toString());
        updateCoinsText();
    }

    private InterstitialAd rewardedAd;

    protected void initAds()
    {
        //Admob
        rewardedAd = new InterstitialAd(this);
        rewardedAd.setAdUnitId(getString(R.string.video_ad_unit_id));

        //Vungle
        vungleAds.init(this, getString(R.string.vungle_app_id));
        vungleAds.setEventListeners(new VungleListener());

        // The AdMob rewarded unit goes through an InterstitialAd. Its onAdClosed pays the reward
        // and requests the next ad, and onAdOpened clears the watch-video flag and adInProgress.
        rewardedAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                logAdEvent("Hand_Mediation", "AdMob", "rewarded", 1);

                awardAdCoins();

                requestRewardedAd();
            }

            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
                setWatchVideoShowing(false);
                adInProgress = false;
            }

        });
        requestRewardedAd();

        UnityAdsListener unityAdsListener = new UnityAdsListener();
        // When the Unity SDK is already set up, only the listener is swapped, so its callbacks
        // reach this activity instead of an earlier one.
        if (SdkProperties.isInitialized()) {
            UnityAds.setListener(unityAdsListener);
        } else {
            UnityAds.initialize(PlumberGamePlay.this,
                    getString(R.string.unity_ad_id), unityAdsListener);
        }
    }

    /**
     * Any running timer is cancelled first, so only one ticks at a time. elapsedSeconds grows on
     * the timer thread, while the valve background and the multiplier change on the UI thread.
     * With a 20-second limit the multiplier is 3 until second 20, 2 until second 40, then 1.
     */
    protected void startElapsedTimer()
    {
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }
        gameTimer = new Timer();
        TimerTask gameTask = new TimerTask()
        {
            @Override
            public void run()
            {
                elapsedSeconds++;
                System.out.println("TIMER = " + elapsedSeconds);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(elapsedSeconds == levelData.getTimeLimit())
                        {
                            valveBackground.setBackgroundResource(R.drawable.valvebg_7);
                            --bonusMultiplier;
                        } else if (elapsedSeconds == levelData.getTimeLimit()*2)
                        {
                            valveBackground.setBackgroundResource(R.drawable.valvebg_12);
                            --bonusMultiplier;
                        }
                        // Keeps the multiplier at least 1 when a decrement lands on a value the
                        // restore logic had already lowered.
                        if(bonusMultiplier == 0)
                        {
                            bonusMultiplier = 1;
						}
                    }
                });
            }
        };
        // Delay 0 and period 1000 ms, so the first tick adds a second as soon as the timer starts.
        gameTimer.schedule(gameTask, 0, 1000);
    }

    /**
     * watchVideoShowing stops a second copy from stacking; the ad callbacks reset it through
     * setWatchVideoShowing. The dialog object is created once and reused, with its ad availability
     * refreshed on each showing. show can throw IllegalStateException once the activity state has
     * been saved, and that case is ignored, leaving the dialog free to open later.
     */
    public void showWatchVideoDialog()
    {

        if (!watchVideoShowing) {

            if (watchVideoDialog == null) {
                watchVideoDialog = new WatchVideoDialog();
                watchVideoDialog.setPositiveListener(watchVideoPositiveListener);
                watchVideoDialog.setShareListener(shareListener);
            }

            System.out.println("watchVideoBug is added" + watchVideoDialog.isAdded());

            watchVideoDialog.setAdAvailable(isAdAvailable());

            try {
                watchVideoDialog.show(getFragmentManager(), "watchVideoDialog");
                watchVideoShowing = true;
            } catch (IllegalStateException e) {
                //ignore
            }
        }
    }

    /**
     * Changes only the button images: each is shown enabled when the player can afford it and the
     * hint is still available. The click handlers check these conditions again themselves.
     */
    public void updateHintButtons()
    {
        if (coinWallet.canAfford(25) && gameBoard.canConstructHint()) {
            constructHintButton.setBackgroundResource(R.drawable.hint_construct);
        } else {
            constructHintButton.setBackgroundResource(R.drawable.hint_construct_disabled);
        }

        if (coinWallet.canAfford(50) && !gameBoard.isHintRemoved()) {
            removeHintButton.setBackgroundResource(R.drawable.hint_remove);
        } else {
            removeHintButton.setBackgroundResource(R.drawable.hint_remove_disabled);
        }
    }

    /**
     * Pays for a finished AdMob or Unity video. On a level passed in this session it pays
     * bonusMultiplier * 10, for example 2 * 10 = 20, and moves to the next level; otherwise it
     * pays a flat 10 coins.
     */
    public void awardAdCoins()
	{
        setWatchVideoShowing(false);

        if (soundOn) {
            eventLogger.playRewardSound();
        }

        if (isLevelPassed()) {
            achievementTracker.unlock("CgkIzJT_5rAYEAIQCA");
            wasInterrupted = false;
            System.out.println("coins__ = " + bonusMultiplier);
            coinWallet.add(bonusMultiplier*10);
            Toast.makeText(PlumberGamePlay.this,
                    getString(R.string.youhavegot) + " " + bonusMultiplier*10 + " " + getString(
                            R.string.coins) + " ", Toast.LENGTH_SHORT).show();
            advanceToNextLevel();
        } else {
            achievementTracker.unlock("CgkIzJT_5rAYEAIQBw");
            coinWallet.add(10);
            Toast.makeText(PlumberGamePlay.this,
                    getString(R.string.youhavegot) + " 10 " + getString(
                            R.string.coins) + " ", Toast.LENGTH_SHORT).show();
        }

        updateCoinsText();
    }

    /**
     * Same payout as awardAdCoins, but posted to the UI thread because the Vungle listener calls
     * it.
     */
    private void rewardAfterVideo()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setWatchVideoShowing(false);

                if (soundOn) {
                    eventLogger.playRewardSound();
                }

                if (isLevelPassed()) {
                    coinWallet.add(bonusMultiplier * 10);
                    achievementTracker.unlock("CgkIzJT_5rAYEAIQCA");
                    wasInterrupted = false;
                    Toast.makeText(PlumberGamePlay.this,
                            getString(R.string.youhavegot) + " " + bonusMultiplier * 10 + " " + getString(
                                    R.string.coins) + " ", Toast.LENGTH_SHORT).show();
                    advanceToNextLevel();
                } else {
                    coinWallet.add(10);
                    achievementTracker.unlock("CgkIzJT_5rAYEAIQBw");
                    Toast.makeText(PlumberGamePlay.this,
                            getString(R.string.youhavegot) + " 10 " + getString(
                                    R.string.coins) + " ", Toast.LENGTH_SHORT).show();
                }

                updateCoinsText();
            }
        });
    }

    /**
     * True only when the level was UNLOCKED at load and its stored state has since changed from
     * UNLOCKED. A level already passed before loading therefore gives false.
     */
    protected boolean isLevelPassed()
    {
        System.out.println("level_passed mLevelState = " + levelState);
        System.out.println("level_passed LSM.getLevelState = " + levelStateManager.getLevelState(levelNumber - 1));
        return levelState == ProgressManager.LevelState.UNLOCKED && levelStateManager
                .getLevelState(levelNumber - 1) != ProgressManager.LevelState.UNLOCKED;
    }

    public void setWatchVideoShowing(boolean b)
    {
        watchVideoShowing = b;
    }

    private void requestRewardedAd()
    {
        AdRequest rewardedAdRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        rewardedAd.loadAd(rewardedAdRequest);
    }

    /**
     * Board progress and elapsed time are stored only while the level is still UNLOCKED, so
     * replays of passed levels save nothing.
     */
    protected void saveProgress()
    {
        if (levelStateManager.getLevelState(levelNumber - 1)
                == ProgressManager.LevelState.UNLOCKED) {
            gameBoard.saveProgress(getApplicationContext(), elapsedSeconds);
        }
    }

    private void setCorrectTileBackground(int row, int column)
    {
        // Hinted tiles get the correct-tile drawable. A valve gets it as its image, which draws
        // over the valve background that buildBoardViews set.
        switch (gameBoard.getTile(row, column).getType()) {
            case TUBE:
                tileViews[row][column].setBackgroundResource(R.drawable.correct_tube);
                break;
            case ANGLE:
                tileViews[row][column].setBackgroundResource(R.drawable.correct_angle);
                break;
            case DOUBLE_TUBE:
                tileViews[row][column].setBackgroundResource(R.drawable.correct_double_tube);
                break;
            case DOUBLE_ANGLE:
                tileViews[row][column].setBackgroundResource(R.drawable.correct_double_angle);
                break;
            case VALVE:
                tileViews[row][column].setImageResource(R.drawable.correct_valve);
                break;
            default:
                break;
        }

    }

    /**
     * Past level 560 the game-over screen opens. Otherwise the next level is loaded in place, and
     * the order matters: layoutBoard rebuilds the views (resetting the multiplier to 3) before
     * restoreLevelState applies hints to them.
     */
    public void advanceToNextLevel()
    {
		levelNumber++;
		if (levelNumber > 560)
		{
            Intent gameOver = new Intent(this, GameOverActivity.class);
            startActivity(gameOver);
			finish();

		} else {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.water);
            solved = false;
            loadLevel();
            layoutBoard();
            updateCoinsText();

            //state initialization
            flowSimulator = new PipeAnimations(getApplicationContext(),gameBoard.getTiles().size());
            // Captured again so isLevelPassed and the result dialog refer to the new level.
            levelState = levelStateManager.getLevelState(levelNumber - 1);
            // Reset before restoreLevelState so that a time saved for the new level can replace
            // it.
            elapsedSeconds = 0;
            restoreLevelState();
            showRatePromptIfDue();

            if(elapsedSeconds >= levelData.getTimeLimit() && elapsedSeconds < levelData.getTimeLimit() * 2)
            {
                valveBackground.setBackgroundResource(R.drawable.valvebg_7);
                bonusMultiplier = 2;
            } else if (elapsedSeconds >= levelData.getTimeLimit() * 2)
            {
                valveBackground.setBackgroundResource(R.drawable.valvebg_12);
                bonusMultiplier = 1;
            }
            inputLocked = false;
            resultShown = false;

            if (gameTimer != null) {
                gameTimer.cancel();
            }

            gameTimer = null;

            startElapsedTimer();
        }
	}

	/**
	 * Only a fully watched video pays. A skipped one still moves a just-passed level on, without
	 * coins.
	 */
	private class VungleListener implements EventListener {
		@Override
		public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
			Log.i("VUNGLE", "onAdEnd");


            if (wasSuccessfulView) {
                logAdEvent("Hand_Mediation", "Vungle", "rewarded", 1);
                rewardAfterVideo();
            } else {
                System.out.println("activity recreate");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            if (isLevelPassed())
                            {
                                advanceToNextLevel();
                            }
                        }
                    });

            }
		}

		@Override
		public void onAdStart() {
			Log.i("VUNGLE", "onAdStart");
			// Clearing both flags when the video starts lets the watch-video dialog open again and
			// board taps work after the ad.
			setWatchVideoShowing(false);

            adInProgress = false;
		}

		@Override
		public void onAdUnavailable(String s) {
			Log.i("VUNGLE", "onAdUnavailable");
		}

		@Override
		public void onAdPlayableChanged(boolean b) {
			Log.i("VUNGLE", "onAdPlayableChanged " + b);
		}

		@Override
		public void onVideoView(boolean b, int i, int i1) {
			Log.i("VUNGLE", "onVideoView " + b);
		}

	}

    /**
     * Run when the path is found: each frozen tile is returned to its ordinary pipe drawable
     * before the flow animation.
     */
    private void unfreezeTiles()
    {
        Log.i("Freezed:", "Unfreeze " + boardHeight + " " + screenWidth);
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                if (gameBoard.isFrozen(i, j)) {
                    unfreezeTile(i, j);
				}
            }

		}
    }

    /**
     * The drawables match the first five pipeDrawables entries, so an unfrozen tile looks like one
     * built normally.
     */
    private void unfreezeTile(int i, int j)
    {
        gameBoard.unfreeze(i, j);
        switch (gameBoard.getTile(i, j).getType()) {
            case TUBE:
                tileViews[i][j].setBackgroundResource(R.drawable.pipe1);
                break;
            case ANGLE:
                tileViews[i][j].setBackgroundResource(R.drawable.pipe90_1);
                break;
            case DOUBLE_TUBE:
                tileViews[i][j].setBackgroundResource(R.drawable.cross1);
                break;
            case DOUBLE_ANGLE:
                tileViews[i][j].setBackgroundResource(R.drawable.pipe290_1);
                break;
			case VALVE:
				tileViews[i][j].setImageResource(R.drawable.valve1);
				break;
            default:
                break;
        }
    }

    private void requestInterstitialAd() {
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);
        Log.i("My Ad:", "Request...");
    }

    /**
     * Applies only from level 17 on and counts every level load in preferences, with a stored 0
     * read as 1. The rate dialog opens when the count is a multiple of 5 and the app is not yet
     * rated, so at counts 5, 10, 15 and so on. The liked and invited flags are only printed.
     */
    protected void showRatePromptIfDue()
    {
        if(levelNumber > 16) {
            SharedPreferences settings = getSharedPreferences("plumber.pipework.water.RATE_NAME", MODE_PRIVATE);
            int rate_like_counter = settings.getInt("plumber.pipework.water.FREC_PREF", 0);
            if (rate_like_counter == 0) {
                rate_like_counter = 1;
            }
            boolean app_liked = settings.getBoolean("plumber.pipework.water.APP_LIKED", false);
            boolean app_rated = settings.getBoolean("plumber.pipework.water.APP_RATED", false);
            boolean app_invited = settings.getBoolean("plumber.pipework.water.APP_INVITED", false);
            System.out.println("FREQUENCY = rate_like_counter " + rate_like_counter);
            if (rate_like_counter % 5 == 0) {
                System.out.println("FREQUENCY = liked " + app_liked);
                System.out.println("FREQUENCY = rate " + app_rated);
                System.out.println("FREQUENCY = invite " + app_invited);

                if (!app_rated && rate_like_counter % 5 == 0
                        && !isFinishing()) {
                    RateDialog.show(this);
                }
            }

            rate_like_counter++;
            settings
                .edit()
                .putInt("plumber.pipework.water.FREC_PREF",
                        rate_like_counter)
                .apply();
        }
    }

    /**
     * GameState.levelsWithoutAd counts solves since the last interstitial. From 4 on, each solve
     * tries to show one. The count resets to 0 only on the branch that shows it, so an ad that was
     * not ready is tried again on the next solve. On that branch a new request is made when
     * interstitialAd.isLoading() is false.
     */
    private void maybeShowInterstitial() {

        System.out.println("FREQUENCY = mLevelsWithoutAd " + GameState.levelsWithoutAd);
        GameState.levelsWithoutAd++;

        if (GameState.levelsWithoutAd >= 4) {

            if (interstitialAd.isLoaded()) {
                Log.i("My\u00a0Ad:", "Next Question: Loaded");
                interstitialAd.show();
                GameState.levelsWithoutAd = 0;
            } else {
                Log.i("My\u00a0Ad:", "Next Question: Failed");

                if (!interstitialAd.isLoading()) {
                    requestInterstitialAd();
                } else {
                    Log.i("My\u00a0Ad:", "Next Question: Is Already Loading");

                }

            }

        }
    }

    @SuppressLint("WrongViewCast")
    protected void layoutBoard()
    {
        // Sizes the top panel, the hint panel and the board from DensityUtil, then chooses
        // tileSize so the grid fits the board area.
        updateDisplayMetrics();

        topPanelHeight = DensityUtil.scaleHeight(15.0f);
        int hintPanelHeight = DensityUtil.scaleHeight(16.0f);
        boardHeight = DensityUtil.getScreenHeight() - topPanelHeight
                - hintPanelHeight - adView.getHeight();
        screenWidth = DensityUtil.getScreenWidth();

        View topPanel = findViewById(R.id.topPanel);
        topPanel.getLayoutParams().height = topPanelHeight;

        View hintPanel = findViewById(R.id.hintButtonsLayout);
        hintPanel.getLayoutParams().height = hintPanelHeight;

        boardLayout.getLayoutParams().height = boardHeight;

        // Example: a 1080-pixel width and a 1500-pixel board with 6 columns and 8 rows give 180 by
        // width and 187 by height. 8 * 180 = 1440 fits, but 6 * 187 = 1122 does not, so tiles are
        // 180 pixels.
        int maxTileByWidth = screenWidth / columnCount;
        int maxTileByHeight = boardHeight / rowCount;

        if (rowCount * maxTileByWidth <= boardHeight && columnCount * maxTileByHeight <= screenWidth) {
            tileSize = Math.max(maxTileByHeight, maxTileByWidth);
        } else if (rowCount * maxTileByWidth <= boardHeight) {
            tileSize = maxTileByWidth;
        } else {
            tileSize = maxTileByHeight;
        }

        // Must follow the tileSize choice, since every cell is added at that size.
        buildBoardViews();

        RelativeLayout.LayoutParams pointsLayoutParams = (RelativeLayout.LayoutParams) pointsButton
            .getLayoutParams();
        RelativeLayout.LayoutParams coinsLayoutParams = (RelativeLayout.LayoutParams) coinsButton
            .getLayoutParams();

        pointsLayoutParams.height = DensityUtil.scaleHeight(14.0f);
        pointsLayoutParams.width = DensityUtil.scaleWidth(25.0f);
        Typeface typefaceDimbo = Typeface.createFromAsset(getAssets(), "fonts/DimboRegular.ttf");

        pointsButton.setText(String.valueOf(levelStateManager.getPoints()));
        pointsButton.setTypeface(typefaceDimbo);
        coinsButton.setTypeface(typefaceDimbo);
        coinsButton.setPadding(0, DensityUtil.scaleHeight(2.0f), 0, 0);
        pointsButton.setPadding(0, DensityUtil.scaleHeight(1.0f), DensityUtil.scaleWidth(1.0f), 0);
        pointsButton.setTextSize(DensityUtil.scaledTextSize(getWindowManager(), 18));
        coinsLayoutParams.height = DensityUtil.scaleHeight(9.0f);
        coinsLayoutParams.width = DensityUtil.scaleWidth(25.0f);

        pointsLayoutParams.leftMargin = DensityUtil.scaleWidth(5f);
        coinsLayoutParams.rightMargin = DensityUtil.scaleWidth(8.0f);
        coinsLayoutParams.bottomMargin = DensityUtil.scaleHeight(4.0f);

        LinearLayout.LayoutParams soundLayoutParams = (LinearLayout.LayoutParams) soundButton
            .getLayoutParams();
        LinearLayout.LayoutParams removeHintLayoutParams = (LinearLayout.LayoutParams) removeHintButton
            .getLayoutParams();
        LinearLayout.LayoutParams constructHintLayoutParams = (LinearLayout.LayoutParams) constructHintButton
            .getLayoutParams();

        soundLayoutParams.height = soundLayoutParams.width = DensityUtil.scaleHeight(13.0f);

        int hintButtonWidth = DensityUtil.scaleWidth(28.0f);
        int hintButtonHeight = DensityUtil.scaleHeight(15.0f);

        // Puts the sound button in the first third of the width: the third, less the button size
        // and its 4-unit left margin, is given as its right margin.
        int soundOutsideMargin = (DensityUtil.getScreenWidth()) / 3 - DensityUtil
            .scaleHeight(13.0f) - DensityUtil.scaleWidth(4.0f);
        // Half of the spare space in one third of the width, used doubled as each hint button's
        // right margin; with a 360-pixel third and a 300-pixel button that gives a 60-pixel
        // margin.
        int hintButtonMargin = ((DensityUtil.getScreenWidth()) / 3 - hintButtonWidth) / 2;

        constructHintLayoutParams.height = hintButtonHeight;
        removeHintLayoutParams.height = hintButtonHeight;

        constructHintLayoutParams.width = hintButtonWidth;
        removeHintLayoutParams.width = hintButtonWidth;

        soundLayoutParams.rightMargin = soundOutsideMargin;
        soundLayoutParams.leftMargin = DensityUtil.scaleWidth(4.0f);
        soundLayoutParams.topMargin = DensityUtil.scaleHeight(2.0f);

        removeHintLayoutParams.rightMargin = hintButtonMargin*2;
        constructHintLayoutParams.rightMargin = hintButtonMargin * 2;
    }

    private void updateDisplayMetrics()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DensityUtil.setScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    protected void loadLevel()
    {
        // The level text lives at levels/<group>/<number>.txt in the assets.
        LevelLoader loader = new LevelLoader(this, "levels/" + levelGroup + "/" + levelNumber + ".txt");
        Log.i("FILENAME= ", "\\levels\\" + levelGroup + "\\" + levelNumber + ".txt");

        Typeface typefaceDimbo = Typeface.createFromAsset(getAssets(), "fonts/DimboRegular.ttf");
        TextView levelText = findViewById(R.id.level_number);
        levelText.setTypeface(typefaceDimbo);
        levelText.setText(String.format(getString(R.string.level_word), levelNumber));
        levelText.setTextSize(DensityUtil.scaledTextSize(getWindowManager(), 26));

        // On success the board, the grid size and a fresh tileRotations array are set together. On
        // failure the activity finishes and the earlier gameBoard stays, which is null on the
        // first load.
        if (loader.load()) {
            levelData = loader.createLevel();

            gameBoard = new GameBoard(levelData.getGrid(), levelData.getPieces(),
                    levelData.getRows(), levelData.getColumns());

            columnCount = levelData.getColumns();
            rowCount = levelData.getRows();

            Log.i("gameWidth = ", "" + columnCount);
            Log.i("gameHeight = ", "" + rowCount);

            tileRotations = new Integer[rowCount][columnCount];

        } else {
            finish();
        }
    }

    protected void updateCoinsText()
    {
        // The wallet is refreshed before its balance is read for the label.
        coinWallet.refresh();
        coinsButton.setText(String.valueOf(coinWallet.getBalance()));
    }

    /**
     * Only an unsolved level has saved progress: the board state and time are loaded, a used
     * remove hint is applied again and constructed hints are turned and marked again. It needs
     * tileViews, so it runs after layoutBoard.
     */
    protected void restoreLevelState()
    {
        if (levelStateManager.getLevelState(levelNumber - 1)
                == ProgressManager.LevelState.UNLOCKED) {
            gameBoard.loadProgress(getApplicationContext());
            elapsedSeconds = gameBoard.getSavedElapsed();

            if (gameBoard.isHintRemoved()) {
                gameBoard.applyRemoveHint();
                hideEmptyTiles();
            }
            if (gameBoard.hasSavedHints()) {
                Hint[] constructedHints = gameBoard.getSavedHints();
                for(Hint h : constructedHints)
                {
                    setTileRotation(h.getRow(), h.getCol(), h.getRotation());
                    setCorrectTileBackground(h.getRow(), h.getCol());
                }
            }
        }
        updateHintButtons();
    }

    /**
     * Stores the result of the solved level, unlocks the next level
     * and adds coins when the level is completed for the first time
     */
    protected void recordLevelResult()
    {



        ProgressManager.LevelState nextLevelState;
        ProgressManager.LevelState currentLevelState;

        nextLevelState = levelStateManager.getLevelState(levelNumber);
        currentLevelState = levelStateManager.getLevelState(levelNumber - 1);

        // Replaying a level already passed replaces its stored points with the multiplier earned
        // this time.
        if(currentLevelState == ProgressManager.LevelState.POINTS1
                || currentLevelState == ProgressManager.LevelState.POINTS2
                || currentLevelState == ProgressManager.LevelState.POINTS3) {
            levelStateManager.setLevelPoints(levelNumber-1, bonusMultiplier);

        }
        // The first solve of the highest level unlocks the next one; saveHighestLevel gets the
        // next level's one-based number, levelNumber + 1.
        if (nextLevelState == ProgressManager.LevelState.LOCKED) {
            Preferences.saveHighestLevel(getApplicationContext(), levelNumber+1);
            levelStateManager.setLevelState(levelNumber, ProgressManager.LevelState.UNLOCKED);
        }


        // Only a first solve logs the level events, adds bonusMultiplier coins (for example 3) and
        // clears the saved board progress.
        if(currentLevelState == ProgressManager.LevelState.UNLOCKED) {

            logLevelTime();
			logLevelUp();

            System.out.println("coinsCount = " + bonusMultiplier);
            coinWallet.add(bonusMultiplier);
            levelStateManager.setLevelPoints(levelNumber-1, bonusMultiplier);

            gameBoard.clearProgress(getApplicationContext());

        }
    }

    protected void startFlowAnimation(final ArrayList<Tile> path, final int startIndex)
    {

        // The elapsed timer stops here, so the multiplier stays at its value at the moment of
        // solving.
        if(gameTimer != null) {
            gameTimer.cancel();
        }

        logPackCompleted(levelNumber);

        inputLocked = true;
        // Results are recorded before the flow plays, so stored points and unlocks survive if the
        // player leaves during the animation.
        recordLevelResult();

        // Only the highest threshold reached is unlocked on each solve, as the checks run from
        // 1000 points downward and stop at the first match.
        if (levelStateManager.getPoints() >= 1000) {
            achievementTracker.unlock("CgkIzJT_5rAYEAIQBQ");
        } else if (levelStateManager.getPoints() >= 500) {
            achievementTracker.unlock("CgkIzJT_5rAYEAIQBA");
        } else if(levelStateManager.getPoints() >= 100) {
            achievementTracker.unlock("CgkIzJT_5rAYEAIQAw");
        }else if(levelStateManager.getPoints() >= 50) {
            achievementTracker.unlock("CgkIzJT_5rAYEAIQAg");
        } else if(levelStateManager.getPoints() >= 20) {
            achievementTracker.unlock("CgkIzJT_5rAYEAIQAQ");
        }

        final int animcounter = path.size();
        // Path tiles are turned to their flow orientation before any flow segment is drawn over
        // them.
        setPipeRotations(path);

        if (path.size() >= 40) {
            achievementTracker.unlock("CgkIzJT_5rAYEAIQBg");
        }

        pipeAnimations = new PipeAnimation[animcounter];

        if (mediaPlayer != null && soundOn) {
            mediaPlayer.start();
        }
        // A new simulator is sized to the board's tile count, and its delay sets the tick period
        // below.
        flowSimulator = new PipeAnimations(getApplicationContext(), gameBoard.getTiles().size());
        animationIndex = startIndex;
        final Timer timer = new Timer();
        flowTimer = timer;

        TimerTask timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Each tick starts the flow on the next path tile. For a 10-tile path,
                        // indexes 0 to 9 animate; ticks at 10 and above only count toward the end.
                        if (animationIndex < pipeAnimations.length) {

                            new PipeAnimation(flowSimulator,
                                path.get(animationIndex), tileRotations, tileViews, bonusMultiplier, valveBackground)
                                .start();

                        }

                        animationIndex++;
                    }
                });

                if (animationIndex >= animcounter && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // The dialog and interstitial are posted to the UI thread. flowTimer is cleared
                // there, so onPause and onClick afterwards treat the flow as finished. This
                // thread cancels its own timer, as the UI thread may clear the field meanwhile.
                if (animationIndex >= animcounter + 5) {
                    timer.cancel();

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            maybeShowInterstitial();
                            showWinDialog();
                            flowTimer = null;
                        }
                    });

                }
            }

        };
        // The first tick runs immediately, so the water starts on the first path tile without
        // delay.
        flowTimer.schedule(timerTask, 0, flowSimulator.getDelay());
    }

    /**
     * Rebuilds the table from scratch. EMPTY_TUBE tiles get a bare ImageView with no image or
     * click listener but still take a cell, so the columns stay aligned.
     */
    protected void buildBoardViews()
    {

        tileViews = new ImageView[rowCount][columnCount];
        boardLayout.removeAllViews();
        for (int i = 0; i < rowCount; i++) {

            TableRow tableRow = new TableRow(this);

            for (int j = 0; j < columnCount; j++) {

                tileViews[i][j] = new ImageView(this);

                if (gameBoard.getTile(i, j).getType() != TileType.EMPTY_TUBE) {
                    tileViews[i][j].setBackgroundResource(pipeDrawables[gameBoard.getTile(i, j)
                            .getPipeIndex()
                            - 1]);


                    //if Tile is valve
                    if(gameBoard.getTile(i, j).getType() == TileType.VALVE)
                    {
                        // The valve sits over valveBackground in a RelativeLayout; that background
                        // shows the time tier, so building it resets the multiplier to 3.
                        RelativeLayout valve = new RelativeLayout(this);
                        valveBackground = new ImageView(this);
                        valveBackground.setBackgroundResource(R.drawable.valvebg_1);
                        bonusMultiplier = 3;

                        tileViews[i][j].setBackgroundResource(R.drawable.valve1);
                        valve.addView(valveBackground, tileSize, tileSize);
                        valve.addView(tileViews[i][j], tileSize, tileSize);
                        tableRow.addView(valve, tileSize, tileSize);
                    }


                    tileViews[i][j].setOnClickListener(this);

                }

                // A valve's view is already inside its RelativeLayout, so it must not be added to
                // the row a second time.
                if (gameBoard.getTile(i, j).getType() != TileType.VALVE) {
                    tableRow.addView(tileViews[i][j], tileSize, tileSize);
                }

            }
            boardLayout.addView(tableRow);
        }

        applyInitialRotations();
    }

    /**
     * Every tile the board marks EMPTY is made invisible and plays the shared hide animation; a
     * running animation is cleared first so the hide animation restarts.
     */
    public void hideEmptyTiles()
    {
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide);


        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < rowCount; i++) {
                    for (int j = 0; j < columnCount; j++) {
                        if (gameBoard.getTile(i, j).getOccupancy() == TileOccupancy.EMPTY) {
                            Log.i("Hint", i + " " + j + " " + tileViews[i][j].getVisibility());
                            tileViews[i][j].clearAnimation();
                            tileViews[i][j].setVisibility(View.INVISIBLE);
                            tileViews[i][j].startAnimation(anim);
                        }
                    }

                }
            }
        });

    }

    /**
     * The view is animated and the stored rotation is changed together, so the click handler's
     * next quarter turn starts from this value.
     */
    protected void setTileRotation(int i, int j, int rotation)
    {
        rotateView(tileViews[i][j], rotation);
        tileRotations[i][j] = rotation;
    }

    /**
     * Values 0 to 3 animate a 500 ms quarter turn that ends at the new angle; for example 1 turns
     * from 0 to 90 degrees, and 0 turns from 270 to 360. fillAfter holds the final angle, since an
     * animation does not change the view's rotation property.
     */
    protected void rotateView(View view, int rotation)
    {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        RotateAnimation anim;
        switch (rotation) {
            case 0:
                anim = new RotateAnimation(270f, 360f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(500);
                break;
            case 1:
                anim = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(500);
                break;
            case 2:
                anim = new RotateAnimation(90f, 180f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(500);
                break;
            case 3:
                anim = new RotateAnimation(180f, 270f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(500);
                break;
            // Any other value is treated as degrees and applied at once with a zero-length
            // animation, with 360 used as 0. The image is cleared to transparent, and the
            // background drawable is taken off and put back around the animation start.
            default:

                ((ImageView) view).setImageResource(android.R.color.transparent);
                Drawable background = view.getBackground();
                view.setBackgroundResource(0);

                if (rotation == 360) {
                    rotation = 0;
                }
                anim = new RotateAnimation(0f, rotation,
                        Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(0);
                anim.setRepeatCount(0);
                anim.setFillAfter(true);
                view.startAnimation(anim);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(background);
                } else {
                    view.setBackgroundDrawable(background);
                }

                return;
        }
        anim.setRepeatCount(0);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }


    @Override
    public void onClick(View v)
    {
        // Taps are ignored while an ad is being started.
        if (!adInProgress) {
            if (!solved) {
                boolean found = false;
                int rotatedRow = 0, rotatedColumn = 0;

                for (int i = 0; i < rowCount; i++) {
                    for (int j = 0; j < columnCount; j++) {
                        // Scans the grid for the tapped view. A frozen tile other than a valve
                        // ignores the tap; otherwise its rotation advances a quarter turn, 3
                        // wrapping to 0.
                        if (v.equals(tileViews[i][j])) {
                            if(gameBoard.isFrozen(i, j) && gameBoard.getTile(i,j).getType() != TileType.VALVE)
                            {
                                return;
                            }
                            Log.i("ij", i + " " + gameBoard.getTile(i,j));
                            tileRotations[i][j] = (tileRotations[i][j] + 1) % 4;
                            rotatedRow = i;
                            rotatedColumn = j;
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }

                // The board is asked to re-evaluate after the rotation: ROTATED plays the turn,
                // PATH_FOUND starts the win sequence, and NO_PATH_FOUND only logs.
                PathStatus status = gameBoard.updatePath(rotatedRow, rotatedColumn);

                if (status == PathStatus.ROTATED) {
                    rotateView(v, tileRotations[rotatedRow][rotatedColumn]);
                }
                if (status == PathStatus.PATH_FOUND) {
                                        Log.i("You win is ", true + "");

                    unfreezeTiles();

                    ArrayList<Tile> winPath = gameBoard.getPathTiles();
                    for(Tile t : winPath)
                    {
                        Log.i("PATH : ", t.type + " " + t.direction + "  rotation: " + gameBoard.getTile(t.row, t.column).getRotation() + " " + tileRotations[t.row][t.column]);
                    }
                    // Set before the animation starts, so any further tap goes to the result
                    // branch below.
                    solved = true;
                    startFlowAnimation(winPath, 0);

                }
                if (status == PathStatus.NO_PATH_FOUND) {
                    Log.i("You win is ", false + "");
                }
            } else {
                //end game
                if (flowTimer != null) {
                    // A tap during the flow stops it and shows the result at once.
                    flowTimer.cancel();
                }
                flowTimer = null;
                showWinDialog();
            }
        }
    }

    protected void showWinDialog()
    {
        // The water sound is stopped even when the dialog was already shown.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        if(!resultShown) {
            resultShown = true;

            ResultDialog.show(this, levelNumber, levelState, bonusMultiplier);
	    }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 5) {

            if (resultCode == RESULT_OK) {
                finish();
            }
        }
        // A Facebook share still in progress gets the activity result through the callback
        // manager; the share callback clears the manager when it finishes.
        if (facebookCallbackManager != null) {

            facebookCallbackManager
                .onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Gives every connected path tile except the last a fixed orientation that follows the flow
     * direction. The last tile has no next tile to read. rotateView with 360 first sets the
     * animated turn to 0, then setRotation applies the flow orientation; for example a TUBE
     * entered LEFT gets 90 degrees.
     */
    public void setPipeRotations(ArrayList<Tile> path)
    {
        Tile currentTile;
        Tile nextTile;
        System.out.println("SETIMAGEROTATIONS__");

        for (int i = 0; i < path.size() - 1; i++) {
            currentTile = path.get(i);
            nextTile = path.get(i + 1);
            int row = currentTile.row;
            int column = currentTile.column;
            if(currentTile.type != TileType.VALVE) {
                rotateView(tileViews[row][column], 360);
            }
            if (currentTile.connected) {
                switch (currentTile.direction) {
                    case LEFT:

                        switch (currentTile.type) {
                            case TUBE:
                                tileViews[row][column].setRotation(90f);
                                break;
                            case ANGLE:

                                if (tileRotations[row][column] == 2) {
                                    tileViews[row][column].setRotation(180f);
                                } else if (tileRotations[row][column] == 3) {
                                    tileViews[row][column].setRotation(270f);
                                }
                                break;
							case DOUBLE_TUBE:

                                // A crossing picks cross1 or cross1_back by whether its rotation
                                // is even (0, 2) or odd; the RIGHT and LEFT cases use the same
                                // choice, and UP and DOWN use the opposite one.
                                if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2)
                                {
									tileViews[row][column].setBackgroundResource(R.drawable.cross1);
								} else {

                                    tileViews[row][column].setBackgroundResource(R.drawable.cross1_back);
								}
                                break;
                            case DOUBLE_ANGLE:

                                // A double angle's orientation depends on where the water goes
                                // next, so it reads the next tile's direction as well as its own.
                                switch (nextTile.direction) {
                                    case DOWN:
                                        tileViews[row][column].setRotation(90f);
                                        break;
                                    case UP:
                                        tileViews[row][column].setRotation(0f);
										break;
								}
								break;
							default:
								break;
						}
						break;
					case RIGHT:
						switch (currentTile.type) {
							case TUBE:
                                tileViews[row][column].setRotation(-90f);
                                break;
                            case ANGLE:

                                if (tileRotations[row][column] == 1) {
                                    tileViews[row][column].setRotation(90f);
                                }
                                break;
							case DOUBLE_TUBE:
								tileViews[row][column].setRotation(180f);

                                if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2)
                                {
									tileViews[row][column].setBackgroundResource(R.drawable.cross1);
								} else {
                                    tileViews[row][column].setBackgroundResource(R.drawable.cross1_back);
								}
                                break;
                            case DOUBLE_ANGLE:

                                switch (nextTile.direction) {
                                    case DOWN:
                                        tileViews[row][column].setRotation(180f);
                                        break;
                                    case UP:
                                        tileViews[row][column].setRotation(270f);
										break;
								}
								break;
							default:
								break;
						}
						break;
					case UP:
						switch (currentTile.type) {
							case TUBE:
								tileViews[row][column].setRotation(180f);
								break;
                            case ANGLE:

                                if (tileRotations[row][column] == 3) {
                                    tileViews[row][column].setRotation(270f);
                                }
                                break;
							case DOUBLE_TUBE:
                                tileViews[row][column].setRotation(90f);

                                if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2)
                                {
									tileViews[row][column].setBackgroundResource(R.drawable.cross1_back);
								} else {
                                    tileViews[row][column].setBackgroundResource(R.drawable.cross1);
								}
                                break;
                            case DOUBLE_ANGLE:

                                switch (nextTile.direction) {
                                    case RIGHT:
                                        tileViews[row][column].setRotation(90f);
                                        break;
                                    case LEFT:
                                        tileViews[row][column].setRotation(180f);
										break;
								}
								break;
							default:
								break;
						}
						break;
                    case DOWN:

                        switch (currentTile.type) {
                            case TUBE:
                                tileViews[row][column].setRotation(0f);
                                break;
                            case ANGLE:

                                if (tileRotations[row][column] == 1) {
                                    tileViews[row][column].setRotation(90f);
                                }else if (tileRotations[row][column] == 2) {
                                    tileViews[row][column].setRotation(180f);
                                }
                                break;
							case DOUBLE_TUBE:
								tileViews[row][column].setRotation(270f);

                                if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2)
                                {
									tileViews[row][column].setBackgroundResource(R.drawable.cross1_back);
								} else {
                                    tileViews[row][column].setBackgroundResource(R.drawable.cross1);
								}
                                break;
                            case DOUBLE_ANGLE:

                                switch (nextTile.direction) {
                                    case LEFT:
                                        tileViews[row][column].setRotation(270f);
                                        break;
                                    case RIGHT:
                                        tileViews[row][column].setRotation(0f);
										break;
								}
								break;
							default:
								break;
						}
						break;
				}
			}
            System.out.println("Rotations = _____________________");
		}
	}


	/**
	 * Returns false only when Unity, Vungle and AdMob all have no ad ready, and logs that failure.
	 */
	public boolean isAdAvailable()
	{
        boolean adAvailable = true;

        if (!UnityAds.isReady() && !vungleAds.isAdPlayable() && !rewardedAd.isLoaded()) {

            logAdEvent("Hand_Mediation", "Failed to load", null, 1);
            adAvailable = false;
        }

        return adAvailable;
    }

    private class UnityAdsListener implements IUnityAdsListener {


        @Override
        public void onUnityAdsReady(String placementId)
        {
            Log.d("UnityAd", "ready");
        }

        @Override
        public void onUnityAdsStart(String placementId)
        {
            // Clearing both flags when the video starts lets the watch-video dialog open again and
            // board taps work.
            setWatchVideoShowing(false);
            adInProgress = false;
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState)
        {
            Log.d("UnityAd", "finishState " + finishState.toString());

            // Only a COMPLETED video pays. A skipped or failed one still moves a just-passed level
            // on, without coins.
            if(finishState == UnityAds.FinishState.COMPLETED) {
                awardAdCoins();
            } else {
                if (isLevelPassed()) {
                    advanceToNextLevel();
                }
            }

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error,
                String message)
        {
            setWatchVideoShowing(false);
        }
    }

    /**
     * Tries the networks in a fixed order (Unity, then Vungle, then AdMob) and plays the first
     * ready one; it returns false when none is ready.
     */
    public boolean showAd()
    {
        boolean adPlayed = true;
        if (UnityAds.isReady()) {
            logAdEvent("Hand_Mediation", "Unity", "started", 1);

            UnityAds.show(this);

        }  else if (vungleAds.isAdPlayable()) {
            logAdEvent("Hand_Mediation", "Vungle", "started", 1);

            vungleAds.playAd();

        } else if (rewardedAd.isLoaded()) {
            logAdEvent("Hand_Mediation", "AdMob", "started", 1);


            rewardedAd.show();

        } else {
            logAdEvent("Hand_Mediation", "Failed to play", null, 1);

            adPlayed = false;
        }

        return adPlayed;
    }

    /**
     * Sends a Google Analytics event and leaves any null field unset. The value is set in every
     * case.
     */
    private void logAdEvent(String eventType, String item, String type, int value)
    {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        if(eventType != null) {
            eventBuilder.setCategory(eventType);
        }
        if(item != null) {
            eventBuilder.setAction(item);
        }
        if(type != null) {
            eventBuilder.setLabel(type);
        }
        eventBuilder.setValue(value);
        analyticsTracker.send(eventBuilder.build());
    }


	/**
	 * The level is sent as its zero-based index, and the time in whole seconds.
	 */
	protected void logLevelTime()
	{
		Bundle levelTimeParams = new Bundle();
		levelTimeParams.putInt("level_number", (levelNumber - 1));
		levelTimeParams.putLong("time", elapsedSeconds);
		analytics.logEvent("level_time_event", levelTimeParams);
	}

	protected void logLevelUp()
	{
		Bundle levelUpParams = new Bundle();
		levelUpParams.putInt("level", levelNumber - 1);
		analytics.logEvent("level_up", levelUpParams);
	}

    private void logFacebookEvent(String actionType, String actionResult)
    {
        Bundle facebookParams = new Bundle();
        facebookParams.putString("action_type", actionType);
        facebookParams.putString("action_result", actionResult);

        analytics.logEvent("facebook_event", facebookParams);
    }

	/**
	 * Logs two Firebase events from one Bundle. It is cleared between them, so the second event
	 * carries only the level number and the hint name.
	 */
	private void logHintEvent(String hintType, int coins)
	{

		Bundle hintParam = new Bundle();
		hintParam.putString(FirebaseAnalytics.Param.ITEM_NAME, hintType);
		hintParam.putInt(FirebaseAnalytics.Param.VALUE, coins);

		analytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, hintParam);
		hintParam.clear();

		hintParam.putString("level_number", "" + levelNumber);
		hintParam.putString(FirebaseAnalytics.Param.ITEM_NAME, hintType);

		analytics.logEvent("hint_event", hintParam);
	}

	/**
	 * Called on each solve with the one-based level number. Only the listed levels log a pack
	 * event; for example solving level 80 logs Pack_5_completed, and 560 logs the all-levels
	 * event.
	 */
	private void logPackCompleted(int completedLevel)
	{
		String eventName;
		switch (completedLevel) {
			case 16:
				eventName = String.format("Pack_%d_completed", 1);
				break;
			case 32:
				eventName = String.format("Pack_%d_completed", 2);
				break;
			case 48:
				eventName = String.format("Pack_%d_completed", 3);
				break;
			case 80:
				eventName = String.format("Pack_%d_completed", 5);
				break;
			case 160:
				eventName = String.format("Pack_%d_completed", 10);
				break;
			case 256:
				eventName = String.format("Pack_%d_completed", 16);
				break;
			case 320:
				eventName = String.format("Pack_%d_completed", 20);
				break;
			case 400:
				eventName = String.format("Pack_%d_completed", 25);
				break;
			case 416:
				eventName = String.format("Pack_%d_completed", 26);
				break;
			case 448:
				eventName = String.format("Pack_%d_completed", 28);
				break;
			case 480:
				eventName = String.format("Pack_%d_completed", 30);
				break;
			case 512:
				eventName = String.format("Pack_%d_completed", 32);
				break;
			case 544:
				eventName = String.format("Pack_%d_completed", 34);
				break;
			case 560:
				eventName = "all_levels_complete_35";
				break;
			default:
				return;
		}

		analytics.logEvent(eventName, null);
	}

    /**
     * Every outcome drops the callback manager, so onActivityResult stops forwarding to it. A
     * successful share pays 50 coins and stores a shared flag in the app preferences.
     */
    private class FacebookShareCallback implements
        FacebookCallback<Sharer.Result>
    {
        @Override
        public void onSuccess(Sharer.Result result)
        {
            Log.d("FACEBOOK__", "success " + result.getPostId());

            facebookCallbackManager = null;
            if (soundOn) {
                eventLogger.playRewardSound();
            }
            coinWallet.add(50);
            Toast
                .makeText(getApplicationContext(),
                        getString(R.string.youhavegot) + " 50 " + getString(
                                R.string.coins) + " !", Toast.LENGTH_SHORT)
                .show();

            logAdEvent("Share for coins", "success", null, 1);
            logFacebookEvent("share", "success");
            updateCoinsText();

            getSharedPreferences("plumber.pipework.water.preferences", MODE_PRIVATE).edit()
                .putBoolean("plumber.pipework.water.APP_FB_SHARED", true).apply();
        }

        @Override
        public void onCancel()
        {
            facebookCallbackManager = null;
            logFacebookEvent("share", "cancel");
        }

        @Override
        public void onError(FacebookException error)
        {
            facebookCallbackManager = null;
            logFacebookEvent("share", "error");
        }
    }
}
