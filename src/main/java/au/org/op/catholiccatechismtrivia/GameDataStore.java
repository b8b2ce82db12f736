/*
 * Keeps one player's game state in a single-row SQLite table: level, lives, a shuffled question
 * order for each of seven levels, score text, achievement flags, and right and wrong tallies by
 * category and level. open() must run first, because it builds DbHelper and sets database, which
 * every other instance method uses; createUser then inserts the row that every getter reads.
 * Getters query one column with a distinct, unfiltered query and read the first row. Setters and
 * increment methods update with no WHERE clause, so they write every row in the table. Question
 * orders are stored as comma-separated index strings: buildShuffledQuestions writes them,
 * parseIntegerList turns them back into lists, and the unique-correct column uses the same format
 * through joinIntegers.
 */
package au.org.op.catholiccatechismtrivia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Package-private and final. Each instance makes its own DbHelper in open(), so the database
 * handle belongs to the instance that opened it.
 */
final class GameDataStore {

  /**
   * Kept only so that open() can build the DbHelper later; the constructor does no database work
   * with it.
   */
  private final Context context;

  /**
   * Only stores the context. No database is opened here, so database stays null until open() runs,
   * and calling any query or update first dereferences null.
   */
  GameDataStore(Context context){
    this.context = context;
  }
  // Database Info
  static final String DB_NAME = "data";
  
  // Tables
  private static final String USERS_TABLE = "users_table";
  
  // userProgress columns
  private static final String KEY_USER_ROWID = "_id";
  /**
   * Column names used by the CREATE TABLE string, by createUser and by every getter and setter.
   * Renaming one here changes the schema for new installs only, because an existing file keeps its
   * old columns while onUpgrade does nothing.
   */
  private static final String KEY_LEVEL = "level";
  private static final String KEY_LIVES = "lives";
  private static final String KEY_POINTS = "points";
  /**
   * Seven text columns, one per level. Each holds that level's question indexes as a
   * comma-separated shuffled list such as "2,0,1", written by createUser and by
   * regenerateLevelQuestions.
   */
  private static final String KEY_ONE = "level_one_questions";
  private static final String KEY_TWO = "level_two_questions";
  private static final String KEY_THREE = "level_three_questions";
  private static final String KEY_FOUR = "level_four_questions";
  private static final String KEY_FIVE = "level_five_questions";
  private static final String KEY_SIX = "level_six_questions";
  private static final String KEY_SEVEN = "level_seven_questions";
  /**
   * Seven integer columns holding the question count for each level as passed to createUser.
   * getNumberLevels reads them back, so a later reshuffle uses the same counts without the caller
   * supplying them again.
   */
  private static final String KEY_NUMBER_LEVEL_ONE = "number_level_one";
  private static final String KEY_NUMBER_LEVEL_TWO = "number_level_two";
  private static final String KEY_NUMBER_LEVEL_THREE = "number_level_three";
  private static final String KEY_NUMBER_LEVEL_FOUR = "number_level_four";
  private static final String KEY_NUMBER_LEVEL_FIVE = "number_level_five";
  private static final String KEY_NUMBER_LEVEL_SIX = "number_level_six";
  private static final String KEY_NUMBER_LEVEL_SEVEN = "number_level_seven";
  /**
   * The score, high score, end-level score and points columns are text because createUser fills
   * them with Base64 strings from encrypt, not with numbers.
   */
  private static final String KEY_SCORE = "score";
  private static final String KEY_HIGH_SCORE = "high_score";
  /**
   * This flag and the achievement columns are declared boolean, which SQLite stores as integers.
   * The is... getters treat 1 as true and any other value as false.
   */
  private static final String KEY_IS_HIGH_SCORE = "is_high_score";
  private static final String KEY_END_LEVEL_SCORE = "end_level_score";
  private static final String KEY_ACHIEVEMENT_10_IN_A_ROW = "achievement_10inarow"; // 10 in a row
  private static final String KEY_ACHIEVEMENT_100_IN_A_ROW = "achievement_100inarow"; // 100 in a row
  private static final String KEY_ACHIEVEMENT_VETERAN = "achievement_veteran"; // Veteran
  private static final String KEY_ACHIEVEMENT_10_PERCENT_COMPLETED = "achievement_10_percent_completed"; // 10% of questions
  private static final String KEY_ACHIEVEMENT_25_PERCENT_COMPLETED = "achievement_25_percent_completed"; // 25% of questions
  private static final String KEY_ACHIEVEMENT_50_PERCENT_COMPLETED = "achievement_50_percent_completed"; // 50% of questions
  private static final String KEY_ACHIEVEMENT_100_PERCENT_COMPLETED = "achievement_100_percent_completed"; // 100% of questions
  private static final String KEY_ACHIEVEMENT_PERFECT_LEVEL_ONE = "achievement_perfect_level_1"; // Perfect Level 1
  private static final String KEY_ACHIEVEMENT_PERFECT_LEVEL_TWO = "achievement_perfect_level_2";
  private static final String KEY_ACHIEVEMENT_PERFECT_LEVEL_THREE = "achievement_perfect_level_3";
  private static final String KEY_ACHIEVEMENT_PERFECT_LEVEL_FOUR = "achievement_perfect_level_4";
  private static final String KEY_ACHIEVEMENT_PERFECT_LEVEL_FIVE = "achievement_perfect_level_5";
  private static final String KEY_ACHIEVEMENT_PERFECT_LEVEL_SIX = "achievement_perfect_level_6";
  private static final String KEY_ACHIEVEMENT_PERFECT_LEVEL_SEVEN = "achievement_perfect_level_7";
  private static final String KEY_IS_PERFECT_LEVEL = "is_perfect_level";
  /**
   * Four category tallies and seven level tallies for right answers. Each has an increment method
   * that reads the value, adds one and writes it back; the category tallies also have setters that
   * overwrite the value.
   */
  private static final String KEY_CATEGORY_ONE_CORRECT = "category_1_correct";
  private static final String KEY_CATEGORY_TWO_CORRECT = "category_2_correct";
  private static final String KEY_CATEGORY_THREE_CORRECT = "category_3_correct";
  private static final String KEY_CATEGORY_FOUR_CORRECT = "category_4_correct";
  private static final String KEY_LEVEL_ONE_CORRECT = "level_1_correct";
  private static final String KEY_LEVEL_TWO_CORRECT = "level_2_correct";
  private static final String KEY_LEVEL_THREE_CORRECT = "level_3_correct";
  private static final String KEY_LEVEL_FOUR_CORRECT = "level_4_correct";
  private static final String KEY_LEVEL_FIVE_CORRECT = "level_5_correct";
  private static final String KEY_LEVEL_SIX_CORRECT = "level_6_correct";
  private static final String KEY_LEVEL_SEVEN_CORRECT = "level_7_correct";
  /**
   * Unlike the other correct tallies, the streak has a setter, so it can be set back to any value,
   * for example 0.
   */
  private static final String KEY_STREAK_CORRECT = "streak_correct";
  private static final String KEY_TOTAL_CORRECT = "total_correct";
  /**
   * These mirror the correct tallies for wrong answers and use the same increment-and-setter
   * pattern.
   */
  private static final String KEY_CATEGORY_ONE_WRONG = "category_1_wrong";
  private static final String KEY_CATEGORY_TWO_WRONG = "category_2_wrong";
  private static final String KEY_CATEGORY_THREE_WRONG = "category_3_wrong";
  private static final String KEY_CATEGORY_FOUR_WRONG = "category_4_wrong";
  private static final String KEY_LEVEL_ONE_WRONG = "level_1_wrong";
  private static final String KEY_LEVEL_TWO_WRONG = "level_2_wrong";
  private static final String KEY_LEVEL_THREE_WRONG = "level_3_wrong";
  private static final String KEY_LEVEL_FOUR_WRONG = "level_4_wrong";
  private static final String KEY_LEVEL_FIVE_WRONG = "level_5_wrong";
  private static final String KEY_LEVEL_SIX_WRONG = "level_6_wrong";
  private static final String KEY_LEVEL_SEVEN_WRONG = "level_7_wrong";
  private static final String KEY_TOTAL_WRONG = "total_wrong";
  /**
   * Changed only by incrementTotalQuestionsAnswered. Nothing here derives it from total correct
   * plus total wrong, so the caller must increment it separately.
   */
  private static final String KEY_TOTAL_QUESTIONS_ANSWERED = "total_questions_answered";
  private static final String KEY_UNIQUE_QUESTIONS_ANSWERED_CORRECTLY = "unique_questions_answered_correctly"; // comma separated question numbers
  /**
   * createUser stores 0 here. Only setTotalNumberOfQuestions gives it another value.
   */
  private static final String KEY_TOTAL_NUMBER_OF_QUESTIONS = "total_number_of_questions";
  
  /* CREATE TABLE */
  private static final String USERS_TABLE_CREATE = "create table " + USERS_TABLE + " (" +
    KEY_USER_ROWID + " integer primary key autoincrement, " + 
    KEY_LEVEL + " integer, " +
    KEY_LIVES + " integer, " +
    KEY_POINTS + " text, " +
    KEY_ONE + " text, " + 
    KEY_TWO + " text, " + 
    KEY_THREE + " text, " + 
    KEY_FOUR + " text, " +
    KEY_FIVE + " text, " + 
    KEY_SIX + " text, " + 
    KEY_SEVEN + " text, " + 
    KEY_NUMBER_LEVEL_ONE + " integer, " +
    KEY_NUMBER_LEVEL_TWO + " integer, " +
    KEY_NUMBER_LEVEL_THREE + " integer, " +
    KEY_NUMBER_LEVEL_FOUR + " integer, " +
    KEY_NUMBER_LEVEL_FIVE + " integer, " +
    KEY_NUMBER_LEVEL_SIX + " integer, " +
    KEY_NUMBER_LEVEL_SEVEN + " integer, " + 
    KEY_SCORE + " text, " + 
    KEY_HIGH_SCORE + " text, " + 
    KEY_IS_HIGH_SCORE + " boolean, " + 
    KEY_END_LEVEL_SCORE + " text, " + 
    KEY_ACHIEVEMENT_10_IN_A_ROW + " boolean, " + 
    KEY_ACHIEVEMENT_100_IN_A_ROW + " boolean, " + 
    KEY_ACHIEVEMENT_VETERAN + " boolean, " + 
    KEY_ACHIEVEMENT_10_PERCENT_COMPLETED + " boolean, " + 
    KEY_ACHIEVEMENT_25_PERCENT_COMPLETED + " boolean, " + 
    KEY_ACHIEVEMENT_50_PERCENT_COMPLETED + " boolean, " + 
    KEY_ACHIEVEMENT_100_PERCENT_COMPLETED + " boolean, " + 
    KEY_ACHIEVEMENT_PERFECT_LEVEL_ONE + " boolean, " +
    KEY_ACHIEVEMENT_PERFECT_LEVEL_TWO + " boolean, " +
    KEY_ACHIEVEMENT_PERFECT_LEVEL_THREE + " boolean, " +
    KEY_ACHIEVEMENT_PERFECT_LEVEL_FOUR + " boolean, " +
    KEY_ACHIEVEMENT_PERFECT_LEVEL_FIVE + " boolean, " +
    KEY_ACHIEVEMENT_PERFECT_LEVEL_SIX + " boolean, " +
    KEY_ACHIEVEMENT_PERFECT_LEVEL_SEVEN + " boolean, " +
    KEY_IS_PERFECT_LEVEL + " boolean, " + 
    KEY_CATEGORY_ONE_CORRECT + " integer, " +
    KEY_CATEGORY_TWO_CORRECT + " integer, " +
    KEY_CATEGORY_THREE_CORRECT + " integer, " +
    KEY_CATEGORY_FOUR_CORRECT + " integer, " +
    KEY_LEVEL_ONE_CORRECT + " integer, " +
    KEY_LEVEL_TWO_CORRECT + " integer, " +
    KEY_LEVEL_THREE_CORRECT + " integer, " +
    KEY_LEVEL_FOUR_CORRECT + " integer, " +
    KEY_LEVEL_FIVE_CORRECT + " integer, " +
    KEY_LEVEL_SIX_CORRECT + " integer, " + 
    KEY_LEVEL_SEVEN_CORRECT + " integer, " +
    KEY_STREAK_CORRECT + " integer, " +
    KEY_TOTAL_CORRECT + " integer, " +
    KEY_CATEGORY_ONE_WRONG + " integer, " +
    KEY_CATEGORY_TWO_WRONG + " integer, " +
    KEY_CATEGORY_THREE_WRONG + " integer, " +
    KEY_CATEGORY_FOUR_WRONG + " integer, " +
    KEY_LEVEL_ONE_WRONG + " integer, " +
    KEY_LEVEL_TWO_WRONG + " integer, " +
    KEY_LEVEL_THREE_WRONG + " integer, " +
    KEY_LEVEL_FOUR_WRONG + " integer, " +
    KEY_LEVEL_FIVE_WRONG + " integer, " +
    KEY_LEVEL_SIX_WRONG + " integer, " + 
    KEY_LEVEL_SEVEN_WRONG + " integer, " +
    KEY_TOTAL_WRONG + " integer, " +
    KEY_TOTAL_QUESTIONS_ANSWERED + " integer, " +
    KEY_UNIQUE_QUESTIONS_ANSWERED_CORRECTLY + " text, " +
    KEY_TOTAL_NUMBER_OF_QUESTIONS + " integer);";
  
  // Logcat tag
  private static final String LOG = "catholiccatechismtrivia";
  
  // Database version
  private static final int DB_VERSION = 1;
  
  /**
   * Set by open(). It is null until open() has run.
   */
  DbHelper helper;
  
  /**
   * The writable handle returned by helper in open(). Every query, insert and update in this class
   * goes through it.
   */
  SQLiteDatabase database;

  /**
   * Builds the indexes 0 to sizes[levelNo - 1] - 1, shuffles them and returns them comma-joined.
   * For levelNo 1 with sizes[0] = 3, the list [0, 1, 2] might shuffle to [2, 0, 1]; its toString
   * "[2, 0, 1]" becomes "2,0,1" once the brackets and spaces are removed. levelNo must be 1 to 7
   * because the loop condition reads sizes[levelNo - 1]. A size of 0 gives an empty string.
   */
  private static String buildShuffledQuestions(int levelNo, int[] sizes){
      List<Integer> questionNumbers = new ArrayList<Integer>();
      for(int x=0; x<sizes[levelNo - 1]; x++){
          // Each case adds x unchanged, so every level's list holds plain indexes starting at 0,
          // not numbers offset by level.
          switch (levelNo) {
              case 1: questionNumbers.add(x); break;
              case 2: questionNumbers.add(x); break;
              case 3: questionNumbers.add(x); break;
              case 4: questionNumbers.add(x); break;
              case 5: questionNumbers.add(x); break;
              case 6: questionNumbers.add(x); break;
              case 7: questionNumbers.add(x); break;
          }
      }
      // Collections.shuffle uses its own default random source, so two calls for the same level
      // usually give different orders.
      Collections.shuffle(questionNumbers);
      Log.v("questionNumbers", "shuffled");
      // Stripping the spaces depends on List.toString putting ", " between elements. The result is
      // exactly the comma-only format that parseIntegerList splits.
      String result  = questionNumbers.toString().replace("[", "").replace("]", "").replace(" ", "");
      Log.v("result", result);
      return result;
  }
  
  /**
   * Appends each value followed by a comma, then drops the last character. For [3, 7], the loop
   * builds "3,7," and substring leaves "3,7". The list must hold at least one element: with none,
   * result is empty and substring(0, -1) throws StringIndexOutOfBoundsException.
   */
  static String joinIntegers(List<Integer> integers) {
      String result = "";
      for (Integer i : integers) {
          result += i;
          result += ",";
      }
      result = result.substring(0, result.length() - 1);
      return result;
  }
  
  /**
   * Reads the seven per-level question counts, one query per column, and returns them indexed by
   * level minus one, the layout buildShuffledQuestions expects. Each cursor is closed before the
   * next one opens. The method needs the row from createUser; on an empty table the first getInt
   * has no row to read and throws.
   */
  private int[] getNumberLevels(){
      int[] sizes = new int[7];
      Cursor cursor1;
      
      // A distinct query with no selection returns each different value in the column. With the
      // single row from createUser that is one value, and only the first returned row is read.
      cursor1 = database.query(true, USERS_TABLE, new String[] {KEY_NUMBER_LEVEL_ONE},
              null, null, null, null, null, null);

      // moveToFirst puts the cursor on the row before getInt reads it; a new cursor starts before
      // the first row, where getInt throws.
      if (cursor1 != null) {
          cursor1.moveToFirst();
      }
      sizes[0] = cursor1.getInt(0);
      cursor1.close();
      Cursor cursor2 = database.query(true, USERS_TABLE, new String[] {KEY_NUMBER_LEVEL_TWO},
              null, null, null, null, null, null);

      if (cursor2 != null) {
          cursor2.moveToFirst();
      }

      sizes[1] =  cursor2.getInt(0);
      cursor2.close();
      Cursor cursor3 = database.query(true, USERS_TABLE, new String[] {KEY_NUMBER_LEVEL_THREE},
              null, null, null, null, null, null);

      if (cursor3 != null) {
          cursor3.moveToFirst();
      }

      sizes[2] =  cursor3.getInt(0);
      cursor3.close();
      Cursor cursor4 = database.query(true, USERS_TABLE, new String[] {KEY_NUMBER_LEVEL_FOUR},
              null, null, null, null, null, null);

      if (cursor4 != null) {
          cursor4.moveToFirst();
      }

      sizes[3] = cursor4.getInt(0);
      cursor4.close();
      Cursor cursor5 = database.query(true, USERS_TABLE, new String[] {KEY_NUMBER_LEVEL_FIVE},
              null, null, null, null, null, null);

      if (cursor5 != null) {
          cursor5.moveToFirst();
      }

      sizes[4] = cursor5.getInt(0);
      cursor5.close();
      Cursor cursor6 = database.query(true, USERS_TABLE, new String[] {KEY_NUMBER_LEVEL_SIX},
              null, null, null, null, null, null);

      if (cursor6 != null) {
          cursor6.moveToFirst();
      }

      sizes[5] = cursor6.getInt(0);
      cursor6.close();
      Cursor cursor7 = database.query(true, USERS_TABLE, new String[] {KEY_NUMBER_LEVEL_SEVEN},
              null, null, null, null, null, null);

      if (cursor7 != null) {
          cursor7.moveToFirst();
      }

      sizes[6] = cursor7.getInt(0);
      cursor7.close();
      return sizes;
  }

  /**
   * Encrypts the string's bytes with AES under a key made from the literal's bytes, taken with
   * String.getBytes and the platform default charset, and returns the ciphertext as Base64.
   * createUser catches the checked exceptions from key setup and Cipher around every call, logs
   * them and leaves that column out of the insert. AES accepts only 16-, 24- or 32-byte keys, so a
   * literal of another byte length makes init throw InvalidKeyException.
   */
  private static String encrypt( String strToEncode) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String secret = "YOUR_AES_KEY_16B";
        byte key[] = secret.getBytes();

        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        // With only "AES" given, the provider picks its default mode and padding. Code that reads
        // these values back must use the same mode and padding to get matching bytes.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        byte[] encryptedBytes =  cipher.doFinal(strToEncode.getBytes());
        // Base64.DEFAULT inserts line breaks every 76 characters and at the end.
        String string = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        // strip the line breaks added by Base64
        return string.replaceAll("[\n\r]", "");
    }
  
  /**
   * Turns a comma-separated string back into integers, the inverse of buildShuffledQuestions and
   * joinIntegers; "2,0,1" gives [2, 0, 1]. A null argument returns null, not an empty list, and
   * addUniqueQuestionAnsweredCorrectly checks for that. Each piece goes through Integer.valueOf,
   * so any piece that is not a decimal integer throws NumberFormatException; this includes the
   * single empty piece that "" splits into.
   */
  private static List<Integer> parseIntegerList(String commaList){
      Log.d("convertStrngTIntegrList", "started");
      // String.valueOf turns a null argument into the text "null", so this log call never receives
      // a null message.
      Log.v("catholicbibletrmString", String.valueOf(commaList));
      if(commaList == null){
        return null;
      }
      // The list from Arrays.asList is fixed-size and is only read here. The returned list is a
      // separate ArrayList, so callers may add to it.
      List<String> items = Arrays.asList(commaList.split(","));
      List<Integer> integers = new ArrayList<Integer>();
      if(items.size() != 0){
          for (String item : items) {
              integers.add(Integer.valueOf(item));
          }
        Log.d("listInteger: ", String.valueOf(integers));
        return integers;
      }
      return integers;
  }
  
  /**
   * Returns the value last written by createUser (3) or by setLives. Nothing here stops it from
   * going below zero.
   */
  final int getLives(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LIVES},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int lives = cursor.getInt(0);
    cursor.close();
    
    return lives;	
  }
  
  /**
   * Returns the stored text unchanged. After createUser, this is the Base64 output of
   * encrypt("0"), not the digit 0, or null if encryption failed during creation; nothing in this
   * class decrypts it.
   */
  final String getPoints(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_POINTS},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    String points = cursor.getString(0);
    cursor.close();

    return points;	
  }
  
  /**
   * Returns the score column as text, in whatever form createUser or setScore last stored it.
   */
  final String getScore(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_SCORE},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    String score = cursor.getString(0);
    cursor.close();

    return score;	
  }
  
  /**
   * Returns the high-score text in the form setHighScore last stored it. Any comparison with the
   * current score happens in the caller.
   */
  final String getHighScore(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_HIGH_SCORE},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    String high_score = cursor.getString(0);
    cursor.close();

    return high_score;
  }
  
  /**
   * Maps the stored flag to a boolean: 1 gives true, and 0 or any other integer, for example 2,
   * gives false. createUser stores false, which the Boolean put binds as 0.
   */
  final boolean isHighScore(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_IS_HIGH_SCORE},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isHighScore = cursor.getInt(0);
    cursor.close();
    
    switch(isHighScore){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Returns the end-level score text as stored by createUser or setEndLevelScore.
   */
  final String getEndLevelScore(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_END_LEVEL_SCORE},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    String endLevelScore = cursor.getString(0);
    cursor.close();

    return endLevelScore;
  }
  
  /**
   * Returns the tally kept by incrementCategory1Correct, or the value last given to
   * setCategory1Correct.
   */
  final int getCategory1Correct(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_ONE_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int category1Correct = cursor.getInt(0);
    cursor.close();
    
    return category1Correct;
  }
  
  /**
   * Returns the category 2 correct tally, which starts at 0 in createUser.
   */
  final int getCategory2Correct(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_TWO_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int category2Correct = cursor.getInt(0);
    cursor.close();
    
    return category2Correct;
  }
  
  /**
   * Returns the category 3 correct tally. As with the other getters, it needs the row that
   * createUser inserts.
   */
  final int getCategory3Correct(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_THREE_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int category3Correct = cursor.getInt(0);
    cursor.close();
    
    return category3Correct;
  }
  
  /**
   * Returns the category 4 correct tally kept by incrementCategory4Correct or setCategory4Correct.
   */
  final int getCategory4Correct(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_FOUR_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int category4Correct = cursor.getInt(0);
    cursor.close();
    
    return category4Correct;
  }
  
  /**
   * Returns the current streak. incrementStreakCorrect raises it by one, and setStreakCorrect can
   * replace it, for example with 0.
   */
  final int getStreakCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_STREAK_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int streakCorrect = cursor.getInt(0);
    cursor.close();
    
    return streakCorrect;
  }
  
  /**
   * Reads 0 until setTotalNumberOfQuestions stores a count, because createUser starts this column
   * at 0.
   */
  final int getTotalNumberOfQuestions(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_TOTAL_NUMBER_OF_QUESTIONS},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int totalNumberOfQuestions = cursor.getInt(0);
    cursor.close();
    
    return totalNumberOfQuestions;
  }
  
  /**
   * Returns the count kept by incrementTotalQuestionsAnswered; no setter for it exists in this
   * class.
   */
  final int getTotalQuestionsAnswered(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_TOTAL_QUESTIONS_ANSWERED},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int totalQuestionsAnswered = cursor.getInt(0);
    cursor.close();
    
    return totalQuestionsAnswered;
  }
  
  /**
   * Reads the streak, adds one and writes it back; for example, 9 becomes 10. The read and the
   * write are separate statements with no transaction, so calls must not overlap across threads if
   * each one is to count.
   */
  final void incrementStreakCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_STREAK_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int streakCorrect = cursor.getInt(0);
    cursor.close();
    streakCorrect += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_STREAK_CORRECT, streakCorrect);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the category 1 correct tally with the same read-then-update steps as
   * incrementStreakCorrect. The unfiltered update writes the new value to every row.
   */
  final void incrementCategory1Correct(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_ONE_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryOneCorrect = cursor.getInt(0);
    cursor.close();
    categoryOneCorrect += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_ONE_CORRECT, categoryOneCorrect);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }

  /**
   * Adds one to the category 2 correct tally by reading the value first, so the stored row must
   * already exist.
   */
  final void incrementCategory2Correct(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_TWO_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryTwoCorrect = cursor.getInt(0);
    cursor.close();
    categoryTwoCorrect += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_TWO_CORRECT, categoryTwoCorrect);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the category 3 correct tally; for example, 4 becomes 5.
   */
  final void incrementCategory3Correct(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_THREE_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryThreeCorrect = cursor.getInt(0);
    cursor.close();
    categoryThreeCorrect += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_THREE_CORRECT, categoryThreeCorrect);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the category 4 correct tally. Only this column changes; the level and total
   * tallies have their own increment methods.
   */
  final void incrementCategory4Correct(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_FOUR_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryFourCorrect = cursor.getInt(0);
    cursor.close();
    categoryFourCorrect += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_FOUR_CORRECT, categoryFourCorrect);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 1 correct tally. This is kept apart from the category tallies, so the
   * caller chooses which of them one answer updates.
   */
  final void incrementLevelOneCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_ONE_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelOneCorrect = cursor.getInt(0);
    cursor.close();
    levelOneCorrect += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_ONE_CORRECT, levelOneCorrect);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 2 correct tally with one query and one update.
   */
  final void incrementLevelTwoCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_TWO_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelTwoCorrect = cursor.getInt(0);
    cursor.close();
    levelTwoCorrect += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_TWO_CORRECT, levelTwoCorrect);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 3 correct tally, reading the current value and writing back that value
   * plus one.
   */
  final void incrementLevelThreeCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_THREE_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelThreeCorrect = cursor.getInt(0);
    cursor.close();
    levelThreeCorrect += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_THREE_CORRECT, levelThreeCorrect);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 4 correct tally. On an empty table the read throws before any update is
   * tried.
   */
  final void incrementLevelFourCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_FOUR_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelFourCorrect = cursor.getInt(0);
    cursor.close();
    levelFourCorrect += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_FOUR_CORRECT, levelFourCorrect);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 5 correct tally.
   */
  final void incrementLevelFiveCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_FIVE_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelFiveCorrect = cursor.getInt(0);
    cursor.close();
    levelFiveCorrect += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_FIVE_CORRECT, levelFiveCorrect);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 6 correct tally; for example, 0 becomes 1 after the first correct
   * answer.
   */
  final void incrementLevelSixCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_SIX_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelSixCorrect = cursor.getInt(0);
    cursor.close();
    levelSixCorrect += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_SIX_CORRECT, levelSixCorrect);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 7 correct tally.
   */
  final void incrementLevelSevenCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_SEVEN_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelSevenCorrect = cursor.getInt(0);
    cursor.close();
    levelSevenCorrect += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_SEVEN_CORRECT, levelSevenCorrect);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * This total is independent of the category and level tallies. Nothing here updates one from
   * another, so counting a correct answer everywhere takes a separate call for each tally.
   */
  final void incrementTotalCorrect(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_TOTAL_CORRECT},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int totalCorrect = cursor.getInt(0);
    cursor.close();
    totalCorrect += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_TOTAL_CORRECT, totalCorrect);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the category 1 wrong tally, using the same read-then-write steps as the correct
   * tallies.
   */
  final void incrementCategory1Wrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_ONE_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryOneWrong = cursor.getInt(0);
    cursor.close();
    categoryOneWrong += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_ONE_WRONG, categoryOneWrong);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the category 2 wrong tally.
   */
  final void incrementCategory2Wrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_TWO_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryTwoWrong = cursor.getInt(0);
    cursor.close();
    categoryTwoWrong += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_TWO_WRONG, categoryTwoWrong);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the category 3 wrong tally; for example, 2 becomes 3.
   */
  final void incrementCategory3Wrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_THREE_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryThreeWrong = cursor.getInt(0);
    cursor.close();
    categoryThreeWrong += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_THREE_WRONG, categoryThreeWrong);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the category 4 wrong tally and writes it to every row.
   */
  final void incrementCategory4Wrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_FOUR_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryFourWrong = cursor.getInt(0);
    cursor.close();
    categoryFourWrong += 1;

    // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_FOUR_WRONG, categoryFourWrong);

    // Update the row
    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 1 wrong tally. The matching level 1 correct tally is not touched.
   */
  final void incrementLevelOneWrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_ONE_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelOneWrong = cursor.getInt(0);
    cursor.close();
    levelOneWrong += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_ONE_WRONG, levelOneWrong);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 2 wrong tally.
   */
  final void incrementLevelTwoWrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_TWO_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelTwoWrong = cursor.getInt(0);
    cursor.close();
    levelTwoWrong += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_TWO_WRONG, levelTwoWrong);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 3 wrong tally.
   */
  final void incrementLevelThreeWrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_THREE_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelThreeWrong = cursor.getInt(0);
    cursor.close();
    levelThreeWrong += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_THREE_WRONG, levelThreeWrong);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 4 wrong tally.
   */
  final void incrementLevelFourWrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_FOUR_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelFourWrong = cursor.getInt(0);
    cursor.close();
    levelFourWrong += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_FOUR_WRONG, levelFourWrong);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 5 wrong tally.
   */
  final void incrementLevelFiveWrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_FIVE_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelFiveWrong = cursor.getInt(0);
    cursor.close();
    levelFiveWrong += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_FIVE_WRONG, levelFiveWrong);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 6 wrong tally.
   */
  final void incrementLevelSixWrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_SIX_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelSixWrong = cursor.getInt(0);
    cursor.close();
    levelSixWrong += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_SIX_WRONG, levelSixWrong);

    database.update(USERS_TABLE, values, null, null);
  }
  
  /**
   * Adds one to the level 7 wrong tally.
   */
  final void incrementLevelSevenWrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL_SEVEN_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int levelSevenWrong = cursor.getInt(0);
    cursor.close();
    levelSevenWrong += 1;

    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL_SEVEN_WRONG, levelSevenWrong);

    database.update(USERS_TABLE, values, null, null);
  }

/**
 * Adds one to the overall wrong total. The streak is not reset here, so the caller sets it back
 * with setStreakCorrect if needed.
 */
final void incrementTotalWrong(){
  Cursor cursor;
  
  cursor = database.query(true, USERS_TABLE, new String[] {KEY_TOTAL_WRONG},
          null, null, null, null, null, null);

  if (cursor != null) {
      cursor.moveToFirst();
  }

  int totalWrong = cursor.getInt(0);
  cursor.close();
  totalWrong += 1;

  // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
  ContentValues values = new ContentValues();
  values.put(KEY_TOTAL_WRONG, totalWrong);

  // Update the row
  database.update(USERS_TABLE, values, null, null);
}

/**
 * Adds one to the answered count. It is not tied to incrementTotalCorrect or incrementTotalWrong,
 * so all of them need their own calls.
 */
final void incrementTotalQuestionsAnswered(){
  Cursor cursor;
  
  cursor = database.query(true, USERS_TABLE, new String[] {KEY_TOTAL_QUESTIONS_ANSWERED},
          null, null, null, null, null, null);

  if (cursor != null) {
      cursor.moveToFirst();
  }

  int totalQuestionsAnswered = cursor.getInt(0);
  cursor.close();
  totalQuestionsAnswered += 1;

  // Create ContentValues to add key "column"/value -- updating information using the information stored in the Contentvalues obj its name ('values')
  ContentValues values = new ContentValues();
  values.put(KEY_TOTAL_QUESTIONS_ANSWERED, totalQuestionsAnswered);

  // Update the row
  database.update(USERS_TABLE, values, null, null);
}
  
  /**
   * Inserts the row that every other method reads and returns the new row id from insert, or -1 if
   * the insert fails. numberOfQuestionsPerLevel needs at least seven entries, with index 0 for
   * level 1. Each level's order is shuffled here and its count is stored so
   * regenerateLevelQuestions can reshuffle later. Calling this again adds a second row, and the
   * unfiltered updates then write to both rows.
   */
  final long createUser(int[] numberOfQuestionsPerLevel){
    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL, 1);
    values.put(KEY_LIVES, 3); // all rows get 3 lives
    // If encrypt throws, the exception is logged and KEY_POINTS stays out of values. The column is
    // then NULL, and getPoints returns null.
    try {
        values.put(KEY_POINTS, encrypt("0")); // all rows get 0 points
    }catch(Exception e){
        Log.e("Exception: ", e.getMessage());
    }
    // Each call shuffles on its own, so the seven levels get unrelated orders.
    values.put(KEY_ONE, buildShuffledQuestions(1, numberOfQuestionsPerLevel));
    values.put(KEY_TWO, buildShuffledQuestions(2, numberOfQuestionsPerLevel));
    values.put(KEY_THREE, buildShuffledQuestions(3, numberOfQuestionsPerLevel));
    values.put(KEY_FOUR, buildShuffledQuestions(4, numberOfQuestionsPerLevel));
    values.put(KEY_FIVE, buildShuffledQuestions(5, numberOfQuestionsPerLevel));
    values.put(KEY_SIX, buildShuffledQuestions(6, numberOfQuestionsPerLevel));
    values.put(KEY_SEVEN, buildShuffledQuestions(7, numberOfQuestionsPerLevel));
    values.put(KEY_NUMBER_LEVEL_ONE, numberOfQuestionsPerLevel[0]);
    values.put(KEY_NUMBER_LEVEL_TWO, numberOfQuestionsPerLevel[1]);
    values.put(KEY_NUMBER_LEVEL_THREE, numberOfQuestionsPerLevel[2]);
    values.put(KEY_NUMBER_LEVEL_FOUR, numberOfQuestionsPerLevel[3]);
    values.put(KEY_NUMBER_LEVEL_FIVE, numberOfQuestionsPerLevel[4]);
    values.put(KEY_NUMBER_LEVEL_SIX, numberOfQuestionsPerLevel[5]);
    values.put(KEY_NUMBER_LEVEL_SEVEN, numberOfQuestionsPerLevel[6]);
    
    try {
        values.put(KEY_SCORE, encrypt("0")); // starts at 0
    }catch(Exception e){
        Log.e("Exception: ", e.getMessage());
    }
    try {
        values.put(KEY_HIGH_SCORE, encrypt("0")); // starts at 0
    }catch(Exception e){
        Log.e("Exception: ", e.getMessage());
    }
    // Stored through the Boolean overload, while the achievement flags below are put as the
    // integer 0. Both forms read back as 0.
    values.put(KEY_IS_HIGH_SCORE, false); // starts pointing to false
    try {
        values.put(KEY_END_LEVEL_SCORE, encrypt("0")); // starts at 0
    }catch(Exception e){
        Log.e("Exception: ", e.getMessage());
    }
    values.put(KEY_ACHIEVEMENT_10_IN_A_ROW, 0); // starts at 0 - pointing to false
    values.put(KEY_ACHIEVEMENT_100_IN_A_ROW, 0); // starts at 0 - pointing to false
    values.put(KEY_ACHIEVEMENT_VETERAN, 0); // starts at 0 - pointing to false
    values.put(KEY_ACHIEVEMENT_10_PERCENT_COMPLETED, 0); // starts at 0 - pointing to false
    values.put(KEY_ACHIEVEMENT_25_PERCENT_COMPLETED, 0); // starts at 0 - pointing to false
    values.put(KEY_ACHIEVEMENT_50_PERCENT_COMPLETED, 0); // starts at 0 - pointing to false
    values.put(KEY_ACHIEVEMENT_100_PERCENT_COMPLETED, 0); // starts at 0 - pointing to false
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_ONE, 0); // starts at 0 (pointing to false)
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_TWO, 0); // starts at 0 (pointing to false)
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_THREE, 0); // starts at 0 (pointing to false)
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_FOUR, 0); // starts at 0 (pointing to false)
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_FIVE, 0); // starts at 0 (pointing to false)
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_SIX, 0); // starts at 0 (pointing to false)
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_SEVEN, 0); // starts at 0 (pointing to false)
    values.put(KEY_IS_PERFECT_LEVEL, false); // starts pointing to false
    values.put(KEY_CATEGORY_ONE_CORRECT, 0); // starts at 0
    values.put(KEY_CATEGORY_TWO_CORRECT, 0); // starts at 0
    values.put(KEY_CATEGORY_THREE_CORRECT, 0); // starts at 0
    values.put(KEY_CATEGORY_FOUR_CORRECT, 0); // starts at 0
    values.put(KEY_LEVEL_ONE_CORRECT, 0); // starts at 0
    values.put(KEY_LEVEL_TWO_CORRECT, 0); // starts at 0
    values.put(KEY_LEVEL_THREE_CORRECT, 0); // starts at 0
    values.put(KEY_LEVEL_FOUR_CORRECT, 0); // starts at 0
    values.put(KEY_LEVEL_FIVE_CORRECT, 0); // starts at 0
    values.put(KEY_LEVEL_SIX_CORRECT, 0); // starts at 0
    values.put(KEY_LEVEL_SEVEN_CORRECT, 0); // starts at 0
    values.put(KEY_STREAK_CORRECT, 0); // starts at 0
    values.put(KEY_TOTAL_CORRECT, 0); // starts at 0
    values.put(KEY_CATEGORY_ONE_WRONG, 0); // starts at 0
    values.put(KEY_CATEGORY_TWO_WRONG, 0); // starts at 0
    values.put(KEY_CATEGORY_THREE_WRONG, 0); // starts at 0
    values.put(KEY_CATEGORY_FOUR_WRONG, 0); // starts at 0
    values.put(KEY_LEVEL_ONE_WRONG, 0); // starts at 0
    values.put(KEY_LEVEL_TWO_WRONG, 0); // starts at 0
    values.put(KEY_LEVEL_THREE_WRONG, 0); // starts at 0
    values.put(KEY_LEVEL_FOUR_WRONG, 0); // starts at 0
    values.put(KEY_LEVEL_FIVE_WRONG, 0); // starts at 0
    values.put(KEY_LEVEL_SIX_WRONG, 0); // starts at 0
    values.put(KEY_LEVEL_SEVEN_WRONG, 0); // starts at 0
    values.put(KEY_TOTAL_WRONG, 0); // starts at 0
    values.put(KEY_TOTAL_QUESTIONS_ANSWERED, 0); // starts at 0
    values.put(KEY_UNIQUE_QUESTIONS_ANSWERED_CORRECTLY, 0); // starts at 0
    // Stays at 0 until setTotalNumberOfQuestions is called.
    values.put(KEY_TOTAL_NUMBER_OF_QUESTIONS, 0);

    // Insert it into the database
    return database.insert(USERS_TABLE, null, values);
  }
  
  /**
   * Must run before any other instance method. On first use, getWritableDatabase creates the
   * database file and runs DbHelper.onCreate, so the table exists before createUser inserts into
   * it. Returns this so that construction and opening can be chained.
   */
  public GameDataStore open(){
    helper = new DbHelper(context);
    database = helper.getWritableDatabase();
    // this becomes the obj you can call other db command on.
    return this;
  }
  
  /**
   * Returns the stored order for levels 1 to 7 as a list; for example, "2,0,1" gives [2, 0, 1],
   * the order fixed at creation or by the last regenerateLevelQuestions. Any other levelNo returns
   * null before a query runs. Only level 1 wraps the read in a try, so there an empty table or a
   * NULL column returns null, while for levels 2 to 7 a cursor exception on an empty table reaches
   * the caller.
   */
  final List<Integer> getLevelQuestions(int levelNo) {
    Cursor cursor;
    String storedOrder = null;

    switch (levelNo) {
        case 1:
            cursor = database.query(true, USERS_TABLE, new String[]{KEY_ONE},
                    null, null, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

            try {
                // A NULL column leaves storedOrder null, and parseIntegerList then returns
                // null.
                storedOrder = cursor.getString(0);
                // Log.v throws when given a null message, so a NULL column also ends in the catch;
                // storedOrder has already been set to null by then.
                Log.v("result: ", storedOrder);
            } catch (Exception e) {
                Log.v("result", "null");
            }
            break;
        case 2:
            cursor = database.query(true, USERS_TABLE, new String[]{KEY_TWO},
                    null, null, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

            storedOrder = cursor.getString(0);
            break;
        case 3:
            cursor = database.query(true, USERS_TABLE, new String[]{KEY_THREE},
                    null, null, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

            storedOrder = cursor.getString(0);
            break;
        case 4:
            cursor = database.query(true, USERS_TABLE, new String[]{KEY_FOUR},
                    null, null, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

            storedOrder = cursor.getString(0);
            break;
        case 5:
            cursor = database.query(true, USERS_TABLE, new String[]{KEY_FIVE},
                    null, null, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

            storedOrder = cursor.getString(0);
            break;
        case 6:
            cursor = database.query(true, USERS_TABLE, new String[]{KEY_SIX},
                    null, null, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

            storedOrder = cursor.getString(0);
            break;
        case 7:
            cursor = database.query(true, USERS_TABLE, new String[]{KEY_SEVEN},
                    null, null, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

            storedOrder = cursor.getString(0);
            break;
        default:
            // No cursor has been opened on this path, so returning before the close below leaves
            // nothing open.
            return null;
    }

    // Closed once here for whichever case ran, after its string has been copied out.
    cursor.close();
    return parseIntegerList(storedOrder);
  }
  
  /**
   * Stores the text as given and does not call encrypt, so the caller decides whether it matches
   * the encrypted form that createUser writes. Returns true when at least one row was updated, and
   * false on an empty table.
   */
  final boolean setPoints(String points){
    ContentValues values = new ContentValues();
    values.put(KEY_POINTS, points);
    Log.v("points", "updated");

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Converts the boolean to 1 or 0 by hand, so the flag matches the integers that createUser
   * writes and isAchievement10inarow tests for.
   */
  final boolean setAchievement10inarow(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievement10inarow = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_10_IN_A_ROW, isAchievement10inarow);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Only ever sets the flag to 1. No method in this class clears the level 6 flag once it is set.
   */
  final boolean unlockPerfectLevelSix(){
    ContentValues values = new ContentValues();
    
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_SIX, 1); // sets achievement to true

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Sets the level 7 flag to 1 with the same one-way update as unlockPerfectLevelSix.
   */
  final boolean unlockPerfectLevelSeven(){
    ContentValues values = new ContentValues();
    
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_SEVEN, 1); // sets achievement to true

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Overwrites the tally outright, unlike incrementCategory1Correct; for example,
   * setCategory1Correct(0) resets it.
   */
  final boolean setCategory1Correct(int categoryOneCorrect){
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_ONE_CORRECT, categoryOneCorrect);
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Stores the score text as given, without encrypting it, and reports whether any row changed.
   */
  final boolean setScore(String score){
    ContentValues values = new ContentValues();
    values.put(KEY_SCORE, score);
    Log.v("score", "updated");

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the 100-in-a-row flag, which isAchievement100inarow reads back.
   */
  final boolean setAchievement100inarow(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievement100inarow = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_100_IN_A_ROW, isAchievement100inarow);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Overwrites the category 2 correct tally with the given count.
   */
  final boolean setCategory2Correct(int categoryTwoCorrect){
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_TWO_CORRECT, categoryTwoCorrect);
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Does not compare with the current value: the caller decides whether the new text is higher,
   * and setIsHighScore records that separately.
   */
  final boolean setHighScore(String highScore){
    ContentValues values = new ContentValues();
    values.put(KEY_HIGH_SCORE, highScore);
    Log.v("high_score", "updated");

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the veteran flag; false can clear an achievement that was set earlier.
   */
  final boolean setAchievementVeteran(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievementVeteran = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_VETERAN, isAchievementVeteran);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Overwrites the category 3 correct tally.
   */
  final boolean setCategory3Correct(int categoryThreeCorrect){
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_THREE_CORRECT, categoryThreeCorrect);
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Stores the end-level score text unchanged; getEndLevelScore returns it as written.
   */
  final boolean setEndLevelScore(String endLevelScore){
    ContentValues values = new ContentValues();
    values.put(KEY_END_LEVEL_SCORE, endLevelScore);
    Log.v("end_level_score", "updated");

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the perfect-level-1 flag. Unlike the level 6 and 7 methods, this can also
   * clear it.
   */
  final boolean setAchievementPerfectLevelOne(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievementPerfectLevelOne = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_ONE, isAchievementPerfectLevelOne);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Overwrites the category 4 correct tally.
   */
  final boolean setCategory4Correct(int categoryFourCorrect){
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_FOUR_CORRECT, categoryFourCorrect);
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the perfect-level-3 flag.
   */
  final boolean setAchievementPerfectLevelThree(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievementPerfectLevelThree = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_THREE, isAchievementPerfectLevelThree);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the perfect-level-5 flag.
   */
  final boolean setAchievementPerfectLevelFive(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievementPerfectLevelFive = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_FIVE, isAchievementPerfectLevelFive);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Replaces the streak outright, whereas incrementStreakCorrect raises it by one; passing 0
   * resets it.
   */
  final boolean setStreakCorrect(int streakCorrect){
    ContentValues values = new ContentValues();
    values.put(KEY_STREAK_CORRECT, streakCorrect);
    Log.v("streak_correct", "updated");
    
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Overwrites the category 1 wrong tally.
   */
  final boolean setCategory1Wrong(int categoryOneWrong){
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_ONE_WRONG, categoryOneWrong);
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the perfect-level-4 flag.
   */
  final boolean setAchievementPerfectLevelFour(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievementPerfectLevelFour = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_PERFECT_LEVEL_FOUR, isAchievementPerfectLevelFour);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Overwrites the category 2 wrong tally.
   */
  final boolean setCategory2Wrong(int categoryTwoWrong){
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_TWO_WRONG, categoryTwoWrong);
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Overwrites the category 3 wrong tally.
   */
  final boolean setCategory3Wrong(int categoryThreeWrong){
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_THREE_WRONG, categoryThreeWrong);
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Overwrites the category 4 wrong tally.
   */
  final boolean setCategory4Wrong(int categoryFourWrong){
    ContentValues values = new ContentValues();
    values.put(KEY_CATEGORY_FOUR_WRONG, categoryFourWrong);
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * This is the only method here that changes the total from the 0 set in createUser.
   */
  final boolean setTotalNumberOfQuestions(int totalNumberOfQuestions){
    ContentValues values = new ContentValues();
    values.put(KEY_TOTAL_NUMBER_OF_QUESTIONS, totalNumberOfQuestions);
    Log.v("total num of questions", "updated");
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Stores the lives count as given; no lower or upper limit is applied.
   */
  final boolean setLives(int lives){
    ContentValues values = new ContentValues();
    values.put(KEY_LIVES, lives);
    Log.v("lives", "updated");
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Stores the level number as given. It does not check it against the seven level columns, so the
   * caller keeps it within 1 to 7.
   */
  final boolean setLevel(int level){
    ContentValues values = new ContentValues();
    values.put(KEY_LEVEL, level);
    Log.v("level", "updated");
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the 10-percent flag. The percentage itself is not worked out here.
   */
  final boolean setAchievement10PercentCompleted(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievement10PercentCompleted = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_10_PERCENT_COMPLETED, isAchievement10PercentCompleted);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the 25-percent flag.
   */
  final boolean setAchievement25PercentCompleted(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievement25PercentCompleted = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_25_PERCENT_COMPLETED, isAchievement25PercentCompleted);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the 50-percent flag.
   */
  final boolean setAchievement50PercentCompleted(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievement50PercentCompleted = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_50_PERCENT_COMPLETED, isAchievement50PercentCompleted);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the 100-percent flag.
   */
  final boolean setAchievement100PercentCompleted(boolean achievement){
    ContentValues values = new ContentValues();
    int isAchievement100PercentCompleted = achievement ? 1 : 0;
    
    values.put(KEY_ACHIEVEMENT_100_PERCENT_COMPLETED, isAchievement100PercentCompleted);

    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0, so the flag that createUser stored through the Boolean put is replaced by an
   * integer of the same meaning.
   */
  final boolean setIsHighScore(boolean isHighScore){
    ContentValues values = new ContentValues();
    int highScoreFlag = isHighScore ? 1 : 0;
    
    values.put(KEY_IS_HIGH_SCORE, highScoreFlag);
    Log.v("is_high_score", "updated");
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Writes 1 or 0 for the perfect-level flag that isPerfectLevel reads.
   */
  final boolean setIsPerfectLevel(boolean isPerfectLevel){
    ContentValues values = new ContentValues();
    int perfectLevelFlag = isPerfectLevel ? 1 : 0;
    
    values.put(KEY_IS_PERFECT_LEVEL, perfectLevelFlag);
    Log.v("is_perfect_level", "updated");
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Reads the stored list, appends questionNumber only if it is absent, and writes the whole list
   * back, so the column works as a set kept in first-answered order. With "3,7" stored, adding 5
   * writes "3,7,5", and adding 3 writes "3,7" again unchanged. The list passed to joinIntegers
   * always holds at least one element here, which joinIntegers needs.
   */
  final boolean addUniqueQuestionAnsweredCorrectly(int questionNumber){
      Log.d(LOG, "entered updateUQAC");
    List<Integer> answered = getUniqueQuestionsAnsweredCorrectly();
    // A NULL column or a missing row comes back as null, so an empty list is started instead.
    if(answered == null) {
        Log.d(LOG, "answered == null");
        answered = new ArrayList<Integer>();
    }
    // The int argument is autoboxed for contains(Object), so the check compares values, not list
    // positions.
    if(!answered.contains(questionNumber)){
        answered.add(questionNumber);
        Log.d("answered after", String.valueOf(answered));
    }
    ContentValues values = new ContentValues();
    String result  = joinIntegers(answered);
    Log.d("result UpdateUQAC", result);
    values.put(KEY_UNIQUE_QUESTIONS_ANSWERED_CORRECTLY, result);
    // returns true if update was successful, and false if update was unsuccessful
    return database.update(USERS_TABLE, values, null, null) > 0;
  }
  
  /**
   * Returns true only for a stored 1; createUser stores 0, and setAchievement10inarow writes 1 or
   * 0.
   */
  final boolean isAchievement10inarow(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_10_IN_A_ROW},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievement10inarow = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievement10inarow){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the 100-in-a-row flag; 1 means true, and any other value means false.
   */
  final boolean isAchievement100inarow(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_100_IN_A_ROW},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievement100inarow = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievement100inarow){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the veteran flag with the same 1-means-true mapping.
   */
  final boolean isAchievementVeteran(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_VETERAN},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievementVeteran = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievementVeteran){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the perfect-level-1 flag that setAchievementPerfectLevelOne writes.
   */
  final boolean isAchievementPerfectLevel1(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_PERFECT_LEVEL_ONE},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievementPerfectLevelOne = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievementPerfectLevelOne){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the perfect-level-2 flag. No method in this class writes it after createUser stores 0,
   * so it reads false unless the column is changed elsewhere.
   */
  final boolean isAchievementPerfectLevel2(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_PERFECT_LEVEL_TWO},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievementPerfectLevelTwo = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievementPerfectLevelTwo){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the perfect-level-3 flag.
   */
  final boolean isAchievementPerfectLevel3(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_PERFECT_LEVEL_THREE},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievementPerfectLevelThree = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievementPerfectLevelThree){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the perfect-level-4 flag.
   */
  final boolean isAchievementPerfectLevel4(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_PERFECT_LEVEL_FOUR},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievementPerfectLevelFour = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievementPerfectLevelFour){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the perfect-level-5 flag.
   */
  final boolean isAchievementPerfectLevel5(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_PERFECT_LEVEL_FIVE},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievementPerfectLevelFive = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievementPerfectLevelFive){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the perfect-level-6 flag that unlockPerfectLevelSix sets to 1.
   */
  final boolean isAchievementPerfectLevel6(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_PERFECT_LEVEL_SIX},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievementPerfectLevelSix = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievementPerfectLevelSix){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the perfect-level-7 flag that unlockPerfectLevelSeven sets to 1.
   */
  final boolean isAchievementPerfectLevel7(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_PERFECT_LEVEL_SEVEN},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievementPerfectLevelSeven = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievementPerfectLevelSeven){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the 10-percent flag; 1 means true.
   */
  final boolean isAchievement10PercentCompleted(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_10_PERCENT_COMPLETED},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievement10PercentCompleted = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievement10PercentCompleted){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the 25-percent flag.
   */
  final boolean isAchievement25PercentCompleted(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_25_PERCENT_COMPLETED},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievement25PercentCompleted = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievement25PercentCompleted){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the 50-percent flag.
   */
  final boolean isAchievement50PercentCompleted(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_50_PERCENT_COMPLETED},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievement50PercentCompleted = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievement50PercentCompleted){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the 100-percent flag.
   */
  final boolean isAchievement100PercentCompleted(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_ACHIEVEMENT_100_PERCENT_COMPLETED},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isAchievement100PercentCompleted = cursor.getInt(0);
    cursor.close();
    
    switch(isAchievement100PercentCompleted){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reads the flag last written by setIsPerfectLevel, which createUser starts as false.
   */
  final boolean isPerfectLevel(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_IS_PERFECT_LEVEL},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int isItPerfectLevel = cursor.getInt(0);
    cursor.close();
    
    switch(isItPerfectLevel){
      case 0: return false;
      case 1: return true;
    }
    return false;
  }
  
  /**
   * Reshuffles one level's order with the counts stored at creation, read through getNumberLevels,
   * and writes only that level's column. getNumberLevels runs before levelNo is checked. For a
   * levelNo outside 1 to 7, no column is put, and SQLiteDatabase.update rejects the empty values
   * with IllegalArgumentException.
   */
  final boolean regenerateLevelQuestions(int levelNo){
      ContentValues values = new ContentValues();
      int[] sizes = getNumberLevels();
      switch(levelNo){
          case 1: values.put(KEY_ONE, buildShuffledQuestions(levelNo, sizes)); break;
          case 2: values.put(KEY_TWO, buildShuffledQuestions(levelNo, sizes)); break;
          case 3: values.put(KEY_THREE, buildShuffledQuestions(levelNo, sizes)); break;
          case 4: values.put(KEY_FOUR, buildShuffledQuestions(levelNo, sizes)); break;
          case 5: values.put(KEY_FIVE, buildShuffledQuestions(levelNo, sizes)); break;
          case 6: values.put(KEY_SIX, buildShuffledQuestions(levelNo, sizes)); break;
          case 7: values.put(KEY_SEVEN, buildShuffledQuestions(levelNo, sizes)); break;
          }
          return database.update(USERS_TABLE, values, null, null) > 0;

  }
  
  /**
   * Returns the level that createUser set to 1 or that setLevel last stored.
   */
  final int getLevel(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_LEVEL},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int level = cursor.getInt(0);
    cursor.close();
    
    return level;
    
  }
  
  /**
   * Returns the category 1 wrong tally kept by incrementCategory1Wrong or setCategory1Wrong.
   */
  final int getCategory1Wrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_ONE_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryOneWrong = cursor.getInt(0);
    cursor.close();
    
    return categoryOneWrong;
    
  }
  
  /**
   * Returns the category 2 wrong tally.
   */
  final int getCategory2Wrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_TWO_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryTwoWrong = cursor.getInt(0);
    cursor.close();
    
    return categoryTwoWrong;
    
  }
  
  /**
   * Returns the category 3 wrong tally.
   */
  final int getCategory3Wrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_THREE_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryThreeWrong = cursor.getInt(0);
    cursor.close();
    
    return categoryThreeWrong;
    
  }
  
  /**
   * Returns the category 4 wrong tally.
   */
  final int getCategory4Wrong(){
    Cursor cursor;
    
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_CATEGORY_FOUR_WRONG},
            null, null, null, null, null, null);

    if (cursor != null) {
        cursor.moveToFirst();
    }

    int categoryFourWrong = cursor.getInt(0);
    cursor.close();
    
    return categoryFourWrong;
    
  }

  /**
   * Returns the stored question numbers as a list, or null when the table has no row or the column
   * is NULL. Both of those cases throw inside the try, from the cursor or from Log.d given a null
   * message, and leave storedList null.
   */
  final List<Integer> getUniqueQuestionsAnsweredCorrectly () {
    Log.d(LOG, "entered fetchLOUQAC");
    Cursor cursor;
    String storedList = null;
    cursor = database.query(true, USERS_TABLE, new String[] {KEY_UNIQUE_QUESTIONS_ANSWERED_CORRECTLY},
            null, null, null, null, null, null);
    Log.d(LOG, "query done");

    if (cursor != null) {
        cursor.moveToFirst();
    }

            // testing for empty table
    try {
      	storedList = cursor.getString(0);
      	Log.d("result: ",storedList);
    } catch(Exception e){
    	Log.d("result", "null");
    }
    cursor.close();
    // Concatenation turns a null storedList into the text "null", so this log call cannot throw
    // the way the one inside the try can.
    Log.d(LOG, "result" + (storedList));
    return parseIntegerList(storedList);
  }

  /**
   * Opens or creates the database file named DB_NAME at DB_VERSION. Being static, it holds no
   * reference to an outer GameDataStore.
   */
  static final class DbHelper extends SQLiteOpenHelper {
  
  DbHelper(Context context){
    super(context, DB_NAME, null, DB_VERSION);
  }
  
    /**
     * Logs the CREATE TABLE text at error level, then runs it. The new table has no rows, so
     * createUser must run before any getter.
     */
    @Override
    // called once, when the database is first created
    public final void onCreate(SQLiteDatabase db){
      Log.e(LOG, USERS_TABLE_CREATE);
      db.execSQL(USERS_TABLE_CREATE);
    }
    
    /**
     * Does nothing. A column added only to USERS_TABLE_CREATE reaches new installs through
     * onCreate, but not a database file that already exists, even if DB_VERSION is raised.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }
  }
}
