/*
 * Drives ChallengeModeActivity under Robolectric through whole turns of play, from the first
 * launch to finishing the game. Each test stores a game with a known level, lives, points, score
 * and question order. It opens the challenge on that game, answers through the views and then
 * checks the screen, the started intents, dialogs, toasts and the stored player row. Expected
 * texts and weights come from the questions_list_array resource through levelField, so the checks
 * follow the question data rather than fixed strings. Time is moved on by idling between a submit
 * and the next question. Pausing or tearing down the activity is what writes its state to the
 * store, so store reads come after it.
 */
package au.org.op.catholiccatechismtrivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the challenge screen offers, played from a first start of the launcher and a
 * saved game with the level's questions in a known order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeModeActivityTest extends GameTestSupport {

    /** One player input for the question on screen. */
    private interface Answer {
        /**
         * Only sets the answer on the screen's views; playRight presses Submit after each one.
         */
        void give(ChallengeModeActivity challenge);
    }

    // A fresh level opens NewLevelActivity first, and its button starts the level
    @Test
    public void freshLevelShowsNewLevelScreenFirst() throws Exception {
        // The first start of the launcher; its prompt button starts the challenge, whose intent
        // nextStarted then returns.
        MainMenuActivity menu = startMenu();
        menu.findViewById(R.id.main_menu_prompt).performClick();
        ActivityController<ChallengeModeActivity> fresh =
                Robolectric.buildActivity(ChallengeModeActivity.class, nextStarted(menu)).create();
        Intent newLevel = nextStarted(fresh.get());
        assertEquals(NewLevelActivity.class.getName(), newLevel.getComponent().getClassName());
        // The default of 0 makes a missing level extra fail the check instead of passing by
        // chance.
        assertEquals(1, newLevel.getIntExtra("level", 0));
        // a screen that finishes in onCreate goes straight to onDestroy
        assertTrue(fresh.get().isFinishing());
        fresh.destroy();

        NewLevelActivity screen = Robolectric.buildActivity(NewLevelActivity.class, newLevel).setup().get();
        assertEquals("Level One", text(screen, R.id.new_level_text));
        // The new-level screen's button has no id, so it is found by walking the view tree.
        onlyButton(screen).performClick();
        ChallengeModeActivity challenge =
                Robolectric.buildActivity(ChallengeModeActivity.class, nextStarted(screen)).setup().get();
        idleFor(1000);
        // The order of a fresh level is not fixed, so the check is only that the text is one of
        // level 1's questions, field 5 of the data.
        assertTrue(levelField(1, 5).contains(text(challenge, R.id.question_text)));
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.question_text).getVisibility());
    }

    // The stored order's question with its category, level icon, lives, score and progress
    @Test
    public void questionShowsWithCategoryLevelLivesScoreAndProgress() throws Exception {
        startMenu();
        // Level 1, three lives, 10 points, a score of 200 and the order 0,1,2,3, so the question
        // at data index 0 shows first.
        saveGame(1, 3, 10, 200, "0,1,2,3");
        ChallengeModeActivity challenge = open().get();

        assertEquals(question(1, 0), text(challenge, R.id.question_text));
        TextView category = challenge.findViewById(R.id.category_text);
        assertEquals("Profession\nof Faith", category.getText().toString());
        assertEquals(context.getColor(R.color.gold), category.getCurrentTextColor());
        assertEquals(R.drawable.level_1_icon, imageOf(challenge, R.id.level_image));
        assertEquals("1", text(challenge, R.id.level_number_text));
        for (int life : new int[] {R.id.life_image_1, R.id.life_image_2, R.id.life_image_3}) {
            assertEquals(R.drawable.life_image, imageOf(challenge, life));
        }
        assertEquals("200", text(challenge, R.id.score_text));
        ProgressBar bar = challenge.findViewById(R.id.my_progress_bar);
        // A maximum of 600 is three right answers of 200 each at level 1 (weight 10 × 2^1 × 10),
        // and the progress matches the saved score of 200.
        assertEquals(600, bar.getMax());
        assertEquals(200, bar.getProgress());
    }

    // The level 1 answer types tf, 4m, t and n each take a right answer
    @Test
    public void levelOneAnswerTypesAreAccepted() throws Exception {
        startMenu();
        // With the order 3,0,1 the true/false question 3 is answered true, then the 4m question 0
        // gets "Three". The last index only has to be the question shown next, so an order needs
        // one more entry than there are answers.
        playRight(1, "3,0,1", screen -> toggle(screen, true),
                screen -> tapOption(screen, R.id.four_mc_radio_group, "Three"));
        // A new saved game with its own score of 0: question 1 takes "Our Father", question 2
        // takes "7", and question 0 must then show.
        playRight(1, "1,2,0", screen -> type(screen, R.id.text_answer, "Our Father"),
                screen -> type(screen, R.id.number_answer, "7"));
    }

    // The level 2 answer types tfmc, 6m, pt and pm each take a right answer
    @Test
    public void levelTwoAnswerTypesAreAccepted() throws Exception {
        startMenu();
        playRight(2, "3,0,1", screen -> tapOption(screen, R.id.tfmc_radio_group, "True"),
                screen -> tapOption(screen, R.id.six_mc_group, "Mary"));
        playRight(2, "1,2,0", screen -> type(screen, R.id.pt_answer, "Water"),
                screen -> tapOption(screen, R.id.pm_radio_group, "The Rosary"));
    }

    // The level 3 spinner types b, bc and bcv each take a right answer
    @Test
    public void levelThreeSpinnerTypesAreAccepted() throws Exception {
        startMenu();
        // Order 0,1,2: the b question 0 takes one spinner, and the bc question 1 takes book and
        // chapter, the chapter spinner being set after the book.
        playRight(3, "0,1,2", screen -> choose(screen, R.id.book_spinner, "Genesis"), screen -> {
            choose(screen, R.id.bc_book_spinner, "Matthew");
            choose(screen, R.id.bc_chapter_spinner, "6");
        });
        // A single answer, for the bcv question 2, so only index 0 has to follow it.
        playRight(3, "2,0", screen -> {
            choose(screen, R.id.bcv_book_spinner, "John");
            choose(screen, R.id.bcv_chapter_spinner, "3");
            choose(screen, R.id.bcv_verse_spinner, "16");
        });
    }

    // A correct answer scores, moves the bar, records statistics, then the next question comes
    @Test
    public void correctAnswerScoresRecordsAndMovesOn() throws Exception {
        startMenu();
        saveGame(1, 3, 0, 0, "0,1,2,3");
        ActivityController<ChallengeModeActivity> controller = open();
        ChallengeModeActivity challenge = controller.get();
        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        // After one second the answered question is still on screen, and only a second idle second
        // brings question 1, so the pause after a right answer ends between 1000 and 2000 ms.
        idleFor(1000);
        assertEquals(question(1, 0), text(challenge, R.id.question_text));
        idleFor(1000);
        assertEquals(question(1, 1), text(challenge, R.id.question_text));
        ProgressBar bar = challenge.findViewById(R.id.my_progress_bar);
        // The bar and score are polled rather than asserted at once, since the check only needs
        // both to have moved from 0.
        waitFor(() -> bar.getProgress() > 0 && !text(challenge, R.id.score_text).equals("0"));

        // Pausing writes the game to the store; the score and statistics reads below depend on it.
        controller.pause();
        // One right answer of weight 10 at level 1: 10 × 2 × 10 = 200.
        assertEquals(10 * 2 * 10, storedScore());
        GameDataStore store = openStore();
        assertEquals(1, store.getCategory1Correct());
        // The per-level count is read straight from its users_table column through storedCount.
        assertEquals(1, storedCount(store, "level_1_correct"));
        assertEquals(1, store.getStreakCorrect());
        assertEquals(1, store.getTotalQuestionsAnswered());
        // Question index 0 of level 1 has id 1 in the list of questions answered right at least
        // once.
        assertTrue(store.getUniqueQuestionsAnsweredCorrectly().contains(1));
        assertEquals("200", decrypt(store.getHighScore()));
        store.helper.close();
    }

    // Passing a level, after a mistake too, offers a donation, or with one made, Continue to
    // level 2 and its sound once
    @Test
    public void passingALevelOffersDonationOrContinuesToTheNextLevel() throws Exception {
        startMenu();
        // Index 1 is answered wrong and then 0, 2 and 3 are answered right: three answers of 200
        // make the 600 that passes level 1 even after the lost life.
        saveGame(1, 3, 0, 0, orderStartingWith(1, "1,0,2,3"));
        ChallengeModeActivity challenge = open().get();
        type(challenge, R.id.text_answer, "Hail Mary");
        submit(challenge);
        // Continue on the wrong-answer panel brings the next question of the order.
        continueAfterWrongAnswer(challenge);
        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        idleFor(2000);
        type(challenge, R.id.number_answer, "7");
        submit(challenge);
        idleFor(2000);
        toggle(challenge, true);
        submit(challenge);
        idle();
        // Without a donation the pass dialog has the upper-case title and a positive button that
        // offers to donate.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("CONGRATULATIONS!", shadowOf(dialog).getTitle().toString());
        Button donate = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Yes please!", donate.getText().toString());
        donate.performClick();
        idle();
        assertEquals(DonateActivity.class.getName(), nextStarted(challenge).getComponent().getClassName());

        SharedPreferences flags = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The donation flag lives in the package-named preferences, not the default ones that hold
        // the settings; commit writes it before the challenge reads it.
        flags.edit().putBoolean("hasDonated", true).commit();
        // Sound is turned on so NewLevelActivity's level sound can be checked below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_sound", true).commit();
        // 20 points already stored, so one right answer of weight 10 reaches the 30 that passes
        // level 1.
        saveGame(1, 3, 20, 400, "0,1,2,3");
        challenge = open().get();
        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With a donation made, the title is in mixed case and the neutral button continues to the
        // next level.
        assertEquals("Congratulations!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        Intent newLevel = nextStarted(challenge);
        assertEquals(NewLevelActivity.class.getName(), newLevel.getComponent().getClassName());
        assertEquals(2, newLevel.getIntExtra("level", 0));

        NewLevelActivity screen = Robolectric.buildActivity(NewLevelActivity.class, newLevel).setup().get();
        assertEquals(R.raw.level_two_sound, shadowOf(screen.mediaPlayer).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mediaPlayer).getState());
        // The "newlevel" flag is read with a default of true, so only a stored false passes; the
        // sound screen clears it after playing.
        assertFalse(flags.getBoolean("newlevel", true));
        // A second NewLevelActivity built from the same intent creates no player, so the level
        // sound plays only once.
        assertNull(Robolectric.buildActivity(NewLevelActivity.class, newLevel).setup().get().mediaPlayer);
    }

    // A wrong answer costs a life and explains; Continue goes on; Report mails the question
    // (the paragraph blurb's online and offline branches: ChallengeRulesTest)
    @Test
    public void wrongAnswerExplainsThenContinuesOrReports() throws Exception {
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "1,2,0,3");
        // "Our Father" is the answer to question index 1, so this answer is judged wrong.
        type(challenge, R.id.text_answer, "Hail Mary");
        submit(challenge);
        // 2.5 seconds lets the wrong-answer panel show the lost life, both answers and the blurb.
        idleFor(2500);
        // The third life image is the first one to turn into the lost image.
        assertEquals(R.drawable.life_lost_image, imageOf(challenge, R.id.life_image_3));
        assertEquals("Hail Mary", text(challenge, R.id.incorrect_answer));
        assertEquals("Our Father", text(challenge, R.id.correct_answer));
        assertEquals("Jesus taught this prayer to his disciples when they asked him to teach them how to pray.",
                text(challenge, R.id.blurb_text));

        // Continue shows the next index of the order, question 2.
        challenge.findViewById(R.id.incorrect_continue).performClick();
        assertEquals(question(1, 2), text(challenge, R.id.question_text));
        // Question 2 expects 7, so 8 is wrong and leads to the report panel.
        type(challenge, R.id.number_answer, "8");
        submit(challenge);
        idleFor(2500);

        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        // Registers an activity for SENDTO with the mailto scheme, so the report's mail intent has
        // an app to resolve to.
        installApp("com.example.mail", mailto);
        challenge.findViewById(R.id.report_button).performClick();
        Intent mail = nextStarted(challenge);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains(question(1, 2)));
        // The mail body lists the app's accepted answer under one heading and the player's answer
        // under another.
        assertTrue(body.contains("App answer(s):\n7\n\nAnswer given:\n8\n"));
    }

    // Losing the last life shows GameOverActivity (and the high score) and restarts the level
    @Test
    public void gameOverOnTheLastLifeRestartsTheLevel() throws Exception {
        startMenu();
        // Only one life is left, so the first wrong answer ends the game.
        saveGame(1, 1, 0, 0, "0,1,2,3");
        ActivityController<ChallengeModeActivity> controller = open();
        ChallengeModeActivity challenge = controller.get();
        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        idleFor(2000);
        type(challenge, R.id.text_answer, "Hail Mary");
        submit(challenge);
        continueAfterWrongAnswer(challenge);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text);
        // The 200 from the first right answer is reported as a high score in the custom toast.
        assertEquals("200 is a high score!\nCongratulations!", toast.getText().toString());
        Intent gameOver = nextStarted(challenge);
        assertEquals(GameOverActivity.class.getName(), gameOver.getComponent().getClassName());
        // The challenge goes through pause, stop and destroy before the game-over screen is built,
        // as it does when the app leaves it.
        controller.pause().stop().destroy();

        GameOverActivity screen = Robolectric.buildActivity(GameOverActivity.class, gameOver).setup().get();
        String[] quotes = context.getResources().getStringArray(R.array.game_over_quotes_array);
        assertTrue(Arrays.asList(quotes).contains(text(screen, R.id.game_over_quote)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.game_over_image).getVisibility());
        onlyButton(screen).performClick();
        // The game-over button only finishes its own screen.
        assertTrue(screen.isFinishing());

        // the fresh level finishes the screen in onCreate, before it would start
        ChallengeModeActivity again = Robolectric.buildActivity(ChallengeModeActivity.class).create().get();
        // Built with no intent, the challenge reads the stored game. The restart left level 1
        // marked fresh, so NewLevelActivity for level 1 comes next.
        Intent newLevel = nextStarted(again);
        assertEquals(NewLevelActivity.class.getName(), newLevel.getComponent().getClassName());
        assertEquals(1, newLevel.getIntExtra("level", 0));
    }

    // Passing level 7, after a mistake too, completes the game, sets game_complete and leads
    // to the certificate
    @Test
    public void passingLevelSevenCompletesTheGame() throws Exception {
        startMenu();
        // Index 3 is answered wrong, then 2, 1 and 0 right; the level's other questions follow in
        // the stored order.
        saveGame(7, 3, 0, 10000, orderStartingWith(7, "3,2,1,0"));
        ActivityController<ChallengeModeActivity> controller = open();
        ChallengeModeActivity challenge = controller.get();
        tapOption(challenge, R.id.four_mc_radio_group, "The Rosary");
        submit(challenge);
        continueAfterWrongAnswer(challenge);
        type(challenge, R.id.text_answer, "Justice");
        submit(challenge);
        idleFor(2000);
        // Question 1 of level 7 is true/false and takes false as its right answer.
        toggle(challenge, false);
        submit(challenge);
        idleFor(2000);
        choose(challenge, R.id.bcv_book_spinner, "Genesis");
        choose(challenge, R.id.bcv_chapter_spinner, "1");
        choose(challenge, R.id.bcv_verse_spinner, "1");
        submit(challenge);
        idle();
        Intent complete = nextStarted(challenge);
        assertEquals(GameCompleteActivity.class.getName(), complete.getComponent().getClassName());
        controller.pause();
        GameDataStore store = openStore();
        // Finishing the game resets the stored game to level 1 with three lives and the -1 points
        // that mark a fresh level.
        assertEquals(1, store.getLevel());
        assertEquals(3, store.getLives());
        assertEquals("-1", decrypt(store.getPoints()));
        store.helper.close();

        GameCompleteActivity screen = Robolectric.buildActivity(GameCompleteActivity.class, complete).setup().get();
        // The game_complete flag is checked after GameCompleteActivity's setup and read with a
        // default of false, so only a stored true passes.
        assertTrue(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getBoolean("game_complete", false));
        onlyButton(screen).performClick();
        assertEquals(OrderCertificateActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    // The share item carries the current question (a tfmc one too, after another question)
    // and is hidden for picture questions
    @Test
    public void shareItemCarriesTheQuestionAndHidesForPictures() throws Exception {
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        // Registers an app for plain-text SEND, so the share item's submenu has an entry to pick.
        installApp("com.example.chat", send);
        ChallengeModeActivity challenge = playLevel(2, 3, 0, "0,3,1,2");
        // A MenuBuilder kept by the test stands for the options menu, so the share item can be
        // checked again after later questions.
        MenuBuilder menu = new MenuBuilder(challenge);
        challenge.onCreateOptionsMenu(menu);
        MenuItem share = menu.findItem(R.id.challenge_share);
        assertTrue(share.isVisible());
        String shared = share(challenge, menu, share);
        assertTrue(shared.contains(question(2, 0)));
        // The shared text carries the right answer after an "A: " label as well as the question.
        assertTrue(shared.contains("A: Mary"));

        tapOption(challenge, R.id.six_mc_group, "Mary");
        submit(challenge);
        idleFor(2000);
        assertEquals(question(2, 3), text(challenge, R.id.question_text));
        // Visibility is read again from the same item, so the activity updates the menu it was
        // given as the question changes.
        assertTrue(share.isVisible());
        shared = share(challenge, menu, share);
        assertTrue(shared.contains(question(2, 3)));
        assertFalse(shared.contains(question(2, 0)));

        tapOption(challenge, R.id.tfmc_radio_group, "True");
        submit(challenge);
        idleFor(2000);
        assertEquals(question(2, 1), text(challenge, R.id.question_text));
        // Question 1 of level 2 is a picture question, and the share item is hidden for it.
        assertFalse(share.isVisible());
    }

    // Tapping a question picture opens it enlarged in ShowPictureActivity
    @Test
    public void tappingThePictureShowsItEnlarged() throws Exception {
        // Order 1,0,2,3 starts on question 1 of level 2, whose picture is named p2cm1.
        ChallengeModeActivity challenge = playLevel(2, 3, 0, "1,0,2,3");
        challenge.findViewById(R.id.pt_image).performClick();
        Intent show = nextStarted(challenge);
        assertEquals(ShowPictureActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("p2cm1", show.getStringExtra("ref"));
        ShowPictureActivity screen = Robolectric.buildActivity(ShowPictureActivity.class, show).setup().get();
        // ShowPictureActivity turns the name in "ref" into the drawable with the same name.
        assertEquals(R.drawable.p2cm1, imageOf(screen, R.id.show_picture_image));
    }

    // Progress is stored on pause and restored on the next start
    @Test
    public void progressIsSavedOnPauseAndRestored() throws Exception {
        startMenu();
        saveGame(1, 3, 0, 0, "0,1,2,3");
        ActivityController<ChallengeModeActivity> controller = open();
        tapOption(controller.get(), R.id.four_mc_radio_group, "Three");
        submit(controller.get());
        // Two idle seconds let question 1 show before the full teardown saves the game.
        idleFor(2000);
        controller.pause().stop().destroy();

        // The challenge is opened again on what the teardown stored.
        ChallengeModeActivity again = open().get();
        assertEquals("1", text(again, R.id.level_number_text));
        assertEquals("200", text(again, R.id.score_text));
        assertEquals(question(1, 1), text(again, R.id.question_text));
        assertEquals(200, ((ProgressBar) again.findViewById(R.id.my_progress_bar)).getProgress());
    }

    // Sound and vibration follow the settings: off, nothing; on, the correct sound and a 250 ms buzz
    @Test
    public void soundAndVibrationFollowTheSettings() throws Exception {
        // The sound pool is reached by reflection; get(null) works only because the field is
        // static, so one pool serves every challenge instance.
        Field poolField = ChallengeModeActivity.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) poolField.get(null));
        // Plays left over in the shared pool are cleared, so only this test's plays count.
        pool.clearPlayed();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        ChallengeModeActivity challenge = playLevel(1, 3, 0, "0,1,2,3");

        tapOption(challenge, R.id.four_mc_radio_group, "Three");
        submit(challenge);
        idleFor(2000);
        type(challenge, R.id.text_answer, "Hail Mary");
        submit(challenge);
        // Checked after both answers: the right one played no sound with the settings off.
        assertFalse(pool.wasResourcePlayed(R.raw.correct_sound));
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        continueAfterWrongAnswer(challenge);

        // The settings change in the middle of the level and take effect on the next answer
        // without reopening the screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("pref_sound", true).putBoolean("pref_vibration", true).commit();
        type(challenge, R.id.number_answer, "7");
        submit(challenge);
        assertTrue(pool.wasResourcePlayed(R.raw.correct_sound));
        idleFor(2000);
        // Question 3 accepts true, so false is a wrong answer here, and the 250 ms buzz comes from
        // it.
        toggle(challenge, false);
        submit(challenge);
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * Opens a saved game of this level in this order and gives each answer in turn: each is judged
     * right (the next question of the order comes, no life lost), and the score stored on pause
     * has grown by weight x 2^level x 10 for each.
     */
    private void playRight(int level, String order, Answer... answers) throws Exception {
        // Each call stores a new game of three lives, no points and no score, so runs in one test
        // never share a score.
        saveGame(level, 3, 0, 0, order);
        ActivityController<ChallengeModeActivity> controller = open();
        ChallengeModeActivity challenge = controller.get();
        String[] indexes = order.split(",");
        int score = 0;
        for (int i = 0; i < answers.length; i++) {
            answers[i].give(challenge);
            submit(challenge);
            idleFor(2000);
            // indexes[i + 1] must be the question shown after answer i, so the order needs more
            // entries than there are answers or this line goes out of bounds.
            assertEquals(question(level, Integer.parseInt(indexes[i + 1])), text(challenge, R.id.question_text));
            // The third life image is still whole, so no answer was judged wrong.
            assertEquals(R.drawable.life_image, imageOf(challenge, R.id.life_image_3));
            // Weight is field 7 of the question just answered, and 1 << level is 2^level. For
            // example, weight 10 at level 2 gives 10 × 4 × 10 = 400.
            score += Integer.parseInt(levelField(level, 7).get(Integer.parseInt(indexes[i]))) * (1 << level) * 10;
        }
        // The teardown writes the score that storedScore then reads.
        controller.pause().stop().destroy();
        assertEquals(score, storedScore());
    }

    /** These indexes first, then the level's other questions in the order the app stored for it. */
    private String orderStartingWith(int level, String first) {
        // The given indexes keep their place in front of the rest.
        List<String> order = new ArrayList<>(Arrays.asList(first.split(",")));
        GameDataStore store = openStore();
        for (int index : store.getLevelQuestions(level)) {
            // Indexes are compared as text, so an index the caller already gave is not added
            // twice.
            if (!order.contains(String.valueOf(index))) {
                order.add(String.valueOf(index));
            }
        }
        store.helper.close();
        // For example, "1,0,2,3" with a stored order of 4,2,6,0,5,1,3 becomes "1,0,2,3,4,6,5".
        return String.join(",", order);
    }

    /** The text that the share item sends to the first app of its list. */
    private static String share(ChallengeModeActivity challenge, MenuBuilder menu, MenuItem share) {
        // Running the share item opens its submenu of apps, which needs an app installed for
        // plain-text SEND or getItem(0) has nothing to return.
        menu.performItemAction(share, 0);
        SubMenu apps = share.getSubMenu();
        apps.performIdentifierAction(apps.getItem(0).getItemId(), 0);
        // The text comes from the intent that picking the first app started.
        return nextStarted(challenge).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The challenge as the app opens it on the stored game, with its first question shown. */
    private static ActivityController<ChallengeModeActivity> open() {
        ActivityController<ChallengeModeActivity> controller =
                Robolectric.buildActivity(ChallengeModeActivity.class).setup();
        // One idle second lets the first question appear, as in
        // freshLevelShowsNewLevelScreenFirst.
        idleFor(1000);
        return controller;
    }

    /** A question's text: the level's questions counted in the data's order. */
    private String question(int level, int index) {
        // The index counts the level's questions in resource order, not in the stored play order.
        return levelField(level, 5).get(index);
    }

    /** One field of each question of a level, in the data's order (5 text, 7 weight). */
    private List<String> levelField(int level, int field) {
        List<String> values = new ArrayList<>();
        for (String question : context.getResources().getStringArray(R.array.questions_list_array)) {
            // Each question is one string with fields split by ";"; field 1 holds the level,
            // compared as text.
            String[] fields = question.split(";");
            if (fields[1].equals(String.valueOf(level))) {
                values.add(fields[field]);
            }
        }
        return values;
    }

    private int storedScore() throws Exception {
        GameDataStore store = openStore();
        // The score is stored encrypted; it is decrypted to a number string before it is parsed.
        int score = Integer.parseInt(decrypt(store.getScore()));
        store.helper.close();
        return score;
    }

    private static int storedCount(GameDataStore store, String column) {
        // No selection is given, so the value comes from the first row of users_table only.
        android.database.Cursor cursor = store.database.query("users_table", new String[] {column},
                null, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /** An app on the device that answers this filter. */
    private void installApp(String packageName, IntentFilter filter) throws Exception {
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        // Implicit activity intents are matched with the default category, so without it the
        // filter would not answer the challenge's intents.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ActivityInfo activity = packages.addActivityIfNotPresent(app);
        // The activity is marked exported and stored again with addOrUpdateActivity before the
        // filter is attached.
        activity.exported = true;
        packages.addOrUpdateActivity(activity);
        packages.addIntentFilterForActivity(app, filter);
    }

    private static void toggle(Activity activity, boolean on) {
        ((ToggleButton) activity.findViewById(R.id.toggle_button)).setChecked(on);
    }

    private static int imageOf(Activity activity, int imageId) {
        // Gives the resource id the image's drawable was created from, so drawables can be
        // compared by id.
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** The one button of a screen whose button has no id. */
    private static Button onlyButton(Activity activity) {
        // Breadth-first search from the content view; the first Button found is returned even if
        // there are more.
        List<View> views = new ArrayList<>();
        views.add(activity.findViewById(android.R.id.content));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof Button) {
                return (Button) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        // Reached when the tree holds no Button at all.
        throw new AssertionError("no button");
    }
}
