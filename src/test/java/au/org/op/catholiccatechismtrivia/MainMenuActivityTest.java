/*
 * Drives MainMenuActivity under Robolectric and checks what each path leaves behind: the row and
 * flags stored by the first start, the sound and timed animations of the opening screen, and both
 * answers to the advert dialog. It also covers the screens started by the prompt, the title and
 * each options-menu item, and the score reset done by Pick level and Restart game. Each test
 * starts the menu through startMenu and acts on it with taps, dialog buttons or menu clicks. It
 * then checks the next started intent, the menu's named preferences file, or the player row, which
 * is opened anew through openStore and closed afterwards.
 */
package au.org.op.catholiccatechismtrivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * The main menu, the launcher: the player's first start, the opening screen, the advert, the
 * prompt, and each item of the action bar menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest extends GameTestSupport {

    /**
     * Store and web pages of a different package from this app's; the advert's Sure! button opens
     * them.
     */
    private static final String STORE_PAGE = "market://details?id=au.org.op.catholictrivia";
    private static final String WEB_PAGE = "http://play.google.com/store/apps/details?id=au.org.op.catholictrivia";
    /**
     * Store and web pages of this app's own package; the Rate item opens them.
     */
    private static final String RATE_STORE_PAGE = "market://details?id=au.org.op.catholiccatechismtrivia";
    private static final String RATE_WEB_PAGE = "http://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia";

    // The first start creates the player's row and the first-run flags; a later start recounts the questions
    @Test
    @Config(qualifiers = "h600dp")
    public void firstStartCreatesPlayerAndLaterStartRecountsQuestions() throws Exception {
        // The h600dp qualifier makes this a small screen, so the first start also sets
        // smallscreenwarning, unlike the h700dp start at the end.
        startMenu();
        GameDataStore store = openStore();
        // A fresh row starts at level 1 with 3 lives, fresh-level points of "-1" and a score of 0;
        // points and score are stored encrypted.
        assertEquals(1, store.getLevel());
        assertEquals(3, store.getLives());
        assertEquals("-1", decrypt(store.getPoints()));
        assertEquals("0", decrypt(store.getScore()));
        // The per-level counts come from the question data and add up to the stored total: 6 × 7 +
        // 6 = 48.
        assertArrayEquals(new int[] {7, 7, 7, 7, 7, 7, 6}, levelCounts(store));
        assertEquals(48, store.getTotalNumberOfQuestions());
        assertFalse(gamePrefs().getBoolean("firstrun", true));
        assertTrue(gamePrefs().getBoolean("firstpicture", false));
        assertTrue(gamePrefs().getBoolean("smallscreenwarning", false));

        // Writing a wrong count and a zero total and then starting again shows that a later start
        // overwrites both from the data without adding a second row.
        ContentValues values = new ContentValues();
        values.put("number_level_one", 9);
        values.put("total_number_of_questions", 0);
        store.database.update("users_table", values, null, null);
        store.helper.close();
        startMenu();
        store = openStore();
        assertArrayEquals(new int[] {7, 7, 7, 7, 7, 7, 6}, levelCounts(store));
        assertEquals(48, store.getTotalNumberOfQuestions());
        assertEquals(1, DatabaseUtils.queryNumEntries(store.database, "users_table"));
        store.helper.close();

        // a fresh install on a tall screen gets no small-screen flag
        context.deleteDatabase(GameDataStore.DB_NAME);
        // With the database deleted and the flags cleared, the next start is a first start again.
        gamePrefs().edit().clear().commit();
        RuntimeEnvironment.setQualifiers("h700dp");
        startMenu();
        assertFalse(gamePrefs().getBoolean("firstrun", true));
        assertFalse(gamePrefs().getBoolean("smallscreenwarning", false));
    }

    // The opening screen plays the opening sound; title and advert wait for the prompt animation
    @Test
    public void openingScreenPlaysSoundAndEnablesTitleWhenPromptAnimationEnds() {
        // These two settings live in the default preferences, not in the named file read by
        // gamePrefs.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_opening_screen", true).putBoolean("pref_sound", true).commit();
        // the animations run once the window is visible
        ActivityController<MainMenuActivity> controller =
                Robolectric.buildActivity(MainMenuActivity.class).create().start().resume();
        MainMenuActivity menu = controller.get();
        // The opening sound is already playing after resume, while the title stays unclickable and
        // no advert dialog exists yet.
        assertEquals(R.raw.dominus_vobiscum, shadowOf(menu.mediaPlayer).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(menu.mediaPlayer).getState());
        assertFalse(menu.findViewById(R.id.title_image).isClickable());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Making the window visible starts the prompt animation. After 1.6 s of main-looper time
        // the animation has ended, the title takes taps and the advert dialog shows.
        controller.visible();
        idleFor(1600);
        assertTrue(menu.findViewById(R.id.title_image).isClickable());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    // "Sure!" opens the web page while no store app is installed, the store page once one is
    @Test
    public void advertSureOpensWebPageOrStorePage() {
        // With checkActivities on, Robolectric throws for a started intent that no installed
        // activity resolves, so only pages given a handler through installHandler can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installHandler(WEB_PAGE, "browser");
        MainMenuActivity menu = startMenu();
        // The advert shows on this first start; its positive button is Sure!, and answering it
        // turns advertiseCT off.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(WEB_PAGE, nextStarted(menu).getDataString());
        assertFalse(gamePrefs().getBoolean("advertiseCT", true));

        // With a store handler added and the advert flag turned back on, a new menu shows the
        // advert again, and Sure! now opens the store page.
        installHandler(STORE_PAGE, "store");
        gamePrefs().edit().putBoolean("advertiseCT", true).commit();
        menu = startMenu();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, nextStarted(menu).getDataString());
    }

    // "No thanks" ends the advert, so the next start shows no dialog
    @Test
    public void advertNoThanksIsNotShownAgain() {
        MainMenuActivity menu = startMenu();
        // Kept for comparison after the second start: finding the same object there means that
        // start showed no new dialog.
        AlertDialog advert = ShadowAlertDialog.getLatestAlertDialog();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNull(nextStarted(menu));
        assertFalse(gamePrefs().getBoolean("advertiseCT", true));

        startMenu();
        assertSame(advert, ShadowAlertDialog.getLatestAlertDialog());
    }

    // Tapping the prompt or the title starts the challenge
    @Test
    public void promptAndTitleStartChallenge() {
        MainMenuActivity menu = startMenu();
        menu.findViewById(R.id.main_menu_prompt).performClick();
        assertStarts(ChallengeModeActivity.class, nextStarted(menu));
        menu.findViewById(R.id.title_image).performClick();
        assertStarts(ChallengeModeActivity.class, nextStarted(menu));
    }

    // The action bar's share item carries the app's share text
    @Test
    public void shareItemCarriesShareText() throws Exception {
        // The chooser model registry is static. Clearing it ensures the model looked up below is
        // the one this menu's provider fills, not one cached by an earlier test under the same
        // history file.
        Class<?> model = Class.forName("android.widget.ActivityChooserModel");
        ((Map<?, ?>) ReflectionHelpers.getStaticField(model, "sDataModelRegistry")).clear();
        MainMenuActivity menu = startMenu();
        ShareActionProvider provider =
                (ShareActionProvider) buildMenu(menu).findItem(R.id.main_menu_share).getActionProvider();
        // The provider keeps its share intent in the chooser model named by its history file, so
        // reading that name and asking the model for its intent yields what the share item would
        // send.
        String historyFile = ReflectionHelpers.getField(provider, "mShareHistoryFileName");
        Object shareModel = ReflectionHelpers.callStaticMethod(model, "get",
                ClassParameter.from(Context.class, menu), ClassParameter.from(String.class, historyFile));
        Intent share = ReflectionHelpers.callInstanceMethod(shareModel, "getIntent");

        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en"));
    }

    // Settings starts SettingsActivity
    @Test
    public void settingsItemStartsSettings() {
        assertStarts(SettingsActivity.class, startedFromMenu(R.id.action_settings));
    }

    // Donate starts DonateActivity, telling it the main menu started it
    @Test
    public void donateItemStartsDonate() {
        // The extra names the screen that started Donate, here the main menu.
        Intent started = startedFromMenu(R.id.donate);
        assertStarts(DonateActivity.class, started);
        assertEquals("MainMenuActivity", started.getStringExtra("startingActivity"));
    }

    // Rate opens the app's own web page while no store app is installed, its store page once one is
    @Test
    public void rateItemOpensWebPageOrStorePage() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // At first only the web page resolves, so Rate opens it; once the store page also
        // resolves, Rate opens the store page. Each startedFromMenu call starts a new menu.
        installHandler(RATE_WEB_PAGE, "browser");
        assertEquals(RATE_WEB_PAGE, startedFromMenu(R.id.rate).getDataString());

        installHandler(RATE_STORE_PAGE, "store");
        assertEquals(RATE_STORE_PAGE, startedFromMenu(R.id.rate).getDataString());
    }

    // Pick level shows once the game is complete; level 5 resets the scores and restarts the menu
    @Test
    public void pickLevelAfterGameCompleteResetsScoresAtChosenLevel() throws Exception {
        MainMenuActivity menu = startMenu();
        // Level, lives, points and score are all set away from their fresh values, so a reset
        // shows in every field.
        saveGame(3, 1, 12, 40, "0,1,2,3");
        // buildMenu reruns onCreateOptionsMenu each time, so the item's visibility follows the
        // game_complete flag at that moment.
        assertFalse(buildMenu(menu).findItem(R.id.pick_level).isVisible());
        gamePrefs().edit().putBoolean("game_complete", true).commit();
        assertTrue(buildMenu(menu).findItem(R.id.pick_level).isVisible());

        // Level 5 is item index 4 of the pick dialog's list.
        pickLevel(menu, 5);
        assertResetAndRestarted(menu, 5);
    }

    // Restart game asks first: No keeps the game, Yes goes back to level 1 with the scores reset
    @Test
    public void restartGameNoKeepsGameYesResetsToLevelOne() throws Exception {
        MainMenuActivity menu = startMenu();
        saveGame(3, 1, 12, 40, "0,1,2,3");
        shadowOf(menu).clickMenuItem(R.id.reset);
        // No leaves level 3, 1 life, 12 points and score 40 as saved, starts nothing and keeps the
        // menu open.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        GameDataStore store = openStore();
        assertEquals(3, store.getLevel());
        assertEquals(1, store.getLives());
        assertEquals("12", decrypt(store.getPoints()));
        assertEquals("40", decrypt(store.getScore()));
        store.helper.close();
        assertNull(nextStarted(menu));
        assertFalse(menu.isFinishing());

        shadowOf(menu).clickMenuItem(R.id.reset);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertResetAndRestarted(menu, 1);
    }

    // Statistics starts StatisticsActivity
    @Test
    public void statisticsItemStartsStatistics() {
        assertStarts(StatisticsActivity.class, startedFromMenu(R.id.statistics));
    }

    // About starts AboutActivity
    @Test
    public void aboutItemStartsAbout() {
        assertStarts(AboutActivity.class, startedFromMenu(R.id.about));
    }

    // Achievements and leaderboards starts GoogleServicesActivity
    @Test
    public void achievementsItemStartsGoogleServices() {
        assertStarts(GoogleServicesActivity.class, startedFromMenu(R.id.a_and_l));
    }

    // The menu's encrypted "-1" points are the challenge's fresh-level marker, so it opens NewLevelActivity first
    @Test
    public void challengeAfterPickLevelShowsNewLevelFirst() throws Exception {
        MainMenuActivity menu = startMenu();
        saveGame(3, 1, 12, 40, "0,1,2,3");
        gamePrefs().edit().putBoolean("game_complete", true).commit();
        pickLevel(menu, 5);
        // The new menu is built from the intent the old menu started to restart itself, as the
        // system would do.
        MainMenuActivity restarted =
                Robolectric.buildActivity(MainMenuActivity.class, nextStarted(menu)).setup().get();
        idle();
        restarted.findViewById(R.id.main_menu_prompt).performClick();
        // on a fresh level the challenge finishes in onCreate, so it goes straight to onDestroy
        ActivityController<ChallengeModeActivity> challenge =
                Robolectric.buildActivity(ChallengeModeActivity.class, nextStarted(restarted)).create();

        // NewLevelActivity is asked for level 5, the picked level, and the challenge is already
        // finishing after create alone.
        Intent newLevel = nextStarted(challenge.get());
        assertStarts(NewLevelActivity.class, newLevel);
        assertEquals(5, newLevel.getIntExtra("level", 0));
        assertTrue(challenge.get().isFinishing());
        // Destroying completes the controller's lifecycle for the finished activity.
        challenge.destroy();
    }

    private SharedPreferences gamePrefs() {
        // The named file that holds the game's flags, separate from the default preferences that
        // hold the settings.
        return context.getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE);
    }

    private static int[] levelCounts(GameDataStore store) {
        // Column i is level i + 1, matching the order of the returned array; only the first row is
        // read because the player has one row.
        Cursor cursor = store.database.query("users_table", new String[] {"number_level_one",
                "number_level_two", "number_level_three", "number_level_four", "number_level_five",
                "number_level_six", "number_level_seven"}, null, null, null, null, null);
        cursor.moveToFirst();
        int[] counts = new int[7];
        for (int i = 0; i < 7; i++) {
            counts[i] = cursor.getInt(i);
        }
        cursor.close();
        return counts;
    }

    /** A host app (store or browser) that answers ACTION_VIEW of this page. */
    private void installHandler(String page, String packageName) {
        // A ResolveInfo registered for this exact ACTION_VIEW intent makes the package manager
        // report the named package as its handler; an intent for any other page still resolves to
        // nothing.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".View";
        shadowOf(context.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), info);
    }

    private static void clickDialogButton(int which) {
        // Acts on the latest dialog shown; idling then runs the work the click posted to the main
        // looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** A real options menu, built by the activity as the action bar builds it. */
    private static Menu buildMenu(MainMenuActivity menu) {
        // A PopupMenu supplies an empty Menu for the activity to fill; its anchor view only needs
        // to exist.
        Menu options = new PopupMenu(menu, menu.findViewById(R.id.main_menu_prompt)).getMenu();
        menu.onCreateOptionsMenu(options);
        return options;
    }

    private Intent startedFromMenu(int itemId) {
        // A new menu is started for each call, so an intent started by an earlier item can't be
        // read here.
        MainMenuActivity menu = startMenu();
        shadowOf(menu).clickMenuItem(itemId);
        return nextStarted(menu);
    }

    private static void pickLevel(MainMenuActivity menu, int level) {
        shadowOf(menu).clickMenuItem(R.id.pick_level);
        // The list is 0-based, so level n is item n − 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(level - 1);
        idle();
    }

    private static void assertStarts(Class<? extends Activity> screen, Intent started) {
        // Compares only the target class name of the intent's component.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** The reset of Pick level and Restart game: stored scores, the toast, and the menu restarted. */
    private void assertResetAndRestarted(MainMenuActivity menu, int level) throws Exception {
        GameDataStore store = openStore();
        assertEquals(level, store.getLevel());
        assertEquals(3, store.getLives());
        assertEquals("-1", decrypt(store.getPoints()));
        assertEquals("0", decrypt(store.getScore()));
        assertEquals("0", decrypt(store.getEndLevelScore()));
        store.helper.close();
        // The toast uses a custom view, so its text is read from the custom_toast_text view inside
        // it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text);
        assertEquals("Score reset!", toast.getText().toString());
        // The menu starts itself again and finishes, so the new screen is built from the reset
        // row.
        assertStarts(MainMenuActivity.class, nextStarted(menu));
        assertTrue(menu.isFinishing());
    }
}
