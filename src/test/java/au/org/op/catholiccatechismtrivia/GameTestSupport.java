package au.org.op.catholiccatechismtrivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * What the tests share: the host's part (media for MediaPlayer, the connection check pointed at
 * this machine), the launcher's first start, the player's saved game, and a player's taps.
 */
abstract class GameTestSupport {

    static final String[] LEVEL_COLUMNS = {"level_one_questions", "level_two_questions",
            "level_three_questions", "level_four_questions", "level_five_questions",
            "level_six_questions", "level_seven_questions"};

    Context context;

    @Before
    public void setUpHost() {
        context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("connection_check_host", "127.0.0.1").commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The launcher's start: on the first one the player's row is created. */
    MainMenuActivity startMenu() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        idle();
        return menu;
    }

    GameDataStore openStore() {
        return new GameDataStore(context).open();
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.NO_WRAP);
    }

    static String decrypt(String stored) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"));
        return new String(cipher.doFinal(Base64.decode(stored, Base64.DEFAULT)), "UTF-8");
    }

    /**
     * A saved game part-way into a level (not a fresh level), with that level's questions in the
     * given order of indexes into the level's questions, e.g. "0,1,2,3" for the data's order.
     */
    void saveGame(int level, int lives, int points, int score, String order) throws Exception {
        GameDataStore store = openStore();
        store.setLevel(level);
        store.setLives(lives);
        store.setPoints(encrypt(String.valueOf(points)));
        store.setScore(encrypt(String.valueOf(score)));
        store.setEndLevelScore(encrypt(String.valueOf(score)));
        ContentValues values = new ContentValues();
        values.put(LEVEL_COLUMNS[level - 1], order);
        store.database.update("users_table", values, null, null);
        store.helper.close();
    }

    /** First start, then the challenge opened on a saved game of that level. */
    ChallengeModeActivity playLevel(int level, int lives, int points, String order) throws Exception {
        startMenu();
        saveGame(level, lives, points, 0, order);
        ChallengeModeActivity challenge = Robolectric.buildActivity(ChallengeModeActivity.class).setup().get();
        idleFor(1000);
        return challenge;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the child of a group (radio group or button row) that shows this text. */
    static void tapOption(Activity activity, int groupId, String option) {
        ViewGroup group = activity.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(option)) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    static void type(Activity activity, int editId, String answer) {
        ((EditText) activity.findViewById(editId)).setText(answer);
    }

    /** Presses Submit once the 1.5 s guard against double presses has passed. */
    static void submit(Activity activity) {
        idleFor(1600);
        activity.findViewById(R.id.submit).performClick();
    }

    /** Chooses a spinner's item, as the player does from its list. */
    static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Continue on the wrong-answer panel, once its fade-in has set the button up. */
    static void continueAfterWrongAnswer(Activity activity) {
        idleFor(2500);
        activity.findViewById(R.id.incorrect_continue).performClick();
        idle();
    }

    /** Waits for work of the app's own threads (score count-up, connection check), at most 5 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
