/*
 * Signs the player in to Google Play Games, pushes local progress to the leaderboard and
 * achievements, and saves or restores progress through cloud snapshots. The sign-in button calls
 * connect. A failed connection goes to onConnectionFailed, which starts a resolution that returns
 * to onActivityResult with SIGN_IN_REQUEST_CODE. A successful connection lands in onConnected,
 * which submits scores and reveals the signed-in controls. The save button opens the snapshot
 * picker under request 9009: choosing an existing snapshot reads it in the background and feeds
 * its bytes to loadGameData, while choosing a new one writes a semicolon-joined record built from
 * GameDataStore. Every path that touches gameData opens it first and closes gameData.helper when
 * done.
 */
package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class GoogleServicesActivity extends Activity implements
GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener

{
	/**
	 * Shown on the UI thread before a snapshot task starts and dismissed in that task's
	 * onPostExecute; it is reset to null so a later check does not dismiss it twice.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Replaced by the picked snapshot's unique name on load, or by a freshly generated name on
	 * save.
	 */
	String snapshotName = "snapshotTemp";
	/**
	 * Holds the bytes read by the most recent load task; it stays null until a read succeeds.
	 */
	byte[] savedGameData;


	/**
	 * Reverses encrypt: base64-decodes the text, AES-decrypts it with the same 16-byte key
	 * (AES-128), decodes the result as UTF-8 and drops every backslash. Both methods call
	 * Cipher.getInstance("AES"), so both use the provider's default mode and padding; changing the
	 * transformation in one must be matched in the other. Input not produced by encrypt usually
	 * fails with BadPaddingException.
	 */
	private static String decrypt(String cyphertext) throws InvalidKeyException,
	NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
	NoSuchPaddingException {
		// Must stay identical to the key in encrypt, and must be exactly 16 bytes for
		// SecretKeySpec to give a valid AES key.
		final String encryptionKey = "YOUR_AES_KEY_16B"; // 16 character key
		byte[] base64Text = cyphertext.getBytes();
		base64Text = Base64.decode(base64Text, Base64.DEFAULT);
		SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey.getBytes(),"AES");
		Cipher cipher = Cipher.getInstance("AES");

		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		byte[] decrypted = cipher.doFinal(base64Text);
		String text = new String(decrypted, Charset.forName("UTF8"));
		// Any backslash is removed from the plaintext, so a value that contained one will not
		// round-trip exactly.
		if(text.contains("\\")) {
			text = text.replace("\\", "");
		}


		return text;
	} 

	/**
	 * Produces the stored form of the numeric fields (points, score, end-level score): AES with
	 * the fixed key, then base64 on a single line.
	 */
	private static String encrypt(String plaintext) throws InvalidKeyException,
	NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
	NoSuchPaddingException {
		final String encryptionKey = "YOUR_AES_KEY_16B"; // 16 character key
		SecretKeySpec skeySpec = new SecretKeySpec(encryptionKey.getBytes(),"AES");
		Cipher cipher = Cipher.getInstance("AES");

		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		// getBytes uses the platform default charset, which is UTF-8 on Android and so matches the
		// UTF-8 decode in decrypt.
		byte[] encrypted = cipher.doFinal(plaintext.getBytes());
		// Base64 output without line breaks
		return Base64.encodeToString(encrypted, Base64.DEFAULT).replaceAll("[\n\r]", "");
	}

	/**
	 * Joins the integers with commas and no trailing separator, so [3, 7, 12] gives "3,7,12" and
	 * an empty list gives "". A null list throws NullPointerException.
	 */
	static String toCommaList(List<Integer> someList) {
		String list = "";
		if(someList.size() != 0) {
			for(Integer i : someList) {
				list += i;
				list = list + ",";
			}
			// Trims the comma left after the last element; this only runs when the list has at
			// least one element, so the string is at least two characters long.
			list = list.substring(0, list.length() - 1);
		}
		return list;		
	}
	/**
	 * gets and sets user data from cloud, parsing by semi-colon
	 */
	final boolean loadGameData(byte[] byteArray) {
		// Restores local state from a record written by the save task in this class. Fields are
		// split on ';' and read by position (0 level, 4 high score, 7 to 19 flags, 20 to 25
		// category correct, 26 to 30 level correct, 31 streak, 32 total correct, 33 to 38 category
		// wrong, 39 to 43 level wrong, 44 total wrong, 45 total answered, 46 question list). A
		// record with fewer fields throws ArrayIndexOutOfBoundsException, and a non-numeric count
		// throws NumberFormatException; neither is caught here.
		Log.d("catholiccatechismtrivia", "entering loadGameData");
		String data = new String(byteArray);
		String[] fields = data.split(";"); 	    
		// The store must be opened before any getter, setter or database call below; helper.close
		// at the end releases it.
		gameData.open();
		gameData.setLevel(Integer.valueOf(fields[0])); 
		// Lives are reset to 3 instead of being taken from field 1.
		gameData.setLives(3);

		// Points are stored encrypted as -1. If encryption fails, the error is only logged and the
		// old value stays.
		int points = -1;
		int score = 0;
		try {
			gameData.setPoints(encrypt(String.valueOf(points)));
		} catch (Exception e) {
			Log.e("Exception: ", e.getMessage());
		}

		// The score is derived from the restored level, not read from the record. For example,
		// level 3 gives 2660, and any level outside 1 to 5 leaves the score at 0. The same value
		// also becomes the end-level score.
		switch(Integer.valueOf(fields[0])) {
			case 1: {
				score = 0;
				break;
			}
			case 2: {
				score = 620;
				break;
			}
			case 3: {
				score = 2660;
				break;
			}
			case 4: {
				score = 8340;
				break;
			}
			case 5: {
				score = 23860;
				break;
			}
		}
		try {
			gameData.setScore(encrypt(String.valueOf(score)));
		} catch (Exception e) {
			Log.e("Exception: ", e.getMessage());
		}
		// Field 4 is copied exactly as written from getHighScore, so it keeps whatever encoded
		// form the store uses.
		gameData.setHighScore(fields[4]); 
		gameData.setIsHighScore(false); 
		try {
			gameData.setEndLevelScore(encrypt(String.valueOf(score)));
		} catch (Exception e) {
			Log.e("Exception: ", e.getMessage());
		}

		// Achievement flags only move from false to true: a flag already earned locally is never
		// cleared by the saved value. Boolean.valueOf yields true only for "true", ignoring case.
		if(!gameData.isAchievement10inarow())
			gameData.setAchievement10inarow(Boolean.valueOf(fields[7]));
		if(!gameData.isAchievement100inarow())
			gameData.setAchievement100inarow(Boolean.valueOf(fields[8]));
		if(!gameData.isAchievementVeteran())
			gameData.setAchievementVeteran(Boolean.valueOf(fields[9]));
		if(!gameData.isAchievement10PercentCompleted())
			gameData.setAchievement10PercentCompleted(Boolean.valueOf(fields[10]));
		if(!gameData.isAchievement25PercentCompleted())
			gameData.setAchievement25PercentCompleted(Boolean.valueOf(fields[11]));
		if(!gameData.isAchievement50PercentCompleted())
			gameData.setAchievement50PercentCompleted(Boolean.valueOf(fields[12]));
		if(!gameData.isAchievement100PercentCompleted())
			gameData.setAchievement100PercentCompleted(Boolean.valueOf(fields[13]));
		if(!gameData.isAchievementPerfectLevel1())
			gameData.setAchievementPerfectLevelOne(Boolean.valueOf(fields[14]));
		// This flag is written straight to users_table as 1 or 0. The null where clause updates
		// every row of the table.
		if(!gameData.isAchievementPerfectLevel2()) {
			int isPerfectLevel2 = (Boolean.valueOf(fields[15])) ? 1 : 0; 
			ContentValues values = new ContentValues();
			values.put("achievement_perfect_level_2", isPerfectLevel2);
			gameData.database.update("users_table", values, null, null);
		}
		if(!gameData.isAchievementPerfectLevel3())
			gameData.setAchievementPerfectLevelThree(Boolean.valueOf(fields[16]));
		if(!gameData.isAchievementPerfectLevel4())
			gameData.setAchievementPerfectLevelFour(Boolean.valueOf(fields[17]));
		if(!gameData.isAchievementPerfectLevel5())
			gameData.setAchievementPerfectLevelFive(Boolean.valueOf(fields[18]));
		// Set to true whatever field 19 says.
		gameData.setIsPerfectLevel(true);  
		gameData.setCategory1Correct(Integer.valueOf(fields[20])); 
		gameData.setCategory2Correct(Integer.valueOf(fields[21])); 
		gameData.setCategory3Correct(Integer.valueOf(fields[22])); 
		gameData.setCategory4Correct(Integer.valueOf(fields[23])); 
		gameData.setCategory1Correct(Integer.valueOf(fields[24])); 
		gameData.setCategory1Correct(Integer.valueOf(fields[25]));

		// Per-level counters are written directly with ContentValues; each update has a null where
		// clause and so applies to every row of users_table.
		int level1Correct = Integer.valueOf(fields[26]);
		ContentValues values = new ContentValues();
		values.put("level_1_correct", level1Correct);
		gameData.database.update("users_table", values, null, null);

		int level2Correct = Integer.valueOf(fields[27]);
		ContentValues values2 = new ContentValues();
		values2.put("level_2_correct", level2Correct);
		gameData.database.update("users_table", values2, null, null);

		int level3Correct = Integer.valueOf(fields[28]);
		ContentValues values3 = new ContentValues();
		values3.put("level_3_correct", level3Correct);
		gameData.database.update("users_table", values3, null, null);

		int level4Correct = Integer.valueOf(fields[29]);
		ContentValues values4 = new ContentValues();
		values4.put("level_4_correct", level4Correct);
		gameData.database.update("users_table", values4, null, null);

		int level5Correct = Integer.valueOf(fields[30]);
		ContentValues values5 = new ContentValues();
		values5.put("level_5_correct", level5Correct);
		gameData.database.update("users_table", values5, null, null);

		// Field 31 holds the streak; the save side places it right after the level 5 correct
		// count.
		gameData.setStreakCorrect(Integer.valueOf(fields[31]));

		int totalCorrect = Integer.valueOf(fields[32]);
		ContentValues values_totalCorrect = new ContentValues();
		values_totalCorrect.put("total_correct", totalCorrect);
		gameData.database.update("users_table", values_totalCorrect, null, null);

		// Fields 33 to 38 mirror the six category-correct slots written by the save side.
		gameData.setCategory1Wrong(Integer.valueOf(fields[33])); 
		gameData.setCategory2Wrong(Integer.valueOf(fields[34])); 
		gameData.setCategory3Wrong(Integer.valueOf(fields[35])); 
		gameData.setCategory4Wrong(Integer.valueOf(fields[36])); 
		gameData.setCategory1Wrong(Integer.valueOf(fields[37])); 
		gameData.setCategory1Wrong(Integer.valueOf(fields[38]));
		int level1wrong = Integer.valueOf(fields[39]);
		ContentValues values_wrong = new ContentValues();
		values_wrong.put("level_1_wrong", level1wrong);
		gameData.database.update("users_table", values_wrong, null, null);

		int level2wrong = Integer.valueOf(fields[40]);
		ContentValues values_wrong2 = new ContentValues();
		values_wrong2.put("level_2_wrong", level2wrong);
		gameData.database.update("users_table", values_wrong2, null, null);
		
		int level3wrong = Integer.valueOf(fields[41]);
		ContentValues values_wrong3 = new ContentValues();
		values_wrong3.put("level_3_wrong", level3wrong);
		gameData.database.update("users_table", values_wrong3, null, null);

		int level4wrong = Integer.valueOf(fields[42]);
		ContentValues values_wrong4 = new ContentValues();
		values_wrong4.put("level_4_wrong", level4wrong);
		gameData.database.update("users_table", values_wrong4, null, null);

		int level5wrong = Integer.valueOf(fields[43]);
		ContentValues values_wrong5 = new ContentValues();
		values_wrong5.put("level_5_wrong", level5wrong);
		gameData.database.update("users_table", values_wrong5, null, null);

		int totalWrong = Integer.valueOf(fields[44]);
		ContentValues values_totalWrong = new ContentValues();
		values_totalWrong.put("total_wrong", totalWrong);
		gameData.database.update("users_table", values_totalWrong, null, null);

		int totalQuestionsAnswered = Integer.valueOf(fields[45]);
		ContentValues values_totalQuestionsAnswered = new ContentValues();
		values_totalQuestionsAnswered.put("total_questions_answered", totalQuestionsAnswered);
		Log.v("total num of questions", "updated");
		gameData.database.update("users_table", values_totalQuestionsAnswered, null, null);    

		// Field 46 is the comma list produced by toCommaList and is stored as text. The level
		// question list written after it is not read here.
		String uniqueQuestionsAnsweredCorrectly = fields[46];
		ContentValues values_uniqueQuestionsAnsweredCorrectly = new ContentValues();
		values_uniqueQuestionsAnsweredCorrectly.put("unique_questions_answered_correctly", uniqueQuestionsAnsweredCorrectly);
		gameData.database.update("users_table", values_uniqueQuestionsAnsweredCorrectly, null, null);
		// Releases the store opened at the start; the caller gets true only if every parse above
		// succeeded.
		gameData.helper.close();

		return true;

		
	}


	/**
	 * Built in onCreate and shared by every Games call and connection callback below.
	 */
	GoogleApiClient apiClient;
	GameDataStore gameData;

	/**
	 * Passed to the resolution flow and the error dialog so their results return to the first case
	 * of onActivityResult.
	 */
	private static final int SIGN_IN_REQUEST_CODE = 9001;

	/**
	 * Stops onConnectionFailed from starting a second resolution while one is still on screen. It
	 * is cleared when the resolution result arrives, or when no resolution could be started.
	 */
	private boolean resolvingError = false;

	// Set to true to automatically start the sign in flow when the Activity starts.
	private boolean autoSignIn = true;

	// Whether the user has specifically requested to sign in.
	private boolean signInRequested = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The store is created before the layout so that onConnected and the snapshot tasks can
		// open it.
		gameData = new GameDataStore(this);

		// create new client instance
		apiClient = new GoogleApiClient.Builder(this)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(Games.API)
		.addScope(Games.SCOPE_GAMES)
		.build();

		// The layout must be set before any findViewById call below, or those calls return null.
		setContentView(R.layout.activity_google_services);

		// A client that has only been built has not yet connected, so the signed-out layout is
		// normally what appears here.
		if (isApiConnected()) {
			findViewById(R.id.achievements_button).setVisibility(View.VISIBLE);
			findViewById(R.id.leaderboard_button).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_in_bar).setVisibility(View.GONE);

		} 
		else {
			findViewById(R.id.achievements_button).setVisibility(View.GONE);
			findViewById(R.id.leaderboard_button).setVisibility(View.GONE);
			findViewById(R.id.sign_out_bar).setVisibility(View.INVISIBLE);
			findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);

			View btn = findViewById(R.id.sign_in_button);
			// Marking signInRequested lets onConnectionFailed start an interactive resolution for
			// this attempt.
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					signInRequested = true;
					apiClient.connect();
				}
			});


		}
	}

	private boolean isApiConnected() {
		return apiClient != null && apiClient.isConnected();
	}



	@Override
	protected void onStart() {
		// No connect is issued here, so the client connects only from the sign-in button, a
		// successful resolution or a suspension.
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The client is released whenever the activity leaves the screen, and it is not
		// reconnected automatically on return.
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Handles the sign-in resolution result and the snapshot picker result (9009). Results
		// from the leaderboard and achievement screens (5001) match no case and are ignored.
		switch (requestCode) {
		case(SIGN_IN_REQUEST_CODE):
		{signInRequested = false;
		resolvingError = false;

		// A successful resolution retries the connection, which ends in onConnected.
		if (responseCode == Activity.RESULT_OK) {
			apiClient.connect();
		} else {

			Dialog dialog;
			// Known Games failure codes get a specific message. Any other code falls back to the
			// Play services error dialog for the current availability status, or to a simple
			// dialog when none exists.
			switch (responseCode) {
			case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
				dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.sign_in_failed));
				break;
			case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
				dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.license_failed));
				break;
			case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
				dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.app_misconfigured));
				break;
			default:

				//other game errors
				dialog = GooglePlayServicesUtil.getErrorDialog(
						GooglePlayServicesUtil.isGooglePlayServicesAvailable(this),
						this, SIGN_IN_REQUEST_CODE, null);


				if (null == dialog) {
					// No built-in dialog: Show the fallback error dialog.
					Log.e("BaseGamesUtils",
							"No standard error dialog available. Making fallback dialog.");
					dialog = BaseGameUtils.makeSimpleDialog(this,
							getString(R.string.signin_failure));
				}
			}
			dialog.show();
		}
		break;
		}


		// 9009 is the request code used by onSaveGameRequested for the snapshot picker.
		case (9009): 
		{		
			if (data != null) {
				// The picker returns either the metadata of an existing snapshot, which is loaded,
				// or a new-snapshot flag, which triggers a save; anything else does nothing.
				if (data.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)) {
					// Load a snapshot.
					final SnapshotMetadata snapshotMetadata =
							data.getParcelableExtra(Snapshots.EXTRA_SNAPSHOT_METADATA);
					snapshotName = snapshotMetadata.getUniqueName();
					progressDialog =new ProgressDialog(this);
					progressDialog.setMessage("Loading from cloud...");
					progressDialog.show();

					// await() blocks, so the open call must stay in doInBackground; onPostExecute
					// runs back on the UI thread, where dialogs and gameData are used.
					new AsyncTask()
					{
						protected final Object doInBackground(Object[] params)
						{
							// getSnapshot can be null when the open did not produce a snapshot.
							// The read below then throws inside the try and is caught.
							return Games.Snapshots.open(apiClient, snapshotMetadata).await().getSnapshot();
						}

						protected final void onPostExecute(Object obj)
						{
							Snapshot snapshot = (Snapshot)obj;
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							try {


								SnapshotContents snapshotContents = snapshot.getSnapshotContents();
								savedGameData = snapshotContents.readFully();
								// String.valueOf on a byte array prints the array reference, not
								// its contents.
								Log.d("catholiccatechismtrivia", String.valueOf(savedGameData));

							} catch (Exception ex) {
								ex.printStackTrace();
							}

							// no data when the open failed or found no snapshot: nothing is loaded
							if (savedGameData != null)
								loadGameData(savedGameData);

							// The activity closes after every load attempt, whether or not data
							// was restored.
							finish();
						}
					}.execute(new Void[0]);

				} else if (data.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)) {
					// Create a new snapshot named with a unique string
					BigInteger uniqueInteger = new BigInteger(281, new Random());
					// 281 random bits printed in base 13 give a name suffix that is all but
					// certain to differ from earlier saves.
					String unique = uniqueInteger.toString(13);
					snapshotName = "snapshotTemp-" + unique;
					progressDialog =new ProgressDialog(this);
					progressDialog.setMessage("Saving to cloud...");
					progressDialog.show();
					// Because metadata is always null, doInBackground always takes the create
					// branch.
					final SnapshotMetadata metadata = null;
					new AsyncTask()
					{
						protected final Object doInBackground(Object[] params)
						{


							Snapshots.OpenSnapshotResult outcome = null;

							//User clicked on create new snapshot
							if (metadata == null) {
								// Passing true creates a snapshot with this name if none exists.
								outcome = Games.Snapshots.open(apiClient, snapshotName, true).await();
							} else {
								//User clicked on metadata snapshot
								outcome = Games.Snapshots.open(apiClient, metadata).await(); 
							}
							return outcome;
						}

						protected final void onPostExecute(Object obj)
						{
							Snapshots.OpenSnapshotResult result = (Snapshots.OpenSnapshotResult)obj;
							SnapshotContents snapshotContents;
							Snapshot snapshot = result.getSnapshot();
							// no snapshot when the open failed or met a conflict: nothing is saved
							if (snapshot == null) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								return;
							}
							snapshotContents = snapshot.getSnapshotContents();


							// Level starts at -1, so the block below always runs and fills level
							// and both question lists.
							int level = -1;
							String uniqueQuestionsAnsweredCorrectly = "";
							String levelQuestionsString = "";
							gameData.open();
							if(level == -1){
								level = gameData.getLevel();
								List<Integer> uniqueQuestions = gameData.getUniqueQuestionsAnsweredCorrectly();
								uniqueQuestionsAnsweredCorrectly = GoogleServicesActivity.toCommaList(uniqueQuestions);
								List<Integer> levelQuestions = gameData.getLevelQuestions(level);  
								levelQuestionsString = GoogleServicesActivity.toCommaList(levelQuestions);}
							// Builds the record that loadGameData reads by position. The order of
							// every field appended here and below must match the indices there, or
							// a restore will put values in the wrong place.
							String saveData = String.valueOf(level)
									+ ";" + String.valueOf(gameData.getLives()) 
									+ ";" + String.valueOf(gameData.getPoints()) 
									+ ";" + String.valueOf(gameData.getScore())
									+ ";" + String.valueOf(gameData.getHighScore())
									+ ";" + String.valueOf(gameData.isHighScore())
									+ ";" + String.valueOf(gameData.getEndLevelScore())
									+ ";" + String.valueOf(gameData.isAchievement10inarow())
									+ ";" + String.valueOf(gameData.isAchievement100inarow())
									+ ";" + String.valueOf(gameData.isAchievementVeteran())
									+ ";" + String.valueOf(gameData.isAchievement10PercentCompleted())
									+ ";" + String.valueOf(gameData.isAchievement25PercentCompleted())
									+ ";" + String.valueOf(gameData.isAchievement50PercentCompleted())
									+ ";" + String.valueOf(gameData.isAchievement100PercentCompleted())
									+ ";" + String.valueOf(gameData.isAchievementPerfectLevel1())
									+ ";" + String.valueOf(gameData.isAchievementPerfectLevel2())
									+ ";" + String.valueOf(gameData.isAchievementPerfectLevel3())
									+ ";" + String.valueOf(gameData.isAchievementPerfectLevel4())
									+ ";" + String.valueOf(gameData.isAchievementPerfectLevel5())
									+ ";" + String.valueOf(gameData.isPerfectLevel())
									+ ";" + String.valueOf(gameData.getCategory1Correct())
									+ ";" + String.valueOf(gameData.getCategory2Correct())
									+ ";" + String.valueOf(gameData.getCategory3Correct())
									+ ";" + String.valueOf(gameData.getCategory4Correct())
									+ ";" + String.valueOf(gameData.getCategory1Correct())
									+ ";" + String.valueOf(gameData.getCategory1Correct())
									+ ";" ;
							// Each per-level counter is read through a distinct query of its
							// single column. moveToFirst positions on the first row, and getInt(0)
							// reads it. If users_table is empty, getInt throws. Each cursor is
							// closed straight after reading.
							Cursor level1CorrectCursor = gameData.database.query(true, "users_table", new String[] {
									"level_1_correct"}, null,
									null, null, null, null, null);
							if (level1CorrectCursor != null) {
								level1CorrectCursor.moveToFirst();
							}
							int level1Correct = level1CorrectCursor.getInt(0);
							level1CorrectCursor.close();
							saveData = saveData + String.valueOf(level1Correct) + ";";
							Cursor level2CorrectCursor = gameData.database.query(true, "users_table", new String[] {
									"level_2_correct"}, null,
									null, null, null, null, null);
							if (level2CorrectCursor != null) {
								level2CorrectCursor.moveToFirst();
							}
							int level2Correct = level2CorrectCursor.getInt(0);
							level2CorrectCursor.close();
							saveData = saveData + String.valueOf(level2Correct) + ";";
							Cursor level3CorrectCursor = gameData.database.query(true, "users_table", new String[] {
									"level_3_correct"}, null,
									null, null, null, null, null);
							if (level3CorrectCursor != null) {
								level3CorrectCursor.moveToFirst();
							}
							int level3Correct = level3CorrectCursor.getInt(0);
							level3CorrectCursor.close();
							saveData = saveData + String.valueOf(level3Correct) + ";";
							Cursor level4CorrectCursor = gameData.database.query(true, "users_table", new String[] {
									"level_4_correct"}, null,
									null, null, null, null, null);
							if (level4CorrectCursor != null) {
								level4CorrectCursor.moveToFirst();
							}
							int level4Correct = level4CorrectCursor.getInt(0);
							level4CorrectCursor.close();
							saveData = saveData + String.valueOf(level4Correct) + ";";
							Cursor level5CorrectCursor = gameData.database.query(true, "users_table", new String[] {
									"level_5_correct"}, null,
									null, null, null, null, null);
							if (level5CorrectCursor != null) {
								level5CorrectCursor.moveToFirst();
							}
							int level5Correct = level5CorrectCursor.getInt(0);
							level5CorrectCursor.close();
							// The streak follows the level 5 correct count, making it field 31.
							saveData = saveData + String.valueOf(level5Correct) + ";" +
									String.valueOf(gameData.getStreakCorrect())
									+ ";" ;

							Cursor totalCorrectCursor = gameData.database.query(true, "users_table", new String[] {
									"total_correct"}, null,
									null, null, null, null, null);
							if (totalCorrectCursor != null) {
								totalCorrectCursor.moveToFirst();
							}
							int totalCorrect = totalCorrectCursor.getInt(0);
							totalCorrectCursor.close();
							saveData = saveData + String.valueOf(totalCorrect) + ";";
							saveData = saveData
									+ String.valueOf(gameData.getCategory1Wrong())
									+ ";" + String.valueOf(gameData.getCategory2Wrong())
									+ ";" + String.valueOf(gameData.getCategory3Wrong())
									+ ";" + String.valueOf(gameData.getCategory4Wrong())
									+ ";" + String.valueOf(gameData.getCategory1Wrong())
									+ ";" + String.valueOf(gameData.getCategory1Wrong())
									+ ";";
							Cursor level1WrongCursor = gameData.database.query(true, "users_table", new String[] {
									"level_1_wrong"}, null,
									null, null, null, null, null);
							if (level1WrongCursor != null) {
								level1WrongCursor.moveToFirst();
							}
							int level1Wrong = level1WrongCursor.getInt(0);
							level1WrongCursor.close();
							saveData = saveData + String.valueOf(level1Wrong) + ";";
							Cursor level2WrongCursor = gameData.database.query(true, "users_table", new String[] {
									"level_2_wrong"}, null,
									null, null, null, null, null);
							if (level2WrongCursor != null) {
								level2WrongCursor.moveToFirst();
							}
							int level2Wrong = level2WrongCursor.getInt(0);
							level2WrongCursor.close();
							saveData = saveData + String.valueOf(level2Wrong) + ";";
							Cursor level3WrongCursor = gameData.database.query(true, "users_table", new String[] {
									"level_3_wrong"}, null,
									null, null, null, null, null);
							if (level3WrongCursor != null) {
								level3WrongCursor.moveToFirst();
							}
							int level3Wrong = level3WrongCursor.getInt(0);
							level3WrongCursor.close();
							saveData = saveData + String.valueOf(level3Wrong) + ";";
							Cursor level4WrongCursor = gameData.database.query(true, "users_table", new String[] {
									"level_4_wrong"}, null,
									null, null, null, null, null);
							if (level4WrongCursor != null) {
								level4WrongCursor.moveToFirst();
							}
							int level4Wrong = level4WrongCursor.getInt(0);
							level4WrongCursor.close();
							saveData = saveData + String.valueOf(level4Wrong) + ";";
							Cursor level5WrongCursor = gameData.database.query(true, "users_table", new String[] {
									"level_5_wrong"}, null,
									null, null, null, null, null);
							if (level5WrongCursor != null) {
								level5WrongCursor.moveToFirst();
							}
							int level5Wrong = level5WrongCursor.getInt(0);
							level5WrongCursor.close();
							saveData = saveData + String.valueOf(level5Wrong) + ";";
							Cursor totalWrongCursor = gameData.database.query(true, "users_table", new String[] {
									"total_wrong"}, null,
									null, null, null, null, null);
							if (totalWrongCursor != null) {
								totalWrongCursor.moveToFirst();
							}
							int totalWrong = totalWrongCursor.getInt(0);
							totalWrongCursor.close();
							// The last four fields are total wrong (44), total answered (45), the
							// unique-question list (46) and the level question list (47). The
							// final field has no trailing separator.
							saveData = saveData + String.valueOf(totalWrong) + ";"
									+ String.valueOf(gameData.getTotalQuestionsAnswered())
									+ ";" + uniqueQuestionsAnsweredCorrectly
									+ ";" + levelQuestionsString;                        	



							// The store is closed before the snapshot is written; the record is
							// already fully built in saveData.
							gameData.helper.close();

							Log.d("catholiccatechismtrivia", " saveData " + saveData);
							// This prints the array reference, not the bytes.
							Log.d("catholiccatechismtrivia", " saveData.getBytes() " + saveData.getBytes());
							Log.d("catholiccatechismtrivia", " new String(saveData.getBytes() " + new String(saveData.getBytes()));



							// The bytes use the default charset; loadGameData decodes them with
							// new String(byte[]), which uses the same charset.
							snapshotContents.writeBytes((saveData.getBytes()));

							// The timestamp in the description is what the picker shows for this
							// save. commitAndClose is not awaited, so the toast below appears
							// without waiting for the commit to finish.
							SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
							.setDescription("Saved on " + Calendar.getInstance().getTime())
							.build();

							// Commit the operation
							Games.Snapshots.commitAndClose(apiClient, snapshot, metadataChange);


							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}

							// Inflates the custom toast layout to show a centred confirmation
							// message.
							LayoutInflater inflater = getLayoutInflater();
							View layout = inflater.inflate(R.layout.custom_toast,
									(ViewGroup)findViewById(R.id.custom_toast_container));

							// set a message
							TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
							text.setText("Game Saved");

							// Toast...
							Toast toast = new Toast(getApplicationContext());
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setView(layout);
							toast.show();

						}

					}.execute(new Void[0]);



				}

			}

			break;}
		}
	}

	/**
	 * Shows all leaderboards when connected; otherwise shows a dialog.
	 */
	public void onShowLeaderboardsRequested(View view) {
		if (isApiConnected()) {
			// 5001 matches no case in onActivityResult, so returning from this screen has no
			// effect.
			startActivityForResult(
					Games.Leaderboards.getAllLeaderboardsIntent(apiClient),
					5001);
		} else {
			Dialog dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.leaderboards_not_available));
			dialog.show();
		}
	}

	public void onShowAchievementsRequested(View view) {
		if (isApiConnected()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient),
					5001);
		} else {
			Dialog dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.achievements_not_available));
			dialog.show();
		}
	}

	public void onSaveGameRequested(View view) {
		if (isApiConnected()) {
			// This code routes the picker result to the snapshot branch of onActivityResult.
			int requestCode = 9009;
			int maxNumberOfSnapshotsReturned = 2;
			// Both booleans enable the picker's add button and delete option; the picker lists at
			// most two saves.
			startActivityForResult(Games.Snapshots.getSelectSnapshotIntent(apiClient,
					"See My Saves", true, true, maxNumberOfSnapshotsReturned), requestCode);
		} else {          	
			Dialog dialog = BaseGameUtils.makeSimpleDialog(this, "Game data not accessible at this time.");
			dialog.show();
		}

	}

	public void onSignOutButtonClicked(View view) {
		// Restores the signed-out layout before signing out.
		findViewById(R.id.achievements_button).setVisibility(View.GONE);
		findViewById(R.id.leaderboard_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_bar).setVisibility(View.INVISIBLE);
		findViewById(R.id.sign_in_bar).setVisibility(View.VISIBLE);

		// Clearing the flag means a later connection failure is not resolved interactively until
		// the button is pressed again.
		signInRequested = false;
		Games.signOut(apiClient);
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {      

		//Update leaderboard
		gameData.open();
		// Both values default to 1, so if either decrypt fails the leaderboard still receives a
		// positive score.
		int highScore = 1;
		int score = 1;
		try {
			highScore = Integer.valueOf(decrypt(gameData.getHighScore()));
			score = Integer.valueOf(decrypt(gameData.getScore()));
		} catch (Exception e) {
			Log.e("Exception: ", e.getMessage());
		}
		// Submits the larger of the stored high score and the current score; for example, 8340 and
		// 2660 submit 8340.
		int points = (highScore > score) ? highScore : score;  
		Games.Leaderboards.submitScore(apiClient, 
				getString(R.string.leaderboard), 
				points); 

		if(gameData.isAchievement10inarow() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_10_in_a_Row)); 
		}

		if(gameData.isAchievement100inarow() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_100_in_a_Row)); 
		}  

		// The veteran achievement's steps equal the total number of questions answered, and are
		// set only when that total is positive.
		int totalQuestionsAnswered = gameData.getTotalQuestionsAnswered();
		if(totalQuestionsAnswered > 0)
			Games.Achievements.setSteps(apiClient, getString(R.string.achievement_veteran), totalQuestionsAnswered); 

		// The stored list starts with a 0, so one less is the number of questions answered correctly.
		int num = gameData.getUniqueQuestionsAnsweredCorrectly().size() - 1;
		int denom = gameData.getTotalNumberOfQuestions();


		// Each completion achievement gets the percentage scaled by 100 divided by its target. For
		// example, 45 of 300 questions is 15 percent, giving steps of 150, 60, 30 and 15. The
		// block is skipped when nothing has been answered correctly.
		if(num != 0) {
			float percentFinished = ((float)num / (float)denom * 100);
			int percent = (int) percentFinished;
			Log.d("row_achievements_num", String.valueOf(num));
			Log.d("row_achievements_total", String.valueOf(denom));
			Log.d("row_achievements_float%", String.valueOf(percentFinished));
			Log.d("row_achievements_int%", String.valueOf(percent));


			int tenPercentAchievement = 10 * percent;
			if(tenPercentAchievement > 0) Games.Achievements.setSteps(apiClient, getString(R.string.achievement_10_percent_completed), tenPercentAchievement);  
			int twentyFivePercentAchievement = 4 * percent;
			if(twentyFivePercentAchievement > 0) Games.Achievements.setSteps(apiClient, getString(R.string.achievement_25_percent_completed), twentyFivePercentAchievement);   
			int fiftyPercentAchievement = 2 * percent;
			if(fiftyPercentAchievement > 0)  Games.Achievements.setSteps(apiClient, getString(R.string.achievement_50_percent_completed), fiftyPercentAchievement);     
			int oneHundredPercentAchievement = percent;
			if(oneHundredPercentAchievement > 0) 	Games.Achievements.setSteps(apiClient, getString(R.string.achievement_100_percent_completed), oneHundredPercentAchievement); 
		}   

		if(gameData.isAchievementPerfectLevel1() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_perfect_pagan)); 
		}
		if(gameData.isAchievementPerfectLevel2() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_perfect_catechumen)); 
		}
		if(gameData.isAchievementPerfectLevel3() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_perfect_christian)); 
		}
		if(gameData.isAchievementPerfectLevel4() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_perfect_neophyte)); 
		}
		if(gameData.isAchievementPerfectLevel5() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_perfect_catechist)); 
		}
		if(gameData.isAchievementPerfectLevel6() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_perfect_theologian)); 
		}
		if(gameData.isAchievementPerfectLevel7() == true) {
			Games.Achievements.unlock(apiClient, 
					getString(R.string.achievement_perfect_doctor)); 
		}
		// Closes the store opened at the start of this callback, before the signed-in controls are
		// shown.
		gameData.helper.close();

		findViewById(R.id.sign_in_bar).setVisibility(View.GONE);
		findViewById(R.id.achievements_button).setVisibility(View.VISIBLE);
		findViewById(R.id.leaderboard_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_out_bar).setVisibility(View.VISIBLE);           

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		// While a resolution is on screen, later failures are ignored; onActivityResult clears the
		// flag.
		if (resolvingError) {
			// Already attempting to resolve an error.
			return;
		} else if (signInRequested || autoSignIn) {
			// Both triggers are consumed, so a failure resolves on its own at most once, and after
			// that only when the button is pressed.
			autoSignIn = false;
			signInRequested = false;
			resolvingError = true;

			// Attempt to resolve the connection failure.
			// The R.string.signin_other_error value should reference a generic
			// error string in your strings.xml file, such as "There was
			// an issue with sign in, please try again later."
			if (!BaseGameUtils.resolveConnectionFailure(
					this, apiClient, connectionResult,
					SIGN_IN_REQUEST_CODE, getString(R.string.signin_other_error))) {
				// No resolution was started, so the guard is released and a later failure can try
				// again.
				resolvingError = false;
			}
		}

	}   


	@Override
	public void onConnectionSuspended(int cause) {
		// A suspended connection is retried at once, and a success ends in onConnected again.
		apiClient.connect();
	}
}
