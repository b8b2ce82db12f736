/*
 * Runs the challenge game screen: it asks the current level's questions in the order a
 * GameDataStore keeps, takes each answer through one of eleven input styles, grades it, and
 * updates score, lives, statistics and achievements. onCreate restores the saved level, lives and
 * encrypted scores, filters the three question resource arrays down to that level, and calls
 * selectQuestion, which decodes one record and rebuilds the screen through setUpScreen,
 * setQuestionText and setAnswerInput. onSubmitClick reads the visible input into submittedAnswer
 * and calls checkAnswer. A correct answer is animated and the next selectQuestion is scheduled; a
 * wrong one opens a panel whose continue button loads the next question. Passing the level, losing
 * the last life or finishing level 7 hands over to another screen and finishes this one, and
 * onPause writes the whole game state back so the next onCreate can resume it.
 */
package au.org.op.catholiccatechismtrivia;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.Property;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ShareActionProvider;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the current question as split arrays in fields, so selectQuestion, checkAnswer, the share
 * menu and the wrong-answer panel all read the same record. questionIndex picks an entry in the
 * three level-filtered arrays, and questionOrder lists the indexes still to be asked. Game state
 * (level, lives, levelProgress, totalScore, savedScore, highScore) lives in fields while the
 * screen runs and is copied to progressDb in onPause.
 */
public class ChallengeModeActivity extends Activity {

    /**
     * Created while the activity is being built on the main thread, so the runnables that the
     * count-up thread and the 1750 ms delay post through it run on the main thread, where views
     * may be changed.
     */
    private Handler handler = new Handler();

    private AlertDialog dialog = null;

    /**
     * Shared by encrypt and decrypt. Field 6 of each question entry is decrypted with it in
     * selectQuestion, so the answers stored in the question resources must have been encrypted
     * under the same key as the saved scores.
     */
    private static final String ENCRYPTION_KEY = "YOUR_AES_KEY_16B";
    /**
     * Semicolon-split copies of the current entries of questionList and questionInfo.
     * questionFields[0] is passed as an integer to the store's correct-question record, [1] is the
     * level, [2] the category code, [3] the last part of the picture name, [4] the answer type
     * code, [5] the question text, [6] the Base64 encrypted answers and [7] the points.
     * questionDetails[4] to [9] hold the choice texts, and [10] equal to "1" asks for shuffled
     * choices.
     */
    private String[] questionFields, questionDetails;
    /**
     * Static, so every instance of this screen shares them; each onCreate that resumes play
     * overwrites them with only the current level's entries. The i-th entry of each array must
     * describe the same question, because selectQuestion reads all three at the same
     * questionIndex.
     */
    private static String[] questionInfo, questionList, blurbList;
    /**
     * correctAnswers is the decrypted answer string, with accepted alternatives separated by "~";
     * lowerAnswers is that string in lower case and is what checkAnswer compares against. blurbRef
     * is field 4 of the blurb entry: the word "empty" for no explanation, plain text, or text
     * ending in "#" and a paragraph number.
     */
    private String blurbRef, correctAnswers, correctAnswer, lowerAnswers;
    /**
     * Filled in checkAnswer by splitting lowerAnswers on "~", one element per accepted
     * alternative.
     */
    private String[] answerOptions;
    /**
     * Set true in checkAnswer when the last life is lost; the continue button of the wrong-answer
     * panel reads it to open the game over screen instead of the next question, and clears it.
     */
    private Boolean gameOverPending;
    /**
     * rawAnswer is the answer as entered or chosen, shown in the wrong-answer panel and the report
     * mail. submittedAnswer is the normalized form that checkAnswer compares: lower case and
     * trimmed for most types, leading zeros removed for numbers.
     */
    private String submittedAnswer, rawAnswer;
    /**
     * levelProgress counts raw question points in the current level and is compared with
     * passScore; the value -1 marks a level that has not begun, which onCreate detects. savedScore
     * is totalScore at the end of the last completed level and is restored when a level restarts.
     * The three sound ids come from soundPool.load in onCreate and are released in onDestroy.
     */
    private int levelProgress, totalScore, questionIndex, incorrectSoundId, correctSoundId, gongSoundId, passScore, savedScore;
    /**
     * The pool plays on AudioManager.STREAM_MUSIC, the same stream onCreate hands to the volume
     * keys. The pool is static, so every instance of this screen shares it, each onCreate
     * loads the three sounds into it again, and onDestroy unloads them.
     */
    private static SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    /**
     * Opened before each group of reads and writes and closed through helper.close afterwards;
     * progressDb.database is also written directly for columns the store has no method for.
     */
    private GameDataStore progressDb;
    /**
     * Indexes into the level-filtered arrays that are still to be asked. While a question is on
     * screen its index is at the head; checkAnswer removes the head and reads the new head as the
     * next question.
     */
    private List<Integer> questionOrder;
    /**
     * level runs from 1 to 7 and picks passScore, icons and per-level counters; lives runs from 3
     * down, and reaching 0 resets it to 3 as part of game over.
     */
    private int level, lives, highScore;
    /**
     * Set by setAnswerInput from field 4; onSubmitClick, both result paths of checkAnswer and the
     * delayed reset switch on it to find the input to read, animate and hide.
     */
    private AnswerMode answerMode;
    /**
     * Set when totalScore passes highScore and saved in onPause; the high-score toast is shown,
     * and the flag cleared, only on game over or game completion.
     */
    private Boolean highScoreReached;
    /**
     * Null until onCreateOptionsMenu stores it, which happens after the first selectQuestion in
     * onCreate.
     */
    private Menu menu;
    private ProgressBar progressBar;
    private ShareActionProvider shareProvider;
    /**
     * catechismNumber and blurbHashIndex are remembered when the wrong-answer panel is filled, so
     * the retry button can run the connection check again with the same values.
     */
    int catechismNumber;
    int blurbHashIndex;

    /**
     * SystemClock.elapsedRealtime of the last accepted submit press; starting at 0 lets the first
     * press pass the 1500 ms check in onSubmitClick.
     */
    private long lastSubmitTime = 0;

    /**
     * Reverses encrypt: Base64-decodes the text, decrypts it with AES under ENCRYPTION_KEY using
     * the provider's default mode and padding for the bare "AES" name, reads the bytes as UTF-8,
     * and removes every backslash, so no stored number or answer can keep a backslash. Both
     * callers, selectQuestion and onCreate, catch Exception around it and only log the failure.
     */
    private static String decrypt(String encryptedText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String decryptedValue = null;

        // AES accepts only 16, 24 or 32 key bytes. Changing the length of ENCRYPTION_KEY makes
        // init throw, and changing its content makes every stored score unreadable.
        byte[] data = ENCRYPTION_KEY.getBytes();
        byte[] decodedValue = Base64.decode(encryptedText, Base64.DEFAULT);
        SecretKeySpec sKeySpec = new SecretKeySpec(data, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sKeySpec);
        byte[] decryptedVal = cipher.doFinal(decodedValue);
        decryptedValue = new String(decryptedVal, Charset.forName("UTF8"));
        decryptedValue = decryptedValue.replace("\\", "");
        return decryptedValue;
    }

    /**
     * One value for each answer type code in question field 4: 4m, 6m, t, n, pt, pm, b, bc, bcv,
     * tf and tfmc, in that order. setAnswerInput chooses the value; the submit, correct and wrong
     * paths then branch on it.
     */
    enum AnswerMode {
        FOUR_MULTIPLE_CHOICE,
        SIX_MULTIPLE_CHOICE,
        TEXT,
        NUMBER,
        PICTURE_TEXT,
        PICTURE_MULTIPLE_CHOICE,
        BOOK_SPINNER,
        BOOK_CHAPTER_SPINNER,
        BOOK_CHAPTER_VERSE_SPINNER,
        TRUE_OR_FALSE,
        TRUE_OR_FALSE_MC
    }

    /**
     * Builds the plain-text ACTION_SEND intent behind the share menu item from the current
     * question. Text, number, book and true-or-false types share only the question text; four and
     * six choice types add questionDetails[4] onward labelled A to D or A to F, in stored order
     * rather than the shuffled order on screen; picture types hide the item. An unknown type code
     * leaves the item visible with the intent it already had. It reads menu, which is why
     * selectQuestion skips it until onCreateOptionsMenu has run.
     */
    private void prepareShareIntent() {
        Log.d("CTrivia", "prepareShareIntent()");

        // Made visible first and hidden again only in the two picture branches below; the
        // wrong-answer path hides it too, and the next call here shows it again.
        menu.findItem(R.id.challenge_share).setVisible(true);

        // Field 5 is the question text; each branch below appends its own ending and a store link.
        String shareText = "Hi!\nCan you help me with this Catholic Catechism Trivia question?\n" + questionFields[5] + "\n";
        if (questionFields[4].compareTo("4m") == 0) {
            shareText += "A: " + questionDetails[4] + "\n" +
                    "B: " + questionDetails[5] + "\n" +
                    "C: " + questionDetails[6] + "\n" +
                    "D: " + questionDetails[7] + "\n" +
                    "Thanks!\n\n" +
                    "Check out Catholic Catechism Trivia:\n" +
                    "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Question");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
        else if (questionFields[4].compareTo("6m") == 0) {
            shareText += "A: " + questionDetails[4] + "\n" +
                    "B: " + questionDetails[5] + "\n" +
                    "C: " + questionDetails[6] + "\n" +
                    "D: " + questionDetails[7] + "\n" +
                    "E: " + questionDetails[8] + "\n" +
                    "F: " + questionDetails[9] + "\n" +
                    "Thanks!\n\n" +
                    "Check out Catholic Catechism Trivia:\n" +
                    "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Question");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
        else if (questionFields[4].compareTo("t") == 0) {
            shareText +=
                    "Thanks!\n\n" +
                            "Check out Catholic Catechism Trivia:\n" +
                            "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Question");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
        else if (questionFields[4].compareTo("n") == 0) {
            shareText +=
                    "Thanks!\n\n" +
                            "Check out Catholic Catechism Trivia:\n" +
                            "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Question");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
        else if (questionFields[4].compareTo("pt") == 0) {
            // Picture questions are not shared: the item is hidden, and the provider keeps the
            // intent of the last question that was shared.
            menu.findItem(R.id.challenge_share).setVisible(false);
        }
        else if (questionFields[4].compareTo("pm") == 0) {
            menu.findItem(R.id.challenge_share).setVisible(false);
        }
        else if (questionFields[4].compareTo("b") == 0) {
            shareText +=
                    "Thanks!\n\n" +
                            "Check out Catholic Catechism Trivia:\n" +
                            "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Question");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
        else if (questionFields[4].compareTo("bc") == 0) {
            shareText +=
                    "Thanks!\n\n" +
                            "Check out Catholic Catechism Trivia:\n" +
                            "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Question");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
        else if (questionFields[4].compareTo("bcv") == 0) {
            shareText +=
                    "Thanks!\n\n" +
                            "Check out Catholic Catechism Trivia:\n" +
                            "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Question");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
        else if (questionFields[4].compareTo("tf") == 0 || questionFields[4].compareTo("tfmc") == 0) {
            shareText +=
                    "Thanks!\n\n" +
                            "Check out Catholic Catechism Trivia:\n" +
                            "https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Question");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
    }

    /**
     * Fills a four-button radio group, used for both the four-choice and the picture-choice
     * layouts, from questionDetails[4] to [7]. currentMapping[k] is the detail index shown on
     * button k; when field 10 is "1", scrambleFourChoices permutes it, so for example {6, 4, 7, 5}
     * puts detail 6 on the first button. Grading compares the checked button's text with the
     * answers, not its position, so the mapping need not be kept after this call.
     */
    private void setMultipleChoiceText(int radioGroupId, int firstAnswerId, int secondAnswerId, int thirdAnswerId, int fourthAnswerId) {
        Log.d("setMultipleChoiceText", "called");
        int[] currentMapping = {4, 5, 6, 7};

        if (questionDetails[10].compareTo("1") == 0) {
            currentMapping = scrambleFourChoices();
        }

        findViewById(radioGroupId).setVisibility(View.VISIBLE);
        ((RadioGroup) findViewById(radioGroupId)).clearCheck();
        findViewById(firstAnswerId).setVisibility(View.VISIBLE);
        findViewById(secondAnswerId).setVisibility(View.VISIBLE);
        findViewById(thirdAnswerId).setVisibility(View.VISIBLE);
        findViewById(fourthAnswerId).setVisibility(View.VISIBLE);

        // The same fade-in that fadeInView uses for the other answer inputs.
        Animation answerFadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_show_answer_field);
        findViewById(radioGroupId).startAnimation(answerFadeIn);

        ((RadioButton) findViewById(firstAnswerId)).setText(questionDetails[currentMapping[0]]);
        ((RadioButton) findViewById(secondAnswerId)).setText(questionDetails[currentMapping[1]]);
        ((RadioButton) findViewById(thirdAnswerId)).setText(questionDetails[currentMapping[2]]);
        ((RadioButton) findViewById(fourthAnswerId)).setText(questionDetails[currentMapping[3]]);

    }

    /**
     * Resolves the drawable by resource name at run time, so names built from data, such as "p"
     * plus question fields 1, 2 and 3, must match a drawable packaged in this app; getIdentifier
     * returns 0 when no resource has that name.
     */
    private void setImage(int imageViewId, String fileName){
        Log.d("setImage", "called");
        ((ImageView) findViewById(imageViewId)).setImageResource(getResources().getIdentifier(fileName, "drawable", "au.org.op.catholiccatechismtrivia"));
    }

    /**
     * shareProvider is null until onCreateOptionsMenu looks it up, and stays null if the menu item
     * carries no ShareActionProvider; the intent is then dropped.
     */
    private void setShareIntent(Intent shareIntent) {
        if (shareProvider != null) {
            shareProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Used by setAnswerInput for every input except the radio groups, which setMultipleChoiceText
     * animates itself.
     */
    private void fadeInView(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_show_answer_field));
    }

    /**
     * AES under the same key and transformation as decrypt, then Base64. Base64.DEFAULT breaks
     * long output into lines, so carriage returns and newlines are removed to store the value as
     * one unbroken string. onPause and onCreate use it for the saved numbers; selectQuestion uses
     * it only to log a re-encrypted answer.
     */
    private static String encrypt(String valueToEnc) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String encryptedValue = null;
        byte[] data = ENCRYPTION_KEY.getBytes();
        SecretKeySpec sKeySpec = new SecretKeySpec(data, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
        byte[] encryptedByteValue = cipher.doFinal(valueToEnc.getBytes());
        encryptedValue = Base64.encodeToString(encryptedByteValue, Base64.DEFAULT);
        encryptedValue = encryptedValue.replaceAll("[\n\r]", "");
        return encryptedValue;
    }

    // called in onCreate & checkAnswer
    private void selectQuestion() {
        Log.d("selectQuestion", "called");
        String encryptedAnswer;

        // All three reads use the same questionIndex, so the three filtered arrays must stay
        // aligned entry for entry; from the blurb entry only field 4 is used.
        questionFields = questionList[questionIndex].split(";");
        questionDetails = questionInfo[questionIndex].split(";");
        blurbRef = blurbList[questionIndex].split(";")[4];
        Log.d("CatholicTrivia", blurbRef);

        // exclude when first invoked
        if (menu != null) {
            prepareShareIntent();
        }

        encryptedAnswer = questionFields[6];
        Log.d("encryptedAnswer", "|"+encryptedAnswer+"|");

        try {
            // correctAnswers lists every accepted answer separated by "~", for example "Seven~7";
            // its first alternative is the one the wrong-answer panel shows.
            correctAnswers = decrypt(encryptedAnswer);
            Log.d("decryptedAnswer", "|"+decrypt(encryptedAnswer)+"|");
            Log.d("encryptedDecryptedAnswe", "|"+encrypt(correctAnswers)+"|");
        } catch (Exception e) {
            Log.v("Exception: ", e.toString());
        }

        correctAnswer = correctAnswers.split("~")[0];

        // Answers are compared in lower case
        lowerAnswers = correctAnswers.toLowerCase(Locale.getDefault());

        setUpScreen();
        setQuestionText();
        setAnswerInput();
    }

    /**
     * Resets the parts of the screen common to all answer types. It makes submit clickable again
     * after checkAnswer disabled it, clears the progress bar at the start of a level, redraws the
     * three life images from lives, and sets the category label and colour from field 2 for the
     * codes pf, cm, cl and cp, leaving the previous label for any other code.
     */
    private void setUpScreen() {
        Log.d("setUpScreen", "called");
        findViewById(R.id.submit).setClickable(true);
        findViewById(R.id.my_progress_bar).setVisibility(View.VISIBLE);
        if (levelProgress == 0) progressBar.setProgress(0);

        // All three images are first set to full and then the lost ones marked, so the images are
        // right whatever the earlier count was. lives 0 needs no case, because the step that takes
        // the last life also resets lives to 3.
        setImage(R.id.life_image_1, "life_image");
        findViewById(R.id.life_image_1).setContentDescription("One life");
        setImage(R.id.life_image_2, "life_image");
        findViewById(R.id.life_image_2).setContentDescription("One life");
        setImage(R.id.life_image_3, "life_image");
        findViewById(R.id.life_image_3).setContentDescription("One life");
        if (lives == 2) {
            setImage(R.id.life_image_3, "life_lost_image");
            findViewById(R.id.life_image_3).setContentDescription("No life");
        }
        else if (lives == 1) {
            setImage(R.id.life_image_3, "life_lost_image");
            findViewById(R.id.life_image_3).setContentDescription("No life");
            setImage(R.id.life_image_2, "life_lost_image");
            findViewById(R.id.life_image_2).setContentDescription("No life");
        }

        if (questionFields[2].compareTo("pf") == 0) {
            ((TextView) findViewById(R.id.category_text)).setText("Profession\nof Faith");
            ((TextView) findViewById(R.id.category_text)).setTextColor(getResources().getColor(R.color.gold));
        }
        else if (questionFields[2].compareTo("cm") == 0) {
            ((TextView) findViewById(R.id.category_text)).setText("Christian\nMystery");
            ((TextView) findViewById(R.id.category_text)).setTextColor(getResources().getColor(R.color.blue));
        }
        else if (questionFields[2].compareTo("cl") == 0) {
            ((TextView) findViewById(R.id.category_text)).setText("Life in\nChrist");
            ((TextView) findViewById(R.id.category_text)).setTextColor(getResources().getColor(R.color.red));
        }
        else if (questionFields[2].compareTo("cp") == 0) {
            ((TextView) findViewById(R.id.category_text)).setText("Christian\nPrayer");
            ((TextView) findViewById(R.id.category_text)).setTextColor(getResources().getColor(R.color.purple));
        }
        Animation categoryFadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_show_category);
        findViewById(R.id.category_text).startAnimation(categoryFadeIn);

        ((TextView) findViewById(R.id.level_number_text)).setText(String.valueOf(level));
    }

    /**
     * Inflates the shared custom toast layout with "Achievement Unlocked!" after the given title,
     * stretched across the screen 400 pixels below the vertical centre. One answer can queue
     * several, for example a percent milestone and a streak milestone.
     */
    private void showAchievementToast(String achievement) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
        text.setText(achievement + " Achievement Unlocked!");

        Toast toast = new Toast(ChallengeModeActivity.this);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 400);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Shows field 5 with the category's fade-in and makes submit visible again, undoing the GONE
     * that the wrong-answer path sets.
     */
    private void setQuestionText() {
        Log.d("setQuestionText", "called");
        findViewById(R.id.question_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.question_text)).setText(questionFields[5]);
        Animation questionTextFadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_show_category);
        findViewById(R.id.question_text).startAnimation(questionTextFadeIn);

        findViewById(R.id.submit).setVisibility(View.VISIBLE);
    }

    /**
     * Picks answerMode from field 4 and shows, fills and fades in the matching input. Every other
     * input keeps the state the previous question left, which is GONE after either path of
     * checkAnswer. The two dialogs here read preference flags that default to false and are set
     * false when acknowledged, so each appears only while its flag is stored as true.
     */
    private void setAnswerInput() {
        Log.d("setAnswerInput", "called");

        // warning for small screens
        SharedPreferences preferences = getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE);
        Boolean smallScreenWarning = preferences.getBoolean("smallscreenwarning",false);
        if (smallScreenWarning) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("SCREEN SIZE")
                    .setMessage("If you cannot see the \"submit\" button, simply scroll down")
                    .setNeutralButton("Got it", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE).edit().putBoolean("smallscreenwarning", false).apply();
                        }
                    })
                    .show();
        }

        // i and currentMapping serve only the six-choice branch.
        int i = 0;
        int[] currentMapping;

        if (questionFields[4].compareTo("4m") == 0) {
            answerMode = AnswerMode.FOUR_MULTIPLE_CHOICE;
            setMultipleChoiceText(R.id.four_mc_radio_group, R.id.four_mc_first_answer, R.id.four_mc_second_answer, R.id.four_mc_third_answer, R.id.four_mc_fourth_answer);
        }
        else if (questionFields[4].compareTo("6m") == 0) {
            answerMode = AnswerMode.SIX_MULTIPLE_CHOICE;
            // Here the mapping runs the other way from setMultipleChoiceText: detail 4 + k goes on
            // button currentMapping[k]. Unshuffled, detail 4 lands on the first button; a mapping
            // starting {2, 0, ...} puts detail 4 on the third button and detail 5 on the first.
            currentMapping = new int[]{0, 1, 2, 3, 4, 5};

            findViewById(R.id.six_mc_group).setVisibility(View.VISIBLE);

            Button firstSixAnswer = (Button) findViewById(R.id.six_mc_first_answer);
            Button secondSixAnswer = (Button) findViewById(R.id.six_mc_second_answer);
            Button thirdSixAnswer = (Button) findViewById(R.id.six_mc_third_answer);
            Button fourthSixAnswer = (Button) findViewById(R.id.six_mc_fourth_answer);
            Button fifthSixAnswer = (Button) findViewById(R.id.six_mc_fifth_answer);
            Button sixthSixAnswer = (Button) findViewById(R.id.six_mc_sixth_answer);
            Button[] sixChoices = {firstSixAnswer, secondSixAnswer, thirdSixAnswer, fourthSixAnswer, fifthSixAnswer, sixthSixAnswer};

            if (questionDetails[10].compareTo("1") == 0) {
                currentMapping = scrambleSixChoices();
            }

            sixChoices[currentMapping[0]].setText(questionDetails[4]);
            sixChoices[currentMapping[1]].setText(questionDetails[5]);
            sixChoices[currentMapping[2]].setText(questionDetails[6]);
            sixChoices[currentMapping[3]].setText(questionDetails[7]);
            sixChoices[currentMapping[4]].setText(questionDetails[8]);
            sixChoices[currentMapping[5]].setText(questionDetails[9]);

            // All six buttons start in the unclicked colour. That colour is the only record of
            // which choice is selected: onSubmitClick and checkAnswer read it back through a
            // ColorDrawable cast, so the backgrounds must stay plain colours set with
            // setBackgroundColor.
            for (i = 0; i < 6; ++i) {
                sixChoices[i].setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                sixChoices[i].setVisibility(View.VISIBLE);
            }

            // Each listener gives its own button the clicked colour and resets the other five, so
            // at most one button holds the clicked colour at a time. Listeners are set again
            // whenever a six-choice question is shown, replacing the earlier ones.
            sixChoices[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundColor(getResources().getColor(R.color.six_mc_clicked));
                    ((Button) findViewById(R.id.six_mc_second_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_third_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fourth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fifth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_sixth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                }
            });
            sixChoices[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundColor(getResources().getColor(R.color.six_mc_clicked));
                    ((Button) findViewById(R.id.six_mc_first_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_third_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fourth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fifth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_sixth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                }
            });
            sixChoices[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundColor(getResources().getColor(R.color.six_mc_clicked));
                    ((Button) findViewById(R.id.six_mc_second_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_first_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fourth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fifth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_sixth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                }
            });
            sixChoices[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundColor(getResources().getColor(R.color.six_mc_clicked));
                    ((Button) findViewById(R.id.six_mc_second_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_third_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_first_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fifth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_sixth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                }
            });
            sixChoices[4].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundColor(getResources().getColor(R.color.six_mc_clicked));
                    ((Button) findViewById(R.id.six_mc_second_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_third_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fourth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_first_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_sixth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                }
            });
            sixChoices[5].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundColor(getResources().getColor(R.color.six_mc_clicked));
                    ((Button) findViewById(R.id.six_mc_second_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_third_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fourth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_fifth_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                    ((Button) findViewById(R.id.six_mc_first_answer)).setBackgroundColor(getResources().getColor(R.color.six_mc_unclicked));
                }
            });
        }
        else if (questionFields[4].compareTo("b") == 0) {
            // A new adapter is built from the resource array for every book question;
            // onSubmitClick treats the prompt entry "Tap to choose a book" as no choice.
            answerMode = AnswerMode.BOOK_SPINNER;
            findViewById(R.id.book_spinner_container).setVisibility(View.VISIBLE);
            findViewById(R.id.book_spinner).setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.book_array, R.layout.bcv_spinner);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.book_spinner)).setAdapter(adapter);

            fadeInView(findViewById(R.id.book_spinner_container));
        }
        else if (questionFields[4].compareTo("bc") == 0) {
            answerMode = AnswerMode.BOOK_CHAPTER_SPINNER;
            findViewById(R.id.bc_spinners_container).setVisibility(View.VISIBLE);
            findViewById(R.id.bc_book_spinner).setVisibility(View.VISIBLE);
            findViewById(R.id.bc_chapter_spinner).setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> bookAdapter = ArrayAdapter.createFromResource(this, R.array.book_array, R.layout.bcv_spinner);
            bookAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.bc_book_spinner)).setAdapter(bookAdapter);
            // The chapter array is shared by the book-chapter and book-chapter-verse layouts, and
            // the verse array below is used only by the latter.
            ArrayAdapter<CharSequence> chapterAdapter = ArrayAdapter.createFromResource(this, R.array.chapter_array, R.layout.bcv_spinner);
            chapterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.bc_chapter_spinner)).setAdapter(chapterAdapter);

            fadeInView(findViewById(R.id.bc_spinners_container));
        }
        else if (questionFields[4].compareTo("bcv") == 0) {
            answerMode = AnswerMode.BOOK_CHAPTER_VERSE_SPINNER;
            findViewById(R.id.bcv_spinners_container).setVisibility(View.VISIBLE);
            findViewById(R.id.bcv_book_spinner).setVisibility(View.VISIBLE);
            findViewById(R.id.bcv_chapter_spinner).setVisibility(View.VISIBLE);
            findViewById(R.id.bcv_verse_spinner).setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> bookAdapter = ArrayAdapter.createFromResource(this, R.array.book_array, R.layout.bcv_spinner);
            bookAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.bcv_book_spinner)).setAdapter(bookAdapter);
            ArrayAdapter<CharSequence> chapterAdapter = ArrayAdapter.createFromResource(this, R.array.chapter_array, R.layout.bcv_spinner);
            chapterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.bcv_chapter_spinner)).setAdapter(chapterAdapter);
            ArrayAdapter<CharSequence> verseAdapter = ArrayAdapter.createFromResource(this, R.array.verse_array, R.layout.bcv_spinner);
            verseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ((Spinner) findViewById(R.id.bcv_verse_spinner)).setAdapter(verseAdapter);

            fadeInView(findViewById(R.id.bcv_spinners_container));
        }
        else if (questionFields[4].compareTo("n") == 0) {
            // The number field is checked only for being empty; onSubmitClick strips leading zeros
            // before grading.
            answerMode = AnswerMode.NUMBER;
            findViewById(R.id.number_answer).setVisibility(View.VISIBLE);
            fadeInView(findViewById(R.id.number_answer));
        }
        else if (questionFields[4].compareTo("pt") == 0) {
            answerMode = AnswerMode.PICTURE_TEXT;
            findViewById(R.id.pt_container).setVisibility(View.VISIBLE);
            // The picture name is "p" followed by fields 1, 2 and 3; for example "2", "cm" and "5"
            // give "p2cm5". onPictureClick builds the same name for the enlarged view.
            setImage(R.id.pt_image, "p" + questionFields[1] + questionFields[2] + questionFields[3]);
            // Made clickable so the picture can be enlarged while answering; onSubmitClick makes
            // it unclickable once an answer is accepted.
            findViewById(R.id.pt_image).setClickable(true);
            Boolean firstPicture = preferences.getBoolean("firstpicture",false);
            if (firstPicture) {
                showFirstPictureDialog();
            }

            fadeInView(findViewById(R.id.pt_container));
        }
        else if (questionFields[4].compareTo("pm") == 0) {
            answerMode = AnswerMode.PICTURE_MULTIPLE_CHOICE;
            findViewById(R.id.pm_container).setVisibility(View.VISIBLE);
            setImage(R.id.pm_image, "p" + questionFields[1] + questionFields[2] + questionFields[3]);
            findViewById(R.id.pm_image).setClickable(true);

            setMultipleChoiceText(R.id.pm_radio_group, R.id.pm_first_answer, R.id.pm_second_answer, R.id.pm_third_answer, R.id.pm_fourth_answer);

            // logic to handle first time popup
            Boolean firstPicture = preferences.getBoolean("firstpicture",false);
            if (firstPicture) {
                showFirstPictureDialog();
            }

            fadeInView(findViewById(R.id.pm_container));
        }
        else if (questionFields[4].compareTo("t") == 0) {
            answerMode = AnswerMode.TEXT;
            findViewById(R.id.text_answer).setVisibility(View.VISIBLE);
            fadeInView(findViewById(R.id.text_answer));
        }
        else if (questionFields[4].compareTo("tf") == 0) {
            answerMode = AnswerMode.TRUE_OR_FALSE;
            findViewById(R.id.toggle_container).setVisibility(View.VISIBLE);
            int truthCount=0;

            // truthCount is a coin flip: 0 leaves the toggle unchecked and 1 checked, so its
            // starting state says nothing about the answer. Whatever label the toggle shows at
            // submit time is the submitted answer.
            Random rand = new Random();
            if(rand.nextInt(2) == 0) {
                truthCount = 0;
            }
            else {
                truthCount = 1;
            }

            ((ToggleButton) findViewById(R.id.toggle_button)).setChecked(true);
            if (truthCount == 0) {
                ((ToggleButton) findViewById(R.id.toggle_button)).setChecked(false);
            }
            fadeInView(findViewById(R.id.toggle_container));
        }
        else if (questionFields[4].compareTo("tfmc") == 0) {
            // Unlike the other inputs, the true-or-false choice group is not faded in; it is
            // cleared so no earlier selection counts.
            answerMode = AnswerMode.TRUE_OR_FALSE_MC;
            findViewById(R.id.tfmc_radio_group).setVisibility(View.VISIBLE);
            ((RadioGroup) findViewById(R.id.tfmc_radio_group)).clearCheck();
            findViewById(R.id.tfmc_first_answer).setVisibility(View.VISIBLE);
            findViewById(R.id.tfmc_second_answer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Grades submittedAnswer against the current question and runs the result. The question order
     * is advanced first, so questionIndex already names the next question while questionFields and
     * the decrypted answers still describe the one being graded; selectQuestion later switches
     * them over. A correct answer adds points, updates the store, and either ends the level or
     * animates the choice and loads the next question after 1750 ms. A wrong answer costs a life,
     * records the miss, and shows a panel with the right answer and its explanation, from which
     * the player continues.
     */
    private void checkAnswer() {
        Log.d("checkAnswer", "called");

        // Submit stays unclickable until setUpScreen makes it clickable for the next question.
        findViewById(R.id.submit).setClickable(false);

        // pick next question
        questionOrder.remove(0);
        // If no questions are left short of the pass score, the level stays and its questions
        // are dealt again in a new order, as on game over.
        if (questionOrder.isEmpty()) {
            progressDb.open();
            progressDb.regenerateLevelQuestions(level);
            questionOrder = progressDb.getLevelQuestions(level);
            progressDb.helper.close();
        }
        // Read now but used only when selectQuestion runs for the next question.
        questionIndex = questionOrder.get(0);

        // The normalized submission must equal one alternative exactly. For example, lowerAnswers
        // "seven~7" and a typed " Seven ", trimmed and lowered to "seven", match the first
        // alternative. The stored alternatives are not trimmed, and number answers are compared
        // without lowering.
        answerOptions = lowerAnswers.split("~");
        Boolean correct = false;
        for (int i = 0; i < answerOptions.length; ++i) {
            if (answerOptions[i].compareTo(submittedAnswer) == 0) {
                correct = true;
            }
        }

        if (correct) {
            // Score increments and progress bar moves, when correct answer picked. The count-up
            // keeps the level of this answer, which the main thread may raise on level completion.
            final int answerLevel = level;
            // Counts the score text and the progress bar up one step at a time. Each step is
            // posted to the main thread through handler, and the loop stops early when the thread
            // is interrupted. totalScore itself is updated at once below, so only the displayed
            // number lags while the thread runs. answerLevel is captured so the step count and
            // timing stay those of the answer even if level changes during the count.
            final Thread progressThread = new Thread(new Runnable(){
                @Override
                public void run(){
                    // The same product of points, 2^level and 10 that totalScore gains below, and
                    // the unit the progress bar's maximum uses in onCreate, so both reach matching
                    // values. For example, 2 points at level 3 give 2 × 8 × 10 = 160 steps.
                    long count = Long.valueOf(questionFields[7]) * (long) Math.pow(2, answerLevel) * 10;
                    for (long i = 0;i < count;i++){
                        if(Thread.interrupted()){
                            break;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run(){
                                // Parses the displayed score, so the score text must always hold a
                                // plain integer.
                                long value = Long.valueOf(String.valueOf(((TextView) findViewById(R.id.score_text)).getText()));
                                ((TextView) findViewById(R.id.score_text)).setText(String.valueOf(value+1));
                                progressBar.incrementProgressBy(1);
                            }
                        });
                        // The pause is 32 / 2^(level − 1) ms: 32, 16, 8, 4, 2 and 1 ms for levels
                        // 1 to 6, so a whole count lasts points × 640 ms. At level 7 that formula
                        // gives 32 / 64 = 0 ms, so 64 / 64 = 1 ms is used instead, and a count
                        // lasts points × 1280 ms.
                        try{
                            if (answerLevel == 7) {
                                Thread.sleep(64/(long)Math.pow(2, answerLevel-1));
                            }
                            else Thread.sleep(32/(long)Math.pow(2, answerLevel-1));
                        }
                        catch (InterruptedException e) {
                            Log.v("e.printStackTrace", e.toString());
                        }
                    }
                }
            });
            progressThread.start();
            // levelProgress gains the raw points from field 7, while totalScore gains points ×
            // 2^level × 10; for example 3 points at level 2 add 3 to levelProgress and 3 × 4 × 10
            // = 120 to totalScore.
            levelProgress += Integer.valueOf(questionFields[7]);

            totalScore += Integer.valueOf(questionFields[7]) * (int) Math.pow(2, level) * 10;

            // check whether high score reached
            if (totalScore > highScore) {
                // highScore follows totalScore upward from here on, and the flag waits for game
                // over or game completion to show its toast.
                highScore = totalScore;
                highScoreReached = true;
            }

            // update questions answered correctly
            progressDb.open();
            // The streak counter feeds the 10 and 100 in a row checks below; any wrong answer sets
            // it back to 0.
            progressDb.incrementStreakCorrect();

            // Field 0 is added to the store's collection of correctly answered questions.
            // Completion is (size − 1) × 100 / total, rounded down by integer division: with 400
            // questions, a size of 41 gives 40 × 100 / 400 = 10 percent.
            progressDb.addUniqueQuestionAnsweredCorrectly(Integer.valueOf(questionFields[0]));

            int questionsAnsweredCorrectly = progressDb.getUniqueQuestionsAnsweredCorrectly().size()-1;
            int percentCompleted = (questionsAnsweredCorrectly*100)/progressDb.getTotalNumberOfQuestions();
            Log.d("achievement"+"numqsanscor", String.valueOf(questionsAnsweredCorrectly));
            Log.d("achievement"+"totnumqs", String.valueOf(progressDb.getTotalNumberOfQuestions()));
            Log.d("achievement"+"%com", String.valueOf(percentCompleted));

            // Milestones match only the exact percentage and are chained with else, so one answer
            // unlocks at most one of them; the stored flag keeps each from being awarded twice.
            if ((progressDb.isAchievement10PercentCompleted() == false) && (percentCompleted == 10)) {
                progressDb.setAchievement10PercentCompleted(true);
                showAchievementToast("Henry Tuberville");
            }
            else if ((progressDb.isAchievement25PercentCompleted() == false) && (percentCompleted == 25)) {
                progressDb.setAchievement25PercentCompleted(true);
                showAchievementToast("Laurence Vaux");
            }
            else if ((progressDb.isAchievement50PercentCompleted() == false) && (percentCompleted == 50)) {
                progressDb.setAchievement50PercentCompleted(true);
                showAchievementToast("Pope St Pius X");
            }
            else if ((progressDb.isAchievement100PercentCompleted() == false) && (percentCompleted == 100)) {
                progressDb.setAchievement100PercentCompleted(true);
                showAchievementToast("Pope St John Paul II");
            }

            // The two streak checks are independent of each other and of the percent chain, so
            // they can fire on the same answer as a percent milestone.
            if ((progressDb.isAchievement10inarow() == false) && (progressDb.getStreakCorrect() == 10)) {
                progressDb.setAchievement10inarow(true);
                showAchievementToast("10-in-a-Row");
            }
            if ((progressDb.isAchievement100inarow() == false) && (progressDb.getStreakCorrect() == 100)) {
                progressDb.setAchievement100inarow(true);
                showAchievementToast("100-in-a-Row");
            }

            progressDb.incrementTotalCorrect();
            progressDb.incrementTotalQuestionsAnswered();
            // Veteran fires when the running total equals 1000 exactly, on either result path; no
            // stored flag is read, since the total reaches that value only once.
            if (progressDb.getTotalQuestionsAnswered() == 1000) {
                progressDb.setAchievementVeteran(true);
                showAchievementToast("Veteran");
            }

            // Per-category counters use the same codes as setUpScreen; an unknown category code
            // updates none of them.
            if (questionFields[2].compareTo("pf") == 0) {
                progressDb.incrementCategory1Correct();
            } else if (questionFields[2].compareTo("cm") == 0) {
                progressDb.incrementCategory2Correct();
            } else if (questionFields[2].compareTo("cl") == 0) {
                progressDb.incrementCategory3Correct();
            } else if (questionFields[2].compareTo("cp") == 0) {
                progressDb.incrementCategory4Correct();
            }

            // A level outside 1 to 7 updates no per-level counter.
            switch(level) {
                case 1 :
                    progressDb.incrementLevelOneCorrect();
                    break;
                case 2 :
                    progressDb.incrementLevelTwoCorrect();
                    break;
                case 3 :
                    progressDb.incrementLevelThreeCorrect();
                    break;
                case 4 :
                    progressDb.incrementLevelFourCorrect();
                    break;
                case 5 :
                    progressDb.incrementLevelFiveCorrect();
                    break;
                case 6 :
                    progressDb.incrementLevelSixCorrect();
                    break;
                case 7 :
                    progressDb.incrementLevelSevenCorrect();
                    break;
            }

            // Closed before the sound and level-end steps; the level-completion block below
            // reopens the store for its own writes.
            progressDb.helper.close();

            // Sound is off unless pref_sound is set. The ordinary correct sound plays while the
            // level is still short of passScore, and the gong when this answer completes it.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Boolean soundPref = prefs.getBoolean("pref_sound",false);
            if (soundPref) {
                if (levelProgress < passScore) {
                    Log.d("catechismtrivia", "soundsGong");
                    soundPool.play(correctSoundId, 1, 1, 5, 0, 1);
                }
                else soundPool.play(gongSoundId, 1, 1, 5, 0, 1);
            }

            // Handles level completion and high score
            if (levelProgress >= passScore) {
                progressDb.open();

                // handles game complete
                if (level == 7) {
                    // Check for "Perfect" status of level
                    if (progressDb.isPerfectLevel() && !progressDb.isAchievementPerfectLevel7()) {
                        progressDb.unlockPerfectLevelSeven();
                        showAchievementToast("Perfect Doctor of the Church");
                    }
                    if(highScoreReached){
                        showHighScoreToast();
                        highScoreReached = false;
                    }

                    //restart the game
                    level = 1;
                    lives = 3;
                    levelProgress = -1;
                    totalScore = 0;
                    progressDb.regenerateLevelQuestions(1);

                    // finish triggers onPause, which saves the reset state before
                    // GameCompleteActivity takes over.
                    Intent completeIntent = new Intent(this, GameCompleteActivity.class);
                    startActivity(completeIntent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();

                }
                // handles successful transition to next level
                else {
                    // check & honour "Perfect" level status
                    if (progressDb.isPerfectLevel()) {
                        switch (level) {
                            case 1:
                                if (!progressDb.isAchievementPerfectLevel1()) {
                                    progressDb.setAchievementPerfectLevelOne(true);
                                    showAchievementToast("Perfect Pagan");
                                }
                                break;
                            case 2:
                                if (!progressDb.isAchievementPerfectLevel2()) {
                                    // The store has no setter for the level 2 flag, so its column is written directly.
                                    ContentValues perfectLevelTwo = new ContentValues();
                                    perfectLevelTwo.put("achievement_perfect_level_2", 1);
                                    // A null where clause updates every row of users_table, the
                                    // same way onPause writes its columns.
                                    progressDb.database.update("users_table", perfectLevelTwo, null, null);
                                    showAchievementToast("Perfect Catechumen");
                                }
                                break;
                            case 3:
                                if (!progressDb.isAchievementPerfectLevel3()) {
                                    progressDb.setAchievementPerfectLevelThree(true);
                                    showAchievementToast("Perfect Christian");
                                }
                                break;
                            case 4:
                                if (!progressDb.isAchievementPerfectLevel4()) {
                                    progressDb.setAchievementPerfectLevelFour(true);
                                    showAchievementToast("Perfect Neophyte");
                                }
                                break;
                            case 5:
                                if (!progressDb.isAchievementPerfectLevel5()) {
                                    progressDb.setAchievementPerfectLevelFive(true);
                                    showAchievementToast("Perfect Catechist");
                                }
                                break;
                            case 6:
                                if (!progressDb.isAchievementPerfectLevel6()) {
                                    progressDb.unlockPerfectLevelSix();
                                    showAchievementToast("Perfect Theologian");
                                }
                                break;
                            case 7:
                                if (!progressDb.isAchievementPerfectLevel7()) {
                                    progressDb.unlockPerfectLevelSeven();
                                    showAchievementToast("Perfect Doctor of the Church");
                                }
                                break;
                        }
                    }
                    // The level is raised and its question order rebuilt before the dialog, with
                    // levelProgress -1 and lives 3. If the player leaves through the donation
                    // button, this is the state onPause saves, and the next onCreate starts the
                    // new level from it. savedScore keeps the score at the end of the finished
                    // level for that restart and for any later game over in the new level.
                    level++;
                    progressDb.regenerateLevelQuestions(level);
                    lives = 3;
                    levelProgress = -1;
                    getSharedPreferences("au.org.op.catholiccatechismtrivia",MODE_PRIVATE).edit().putBoolean("newlevel", true).apply();
                    questionOrder = progressDb.getLevelQuestions(level);
                    savedScore = totalScore;

                    AlertDialog.Builder builder;
                    SharedPreferences preferences = getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE);
                    Boolean hasDonated = preferences.getBoolean("hasDonated",false);

                    // hasDonated defaults to false, so the donation dialog is shown unless the
                    // preference has been stored as true.
                    if (hasDonated == false) {
                        builder = new AlertDialog.Builder(this);
                        builder.setTitle("CONGRATULATIONS!")
                                .setMessage("You have completed level " + Integer.toString(level - 1) + "!\n\n" +
                                        "Would you like to make a donation for this game?")
                                .setPositiveButton("Yes please!", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes opens DonateActivity and finishes without calling
                                        // startNewLevel; levelProgress stays -1, so the next
                                        // onCreate starts the new level.
                                        Intent startDonate = new Intent(ChallengeModeActivity.this, DonateActivity.class);
                                        startActivity(startDonate);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        finish();
                                    }
                                })
                                .setNegativeButton("Not at this time", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Declining first sets levelProgress to 0, so the value
                                        // onPause saves no longer marks an unstarted level, then
                                        // startNewLevel opens the new level screen. Cancelling the
                                        // dialog takes the same path.
                                        levelProgress = 0;
                                        startNewLevel();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        levelProgress = 0;
                                        startNewLevel();
                                    }
                                })
                                .show();
                    }
                    else {
                        builder = new AlertDialog.Builder(this);
                        builder.setTitle("Congratulations!").setMessage("You have completed level " + (level-1))
                                .setNeutralButton("Continue", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        levelProgress = 0;
                                        startNewLevel();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        levelProgress = 0;
                                        startNewLevel();
                                    }
                                })
                                .show();
                    }
                }
                // The early return leaves the screen to the dialog or the next activity: no
                // animation runs and no next question is scheduled on this path.
                progressDb.helper.close();

                return;
            }

            // animate the correct answer before moving to next question
            ObjectAnimator CorrectColor = null;
            // Animates text colour through TextView's getter and setter. With ArgbEvaluator set on
            // each animator, the int colours are blended channel by channel rather than counted as
            // plain integers.
            Property<TextView, Integer> prop = new Property<TextView, Integer>(int.class, "textColor"){
                @Override
                public Integer get(TextView object) {
                    return object.getCurrentTextColor();
                }

                @Override
                public void set(TextView object, Integer value) {
                    object.setTextColor(value);
                }
            };

            // For radio-style inputs the checked choice fades to dark green over 1500 ms and the
            // others to light grey over 500 ms. In each branch the last animator built is
            // configured but not started here; the shared start after the branches starts it, so
            // every animator starts exactly once.
            if (answerMode.compareTo(answerMode.FOUR_MULTIPLE_CHOICE) == 0) {
                RadioGroup answerRadioGroup = (RadioGroup) findViewById(R.id.four_mc_radio_group);
                RadioButton firstAnsRadioButton = (RadioButton) findViewById(R.id.four_mc_first_answer);
                firstAnsRadioButton.setClickable(false);
                RadioButton secAnsRadioButton = (RadioButton) findViewById(R.id.four_mc_second_answer);
                secAnsRadioButton.setClickable(false);
                RadioButton thirdAnsRadioButton = (RadioButton) findViewById(R.id.four_mc_third_answer);
                thirdAnsRadioButton.setClickable(false);
                RadioButton fourthAnsRadioButton = (RadioButton) findViewById(R.id.four_mc_fourth_answer);
                fourthAnsRadioButton.setClickable(false);

                if (firstAnsRadioButton.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(firstAnsRadioButton, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(firstAnsRadioButton, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }

                if (secAnsRadioButton.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(secAnsRadioButton, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(secAnsRadioButton, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }

                if (thirdAnsRadioButton.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(thirdAnsRadioButton, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(thirdAnsRadioButton, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }

                if (fourthAnsRadioButton.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(fourthAnsRadioButton, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(fourthAnsRadioButton, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                }

            }
            else if (answerMode.compareTo(answerMode.SIX_MULTIPLE_CHOICE) == 0) {
                int i = 0;
                int[] sixMCBGColors = new int[6];
                Button firstSixMCAnswer = (Button) findViewById(R.id.six_mc_first_answer);
                Button secondSixMCAnswer = (Button) findViewById(R.id.six_mc_second_answer);
                Button thirdSixMCAnswer = (Button) findViewById(R.id.six_mc_third_answer);
                Button fourthSixMCAnswer = (Button) findViewById(R.id.six_mc_fourth_answer);
                Button fifthSixMCAnswer = (Button) findViewById(R.id.six_mc_fifth_answer);
                Button sixthSixMCAnswer = (Button) findViewById(R.id.six_mc_sixth_answer);
                Button[] sixMCButtons = {firstSixMCAnswer, secondSixMCAnswer, thirdSixMCAnswer, fourthSixMCAnswer, fifthSixMCAnswer, sixthSixMCAnswer};

                for (i = 0; i < 6; ++i) {
                    sixMCButtons[i].setClickable(false);
                    // The six-choice selection is the button whose background equals the clicked
                    // colour, as in onSubmitClick.
                    sixMCBGColors[i] = ((ColorDrawable)sixMCButtons[i].getBackground()).getColor();
                }

                if (sixMCBGColors[0] == getResources().getColor(R.color.six_mc_clicked)) {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[0], prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[0], prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                if (sixMCBGColors[1] == getResources().getColor(R.color.six_mc_clicked)) {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[1], prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[1], prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                if (sixMCBGColors[2] == getResources().getColor(R.color.six_mc_clicked)) {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[2], prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[2], prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                if (sixMCBGColors[3] == getResources().getColor(R.color.six_mc_clicked)) {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[3], prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[3], prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                if (sixMCBGColors[4] == getResources().getColor(R.color.six_mc_clicked)) {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[4], prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[4], prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                if (sixMCBGColors[5] == getResources().getColor(R.color.six_mc_clicked)) {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[5], prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(sixMCButtons[5], prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                }

            }
            else if (answerMode.compareTo(answerMode.TEXT) == 0) {
                // The text field is disabled so it cannot be edited during the 1750 ms before the
                // next question; its text fades to dark green.
                TextView textInput = (TextView) findViewById(R.id.text_answer);
                textInput.setEnabled(false);
                CorrectColor = ObjectAnimator.ofInt(textInput, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
            }
            else if (answerMode.compareTo(answerMode.NUMBER) == 0) {
                TextView numberInput = (TextView) findViewById(R.id.number_answer);
                numberInput.setEnabled(false);
                CorrectColor = ObjectAnimator.ofInt(numberInput, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
            }
            else if (answerMode.compareTo(answerMode.PICTURE_TEXT) == 0) {
                TextView pictureTextInput = (TextView) findViewById(R.id.pt_answer);
                pictureTextInput.setEnabled(false);
                CorrectColor = ObjectAnimator.ofInt(pictureTextInput, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
            }
            else if (answerMode.compareTo(answerMode.PICTURE_MULTIPLE_CHOICE) == 0) {
                RadioGroup pictureAnswerRadioGroup = (RadioGroup) findViewById(R.id.pm_radio_group);
                RadioButton firstAnsPMRadioButton = (RadioButton) findViewById(R.id.pm_first_answer);
                firstAnsPMRadioButton.setClickable(false);
                RadioButton secAnsPMRadioButton = (RadioButton) findViewById(R.id.pm_second_answer);
                secAnsPMRadioButton.setClickable(false);
                RadioButton thirdAnsPMRadioButton = (RadioButton) findViewById(R.id.pm_third_answer);
                thirdAnsPMRadioButton.setClickable(false);
                RadioButton fourthAnsPMRadioButton = (RadioButton) findViewById(R.id.pm_fourth_answer);
                fourthAnsPMRadioButton.setClickable(false);

                if (firstAnsPMRadioButton.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(firstAnsPMRadioButton, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(firstAnsPMRadioButton, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }

                if (secAnsPMRadioButton.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(secAnsPMRadioButton, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(secAnsPMRadioButton, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }

                if (thirdAnsPMRadioButton.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(thirdAnsPMRadioButton, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(thirdAnsPMRadioButton, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }

                if (fourthAnsPMRadioButton.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(fourthAnsPMRadioButton, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(fourthAnsPMRadioButton, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                }
            }
            else if (answerMode.compareTo(answerMode.BOOK_SPINNER) == 0) {
                Spinner bookSpinner = (Spinner) findViewById(R.id.book_spinner);
                bookSpinner.setEnabled(false);
                // getSelectedView returns the view built from the bcv_spinner layout, so that
                // layout's root must be a TextView for this cast and the colour animation to work.
                TextView bookSpinnerText = (TextView) bookSpinner.getSelectedView();
                CorrectColor = ObjectAnimator.ofInt(bookSpinnerText, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
            }
            else if (answerMode.compareTo(answerMode.BOOK_CHAPTER_SPINNER) == 0) {
                Spinner bookBCSpinner = ((Spinner) findViewById(R.id.bc_book_spinner));
                bookBCSpinner.setEnabled(false);
                TextView bookBCSpinnerTextView = (TextView) bookBCSpinner.getSelectedView();

                Spinner chapterBCSpinner = ((Spinner) findViewById(R.id.bc_chapter_spinner));
                chapterBCSpinner.setEnabled(false);
                TextView chapterBCSpinnerTextView = (TextView) chapterBCSpinner.getSelectedView();

                CorrectColor = ObjectAnimator.ofInt(bookBCSpinnerTextView, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                CorrectColor.start();

                CorrectColor = ObjectAnimator.ofInt(chapterBCSpinnerTextView, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
            }
            else if (answerMode.compareTo(answerMode.BOOK_CHAPTER_VERSE_SPINNER) == 0) {
                Spinner bookBCVSpinner = ((Spinner) findViewById(R.id.bcv_book_spinner));
                bookBCVSpinner.setEnabled(false);
                TextView bookBCVSpinnerTextView = (TextView) bookBCVSpinner.getSelectedView();

                Spinner chapterBCVSpinner = ((Spinner) findViewById(R.id.bcv_chapter_spinner));
                chapterBCVSpinner.setEnabled(false);
                TextView chapterBCVSpinnerTextView = (TextView) chapterBCVSpinner.getSelectedView();

                Spinner verseBCVSpinner = ((Spinner) findViewById(R.id.bcv_verse_spinner));
                verseBCVSpinner.setEnabled(false);
                TextView verseBCVSpinnerTextView = (TextView) verseBCVSpinner.getSelectedView();

                CorrectColor = ObjectAnimator.ofInt(bookBCVSpinnerTextView, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                CorrectColor.start();

                CorrectColor = ObjectAnimator.ofInt(chapterBCVSpinnerTextView, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                CorrectColor.start();

                CorrectColor = ObjectAnimator.ofInt(verseBCVSpinnerTextView, prop, getResources().getColor(R.color.dark_green));
                CorrectColor.setDuration(1500);
                CorrectColor.setEvaluator(new ArgbEvaluator());
                CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
            }
            else if (answerMode.compareTo(answerMode.TRUE_OR_FALSE) == 0) {
                ToggleButton booleanInput = (ToggleButton) findViewById(R.id.toggle_button);
                // The toggle is turned green at once without an animator, which leaves
                // CorrectColor null for the shared start below.
                booleanInput.setTextColor(getResources().getColor(R.color.dark_green));
                booleanInput.setEnabled(false);
            }
            else if (answerMode.compareTo(answerMode.TRUE_OR_FALSE_MC) == 0) {
                RadioButton firstAnsRBTFMC = (RadioButton) findViewById(R.id.tfmc_first_answer);
                firstAnsRBTFMC.setClickable(false);
                RadioButton secAnsRBTFMC = (RadioButton) findViewById(R.id.tfmc_second_answer);
                secAnsRBTFMC.setClickable(false);

                if (firstAnsRBTFMC.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(firstAnsRBTFMC, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(firstAnsRBTFMC, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                    CorrectColor.start();
                }

                if (secAnsRBTFMC.isChecked()) {
                    CorrectColor = ObjectAnimator.ofInt(secAnsRBTFMC, prop, getResources().getColor(R.color.dark_green));
                    CorrectColor.setDuration(1500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                }
                else {
                    CorrectColor = ObjectAnimator.ofInt(secAnsRBTFMC, prop, getResources().getColor(R.color.light_grey));
                    CorrectColor.setDuration(500);
                    CorrectColor.setEvaluator(new ArgbEvaluator());
                    CorrectColor.setInterpolator(new DecelerateInterpolator(2.0f));
                }
            }
            else {
                // A mode outside the known values ends the screen.
                finish();
            }

            // true-or-false has no colour animation to start
            if (CorrectColor != null) {
                CorrectColor.start();
            }

            // Runs 1750 ms later, after the 1500 ms colour animation has finished: it restores
            // clickability and resets text to fixed black, or white for the six buttons, since the
            // animation leaves its final colour in place. It then hides the answered input and
            // calls selectQuestion for the question chosen at the start of checkAnswer.
            handler.postDelayed(new Runnable() {
                public void run() {
                    // restore the answer input to its normal state
                    if (answerMode.compareTo(answerMode.FOUR_MULTIPLE_CHOICE) == 0) {
                        findViewById(R.id.four_mc_first_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.four_mc_first_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.four_mc_second_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.four_mc_second_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.four_mc_third_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.four_mc_third_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.four_mc_fourth_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.four_mc_fourth_answer)).setTextColor(Color.BLACK);
                    }
                    else if (answerMode.compareTo(answerMode.SIX_MULTIPLE_CHOICE) == 0) {
                        // Only clickability and text colour are restored here; setAnswerInput
                        // resets the six button backgrounds the next time that layout is used.
                        findViewById(R.id.six_mc_first_answer).setClickable(true);
                        ((Button) findViewById(R.id.six_mc_first_answer)).setTextColor(Color.WHITE);
                        findViewById(R.id.six_mc_second_answer).setClickable(true);
                        ((Button) findViewById(R.id.six_mc_second_answer)).setTextColor(Color.WHITE);
                        findViewById(R.id.six_mc_third_answer).setClickable(true);
                        ((Button) findViewById(R.id.six_mc_third_answer)).setTextColor(Color.WHITE);
                        findViewById(R.id.six_mc_fourth_answer).setClickable(true);
                        ((Button) findViewById(R.id.six_mc_fourth_answer)).setTextColor(Color.WHITE);
                        findViewById(R.id.six_mc_fifth_answer).setClickable(true);
                        ((Button) findViewById(R.id.six_mc_fifth_answer)).setTextColor(Color.WHITE);
                        findViewById(R.id.six_mc_sixth_answer).setClickable(true);
                        ((Button) findViewById(R.id.six_mc_sixth_answer)).setTextColor(Color.WHITE);
                    }
                    else if (answerMode.compareTo(answerMode.TEXT) == 0) {
                        ((TextView) findViewById(R.id.text_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.text_answer).setEnabled(true);
                    }
                    else if (answerMode.compareTo(answerMode.NUMBER) == 0) {
                        ((TextView) findViewById(R.id.number_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.number_answer).setEnabled(true);
                    }
                    else if (answerMode.compareTo(answerMode.PICTURE_TEXT) == 0) {
                        ((TextView) findViewById(R.id.pt_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.pt_answer).setEnabled(true);
                    }
                    else if (answerMode.compareTo(answerMode.PICTURE_MULTIPLE_CHOICE) == 0) {
                        findViewById(R.id.pm_first_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.pm_first_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.pm_second_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.pm_second_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.pm_third_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.pm_third_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.pm_fourth_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.pm_fourth_answer)).setTextColor(Color.BLACK);
                    }
                    else if (answerMode.compareTo(answerMode.BOOK_SPINNER) == 0) {
                        ((TextView) ((Spinner) findViewById(R.id.book_spinner)).getSelectedView()).setTextColor(Color.BLACK);
                        findViewById(R.id.book_spinner).setEnabled(true);
                    }
                    else if (answerMode.compareTo(answerMode.BOOK_CHAPTER_SPINNER) == 0) {
                        ((TextView) ((Spinner) findViewById(R.id.bc_book_spinner)).getSelectedView()).setTextColor(Color.BLACK);
                        findViewById(R.id.bc_book_spinner).setEnabled(true);
                        ((TextView) ((Spinner) findViewById(R.id.bc_chapter_spinner)).getSelectedView()).setTextColor(Color.BLACK);
                        findViewById(R.id.bc_chapter_spinner).setEnabled(true);
                    }
                    else if (answerMode.compareTo(answerMode.BOOK_CHAPTER_VERSE_SPINNER) == 0) {
                        ((TextView) ((Spinner) findViewById(R.id.bcv_book_spinner)).getSelectedView()).setTextColor(Color.BLACK);
                        findViewById(R.id.bcv_book_spinner).setEnabled(true);
                        ((TextView) ((Spinner) findViewById(R.id.bcv_chapter_spinner)).getSelectedView()).setTextColor(Color.BLACK);
                        findViewById(R.id.bcv_chapter_spinner).setEnabled(true);
                        ((TextView) ((Spinner) findViewById(R.id.bcv_verse_spinner)).getSelectedView()).setTextColor(Color.BLACK);
                        findViewById(R.id.bcv_verse_spinner).setEnabled(true);
                    }
                    else if (answerMode.compareTo(answerMode.TRUE_OR_FALSE) == 0) {
                        ToggleButton booleanOutput = (ToggleButton) findViewById(R.id.toggle_button);
                        booleanOutput.setEnabled(true);
                        booleanOutput.setTextColor(Color.BLACK);
                    }
                    else if (answerMode.compareTo(answerMode.TRUE_OR_FALSE_MC) == 0) {
                        findViewById(R.id.tfmc_first_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.tfmc_first_answer)).setTextColor(Color.BLACK);
                        findViewById(R.id.tfmc_second_answer).setClickable(true);
                        ((RadioButton) findViewById(R.id.tfmc_second_answer)).setTextColor(Color.BLACK);
                    }
                    else finish();

                    // answer input hidden, then next question displayed
                    switch(answerMode) {
                        case FOUR_MULTIPLE_CHOICE:
                            findViewById(R.id.four_mc_radio_group).setVisibility(View.GONE);
                            findViewById(R.id.four_mc_first_answer).setVisibility(View.GONE);
                            findViewById(R.id.four_mc_second_answer).setVisibility(View.GONE);
                            findViewById(R.id.four_mc_third_answer).setVisibility(View.GONE);
                            findViewById(R.id.four_mc_fourth_answer).setVisibility(View.GONE);
                            break;
                        case SIX_MULTIPLE_CHOICE:
                            findViewById(R.id.six_mc_group).setVisibility(View.GONE);
                            findViewById(R.id.six_mc_first_answer).setVisibility(View.GONE);
                            findViewById(R.id.six_mc_second_answer).setVisibility(View.GONE);
                            findViewById(R.id.six_mc_third_answer).setVisibility(View.GONE);
                            findViewById(R.id.six_mc_fourth_answer).setVisibility(View.GONE);
                            findViewById(R.id.six_mc_fifth_answer).setVisibility(View.GONE);
                            findViewById(R.id.six_mc_sixth_answer).setVisibility(View.GONE);
                            break;
                        case TEXT:
                            findViewById(R.id.text_answer).setVisibility(View.GONE);
                            ((EditText) findViewById(R.id.text_answer)).setText("");
                            break;
                        case NUMBER:
                            findViewById(R.id.number_answer).setVisibility(View.GONE);
                            ((EditText) findViewById(R.id.number_answer)).setText("");
                            break;
                        case PICTURE_TEXT:
                            findViewById(R.id.pt_container).setVisibility(View.GONE);
                            break;
                        case PICTURE_MULTIPLE_CHOICE:
                            findViewById(R.id.pm_container).setVisibility(View.GONE);
                            findViewById(R.id.pm_radio_group).setVisibility(View.GONE);
                            findViewById(R.id.pm_first_answer).setVisibility(View.GONE);
                            findViewById(R.id.pm_second_answer).setVisibility(View.GONE);
                            findViewById(R.id.pm_third_answer).setVisibility(View.GONE);
                            findViewById(R.id.pm_fourth_answer).setVisibility(View.GONE);
                            break;
                        case BOOK_SPINNER:
                            findViewById(R.id.book_spinner_container).setVisibility(View.GONE);
                            break;
                        case BOOK_CHAPTER_SPINNER:
                            findViewById(R.id.bc_spinners_container).setVisibility(View.GONE);
                            break;
                        case BOOK_CHAPTER_VERSE_SPINNER:
                            findViewById(R.id.bcv_spinners_container).setVisibility(View.GONE);
                            break;
                        case TRUE_OR_FALSE:
                            findViewById(R.id.toggle_container).setVisibility(View.GONE);
                            break;
                        case TRUE_OR_FALSE_MC:
                            findViewById(R.id.tfmc_radio_group).setVisibility(View.GONE);
                            findViewById(R.id.tfmc_first_answer).setVisibility(View.GONE);
                            findViewById(R.id.tfmc_second_answer).setVisibility(View.GONE);
                            break;
                    }

                    // Shows the question whose index was read from questionOrder at the start of
                    // checkAnswer.
                    selectQuestion();
                }
            }, 1750);

            // if incorrect
        } else {
            // Hidden while the wrong-answer panel is shown; prepareShareIntent, run by the next
            // selectQuestion, shows it again.
            menu.findItem(R.id.challenge_share).setVisible(false);

            progressDb.open();
            // A miss ends the level's perfect status and the running streak.
            progressDb.setIsPerfectLevel(false);
            progressDb.setStreakCorrect(0);

            if (questionFields[2].compareTo("pf") == 0) {
                progressDb.incrementCategory1Wrong();
            } else if (questionFields[2].compareTo("cm") == 0) {
                progressDb.incrementCategory2Wrong();
            } else if (questionFields[2].compareTo("cl") == 0) {
                progressDb.incrementCategory3Wrong();
            } else if (questionFields[2].compareTo("cp") == 0) {
                progressDb.incrementCategory4Wrong();
            }

            switch(level) {
                case 1 :
                    progressDb.incrementLevelOneWrong();
                    break;
                case 2 :
                    progressDb.incrementLevelTwoWrong();
                    break;
                case 3 :
                    progressDb.incrementLevelThreeWrong();
                    break;
                case 4 :
                    progressDb.incrementLevelFourWrong();
                    break;
                case 5 :
                    progressDb.incrementLevelFiveWrong();
                    break;
                case 6 :
                    progressDb.incrementLevelSixWrong();
                    break;
                case 7 :
                    progressDb.incrementLevelSevenWrong();
                    break;
            }
            progressDb.incrementTotalWrong();
            progressDb.incrementTotalQuestionsAnswered();

            if (progressDb.getTotalQuestionsAnswered() == 1000) {
                progressDb.setAchievementVeteran(true);
                showAchievementToast("Veteran");
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Boolean soundPref = prefs.getBoolean("pref_sound",false);
            if (soundPref) {
                soundPool.play(incorrectSoundId, 1, 1, 5, 0, 1);
            }

            Boolean vibrationPref = prefs.getBoolean("pref_vibration",false);
            // Vibration is off unless pref_vibration is set; a miss vibrates for 250 ms.
            if (vibrationPref) {
                Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(250);
            }

            // Going from 3 to 2 marks the third image, 2 to 1 the second, and 1 to 0 the first and
            // starts game over.
            lives--;

            gameOverPending = false;
            if (lives == 2) {
                setImage(R.id.life_image_3, "life_lost_image");
                findViewById(R.id.life_image_3).setContentDescription("No life");
            } else if (lives == 1) {
                setImage(R.id.life_image_2, "life_lost_image");
                findViewById(R.id.life_image_2).setContentDescription("No life");
            } else if (lives == 0) {
                setImage(R.id.life_image_1, "life_lost_image");
                findViewById(R.id.life_image_1).setContentDescription("No life");

                // reset level on game over
                gameOverPending = true;
                lives = 3;
                levelProgress = -1;
                totalScore = 0;
                progressDb.regenerateLevelQuestions(level);
                questionOrder = progressDb.getLevelQuestions(level);
            }
            progressDb.helper.close();

            // The wrong-answer sequence is chained through animation listeners. Submit fades out,
            // then the report and continue buttons fade in. Meanwhile the question text greys out
            // and the answer input fades out; when that ends every input is hidden and the
            // incorrect panel fades in. The panel's start fills in the answers and explanation,
            // and its end wires the two buttons.
            Animation submitButtonOut = AnimationUtils.loadAnimation(this, R.anim.alpha_fade_out_500);
            final Animation reportContinueButtonsIn = AnimationUtils.loadAnimation(this, R.anim.alpha_fade_in_500);
            submitButtonOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.submit).setVisibility(View.GONE);
                    findViewById(R.id.report_continue_buttons).setVisibility(View.VISIBLE);
                    findViewById(R.id.report_continue_buttons).startAnimation(reportContinueButtonsIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            findViewById(R.id.submit).startAnimation(submitButtonOut);

            final LinearLayout incorrectLayout = (LinearLayout) findViewById(R.id.incorrect_linear_layout);
            final Animation incorrectLayoutIn = AnimationUtils.loadAnimation(this, R.anim.alpha_fade_in_500);
            incorrectLayoutIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    ((TextView) findViewById(R.id.incorrect_answer)).setText(rawAnswer);
                    ((TextView) findViewById(R.id.correct_answer)).setText(correctAnswers.split("~")[0]);

                    // "empty" means the question has no explanation, and the scroll area is
                    // hidden; otherwise it is shown scrolled to the top.
                    if (blurbRef.compareTo("empty") != 0) {
                        findViewById(R.id.scroll_blurb).setVisibility(View.VISIBLE);
                        findViewById(R.id.scroll_blurb).scrollTo(0, 0);

                        int hashLocation = blurbRef.lastIndexOf("#");

                        // handle the case where there is no blurb hash
                        if ( hashLocation == -1) {
                            findViewById(R.id.web_blurb_text).setVisibility(View.GONE);
                            findViewById(R.id.internet_retry_button).setVisibility(View.GONE);

                            findViewById(R.id.blurb_text).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.blurb_text)).setText(blurbRef);
                        } else {
                            // the number after the last hash is a catechism paragraph number
                            String retrievedCatechismNumber = "";
                            // The characters after the last "#" are collected as the paragraph
                            // number: a reference ending in "#1234" gives "1234" and
                            // catechismNumber 1234.
                            for (int i = hashLocation + 1; i < blurbRef.length(); ++i) {
                                retrievedCatechismNumber = retrievedCatechismNumber + blurbRef.charAt(i);
                            }

                            try {
                                // blurbHashIndex is kept for onInternetRetryClick, which repeats
                                // the check with the same paragraph.
                                blurbHashIndex = hashLocation;
                                catechismNumber = Integer.valueOf(retrievedCatechismNumber);
                            } catch (NumberFormatException n) {
                                Log.e("CatechismTrivia", "line 2123 Number format exception");
                            }

                            // The connection check runs off the main thread; the panel shows a
                            // checking message until it returns.
                            new InternetCheckTask().execute(catechismNumber, hashLocation);
                        }
                    }
                    else findViewById(R.id.scroll_blurb).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both buttons get their listeners only when the panel's fade-in ends, and
                    // each wrong answer attaches fresh ones.
                    findViewById(R.id.incorrect_continue).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setOnClickListener makes a view clickable again, so this guard
                            // against a second tap lasts until the next wrong answer attaches the
                            // listener anew.
                            findViewById(R.id.incorrect_continue).setClickable(false);
                            incorrectLayout.setVisibility(View.GONE);
                            ((WebView) findViewById(R.id.web_blurb_text)).loadUrl("about:blank");
                            findViewById(R.id.report_continue_buttons).setVisibility(View.GONE);

                            // Handles game over
                            if(gameOverPending){
                                // The level was already reset when the last life was lost, so only
                                // the high-score toast and the switch to GameOverActivity remain;
                                // finishing runs onPause, which saves the reset state.
                                Log.d("gameOver", "called");

                                gameOverPending = false;
                                if(highScoreReached){
                                    showHighScoreToast();
                                    highScoreReached = false;
                                }
                                Intent gameOverIntent = new Intent(ChallengeModeActivity.this, GameOverActivity.class);
                                startActivity(gameOverIntent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            } else {
                                findViewById(R.id.submit).setVisibility(View.VISIBLE);

                                findViewById(R.id.report_continue_buttons).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.question_text)).setTextColor(getResources().getColor(R.color.black));

                                // Code to clear screen for new question
                                Log.d("clearScreen", "called");

                                findViewById(R.id.question_text).setVisibility(View.GONE);
                                findViewById(R.id.submit).setVisibility(View.GONE);
                                // The fade-out listener hid the containers, but not every child
                                // view; this hides the children of the answered type so
                                // setAnswerInput starts from hidden views.
                                switch(answerMode) {
                                    case FOUR_MULTIPLE_CHOICE:
                                        findViewById(R.id.four_mc_radio_group).setVisibility(View.GONE);
                                        findViewById(R.id.four_mc_first_answer).setVisibility(View.GONE);
                                        findViewById(R.id.four_mc_second_answer).setVisibility(View.GONE);
                                        findViewById(R.id.four_mc_third_answer).setVisibility(View.GONE);
                                        findViewById(R.id.four_mc_fourth_answer).setVisibility(View.GONE);
                                        break;
                                    case SIX_MULTIPLE_CHOICE:
                                        findViewById(R.id.six_mc_group).setVisibility(View.GONE);
                                        findViewById(R.id.six_mc_first_answer).setVisibility(View.GONE);
                                        findViewById(R.id.six_mc_second_answer).setVisibility(View.GONE);
                                        findViewById(R.id.six_mc_third_answer).setVisibility(View.GONE);
                                        findViewById(R.id.six_mc_fourth_answer).setVisibility(View.GONE);
                                        findViewById(R.id.six_mc_fifth_answer).setVisibility(View.GONE);
                                        findViewById(R.id.six_mc_sixth_answer).setVisibility(View.GONE);
                                        break;
                                    case TEXT:
                                        findViewById(R.id.text_answer).setVisibility(View.GONE);
                                        ((EditText) findViewById(R.id.text_answer)).setText("");
                                        break;
                                    case NUMBER:
                                        findViewById(R.id.number_answer).setVisibility(View.GONE);
                                        ((EditText) findViewById(R.id.number_answer)).setText("");
                                        break;
                                    case PICTURE_TEXT:
                                        findViewById(R.id.pt_container).setVisibility(View.GONE);
                                        break;
                                    case PICTURE_MULTIPLE_CHOICE:
                                        findViewById(R.id.pm_container).setVisibility(View.GONE);
                                        findViewById(R.id.pm_radio_group).setVisibility(View.GONE);
                                        findViewById(R.id.pm_first_answer).setVisibility(View.GONE);
                                        findViewById(R.id.pm_second_answer).setVisibility(View.GONE);
                                        findViewById(R.id.pm_third_answer).setVisibility(View.GONE);
                                        findViewById(R.id.pm_fourth_answer).setVisibility(View.GONE);
                                        break;
                                    case BOOK_SPINNER:
                                        findViewById(R.id.book_spinner_container).setVisibility(View.GONE);
                                        break;
                                    case BOOK_CHAPTER_SPINNER:
                                        findViewById(R.id.bc_spinners_container).setVisibility(View.GONE);
                                        break;
                                    case BOOK_CHAPTER_VERSE_SPINNER:
                                        findViewById(R.id.bcv_spinners_container).setVisibility(View.GONE);
                                        break;
                                    case TRUE_OR_FALSE:
                                        findViewById(R.id.toggle_container).setVisibility(View.GONE);
                                        break;
                                    case TRUE_OR_FALSE_MC:
                                        findViewById(R.id.tfmc_radio_group).setVisibility(View.GONE);
                                        findViewById(R.id.tfmc_first_answer).setVisibility(View.GONE);
                                        findViewById(R.id.tfmc_second_answer).setVisibility(View.GONE);
                                        break;
                                }
                                // Shows the question whose index checkAnswer read after removing
                                // the answered one.
                                selectQuestion();
                            }
                        }
                    });

                    // Builds a report mail with the question, every accepted answer, and the given
                    // answer. Alternatives are joined with " OR" and a line break, so "Seven~7"
                    // becomes "Seven OR" then "7". ACTION_SENDTO with a bare mailto: URI matches
                    // only mail apps. When one resolves, this screen finishes, saving state
                    // through onPause, before the mail app starts; otherwise the press only logs.
                    findViewById(R.id.report_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String correctAnsString = "";
                            String[] correctAnsOutput = correctAnswers.split("~");

                            for (int i=0; i < correctAnsOutput.length; ++i) {
                                if (i==0) {
                                    correctAnsString = correctAnsOutput[0];
                                } else {
                                    correctAnsString = correctAnsString + " OR\n" + correctAnsOutput[i];
                                }
                            }

                            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                            mailIntent.setData(Uri.parse("mailto:"));
                            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Report");
                            mailIntent.putExtra(Intent.EXTRA_TEXT,
                                    "Question:\n" + questionFields[5] + "\n\n" +
                                            "App answer(s):\n" + correctAnsString + "\n\n" +
                                            "Answer given:\n" + rawAnswer + "\n\n" +
                                            "Suggestion(s):\n\n");
                            if(mailIntent.resolveActivity(getPackageManager()) != null) {
                                Log.d("catholiccatechismtrivia", "matilIntent.resolveActivity(getPackageManager()) != null");
                                finish();
                                startActivity(mailIntent);
                            } else {
                                Log.d("mailIntent.", "resolveActivity(getPackageManager()) == null");
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Hides every answer container whatever the mode, then shows and fades in the
            // incorrect panel. It is attached to the single fade-out started below, so the panel
            // appears once that fade ends.
            Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.four_mc_radio_group).setVisibility(View.GONE);
                    findViewById(R.id.six_mc_group).setVisibility(View.GONE);
                    findViewById(R.id.text_answer).setVisibility(View.GONE);
                    findViewById(R.id.number_answer).setVisibility(View.GONE);
                    findViewById(R.id.pt_container).setVisibility(View.GONE);
                    findViewById(R.id.pm_container).setVisibility(View.GONE);
                    findViewById(R.id.book_spinner_container).setVisibility(View.GONE);
                    findViewById(R.id.bc_spinners_container).setVisibility(View.GONE);
                    findViewById(R.id.bcv_spinners_container).setVisibility(View.GONE);
                    findViewById(R.id.toggle_container).setVisibility(View.GONE);
                    findViewById(R.id.tfmc_radio_group).setVisibility(View.GONE);
                    incorrectLayout.setVisibility(View.VISIBLE);
                    incorrectLayout.startAnimation(incorrectLayoutIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };

            ObjectAnimator WrongColor;
            // The same text-colour property as in the correct path, here used to grey the question
            // text.
            Property<TextView, Integer> wrongProp = new Property<TextView, Integer>(int.class, "textColor"){
                @Override
                public Integer get(TextView object) {
                    return object.getCurrentTextColor();
                }

                @Override
                public void set(TextView object, Integer value) {
                    object.setTextColor(value);
                }
            };

            // The question text fades to grey over 500 ms, the same length as the submit and
            // answer fade-outs.
            WrongColor = ObjectAnimator.ofInt((TextView)findViewById(R.id.question_text), wrongProp, Color.GRAY);
            WrongColor.setDuration(500);
            WrongColor.setEvaluator(new ArgbEvaluator());
            WrongColor.setInterpolator(new DecelerateInterpolator(2.0f));
            WrongColor.start();

            Animation answerFadeOut = AnimationUtils.loadAnimation(this, R.anim.alpha_fade_out_500);

            answerFadeOut.setAnimationListener(fadeOutListener);

            // Only the active type's input gets the fade-out, and its end drives the listener that
            // shows the panel.
            if (answerMode == AnswerMode.FOUR_MULTIPLE_CHOICE) {
                findViewById(R.id.four_mc_radio_group).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.SIX_MULTIPLE_CHOICE) {
                findViewById(R.id.six_mc_group).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.TEXT) {
                findViewById(R.id.text_answer).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.NUMBER) {
                findViewById(R.id.number_answer).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.PICTURE_TEXT) {
                findViewById(R.id.pt_container).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.PICTURE_MULTIPLE_CHOICE) {
                findViewById(R.id.pm_container).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.BOOK_SPINNER) {
                findViewById(R.id.book_spinner_container).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.BOOK_CHAPTER_SPINNER) {
                findViewById(R.id.bc_spinners_container).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.BOOK_CHAPTER_VERSE_SPINNER) {
                findViewById(R.id.bcv_spinners_container).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.TRUE_OR_FALSE) {
                findViewById(R.id.toggle_container).startAnimation(answerFadeOut);
            }
            else if (answerMode == AnswerMode.TRUE_OR_FALSE_MC) {
                findViewById(R.id.tfmc_radio_group).startAnimation(answerFadeOut);
            }
        }
    }

    /**
     * Hands over to NewLevelActivity with the current level as the "level" extra, and finishes
     * this screen. Before that it marks the level perfect until a miss clears it and rebuilds the
     * level's question order in the store and in questionOrder, so the onPause run by finish saves
     * the new order.
     */
    private void startNewLevel() {
        Log.d("startNewLevel", "called");

        progressDb.open();
        progressDb.setIsPerfectLevel(true);

        // start the "new level" screen
        Intent newLevelIntent = new Intent(this, NewLevelActivity.class);
        newLevelIntent.putExtra("level", level);
        progressDb.regenerateLevelQuestions(level);
        questionOrder = progressDb.getLevelQuestions(level);

        progressDb.helper.close();

        startActivity(newLevelIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Uses the same toast layout as achievements, placed 220 pixels above the vertical centre,
     * while achievement toasts sit 400 pixels below it.
     */
    private void showHighScoreToast() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
        text.setText(String.valueOf(highScore) + " is a high score!\nCongratulations!");

        Toast toast = new Toast(ChallengeModeActivity.this);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, -220);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Returns the detail indexes 4 to 7 in random order for setMultipleChoiceText. Each of the 50
     * rounds draws two positions, redraws both until they differ, and swaps their entries, so the
     * result is always a permutation of {4, 5, 6, 7} with no index lost or repeated.
     */
    private static int[] scrambleFourChoices() {
        Log.d("scramble", "called");
        int[] currentMapping = {4, 5, 6, 7};
        int index1, index2;
        int tempIndex;
        Random rand = new Random();

        // swap two different positions, 50 times
        for (int i = 0 ; i < 50; ++i) {
            index1 = rand.nextInt(4);
            index2 = rand.nextInt(4);

            // if result is equal, try again
            while (index1 == index2 ) {
                index1 = rand.nextInt(4);
                index2 = rand.nextInt(4);
            }

            tempIndex = currentMapping[index1];
            currentMapping[index1] = currentMapping[index2];
            currentMapping[index2] = tempIndex;
        }
        return currentMapping;
    }

    /**
     * The six-choice version: returns button positions 0 to 5 in random order, by the same 50
     * swaps of two distinct positions, for the branch of setAnswerInput that places detail 4 + k
     * on button currentMapping[k].
     */
    private static int[] scrambleSixChoices() {
        int[] currentMapping = {0, 1, 2, 3, 4, 5};
        int index1, index2;
        int tempIndex;
        Random rand = new Random();

        // swap two different positions, 50 times
        for (int i = 0 ; i < 50; ++i) {
            index1 = rand.nextInt(6);
            index2 = rand.nextInt(6);

            // if result is equal, try again
            while (index1 == index2 ) {
                index1 = rand.nextInt(6);
                index2 = rand.nextInt(6);
            }

            tempIndex = currentMapping[index1];
            currentMapping[index1] = currentMapping[index2];
            currentMapping[index2] = tempIndex;
        }
        return currentMapping;
    }

    /**
     * Explains that the picture can be enlarged. "Got it" stores firstpicture as false, so the
     * dialog stops appearing; dismissing it any other way leaves the flag set, and it shows again
     * with the next picture question.
     */
    private void showFirstPictureDialog() {
        Log.d("showFirstPictureDialog", "called");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("PICTURES")
                .setMessage("Click on the picture to see and rotate an enlarged version")
                .setNeutralButton("Got it", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE).edit().putBoolean("firstpicture", false).apply();
                    }
                })
                .show();
    }

    // closes the soft keyboard
    public void closeKeyboard(View view) {
        // Hides the soft keyboard of the window that holds the given view; onSubmitClick passes
        // the submit button after text, number and picture-text answers.
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mgr.isActive()) {
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", "called");

        progressDb = new GameDataStore(this);
        progressDb.open();
        level = progressDb.getLevel();
        lives = progressDb.getLives();

        try {
            // Each stored number is Base64 AES text that decrypt turns back into a decimal string
            // before it is parsed as an int.
            levelProgress = Integer.valueOf(decrypt(progressDb.getPoints()));
            totalScore = Integer.valueOf(decrypt(progressDb.getScore()));
            highScore = Integer.valueOf(decrypt(progressDb.getHighScore()));
            savedScore = Integer.valueOf(decrypt(progressDb.getEndLevelScore()));
        }catch (Exception e) {
            Log.v("Exception: ", e.toString());
        }

        highScoreReached = progressDb.isHighScore();

        // a fresh level: reset progress and show the new level screen
        if (lives == 3 && levelProgress == -1) {
            levelProgress = 0;
            try {
                // The stored points become 0 at once, so a later onCreate no longer sees an
                // unstarted level.
                progressDb.setPoints(encrypt("0"));
            } catch (Exception e) {
                Log.e("Exception: ", e.toString());
            }
            // At level 1 totalScore is left as loaded; game over and game completion already
            // stored it as 0.
            if (level != 1) {
                totalScore = savedScore;
                try {
                    progressDb.setScore(encrypt(String.valueOf(totalScore)));
                } catch (Exception e) {
                    Log.e("Exception: ", e.toString());
                }
            }
            startNewLevel();
        }
        else {

            // points needed to pass each level
            switch(level) {
                // passScore is 15 × (level + 1): 30 at level 1, rising by 15 each level to 120 at
                // level 7.
                case 1 :
                    passScore = 30;
                    break;
                case 2 :
                    passScore = 45;
                    break;
                case 3 :
                    passScore = 60;
                    break;
                case 4 :
                    passScore = 75;
                    break;
                case 5 :
                    passScore = 90;
                    break;
                case 6 :
                    passScore = 105;
                    break;
                case 7 :
                    passScore = 120;
                    break;
                default: finish();
            }

            questionOrder = progressDb.getLevelQuestions(level);

            progressDb.helper.close();

            // Incorrect and correct sounds
            incorrectSoundId = soundPool.load(this, R.raw.incorrect_sound, 1);
            correctSoundId = soundPool.load(this, R.raw.correct_sound, 1);
            gongSoundId = soundPool.load(this, R.raw.gong_three, 1);

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // Question and Info arrays filtered by level into smaller arrays
            questionList = getResources().getStringArray(R.array.questions_list_array);
            List<String> levelEntries = new ArrayList<String>();

            // Field 1 is compared as text with the level, so "3" keeps the level 3 entries.
            // Resource order is kept, so indexes in questionOrder count positions within the
            // level's entries.
            for (String question : questionList) {
                String[] questionField = question.split(";");
                if (questionField[1].compareTo(String.valueOf(level)) == 0) {
                    levelEntries.add(question);
                }
            }
            questionList = levelEntries.toArray(new String[0]);

            // Filtered the same way as the question list; the two arrays must keep the same length
            // and order for questionIndex to point at matching entries.
            questionInfo = getResources().getStringArray(R.array.questions_info_array);

            levelEntries.clear();
            for (String question : questionInfo) {
                String[] questionField = question.split(";");
                if (questionField[1].compareTo(String.valueOf(level)) == 0) {
                    levelEntries.add(question);
                }
            }
            questionInfo = levelEntries.toArray(new String[0]);

            // Blurb entries are filtered by the same field 1, keeping them aligned with the
            // questions.
            blurbList = getResources().getStringArray(R.array.blurbs_array);

            levelEntries.clear();
            for (String blurb : blurbList) {
                String[] blurbField = blurb.split(";");
                if (blurbField[1].compareTo(String.valueOf(level)) == 0) {
                    levelEntries.add(blurb);
                }
            }
            blurbList = levelEntries.toArray(new String[0]);

            // An empty questionOrder would throw here. startNewLevel, the level-completion path and
            // checkAnswer, when the order runs out, always rebuild it before this screen opens again.
            questionIndex = questionOrder.get(0);
            Log.d("CatechismTrivia", String.valueOf(questionOrder));

            // The layout is set only after the data is loaded and before any findViewById call
            // below.
            setContentView(R.layout.question_container);

            Log.d("setLevelImage", "called");
            SharedPreferences preferences = getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE);
            Boolean sacredPalaceUnlocked = preferences.getBoolean("masterOfTheSacredPalace", false);
            // A stored masterOfTheSacredPalace flag replaces the per-level icon with a single icon
            // for every level.
            if (sacredPalaceUnlocked) {
                setImage(R.id.level_image, "st_peters_icon");
                findViewById(R.id.level_image).setContentDescription("The Sacred Palace");
            } else {
                  switch (level) {
                    case 1:
                        setImage(R.id.level_image, "level_1_icon");
                        findViewById(R.id.level_image).setContentDescription("The Acropolis");
                        break;
                    case 2:
                        setImage(R.id.level_image, "level_2_icon");
                        findViewById(R.id.level_image).setContentDescription("A Catechism");
                        break;
                    case 3:
                        setImage(R.id.level_image, "level_3_icon");
                        findViewById(R.id.level_image).setContentDescription("A Baptism");
                        break;
                    case 4:
                        setImage(R.id.level_image, "level_4_icon");
                        findViewById(R.id.level_image).setContentDescription("A Flower");
                        break;
                    case 5:
                        setImage(R.id.level_image, "level_5_icon");
                        findViewById(R.id.level_image).setContentDescription("A Catechist");
                        break;
                    case 6:
                        setImage(R.id.level_image, "level_6_icon");
                        findViewById(R.id.level_image).setContentDescription("A Theologian");
                        break;
                    case 7:
                        setImage(R.id.level_image, "level_7_icon");
                        findViewById(R.id.level_image).setContentDescription("A Doctor of the Church");
                        break;
                }
            }
            ((TextView) findViewById(R.id.score_text)).setText(String.valueOf(totalScore));
            progressBar = (ProgressBar) findViewById(R.id.my_progress_bar);
            // The bar uses the same units as totalScore: its maximum is passScore × 2^level × 10,
            // for example 45 × 4 × 10 = 1800 at level 2, and the progress is levelProgress in
            // those units. percentComplete reduces to levelProgress × 100 / passScore, so 15 of 45
            // gives 33.
            progressBar.setMax(passScore * (int) Math.pow(2, level) * 10);
            progressBar.setProgress(levelProgress * (int) Math.pow(2, level) * 10);
            int percentComplete = ((levelProgress * (int) Math.pow(2, level)) * 10) * 100 / ((passScore * (int) Math.pow(2, level)) * 10);
            progressBar.setContentDescription("Level " + String.valueOf(percentComplete) + " percent complete");
            // The first question is shown before the menu exists, so its share intent is built
            // later in onCreateOptionsMenu.
            selectQuestion();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.challenge_mode_menu, menu);

        // The menu must be stored before prepareShareIntent, which reads this.menu.
        this.menu = menu;
        // The share item's action provider is cast to ShareActionProvider, so the menu resource
        // must declare that provider class for the item.
        shareProvider = (ShareActionProvider) menu.findItem(R.id.challenge_share).getActionProvider();
        prepareShareIntent();

        return true;
    }

    @Override
    public void onDestroy() {
        // Runs after onPause has already saved the game, so only the sounds and the store's helper
        // are released here.
        super.onDestroy();
        Log.d("onDestroy", "called");

        // the three samples this screen loaded into the shared pool
        soundPool.unload(incorrectSoundId);
        soundPool.unload(correctSoundId);
        soundPool.unload(gongSoundId);

        // SQLite protections
        if (progressDb != null) {
            progressDb.helper.close();
        }
    }

    // Called by "retry" button push
    public void onInternetRetryClick(View view) {
        // Reuses the paragraph number and hash position stored when the wrong-answer panel was
        // filled.
        new InternetCheckTask().execute(catechismNumber, blurbHashIndex);
    }

    /**
     * Checks connectivity off the main thread before the explanation loads a web page. Its
     * arguments are the paragraph number and the hash position. onPreExecute shows a checking
     * message, doInBackground tries a TCP connection to port 53, and onPostExecute shows the
     * paragraph page in the web view on success, or an offline message with a retry button on
     * failure.
     */
    final class InternetCheckTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Copies of the task's arguments that shadow the activity fields of the same names, so
         * onPostExecute reports the values this run was given.
         */
        int blurbIndex;
        int catechismNumber;

        @Override
        protected void onPreExecute() {
            findViewById(R.id.internet_retry_button).setVisibility(View.GONE);
            findViewById(R.id.scroll_blurb).setVisibility(View.VISIBLE);
            findViewById(R.id.web_blurb_text).setVisibility(View.GONE);
            findViewById(R.id.blurb_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.blurb_text)).setText((getString(R.string.internet_checking_connection)));
        }

        @Override
        protected Boolean doInBackground(Integer... args) {
            // Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards
            // on the main thread.
            blurbIndex = args[1];
            catechismNumber = args[0];
            // connection check: reach a DNS server, a public one unless the setting
            // "connection_check_host" names another host
            String host = PreferenceManager.getDefaultSharedPreferences(ChallengeModeActivity.this).getString("connection_check_host", "8.8.8.8");
            try {
                // Success only means a TCP connection opened within 1500 ms; a timeout, refusal or
                // unresolvable host throws an IOException and gives false.
                Socket sock = new Socket();
                sock.connect(new InetSocketAddress(host, 53), 1500);
                sock.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean internetBoolean) {
            Log.d("async_internet_boolean", String.valueOf(internetBoolean));
            Log.d("async_myIndex", String.valueOf(blurbIndex));
            Log.d("async_myCatechismNumber", String.valueOf(catechismNumber));

            if (internetBoolean) {
                // An index of -1 means the reference has no "#", so its text is shown as is
                // instead of a web page.
                if (blurbIndex == -1) {
                    ((TextView) findViewById(R.id.blurb_text)).setText(blurbRef);
                } else {
                    findViewById(R.id.web_blurb_text).setVisibility(View.VISIBLE);
                    ((WebView) findViewById(R.id.web_blurb_text)).loadUrl("http://www.scborromeo.org/ccc/para/" + catechismNumber + ".htm");

                    findViewById(R.id.blurb_text).setVisibility(View.GONE);
                }

            } else {
                findViewById(R.id.blurb_text).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.blurb_text)).setText(getString(R.string.internet_down_text_1) + String.valueOf(catechismNumber) + getString(R.string.internet_down_text_2));
                findViewById(R.id.internet_retry_button).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Only logs; the game state is restored in onCreate, not here.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        Log.d("onStart", "called");
    }

    /**
     * Only logs; after a stop and restart the fields still hold the state, so nothing is reloaded.
     */
    @Override
    public void onRestart()
    {
        super.onRestart();
        Log.d("onRestart", "called");

    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.d("onPause", "called");

        progressDb.open();
        progressDb.setLevel(level);
        progressDb.setLives(lives);
        try {
            progressDb.setPoints(encrypt(String.valueOf(levelProgress)));
            progressDb.setScore(encrypt(String.valueOf(totalScore)));
            progressDb.setHighScore(encrypt(String.valueOf(highScore)));
            progressDb.setEndLevelScore(encrypt(String.valueOf(savedScore)));
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
        }
        progressDb.setIsHighScore(highScoreReached);

        // save the remaining question order of the current level
        ContentValues values = new ContentValues();
        // questionOrder has already lost the answered question, so the saved order resumes at the
        // question now on screen.
        String levelQuestions = GameDataStore.joinIntegers(questionOrder);
        switch(level) {
            case 1 :
                values.put("level_one_questions", levelQuestions);
                break;
            case 2 :
                values.put("level_two_questions", levelQuestions);
                break;
            case 3 :
                values.put("level_three_questions", levelQuestions);
                break;
            case 4 :
                values.put("level_four_questions", levelQuestions);
                break;
            case 5 :
                values.put("level_five_questions", levelQuestions);
                break;
            case 6 :
                values.put("level_six_questions", levelQuestions);
                break;
            case 7 :
                values.put("level_seven_questions", levelQuestions);
                break;
        }
        // A null where clause updates every row of users_table; a level outside 1 to 7 leaves
        // values empty.
        progressDb.database.update("users_table", values, null, null);

        progressDb.helper.close();

        if(dialog != null){
            dialog.cancel();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d("onResume", "called");

    }

    @Override
    public void onStop()
    {
        super.onStop();
        Log.d("onStop", "called");

    }

    public void onPictureClick(View view) {

            // Builds the same name that setAnswerInput passed to setImage, so the enlarged view
            // shows the picture on screen.
            String questionPictureString = "p"+ questionFields[1]+questionFields[2]+questionFields[3];

            final Intent startShowPictureIntent = new Intent(this, ShowPictureActivity.class);
            startShowPictureIntent.putExtra("ref",questionPictureString);
            startActivity(startShowPictureIntent);
            ChallengeModeActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Submit button click handler
    public void onSubmitClick(View view) {
        Log.d("onSubmitClick", "called");

        if ((SystemClock.elapsedRealtime() - lastSubmitTime) < 1500 ) {
            Log.d("Submit: ", "Press suppressed");
            return;
        }

        lastSubmitTime = SystemClock.elapsedRealtime();

        Button button = (Button) findViewById(R.id.submit);

        int selectedId;
        switch(answerMode) {
            case FOUR_MULTIPLE_CHOICE:
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.four_mc_radio_group);
                // -1 means no button in the group is checked.
                selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId == -1) {
                    Toast.makeText(getApplicationContext(), "Please select an answer", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                    return;
                } else {
                    submittedAnswer = ((RadioButton) findViewById(selectedId)).getText().toString();
                    rawAnswer = submittedAnswer;
                    // Lowered with the default locale, like lowerAnswers, then trimmed, so case
                    // and surrounding spaces do not affect grading.
                    submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                    break;
                }
            case SIX_MULTIPLE_CHOICE:
                int i = 0;
                int[] sixMCBGColors = new int[6];

                Button firstSixMCAnswer = (Button) findViewById(R.id.six_mc_first_answer);
                Button secondSixMCAnswer = (Button) findViewById(R.id.six_mc_second_answer);
                Button thirdSixMCAnswer = (Button) findViewById(R.id.six_mc_third_answer);
                Button fourthSixMCAnswer = (Button) findViewById(R.id.six_mc_fourth_answer);
                Button fifthSixMCAnswer = (Button) findViewById(R.id.six_mc_fifth_answer);
                Button sixthSixMCAnswer = (Button) findViewById(R.id.six_mc_sixth_answer);
                Button[] sixMCButtons = {firstSixMCAnswer, secondSixMCAnswer, thirdSixMCAnswer, fourthSixMCAnswer, fifthSixMCAnswer, sixthSixMCAnswer};

                for (i = 0; i < 6; ++i) {
                    sixMCBGColors[i] = ((ColorDrawable)sixMCButtons[i].getBackground()).getColor();
                }

                Boolean selected = false;
                // The click listeners leave at most one button in the clicked colour, so
                // checkAnswer runs at most once from this loop.
                for (i = 0; i < 6; ++i) {
                    if (sixMCBGColors[i] == getResources().getColor(R.color.six_mc_clicked)) {
                        selected = true;
                        submittedAnswer = sixMCButtons[i].getText().toString();
                        rawAnswer = submittedAnswer;
                        submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                        checkAnswer();
                    }
                }

                if (selected == false) {
                    Toast.makeText(getApplicationContext(), "Please select an answer", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                    return;
                }
                else return;

            case TEXT:
                submittedAnswer = (((EditText) findViewById(R.id.text_answer)).getText()).toString();
                // Only a completely empty field is refused; a field of spaces passes and is
                // trimmed to an empty answer.
                if (submittedAnswer.compareTo("") == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter an answer", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                }
                else {
                    rawAnswer = submittedAnswer;
                    submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                    checkAnswer();
                }
                // The keyboard is closed whether or not the answer was accepted.
                closeKeyboard(view);
                return;
            case NUMBER:
                submittedAnswer = (((EditText) findViewById(R.id.number_answer)).getText()).toString();
                if (submittedAnswer.compareTo("") == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter an answer", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                }
                else {
                    rawAnswer = submittedAnswer;
                    // Strips leading zeros but keeps a final digit: "007" becomes "7" and "000"
                    // becomes "0". Number answers are neither lowered nor trimmed.
                    submittedAnswer = rawAnswer.replaceFirst("^0+(?!$)", "");
                    checkAnswer();
                }
                closeKeyboard(view);
                return;
            case PICTURE_TEXT:
                submittedAnswer = (((EditText) findViewById(R.id.pt_answer)).getText()).toString();
                if (submittedAnswer.compareTo("") == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter an answer", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                }
                else {
                    // The picture stops opening once an answer is accepted; setAnswerInput makes
                    // it clickable again for the next picture question.
                    findViewById(R.id.pt_image).setClickable(false);
                    rawAnswer = submittedAnswer;
                    submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                    checkAnswer();
                }
                closeKeyboard(view);
                return;
            case PICTURE_MULTIPLE_CHOICE:
                radioGroup = (RadioGroup) findViewById(R.id.pm_radio_group);
                selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId == -1) {
                    Toast.makeText(getApplicationContext(), "Please select an answer", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                    return;
                } else {
                    findViewById(R.id.pm_image).setClickable(false);
                    submittedAnswer = ((RadioButton) findViewById(selectedId)).getText().toString();
                    rawAnswer = submittedAnswer;
                    submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                    break;
                }
            case BOOK_SPINNER:
                Spinner bookSpinner = (Spinner) findViewById(R.id.book_spinner);
                submittedAnswer = (String) bookSpinner.getSelectedItem();

                // The selected item must match the prompt text exactly to count as no choice.
                if (submittedAnswer.compareTo("Tap to choose a book") == 0) {
                    Toast.makeText(getApplicationContext(), "Please select a book", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                    return;
                }
                rawAnswer = submittedAnswer;
                submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                checkAnswer();
                return;
            case BOOK_CHAPTER_SPINNER:
                Spinner bookSpinnerBC = (Spinner) findViewById(R.id.bc_book_spinner);
                String submittedBookTextBC = (String) bookSpinnerBC.getSelectedItem();

                Spinner chapterSpinnerBC = (Spinner) findViewById(R.id.bc_chapter_spinner);
                String submittedChapterText = (String) chapterSpinnerBC.getSelectedItem();

                if (submittedBookTextBC.compareTo("Tap to choose a book") == 0 || submittedChapterText.compareTo("Tap to choose a chapter") == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter a book and a chapter", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                    return;
                }

                // Book and chapter are joined with a space, so "John" and "3" give "John 3" and,
                // lowered, "john 3".
                submittedAnswer = ((Spinner) findViewById(R.id.bc_book_spinner)).getSelectedItem() + " " +
                        ((Spinner) findViewById(R.id.bc_chapter_spinner)).getSelectedItem();
                rawAnswer = submittedAnswer;
                submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                checkAnswer();
                return;
            case BOOK_CHAPTER_VERSE_SPINNER:
                Spinner bookBCVSpinner = (Spinner) findViewById(R.id.bcv_book_spinner);
                String submittedBookBCVText = (String) bookBCVSpinner.getSelectedItem();

                Spinner chapterBCVSpinner = (Spinner) findViewById(R.id.bcv_chapter_spinner);
                String submittedChapterBCVText = (String) chapterBCVSpinner.getSelectedItem();

                Spinner verseBCVSpinner = (Spinner) findViewById(R.id.bcv_verse_spinner);
                String submittedVerseText = (String) verseBCVSpinner.getSelectedItem();

                if (submittedBookBCVText.compareTo("Tap to choose a book") == 0 || submittedChapterBCVText.compareTo("Tap to choose a chapter") == 0 || submittedVerseText.compareTo("Tap to choose a verse") == 0) {
                    Toast.makeText(getApplicationContext(), "Please enter a book, a chapter, and a verse", Toast.LENGTH_SHORT).show();
                    button.setVisibility(View.VISIBLE);
                    return;
                }

                // The verse follows a colon, so "John", "3" and "16" give "john 3:16" after
                // lowering.
                submittedAnswer = ((Spinner) findViewById(R.id.bcv_book_spinner)).getSelectedItem() + " " +
                        ((Spinner) findViewById(R.id.bcv_chapter_spinner)).getSelectedItem() + ":" +
                        ((Spinner) findViewById(R.id.bcv_verse_spinner)).getSelectedItem();
                rawAnswer = submittedAnswer;
                submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                checkAnswer();
                return;
            case TRUE_OR_FALSE:
                // The toggle's label, on or off, is the answer, so the accepted alternatives must
                // contain that label in lower case.
                submittedAnswer =  (((ToggleButton)findViewById(R.id.toggle_button)).getText()).toString();
                rawAnswer = submittedAnswer;
                submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                checkAnswer();
                return;
            case TRUE_OR_FALSE_MC:
                radioGroup = (RadioGroup) findViewById(R.id.tfmc_radio_group);
                selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId == -1) {
                    Toast.makeText(getApplicationContext(), "Please select an answer", Toast.LENGTH_SHORT).show();
                    button.setClickable(true);
                    button.setVisibility(View.VISIBLE);
                    return;
                } else {
                    submittedAnswer = ((RadioButton) findViewById(selectedId)).getText().toString();
                    rawAnswer = submittedAnswer;
                    submittedAnswer = submittedAnswer.toLowerCase(Locale.getDefault()).trim();
                    break;
                }
            default: return;
        }

        // Reached by the four-choice, picture-choice and true-or-false choice cases, which break
        // out of the switch after filling submittedAnswer.
        checkAnswer();
    }

}
