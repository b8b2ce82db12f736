/*
 * Checks, through a store opened on the test application and given one player whose seven levels
 * hold 3 to 9 questions, that each level's question order is a shuffle of the indexes 0 to count −
 * 1. It also checks that correctly answered question numbers are stored once each, in the order
 * first answered, and that each statistics counter moves only its own column. Results are read
 * back through the store's getters or by querying users_table directly, and the store's helper is
 * closed after each test.
 */
package au.org.op.catholiccatechismtrivia;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules of the player's store that the game rests on: the shuffled question orders, the list of
 * questions answered correctly, the statistics counters and the stored flags.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataStoreTest extends GameTestSupport {

    /**
     * Opened fresh for each test and used by the helpers below; its database field is queried
     * directly where no getter exists.
     */
    private GameDataStore store;

    @Before
    public void createPlayer() {
        store = openStore();
        store.createUser(new int[]{3, 4, 5, 6, 7, 8, 9});
    }

    @After
    public void closeStore() {
        // Closing the helper releases the database, so the next test opens its own.
        store.helper.close();
    }

    // Each level's question order is a shuffle of its own stored question count, also when reshuffled
    @Test
    public void questionOrdersArePermutationsOfEachLevelsCount() {
        for (int level = 1; level <= 7; level++) {
            // Level 4, for example, must hold each of 0 to 5 exactly once, in any order.
            assertPermutation(level + 2, store.getLevelQuestions(level));
            store.regenerateLevelQuestions(level);
            assertPermutation(level + 2, store.getLevelQuestions(level));
        }
        // a later start stores a new count, as the menu does when the questions change
        ContentValues values = new ContentValues();
        // Changing the stored count to 6 checks that regenerating reads the count from the row
        // rather than reusing the one given to createUser.
        values.put("number_level_two", 6);
        store.database.update("users_table", values, null, null);
        store.regenerateLevelQuestions(2);
        assertPermutation(6, store.getLevelQuestions(2));
    }

    // The questions answered correctly are kept once each, after the leading 0 of a new player
    @Test
    public void questionsAnsweredCorrectlyAreKeptOnceEach() {
        // A new player's list holds a single 0 before any question is added.
        assertEquals(Arrays.asList(0), store.getUniqueQuestionsAnsweredCorrectly());
        store.addUniqueQuestionAnsweredCorrectly(12);
        store.addUniqueQuestionAnsweredCorrectly(3);
        // The second 12 is dropped and first-answer order is kept, so the list reads 0, 12, 3,
        // neither sorted nor repeated.
        store.addUniqueQuestionAnsweredCorrectly(12);
        assertEquals(Arrays.asList(0, 12, 3), store.getUniqueQuestionsAnsweredCorrectly());
    }

    // Each statistics counter goes up by one per increment in its own column; setStreakCorrect(0) resets the streak
    @Test
    public void countersAddOneEachAndTheStreakResets() {
        // A LinkedHashMap keeps insertion order, so the increments run in a fixed order; each
        // column maps to the one method expected to move it.
        Map<String, Runnable> counters = new LinkedHashMap<String, Runnable>();
        counters.put("streak_correct", store::incrementStreakCorrect);
        counters.put("category_1_correct", store::incrementCategory1Correct);
        counters.put("category_2_correct", store::incrementCategory2Correct);
        counters.put("category_3_correct", store::incrementCategory3Correct);
        counters.put("category_4_correct", store::incrementCategory4Correct);
        counters.put("level_1_correct", store::incrementLevelOneCorrect);
        counters.put("level_2_correct", store::incrementLevelTwoCorrect);
        counters.put("level_3_correct", store::incrementLevelThreeCorrect);
        counters.put("level_4_correct", store::incrementLevelFourCorrect);
        counters.put("level_5_correct", store::incrementLevelFiveCorrect);
        counters.put("level_6_correct", store::incrementLevelSixCorrect);
        counters.put("level_7_correct", store::incrementLevelSevenCorrect);
        counters.put("total_correct", store::incrementTotalCorrect);
        counters.put("category_1_wrong", store::incrementCategory1Wrong);
        counters.put("category_2_wrong", store::incrementCategory2Wrong);
        counters.put("category_3_wrong", store::incrementCategory3Wrong);
        counters.put("category_4_wrong", store::incrementCategory4Wrong);
        counters.put("level_1_wrong", store::incrementLevelOneWrong);
        counters.put("level_2_wrong", store::incrementLevelTwoWrong);
        counters.put("level_3_wrong", store::incrementLevelThreeWrong);
        counters.put("level_4_wrong", store::incrementLevelFourWrong);
        counters.put("level_5_wrong", store::incrementLevelFiveWrong);
        counters.put("level_6_wrong", store::incrementLevelSixWrong);
        counters.put("level_7_wrong", store::incrementLevelSevenWrong);
        counters.put("total_wrong", store::incrementTotalWrong);
        counters.put("total_questions_answered", store::incrementTotalQuestionsAnswered);
        for (Runnable increment : counters.values()) {
            increment.run();
        }
        // Every column reading exactly 1 also shows that no increment touched a second column,
        // because that column would then read 2.
        for (String column : counters.keySet()) {
            assertEquals(column, 1, stored(column));
        }
        // The getter reads the same column the first increment moved, so one more increment gives
        // 2.
        store.incrementStreakCorrect();
        assertEquals(2, store.getStreakCorrect());
        store.setStreakCorrect(0);
        assertEquals(0, store.getStreakCorrect());
    }

    /**
     * Reads the column from the first row of users_table; the player created in setup is the only
     * row.
     */
    private int stored(String column) {
        Cursor cursor = store.database.query("users_table", new String[]{column}, null, null, null, null, null);
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    /**
     * Sorting a copy leaves the stored order untouched. A permutation of count items sorts to 0,
     * 1, …, count − 1, so a missing, repeated or out-of-range index makes the two lists differ.
     */
    private static void assertPermutation(int count, List<Integer> order) {
        List<Integer> sorted = new ArrayList<Integer>(order);
        Collections.sort(sorted);
        List<Integer> expected = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            expected.add(i);
        }
        assertEquals(expected, sorted);
    }
}
