/*
 * Exercises the donation, Play Games, statistics, certificate, picture, About and Settings screens
 * under Robolectric, reaching most of them through the main menu's item clicks as a player would.
 * The shared helper open clicks a menu item, checks the Intent the menu fired and builds the
 * target screen from that same Intent, so each test covers the menu's routing too. Static switches
 * on IabHelper and GoogleApiClient decide whether purchases succeed and whether the next
 * connection fails; tests flip them before acting, and the @After method puts them back. Player
 * data is seeded through GameDataStore before a screen opens, and read back the same way
 * afterwards.
 */
package au.org.op.catholiccatechismtrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

import au.org.op.catholiccatechismtrivia.billing.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The donation screen, the Play Games screen, and the other screens the menu, the
 * challenge and the end of the game open.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends GameTestSupport {

    /**
     * Puts both static switches back after every test, because they live in static state that
     * outlasts a single test and would otherwise leak into whichever test runs next.
     */
    @After
    public void resetStandIns() {
        IabHelper.setPurchasesSucceed(false);
        // SUCCESS means the next connection does not fail, so a later test's sign-in connects
        // unless it asks for a failure itself.
        GoogleApiClient.failNextConnect(ConnectionResult.SUCCESS);
    }

    // A cancelled donation (the billing stand-in's answer by default) re-enables the buttons and stores nothing
    @Test
    public void cancelledDonationReEnablesTheButtons() {
        ActivityController<DonateActivity> donate = open(startMenu(), R.id.donate, DonateActivity.class);
        DonateActivity screen = donate.get();
        // The click disables all three buttons straight away, before the purchase answer arrives;
        // idle() then delivers that answer, which re-enables them.
        screen.findViewById(R.id.small_donation_button).performClick();
        assertDonationButtonsClickable(screen, false);
        idle();
        assertDonationButtonsClickable(screen, true);
        assertFalse(screen.isFinishing());
        // The screen is taken through its full teardown before the preferences are checked, so no
        // write made while it was open or closing is missed.
        donate.pause().stop().destroy();
        assertFalse(donationPreferences().contains("hasDonated"));
    }

    // A paid donation is consumed, the screen closes and hasDonated is stored
    @Test
    public void paidDonationIsConsumedAndRemembered() {
        // Turns on successful purchases before the screen opens, so the medium purchase completes
        // and goes on to be consumed.
        IabHelper.setPurchasesSucceed(true);
        ActivityController<DonateActivity> donate = open(startMenu(), R.id.donate, DonateActivity.class);
        donate.get().findViewById(R.id.medium_donation_button).performClick();
        idle();
        // The purchased button is hidden once the purchase is consumed.
        assertEquals(View.GONE, donate.get().findViewById(R.id.medium_donation_button).getVisibility());
        assertTrue(donate.get().isFinishing());
        donate.pause().stop().destroy();
        assertTrue(donationPreferences().getBoolean("hasDonated", false));
    }

    // A donation left owned (screen closed mid-purchase) is consumed when the store's broadcast makes an open screen query the inventory
    @Test
    public void leftOverDonationIsConsumedOnTheStoresBroadcast() {
        IabHelper.setPurchasesSucceed(true);
        MainMenuActivity menu = startMenu();
        // Two donation screens are opened from the same menu: the first stays open, and the second
        // starts a purchase and is destroyed before idle() lets the purchase finish.
        ActivityController<DonateActivity> donate = open(menu, R.id.donate, DonateActivity.class);
        ActivityController<DonateActivity> closed = open(menu, R.id.donate, DonateActivity.class);
        closed.get().findViewById(R.id.generous_donation_button).performClick();
        closed.pause().stop().destroy();
        idle();
        // Because the purchase belonged to the destroyed screen, the open one has nothing to act
        // on yet and stays put.
        assertFalse(donate.get().isFinishing());

        // This is the store's purchases-updated action; the open screen reacts by querying the
        // inventory, consuming the owned donation and then finishing.
        context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        idle();
        assertTrue(donate.get().isFinishing());
        donate.pause().stop().destroy();
        assertTrue(donationPreferences().getBoolean("hasDonated", false));
    }

    // On sign-in the leaderboard gets the best decrypted score and the achievements are unlocked or stepped
    @Test
    public void signInSubmitsTheBestScoreAndTheAchievements() throws Exception {
        MainMenuActivity menu = startMenu();
        GameDataStore store = openStore();
        // Seeds a high score of 300 and a current score of 620, both encrypted. The leaderboard is
        // expected to receive 620, so the larger decrypted value is submitted even though it is
        // not the one in the high-score field.
        store.setHighScore(encrypt("300"));
        store.setScore(encrypt("620"));
        store.setAchievement10inarow(true);
        // Three questions answered and question ids 1, 2 and 3 each answered correctly, so the
        // veteran achievement expects 3 steps.
        for (int i = 0; i < 3; i++) {
            store.incrementTotalQuestionsAnswered();
            store.addUniqueQuestionAnsweredCorrectly(i + 1);
        }
        // The store's helper is closed before the screen opens, so the screen reads the seeded
        // rows through its own connection.
        store.helper.close();
        GoogleServicesActivity screen = open(menu, R.id.a_and_l, GoogleServicesActivity.class).get();
        // Before sign-in only the sign-in bar shows; after it the bar hides and the two service
        // buttons appear.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_in_bar).getVisibility());

        signIn(screen);
        assertEquals(Long.valueOf(620), Games.Leaderboards.getScore(context.getString(R.string.leaderboard)));
        assertTrue(Games.Achievements.isUnlocked(context.getString(R.string.achievement_10_in_a_Row)));
        assertFalse(Games.Achievements.isUnlocked(context.getString(R.string.achievement_100_in_a_Row)));
        assertEquals(3, Games.Achievements.getSteps(context.getString(R.string.achievement_veteran)));
        // 3 of 48 questions answered correctly is 6 %: 60 steps of the 10 % achievement
        assertEquals(60, Games.Achievements.getSteps(context.getString(R.string.achievement_10_percent_completed)));
        assertEquals(View.GONE, screen.findViewById(R.id.sign_in_bar).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.achievements_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.leaderboard_button).getVisibility());
    }

    // Achievements, leaderboards and saves open only when signed in (else a dialog); sign out hides the buttons
    @Test
    public void showAchievementsAndLeaderboardsOnlyWhenSignedIn() {
        GoogleServicesActivity screen = open(startMenu(), R.id.a_and_l, GoogleServicesActivity.class).get();
        screen.findViewById(R.id.achievements_button).performClick();
        // While signed out, each of the three buttons opens an alert dialog instead of starting an
        // activity; the save button's message is a fixed string rather than a resource.
        assertEquals(context.getString(R.string.achievements_not_available), latestDialogMessage());
        screen.findViewById(R.id.leaderboard_button).performClick();
        assertEquals(context.getString(R.string.leaderboards_not_available), latestDialogMessage());
        screen.findViewById(R.id.save_load_button).performClick();
        assertEquals("Game data not accessible at this time.", latestDialogMessage());

        signIn(screen);
        screen.findViewById(R.id.achievements_button).performClick();
        // Once signed in, the buttons start the Play Games achievements and leaderboards
        // activities, checked here by their Intent actions.
        assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, nextStarted(screen).getAction());
        screen.findViewById(R.id.leaderboard_button).performClick();
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARDS, nextStarted(screen).getAction());

        // Signing out hides both service buttons again and brings back the sign-in bar.
        screen.findViewById(R.id.sign_out_button).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.achievements_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.leaderboard_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_in_bar).getVisibility());
    }

    // A failed sign-in shows the sign-in screen's failure, or the fallback message when there is no resolution
    @Test
    public void failedSignInShowsItsDialog() {
        GoogleServicesActivity screen = open(startMenu(), R.id.a_and_l, GoogleServicesActivity.class).get();
        // SIGN_IN_REQUIRED carries a resolution, so the screen starts the sign-in activity for a
        // result under request code 9001 instead of showing a dialog straight away.
        GoogleApiClient.failNextConnect(ConnectionResult.SIGN_IN_REQUIRED);
        signIn(screen);
        ShadowActivity.IntentForResult signInScreen = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ConnectionResult.ACTION_SIGN_IN, signInScreen.intent.getAction());
        assertEquals(9001, signInScreen.requestCode);
        // Returning RESULT_SIGN_IN_FAILED from that activity is what produces the sign_in_failed
        // dialog.
        shadowOf(screen).receiveResult(signInScreen.intent, GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, null);
        assertEquals(context.getString(R.string.sign_in_failed), latestDialogMessage());

        // NETWORK_ERROR carries no resolution, so no activity is started; the fallback message is
        // shown and the sign-in bar stays visible.
        GoogleApiClient.failNextConnect(ConnectionResult.NETWORK_ERROR);
        signIn(screen);
        assertEquals(context.getString(R.string.signin_other_error), latestDialogMessage());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_in_bar).getVisibility());
    }

    // A game saved to the cloud (new snapshot) and loaded back restores the player's data
    @Test
    public void cloudSaveThenLoadRestoresThePlayersData() throws Exception {
        // Makes AsyncTask work run on the calling thread as soon as it is executed, so the
        // snapshot save and load have finished by the time idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainMenuActivity menu = startMenu();
        GameDataStore store = openStore();
        // Seeds values that differ from the ones overwritten below, so a load that restores
        // nothing would fail these checks.
        store.setLevel(3);
        store.setAchievement10inarow(true);
        store.setAchievementPerfectLevelThree(true);
        store.setCategory2Correct(5);
        store.setCategory4Wrong(2);
        store.addUniqueQuestionAnsweredCorrectly(7);
        store.helper.close();
        GoogleServicesActivity screen = open(menu, R.id.a_and_l, GoogleServicesActivity.class).get();
        signIn(screen);

        ShadowActivity.IntentForResult picker = openSavesPicker(screen);
        // Answering the picker with EXTRA_SNAPSHOT_NEW asks the screen to write a fresh snapshot;
        // success is reported by a custom toast whose text sits in custom_toast_text.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true));
        idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text);
        assertEquals("Game Saved", toast.getText().toString());

        // Overwrites the saved fields locally so that the load that follows has to bring every one
        // of them back.
        store = openStore();
        store.setLevel(1);
        store.setAchievement10inarow(false);
        store.setAchievementPerfectLevelThree(false);
        store.setCategory2Correct(0);
        store.setCategory4Wrong(0);
        store.helper.close();

        picker = openSavesPicker(screen);
        // The picker Intent carries the list of saved snapshots; the first entry is the one just
        // written, and handing it back selects it for loading.
        ArrayList<SnapshotMetadata> saves =
                picker.intent.getParcelableArrayListExtra(Snapshots.EXTRA_SNAPSHOT_METADATA_LIST);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, saves.get(0)));
        idle();
        // A successful load closes the screen. The restored level, lives, score, flags, category
        // counts and correct-question list are then read from a fresh store.
        assertTrue(screen.isFinishing());
        store = openStore();
        assertEquals(3, store.getLevel());
        assertEquals(3, store.getLives());
        assertEquals("2660", decrypt(store.getScore()));
        assertTrue(store.isAchievement10inarow());
        assertTrue(store.isAchievementPerfectLevel3());
        assertEquals(5, store.getCategory2Correct());
        assertEquals(2, store.getCategory4Wrong());
        assertEquals(Arrays.asList(0, 7), store.getUniqueQuestionsAnsweredCorrectly());
        store.helper.close();

        // A saved game the service no longer has opens to no snapshot: the screen closes, the data stays.
        screen = open(menu, R.id.a_and_l, GoogleServicesActivity.class).get();
        signIn(screen);
        // Builds SnapshotMetadata by hand from the two strings SnapshotMetadata.CREATOR reads,
        // naming a snapshot the service does not hold.
        Parcel gone = Parcel.obtain();
        gone.writeString("snapshotTemp-gone");
        gone.writeString("");
        // Rewinds the parcel so createFromParcel reads from the first string; without it, reading
        // would start after the last write.
        gone.setDataPosition(0);
        shadowOf(screen).receiveResult(openSavesPicker(screen).intent, Activity.RESULT_OK, new Intent()
                .putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, SnapshotMetadata.CREATOR.createFromParcel(gone)));
        idle();
        // Loading a missing snapshot also closes the screen, but the level stays at the 3 restored
        // earlier.
        assertTrue(screen.isFinishing());
        store = openStore();
        assertEquals(3, store.getLevel());
        store.helper.close();
    }

    // The statistics screen shows the player's recorded counts
    @Test
    public void statisticsShowThePlayersCounts() {
        MainMenuActivity menu = startMenu();
        GameDataStore store = openStore();
        // Seeds counts for categories 1 and 3, a streak of 2, one answered question and two unique
        // correct ids, then checks each statistics line's formatted text; category 3's wrong count
        // was never set and shows as 0.
        store.setCategory1Correct(3);
        store.setCategory1Wrong(1);
        store.setCategory3Correct(2);
        store.setStreakCorrect(2);
        store.incrementTotalQuestionsAnswered();
        store.addUniqueQuestionAnsweredCorrectly(4);
        store.addUniqueQuestionAnsweredCorrectly(9);
        store.helper.close();
        StatisticsActivity statistics = open(menu, R.id.statistics, StatisticsActivity.class).get();
        assertEquals("Profession of Faith: 3 correct, 1 wrong", text(statistics, R.id.statistics_category_1));
        assertEquals("Life in Christ: 2 correct, 0 wrong", text(statistics, R.id.statistics_category_3));
        assertEquals("Current streak: 2", text(statistics, R.id.statistics_streak));
        assertEquals("Questions answered: 1", text(statistics, R.id.statistics_answered));
        assertEquals("Questions answered correctly at least once: 2 of 48", text(statistics, R.id.statistics_unique));
    }

    // The certificate is ordered by email when an email app resolves; the menu button and Back return to the menu
    @Test
    public void orderCertificateEmailsAndReturnsToTheMenu() {
        Intent fromGameComplete = new Intent(context, OrderCertificateActivity.class);
        // Built directly from an Intent rather than through the menu, since this screen is reached
        // from the end of the game.
        OrderCertificateActivity order =
                Robolectric.buildActivity(OrderCertificateActivity.class, fromGameComplete).setup().get();
        order.findViewById(R.id.order_certificate_button).performClick();
        // With no app registered for mailto:, the button starts nothing.
        assertNull(nextStarted(order));

        ResolveInfo emailApp = new ResolveInfo();
        emailApp.activityInfo = new ActivityInfo();
        emailApp.activityInfo.packageName = "com.example.email";
        emailApp.activityInfo.name = "com.example.email.Compose";
        // Registers an app that resolves ACTION_SENDTO with a mailto: Uri, so the next click finds
        // a target and starts the email Intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), emailApp);
        order.findViewById(R.id.order_certificate_button).performClick();
        Intent mail = nextStarted(order);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());

        order.findViewById(R.id.order_certificate_menu_button).performClick();
        assertEquals(MainMenuActivity.class.getName(), nextStarted(order).getComponent().getClassName());
        assertTrue(order.isFinishing());
        // A second screen is built because the first is already finishing after its menu button;
        // Back on the new one must also start the main menu.
        OrderCertificateActivity back =
                Robolectric.buildActivity(OrderCertificateActivity.class, fromGameComplete).setup().get();
        back.onBackPressed();
        assertEquals(MainMenuActivity.class.getName(), nextStarted(back).getComponent().getClassName());
    }

    // A question's picture is shown enlarged and each tap turns it a quarter turn
    @Test
    public void showPictureShowsTheQuestionsPictureAndRotatesIt() {
        // The ref extra names the drawable to show; the test expects it to be R.drawable.p2cm1.
        Intent fromQuestion = new Intent(context, ShowPictureActivity.class).putExtra("ref", "p2cm1");
        ShowPictureActivity picture = Robolectric.buildActivity(ShowPictureActivity.class, fromQuestion).setup().get();
        ImageView image = picture.findViewById(R.id.show_picture_image);
        assertEquals(R.drawable.p2cm1, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Each tap adds 90 degrees: 0 becomes 90 after one tap and 180 after two.
        image.performClick();
        assertEquals(90f, image.getRotation(), 0f);
        image.performClick();
        assertEquals(180f, image.getRotation(), 0f);
    }

    // About shows its text; Settings shows the three preferences and stores a checked sound setting
    @Test
    public void aboutAndSettingsScreens() {
        MainMenuActivity menu = startMenu();
        AboutActivity about = open(menu, R.id.about, AboutActivity.class).get();
        // The About layout's root holds a scrolling ViewGroup whose first child is the TextView
        // with the about text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("seven levels"));

        SettingsActivity settings = open(menu, R.id.action_settings, SettingsActivity.class).get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        // The preference order is fixed: sound at 0, vibration at 1, opening screen at 2.
        assertEquals(3, screen.getPreferenceCount());
        assertEquals("pref_vibration", screen.getPreference(1).getKey());
        assertEquals("pref_opening_screen", screen.getPreference(2).getKey());
        CheckBoxPreference sound = (CheckBoxPreference) screen.getPreference(0);
        assertEquals("pref_sound", sound.getKey());
        // Clicking list position 0 toggles the sound checkbox; since one click leaves it checked,
        // it starts unchecked. The new value must also land in the default shared preferences.
        settings.getListView().performItemClick(null, 0, 0);
        assertTrue(sound.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_sound", false));
    }

    /** Opens a screen the way the menu item does, with the Intent the menu sends. */
    private static <T extends Activity> ActivityController<T> open(MainMenuActivity menu, int itemId, Class<T> screen) {
        // The menu item's click must start exactly the expected screen. setup() then drives that
        // screen through create, start and resume, and idle() runs any work it posted while
        // starting.
        shadowOf(menu).clickMenuItem(itemId);
        Intent sent = nextStarted(menu);
        assertEquals(screen.getName(), sent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, sent).setup();
        idle();
        return controller;
    }

    /**
     * Clicks sign-in and idles so the connection result, success or the requested failure, has
     * been handled before the caller checks anything.
     */
    private static void signIn(GoogleServicesActivity screen) {
        screen.findViewById(R.id.sign_in_button).performClick();
        idle();
    }

    /**
     * Clicks the save/load button and returns the picker that was started for a result, checking
     * its action and its request code, 9009, so callers can answer it through receiveResult.
     */
    private static ShadowActivity.IntentForResult openSavesPicker(GoogleServicesActivity screen) {
        screen.findViewById(R.id.save_load_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Snapshots.ACTION_SELECT_SNAPSHOT, picker.intent.getAction());
        assertEquals(9009, picker.requestCode);
        return picker;
    }

    /**
     * Returns the message of the most recently shown alert dialog; an earlier dialog is not
     * checked once a newer one appears.
     */
    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Checks all three donation buttons together, since the screen enables and disables them as a
     * group.
     */
    private static void assertDonationButtonsClickable(Activity screen, boolean clickable) {
        assertEquals(clickable, screen.findViewById(R.id.small_donation_button).isClickable());
        assertEquals(clickable, screen.findViewById(R.id.medium_donation_button).isClickable());
        assertEquals(clickable, screen.findViewById(R.id.generous_donation_button).isClickable());
    }

    private SharedPreferences donationPreferences() {
        // The named preferences file, opened with mode 0 (MODE_PRIVATE), where the donation screen
        // stores hasDonated.
        return context.getSharedPreferences("au.org.op.catholiccatechismtrivia", 0);
    }
}
