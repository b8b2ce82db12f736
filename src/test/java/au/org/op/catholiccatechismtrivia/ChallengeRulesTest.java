package au.org.op.catholiccatechismtrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * The rules the challenge screen rests on: answer matching, the prompts for missing answers, the
 * pass score, lives, the fresh-level marker, achievements at their thresholds and the connection
 * check before a catechism paragraph is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeRulesTest extends GameTestSupport {

    // Accepted alternatives, any case and leading zeros of numbers count as right; others cost a life.
    @Test
    public void answersMatchAlternativesAnyCaseAndLeadingZeros() throws Exception {
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "1,1,2,2");
        // The stored streak of right answers tells how each answer was judged.
        type(challenge, R.id.text_answer, "the our father");
        submit(challenge);
        assertEquals(1, (int) stored(GameDataStore::getStreakCorrect));
        idleFor(2000);
        type(challenge, R.id.text_answer, "OUR FATHER");
        submit(challenge);
        assertEquals(2, (int) stored(GameDataStore::getStreakCorrect));
        idleFor(2000);

        type(challenge, R.id.number_answer, "70");
        submit(challenge);
        assertEquals(0, (int) stored(GameDataStore::getStreakCorrect));
        assertEquals("No life", challenge.findViewById(R.id.life_image_3).getContentDescription());
        continueAfterWrongAnswer(challenge);
        type(challenge, R.id.number_answer, "007");
        submit(challenge);
        assertEquals(1, (int) stored(GameDataStore::getStreakCorrect));
    }

    // An empty or unselected answer only shows a prompt; it costs no life and no question.
    @Test
    public void emptyOrUnselectedAnswersOnlyShowAPrompt() throws Exception {
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "0,1,2");
        assertPromptOnly(challenge, "Please select an answer");
        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        idleFor(2000);
        assertPromptOnly(challenge, "Please enter an answer");
        // Text answers are trimmed before matching.
        type(challenge, R.id.text_answer, "  our father  ");
        submit(challenge);
        assertEquals(2, (int) stored(GameDataStore::getStreakCorrect));
        idleFor(2000);
        assertPromptOnly(challenge, "Please enter an answer");

        challenge = playLevel(2, 3, 0, "0,1,2,3");
        assertPromptOnly(challenge, "Please select an answer");
        tapOption(challenge, R.id.six_mc_group, "Mary");
        submit(challenge);
        idleFor(2000);
        assertPromptOnly(challenge, "Please enter an answer");
        type(challenge, R.id.pt_answer, "fire");
        submit(challenge);
        continueAfterWrongAnswer(challenge);
        assertPromptOnly(challenge, "Please select an answer");
        tapOption(challenge, R.id.pm_radio_group, "The Rosary");
        submit(challenge);
        idleFor(2000);
        assertPromptOnly(challenge, "Please select an answer");
        assertEquals("One life", challenge.findViewById(R.id.life_image_2).getContentDescription());
    }

    // Spinners left on a placeholder only prompt; the choices form "Book chapter" and "Book chapter:verse".
    @Test
    public void spinnerPlaceholdersPromptAndChoicesFormTheReference() throws Exception {
        ChallengeModeActivity challenge = playLevel(3, 3, 0, "0,1,2");
        assertPromptOnly(challenge, "Please select a book");
        choose(challenge, R.id.book_spinner, "Genesis");
        submit(challenge);
        idleFor(2000);

        assertPromptOnly(challenge, "Please enter a book and a chapter");
        choose(challenge, R.id.bc_book_spinner, "Matthew");
        assertPromptOnly(challenge, "Please enter a book and a chapter");
        choose(challenge, R.id.bc_chapter_spinner, "6");
        submit(challenge);
        assertEquals(2, (int) stored(GameDataStore::getStreakCorrect));
        idleFor(2000);

        assertPromptOnly(challenge, "Please enter a book, a chapter, and a verse");
        choose(challenge, R.id.bcv_book_spinner, "John");
        choose(challenge, R.id.bcv_chapter_spinner, "3");
        assertPromptOnly(challenge, "Please enter a book, a chapter, and a verse");
        choose(challenge, R.id.bcv_verse_spinner, "16");
        submit(challenge);
        assertEquals(3, (int) stored(GameDataStore::getStreakCorrect));
    }

    // Level 1 needs 30 points (three answers of weight 10); passing stores level 2 as a fresh level.
    @Test
    public void thirdCorrectAnswerPassesLevelOne() throws Exception {
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "0,1,2,3");
        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        idleFor(2000);
        type(challenge, R.id.text_answer, "Our Father");
        submit(challenge);
        idleFor(2000);
        assertFalse(dialogShown("CONGRATULATIONS!"));

        type(challenge, R.id.number_answer, "7");
        submit(challenge);
        assertTrue(dialogShown("CONGRATULATIONS!"));
        pauseAndResume(challenge);
        assertEquals(2, (int) stored(GameDataStore::getLevel));
        assertEquals(3, (int) stored(GameDataStore::getLives));
        assertEquals("-1", decrypt(stored(GameDataStore::getPoints)));
    }

    // The level's last question answered short of the pass score keeps the level, scored at its own
    // weight, and deals the level's questions again.
    @Test
    public void lastQuestionShortOfThePassScoreKeepsTheLevel() throws Exception {
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "0");
        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        idleFor(2000);
        assertNull(nextStarted(challenge));
        assertFalse(challenge.isFinishing());
        pauseAndResume(challenge);
        assertEquals(1, (int) stored(GameDataStore::getLevel));
        assertEquals("10", decrypt(stored(GameDataStore::getPoints)));
        assertEquals("200", decrypt(stored(GameDataStore::getScore)));
        List<Integer> order = new ArrayList<>(stored(store -> store.getLevelQuestions(1)));
        Collections.sort(order);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6), order);
    }

    // Each wrong answer costs one life, a right one gives none back; the third restarts the level.
    @Test
    public void eachWrongAnswerCostsALifeAndTheThirdRestartsTheLevel() throws Exception {
        // A spare last entry, so the order never runs out and is dealt again at random.
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "1,0,1,1,2");
        type(challenge, R.id.text_answer, "hail mary");
        submit(challenge);
        pauseAndResume(challenge);
        assertEquals(2, (int) stored(GameDataStore::getLives));
        continueAfterWrongAnswer(challenge);

        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        pauseAndResume(challenge);
        assertEquals(2, (int) stored(GameDataStore::getLives));
        assertEquals("200", decrypt(stored(GameDataStore::getScore)));
        idleFor(2000);

        type(challenge, R.id.text_answer, "hail mary");
        submit(challenge);
        pauseAndResume(challenge);
        assertEquals(1, (int) stored(GameDataStore::getLives));
        continueAfterWrongAnswer(challenge);

        type(challenge, R.id.text_answer, "hail mary");
        submit(challenge);
        pauseAndResume(challenge);
        assertEquals(1, (int) stored(GameDataStore::getLevel));
        assertEquals(3, (int) stored(GameDataStore::getLives));
        assertEquals("-1", decrypt(stored(GameDataStore::getPoints)));
        assertEquals("0", decrypt(stored(GameDataStore::getScore)));
        List<Integer> order = new ArrayList<>(stored(store -> store.getLevelQuestions(1)));
        Collections.sort(order);
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6), order);
    }

    // Only 3 lives with points -1 marks a fresh level; above level 1 it brings back the level's starting score.
    @Test
    public void threeLivesWithPointsMinusOneMarkAFreshLevel() throws Exception {
        startMenu();
        saveGame(2, 3, -1, 900, "0,1,2,3");
        stored(store -> store.setEndLevelScore(encryptQuietly("600")));
        // A fresh level finishes in onCreate, so the screen goes no further than create.
        ChallengeModeActivity challenge = Robolectric.buildActivity(ChallengeModeActivity.class).create().get();
        assertEquals(NewLevelActivity.class.getName(), nextStarted(challenge).getComponent().getClassName());
        assertEquals("600", decrypt(stored(GameDataStore::getScore)));
        assertEquals("0", decrypt(stored(GameDataStore::getPoints)));

        saveGame(2, 2, -1, 900, "0,1,2,3");
        challenge = Robolectric.buildActivity(ChallengeModeActivity.class).setup().get();
        assertNull(nextStarted(challenge));
        assertEquals("Who is the mother of Jesus?", text(challenge, R.id.question_text));

        saveGame(2, 3, 0, 900, "0,1,2,3");
        challenge = Robolectric.buildActivity(ChallengeModeActivity.class).setup().get();
        assertNull(nextStarted(challenge));
        assertEquals("Who is the mother of Jesus?", text(challenge, R.id.question_text));
        assertEquals("900", text(challenge, R.id.score_text));
    }

    // 10-in-a-Row unlocks exactly when the streak reaches 10; a wrong answer resets the streak.
    @Test
    public void tenInARowUnlocksAtAStreakOfTen() throws Exception {
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "1,1,2");
        stored(store -> store.setStreakCorrect(8));
        type(challenge, R.id.text_answer, "our father");
        submit(challenge);
        assertFalse(stored(GameDataStore::isAchievement10inarow));
        idleFor(2000);

        type(challenge, R.id.text_answer, "our father");
        submit(challenge);
        assertTrue(stored(GameDataStore::isAchievement10inarow));
        assertEquals("10-in-a-Row Achievement Unlocked!", achievementToast());
        idleFor(2000);

        type(challenge, R.id.number_answer, "8");
        submit(challenge);
        assertEquals(0, (int) stored(GameDataStore::getStreakCorrect));
    }

    // Completion achievements unlock at a whole percentage of the 48 questions answered right at
    // least once, each once and in turn: 10 % at 5, 25 % at 12, 50 % at 24 and 100 % at 48.
    @Test
    public void completionAchievementsUnlockAtTheirThresholds() throws Exception {
        int[] counts = {5, 12, 24, 48};
        String[] names = {"Henry Tuberville", "Laurence Vaux", "Pope St Pius X", "Pope St John Paul II"};
        List<Function<GameDataStore, Boolean>> flags = Arrays.asList(
                GameDataStore::isAchievement10PercentCompleted, GameDataStore::isAchievement25PercentCompleted,
                GameDataStore::isAchievement50PercentCompleted, GameDataStore::isAchievement100PercentCompleted);
        for (int i = 0; i < counts.length; i++) {
            ChallengeModeActivity challenge = playLevel(1, 3, 0, "0,1,2,3");
            // The list starts with the 0 written when the player's row is created; ids start at 1, and
            // question 1 answered right now makes the count.
            StringBuilder ids = new StringBuilder("0");
            for (int id = 2; id <= counts[i]; id++) {
                ids.append(',').append(id);
            }
            setUniqueCorrect(ids.toString());
            tapOption(challenge, R.id.four_mc_radio_group, "Three");
            submit(challenge);
            assertEquals(names[i] + " Achievement Unlocked!", achievementToast());
            for (int j = 0; j < flags.size(); j++) {
                assertEquals(j <= i, stored(flags.get(j)));
            }
        }
    }

    // A level passed without a mistake stores its own perfect flag only; a mistake stores none.
    @Test
    public void perfectLevelFlagsFollowTheLevelPassedWithoutAMistake() throws Exception {
        startMenu();
        // The first start is a fresh level: its start marks the level perfect.
        Robolectric.buildActivity(ChallengeModeActivity.class).create();
        ChallengeModeActivity challenge = reopenLevel(1, "0,1,2,3");
        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        idleFor(2000);
        type(challenge, R.id.text_answer, "our father");
        submit(challenge);
        idleFor(2000);
        type(challenge, R.id.number_answer, "7");
        submit(challenge);
        assertTrue(stored(GameDataStore::isAchievementPerfectLevel1));

        startNextLevelFromDialog();
        challenge = reopenLevel(2, "0,1,2,3");
        tapOption(challenge, R.id.six_mc_group, "Mary");
        submit(challenge);
        idleFor(2000);
        type(challenge, R.id.pt_answer, "water");
        submit(challenge);
        idleFor(2000);
        tapOption(challenge, R.id.pm_radio_group, "The Rosary");
        submit(challenge);
        assertTrue(stored(GameDataStore::isAchievementPerfectLevel2));
        assertFalse(stored(GameDataStore::isAchievementPerfectLevel3));

        startNextLevelFromDialog();
        // A spare last entry, so the order never runs out and is dealt again at random.
        challenge = reopenLevel(3, "3,0,1,2,0");
        tapOption(challenge, R.id.four_mc_radio_group, "Baptism");
        submit(challenge);
        continueAfterWrongAnswer(challenge);
        choose(challenge, R.id.book_spinner, "Genesis");
        submit(challenge);
        idleFor(2000);
        choose(challenge, R.id.bc_book_spinner, "Matthew");
        choose(challenge, R.id.bc_chapter_spinner, "6");
        submit(challenge);
        idleFor(2000);
        choose(challenge, R.id.bcv_book_spinner, "John");
        choose(challenge, R.id.bcv_chapter_spinner, "3");
        choose(challenge, R.id.bcv_verse_spinner, "16");
        submit(challenge);
        assertTrue(dialogShown("CONGRATULATIONS!"));
        assertFalse(stored(GameDataStore::isAchievementPerfectLevel3));
    }

    // The connection check shows the paragraph when online, the offline text and Retry when not.
    @Test
    public void connectionCheckChoosesParagraphOrOfflineMessage() throws Exception {
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "2,0,1,3");
        type(challenge, R.id.number_answer, "8");
        submit(challenge);
        idleFor(2500);
        String checking = challenge.getString(R.string.internet_checking_connection);
        waitFor(() -> !text(challenge, R.id.blurb_text).equals(checking));
        assertEquals(challenge.getString(R.string.internet_down_text_1) + "1113"
                + challenge.getString(R.string.internet_down_text_2), text(challenge, R.id.blurb_text));
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.internet_retry_button).getVisibility());

        WebView webView = challenge.findViewById(R.id.web_blurb_text);
        try (ServerSocket dnsPort = new ServerSocket(53, 1, InetAddress.getByName("127.0.0.1"))) {
            challenge.findViewById(R.id.internet_retry_button).performClick();
            waitFor(() -> webView.getVisibility() == View.VISIBLE);
        }
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("http://www.scborromeo.org/ccc/para/1113.htm", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, challenge.findViewById(R.id.blurb_text).getVisibility());
        assertEquals(View.GONE, challenge.findViewById(R.id.internet_retry_button).getVisibility());
    }

    /** Reads (or writes) the player's row through the app's store, then closes it. */
    private <T> T stored(Function<GameDataStore, T> access) {
        GameDataStore store = openStore();
        try {
            return access.apply(store);
        } finally {
            store.helper.close();
        }
    }

    private static String encryptQuietly(String text) {
        try {
            return encrypt(text);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The ids of the questions answered right at least once, as the store keeps them. */
    private void setUniqueCorrect(String ids) {
        ContentValues values = new ContentValues();
        values.put("unique_questions_answered_correctly", ids);
        stored(store -> store.database.update("users_table", values, null, null));
    }

    /** Presses Submit with nothing given: only the prompt shows, the question stays, nothing is counted. */
    private void assertPromptOnly(Activity activity, String prompt) {
        String question = text(activity, R.id.question_text);
        int answered = stored(GameDataStore::getTotalQuestionsAnswered);
        ShadowToast.reset();
        submit(activity);
        assertEquals(prompt, ShadowToast.getTextOfLatestToast());
        assertEquals(question, text(activity, R.id.question_text));
        assertEquals(answered, (int) stored(GameDataStore::getTotalQuestionsAnswered));
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.incorrect_linear_layout).getVisibility());
    }

    private static boolean dialogShown(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return true;
            }
        }
        return false;
    }

    private static String achievementToast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.custom_toast_text)).getText().toString();
    }

    /** The player leaves the app and comes back: onPause saves the game. */
    private static void pauseAndResume(Activity activity) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** "Not at this time" on the level-passed dialog starts the next level. */
    private static void startNextLevelFromDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** The level opened again after NewLevelActivity, with its questions in a known order. */
    private ChallengeModeActivity reopenLevel(int level, String order) throws Exception {
        saveGame(level, 3, 0, 0, order);
        ChallengeModeActivity challenge = Robolectric.buildActivity(ChallengeModeActivity.class).setup().get();
        idleFor(1000);
        return challenge;
    }
}
