/*
 * Robolectric tests of each way the player gains or spends coins: hint prices, rewarded videos
 * from each ad network, sharing, installed house-ad games and the wallet's own rules. Expected
 * balances are sums traced through each action, including the AchievementsManager.REWARDS entry
 * paid alongside it where there is one. Every click is followed by idle, so work the click posts
 * has run before the asserts.
 */
package com.dralavia.plumbernew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;

import com.dralavia.plumbernew.housing_ad.GameLink;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.properties.SdkProperties;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.dralavia.plumbernew.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every test starts from the same static state.
        resetStatics();
    }

    private static void click(View view) {
        view.performClick();
        // Lets work posted by the click, such as dialogs being shown, run before the caller
        // asserts.
        idle();
    }

    private static AlertDialog watchVideo(PlumberGamePlay game) {
        DialogFragment dialog = (DialogFragment) game.getFragmentManager().findFragmentByTag("watchVideoDialog");
        // Fails the test when the game has not added a dialog under this tag.
        assertNotNull(dialog);
        return (AlertDialog) dialog.getDialog();
    }

    /** Hints: construct costs 25 and remove 50; too few coins open the watch-video dialog. */
    @Test
    public void hintsCostCoinsOrOpenTheWatchVideoDialog() throws Exception {
        // 30 coins cover one construct hint at 25 but not a remove hint at 50.
        wallet().add(30);
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        // The remove hint at 50 is refused and the watch-video dialog opens instead; the only
        // change to the balance is REWARDS[0].
        click(game.removeHintButton);
        int coins = 30 + AchievementsManager.REWARDS[0];
        assertEquals(coins, wallet().getBalance());
        watchVideo(game).dismiss();
        click(game.constructHintButton);
        assertEquals(coins - 25, wallet().getBalance());
        // The second construct pays nothing and opens the watch-video dialog again, because the
        // balance is now below 25.
        click(game.constructHintButton);
        assertEquals(coins - 25, wallet().getBalance());
        watchVideo(game).dismiss();
        // (coins - 25) + (75 - coins) leaves exactly 50, the remove hint price.
        wallet().add(75 - coins);
        game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        click(game.removeHintButton);
        assertTrue(game.gameBoard.isHintRemoved());
        // Spending exactly the balance is allowed and leaves 0.
        assertEquals(0, wallet().getBalance());
    }

    /** Watch a video: 10 coins, multiplier x 10 and the next level after a first solve, a skip only moves on. */
    @Test
    public void videosPayAndMoveASolvedLevelOn() throws Exception {
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        click(game.coinsButton);
        // The positive button is the video, which pays 10 coins plus REWARDS[7].
        click(watchVideo(game).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(10 + AchievementsManager.REWARDS[7], wallet().getBalance());

        solve(game);
        waitForFlow(game);
        // The balance is read after the solve, so the expected total adds only the doubled-coins
        // video (multiplier × 10) and REWARDS[8].
        int coins = wallet().getBalance() + game.bonusMultiplier * 10 + AchievementsManager.REWARDS[8];
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        assertEquals(coins, wallet().getBalance());
        // The ad's own finish opens level 2, because the neutral button leaves that step to the ad
        // callbacks.
        assertEquals(2, game.levelNumber);

        solve(game);
        waitForFlow(game);
        coins = wallet().getBalance();
        // Reaches the listener that UnityAds holds statically, so the test can report a skipped
        // video.
        Field listener = UnityAds.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((IUnityAdsListener) listener.get(null)).onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
        idle();
        assertEquals(coins, wallet().getBalance());
        // A skip pays nothing but still moves on to level 3.
        assertEquals(3, game.levelNumber);
    }

    /** Watch a video: with no Unity or Vungle video ready, the AdMob one plays and pays. */
    @Test
    public void theAdMobVideoPaysWhenOtherNetworksHaveNone() throws Exception {
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        // With Unity and this game's Vungle instance both marked not initialized, neither has a
        // video, so the flow falls through to AdMob.
        SdkProperties.setInitialized(false);
        Field vungleReady = VunglePub.class.getDeclaredField("initialized");
        vungleReady.setAccessible(true);
        vungleReady.set(game.vungleAds, false);
        click(game.coinsButton);
        click(watchVideo(game).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(10 + AchievementsManager.REWARDS[7], wallet().getBalance());
    }

    /** Share: a shared link pays 50 coins; with no network, a toast and no coins. */
    @Test
    public void sharingPaysFiftyCoinsWhenOnline() throws Exception {
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        click(game.coinsButton);
        click(watchVideo(game).getButton(AlertDialog.BUTTON_NEGATIVE));
        // The share button starts Facebook's share dialog for a result; feeding back RESULT_OK
        // counts as a shared link.
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ShareDialog.REQUEST_CODE, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(50, wallet().getBalance());

        // A null active network makes the connectivity check fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(game.coinsButton);
        click(watchVideo(game).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(app.getString(plumber.pipework.water.R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // The balance is unchanged because no share was started.
        assertEquals(50, wallet().getBalance());
    }

    /** Reward installed games: a listed installed game pays once, with the reward dialog. */
    @Test
    public void anInstalledHouseAdGamePaysOnce() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        // The installed package id matches the id in the stored link's URL.
        shadowOf(app.getPackageManager()).installPackage(installed);
        SharedPreferences ads = app.getSharedPreferences("housing_ad_pref_name", Context.MODE_PRIVATE);
        // commit writes at once, so the list is stored before the launch reads it.
        ads.edit().putString("games_links_for_install", "[{\"title\":\"Game\",\"url\":"
                + "\"https://play.google.com/store/apps/details?id=com.example.game\",\"coins\":40}]").commit();
        ActivityController<PlumberGamePlay> screen = launch(PlumberGamePlay.class, levelIntent(1));
        // The payment happens during launch and comes with the dialog tagged "installs".
        assertEquals(40, wallet().getBalance());
        assertNotNull(screen.get().getFragmentManager().findFragmentByTag("installs"));
        // The paid game is written back to the stored list with rewarded set.
        assertTrue(new Gson().fromJson(ads.getString("games_links_for_install", ""), GameLink[].class)[0].rewarded);
        // A pause and resume must not pay again, because the stored flag marks the game as paid.
        screen.pause().resume();
        idle();
        assertEquals(40, wallet().getBalance());
    }

    /** Wallet rules: spend and canAfford at the exact balance, refresh after another wallet adds. */
    @Test
    public void walletSpendsUpToItsBalanceAndRefreshes() {
        PlayerWallet wallet = wallet();
        wallet.add(25);
        // A spend above the balance is refused and takes nothing.
        assertFalse(wallet.spend(26));
        assertEquals(25, wallet.getBalance());
        assertTrue(wallet.canAfford(25));
        assertTrue(wallet.spend(25));
        assertFalse(wallet.canAfford(1));
        wallet().add(7);
        // The stored count went from 0 to 7; refresh rereads it into this wallet's cached balance.
        wallet.refresh();
        assertEquals(7, wallet.getBalance());
    }
}
