package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The activity that represents the main menu screen.
 */
public class MainMenuActivity extends Activity {

	/**
	 * @see PreferenceManager
	 * @see SharedPreferences 
	 */
	private static SharedPreferences preferences;
	

	/**
	 * The animation that rotates the title image.
	 * 
	 * @see AnimationUtils
	 * @see Animation
	 */
	private Animation rotateImageAnimation;
	

	/**
	 * 
	 * The animation that displays the logo.
	 *  
	 * @see AnimationUtils
	 * @see Animation
	 */
	private Animation logoAnimation;
	

	/**
	 * The animation that displays the prompt.
	 * 
	 * @see AnimationUtils
	 * @see Animation
	 */
	private Animation promptAnimation;
	

	/**
	 * The animation that displays the subtitle.
	 * 
	 * @see AnimationUtils
	 * @see Animation
	 */
	private Animation subtitleAnimation;
	

	/**
	 * The MediaPlayer object used to output audio
	 * 
	 * @see MediaPlayer
	 */
	MediaPlayer mediaPlayer;
	

	/**
	 * The database object used to get and set game data.
	 */
	private GameDataStore database;
	

	/**
	 * The object provided by Android to manage 
	 * the share features in the action bar menu.
	 * 
	 * @see ActionProvider
	 * @see ShareActionProvider 
	 */
	private ShareActionProvider shareActionProvider;
	

	/**
	 * Encrypts the text with AES and returns it Base64-encoded.
	 * 
	 * @param text - the text to encrypt and return
	 * @return the encrypted text
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
    private static String encrypt(String text) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key string must encode to 16, 24 or 32 bytes, or cipher.init throws
        // InvalidKeyException; 16 bytes gives AES-128.
        String key = "YOUR_AES_KEY_16B";  // 128 bit key
    	
        // Create key and cipher
        Key aesKey = new SecretKeySpec(key.getBytes(), "AES");
        // A bare "AES" leaves the mode and padding to the provider's default, so anything that
        // decrypts these values must use the same transformation and key.
        Cipher cipher = Cipher.getInstance("AES");
        
        // encrypt the text
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);
        // Base64.DEFAULT inserts line breaks every 76 output characters, so they are stripped to
        // keep the stored value on one line.
        return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.DEFAULT).replaceAll("[\n\r]", "");
    }
	
    
	/**
	 * This is called when the share intent action provider is created.
	 * @param shareIntent - the intent declared by the developer
	 */
	private void updateShareIntent(Intent shareIntent) {
	    // The provider exists only after onCreateOptionsMenu has run, but onResume also calls
	    // shareApp, which can happen before the menu is built; without this check that first call
	    // would throw.
	    if (shareActionProvider != null) {
	        shareActionProvider.setShareIntent(shareIntent);
	    }
	}

	
	/**
	 * Gives the user the option to share the app with others.
	 */
	private void shareApp() {
	    Intent shareIntent = new Intent();
	    shareIntent.setAction(Intent.ACTION_SEND);
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Cool Catholic App");
	    shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this great Catechism app!\n\n" +
	    		"https://play.google.com/store/apps/details?id=au.org.op.catholiccatechismtrivia&hl=en");
	    // These flags open the share target as a separate document task that leaves no history
	    // entry, so backing out of it returns here.
	    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    shareIntent.setType("text/plain");
	    updateShareIntent(shareIntent);
	}


	/**
	 * Asks the user if they want to advertise our other game - Catholic Trivia -
	 * that is available on the Google Play store.
	 * 
	 * This is only ever asked once, based on the value in the shared preferences.
	 */
	public void showAdvertDialog() {
		// The "advertiseCT" flag is read from the same preferences file that onCreate stores in
		// the static preferences field.
		SharedPreferences settings = getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE);
		// This defaults to true, so a fresh install always sees the dialog once.
		boolean advertiseCT = settings.getBoolean("advertiseCT", true);
		
    	// Only the two buttons clear the flag; dismissing the dialog with Back or an outside tap
    	// leaves it true, and the dialog shows again on the next launch.
    	if(advertiseCT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);

    		builder.setTitle("Catholic Trivia")
			.setMessage("Would you like to check out our Catholic Trivia app?")
			.setPositiveButton("Sure!", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			SharedPreferences settings = getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE);
	    			// The flag is cleared before the store is opened, so a failed launch still
	    			// counts as having asked.
	    			settings.edit().putBoolean("advertiseCT", false).apply();
	    			
	    	        String url = "market://details?id=au.org.op.catholictrivia";
	    	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    	        try {
	    	            startActivity(intent);
	    	        } catch (ActivityNotFoundException e) {
	    	            // A market: URI fails with ActivityNotFoundException when no store app is
	    	            // installed, so the web page is opened in its place.
	    	            startActivity(new Intent(Intent.ACTION_VIEW,
	    	                    Uri.parse("http://play.google.com/store/apps/details?id=au.org.op.catholictrivia")));
	    	        }	    			
	    		}
    		})
			.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
	    			SharedPreferences settings = getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE);
	    			settings.edit().putBoolean("advertiseCT", false).apply();
				}
			}).show();
    	}
	}
    
	/**
	 * Sets up the view, the opening animations and the opening sound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences field must be assigned before onResume and onCreateOptionsMenu read it,
		// and onCreate always runs before both.
		database = new GameDataStore(this);
		
		// get the preferences
		preferences = this.getSharedPreferences("au.org.op.catholiccatechismtrivia", Context.MODE_PRIVATE);
		
		Log.d("pick_level_pref", String.valueOf(preferences.getBoolean("game_complete", false)));

		// set the content of the activity
		setContentView(R.layout.activity_main_menu);

		// set the default settings
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		
		Boolean showOpening = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_opening_screen", false);
		// The advert dialog waits until the opening animation has finished; with the opening
		// screen off it shows at once.
		if(showOpening) {
			
		    // play the music from the preference
		    Boolean music = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sound", false);
		    if(music) {
				mediaPlayer = MediaPlayer.create(this, R.raw.dominus_vobiscum);
				mediaPlayer.start();
		    }
		    
		    // disable clicking of the image
			ImageView imageView = (ImageView)findViewById(R.id.title_image);
			// The title image stays unclickable until the prompt animation ends, so the user
			// cannot leave mid-animation.
			imageView.setClickable(false);

			// set up the subtle animation for the image - slowly rotates the image
			rotateImageAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_image);
			imageView.startAnimation(rotateImageAnimation);
			
			// set up the animation for the logo - slowly fades in
			logoAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_grow_logo);
			ImageView logoImage = (ImageView)findViewById(R.id.logo);
			logoImage.startAnimation(logoAnimation);
			
			// set up the animation for the subtitle - slowly fades in
			subtitleAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_grow_subtitle);
			TextView subtitle = (TextView)findViewById(R.id.subtitle);
			subtitle.startAnimation(subtitleAnimation);
	
			// set up the animation that shows the prompt - starts almost transparent before showing up
			promptAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_show_main_menu_prompt);
			TextView textView = (TextView)findViewById(R.id.main_menu_prompt);
			textView.startAnimation(promptAnimation);
			
			// once the prompt animation ends, the image and prompt become clickable
			promptAnimation.setAnimationListener(new AnimationListener() {
				/**
				 * These are blank - not necessary to our function.
				 */
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				/**
				 * These are blank - not necessary to our function.
				 */
				@Override
				public void onAnimationStart(Animation animation) {}
				
				/**
				 * When the animation stops, we enable the view and prompt elements so that
				 * the user can click them to go to the game components.
				 * @see ImageView
				 * @see TextView
				 */
				@Override
				public void onAnimationEnd(Animation animation) {
					// The listener is registered after startAnimation, which still works because
					// the end callback fires only after later frames have been drawn.
					showAdvertDialog();
					ImageView titleImage = (ImageView)findViewById(R.id.title_image);
					titleImage.setClickable(true);
					TextView prompt = (TextView)findViewById(R.id.main_menu_prompt);
					prompt.setClickable(true);
					findViewById(R.id.main_menu_prompt).setVisibility(View.VISIBLE);
				}	
			});
		}
		else {
			showAdvertDialog();
		}
	}

	/**
	 * Sets up the overflow menu, the share button, and checks if the user has complete the game.
	 * 
	 * If the user has completed the game then the option to pick a level is available.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("CTrivia", "onCreateOptionsMenu");
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		
		// checks if the game is complete
		if(preferences.getBoolean("game_complete", false)) {
			// This is the only place the pick-level item is made visible, and only once
			// "game_complete" is true.
			menu.findItem(R.id.pick_level).setVisible(true);
		}

		MenuItem shareItem = menu.findItem(R.id.main_menu_share);
		shareActionProvider = (ShareActionProvider) shareItem.getActionProvider();
	    // The share intent is applied here because shareActionProvider has only just been
	    // assigned.
	    shareApp();
	
		return true;
	}
	

	/**
	 * When the user clicks the prompt, the start game/new level screen appears.
	 * 
	 * @param view - not used
	 */
	public void onKeysClick(View view) {
		Intent intent = new Intent(this, ChallengeModeActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	

	/**
	 * When the user chooses an option from the actionbar overflow menu, this is called.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return true;
        case R.id.donate:
        	// The intent variable declared in this case is in scope for the rest of the switch,
        	// and later cases reuse it without declaring it.
        	Intent intent = new Intent(this, DonateActivity.class);
        	intent.putExtra("startingActivity", "MainMenuActivity");
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        case R.id.rate:
        	
	        // The store URI uses this app's own package name, with the same fallback to the web
	        // page as in the advert dialog.
	        String url = "market://details?id=" + getApplicationContext().getPackageName();
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	        try {
	            startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	            startActivity(new Intent(Intent.ACTION_VIEW,
	                    Uri.parse("http://play.google.com/store/apps/details?id=" 
	            + getApplicationContext().getPackageName())));
	        }
            return true;
		case R.id.pick_level:
			// alertDialogBuilder is declared here and reused by the reset case below.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainMenuActivity.this);
			alertDialogBuilder.setTitle("Pick Level")
            .setItems(R.array.levels_array, new DialogInterface.OnClickListener() {
                // The list index is zero-based while levels start at 1, so the first entry (which
                // = 0) selects level 1.
                public void onClick(DialogInterface dialog, int which) {
					// open up the database
					database.open();
					// set the level
					database.setLevel(which+1);
					database.setLives(3);
					// An exception from encrypt is only logged. The level and lives above are
					// already saved, and any setter after the one that failed is skipped.
					try {
						database.setPoints(encrypt("-1"));
						database.setScore(encrypt("0"));
						database.setEndLevelScore(encrypt("0"));
					} catch (Exception e1) {
						Log.e("Exception: ", e1.getMessage());
					}
					database.regenerateLevelQuestions(1);
					// close the database
					database.helper.close();
					// and finally we take the user to the main menu
					startActivity(new Intent(MainMenuActivity.this, MainMenuActivity.class));
					// The menu restarts itself and then finishes, so the new instance rebuilds its
					// options menu and reads the reset state.
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

					LayoutInflater inflater = getLayoutInflater();
					// The toast uses a custom layout; the container is only a layout-params parent
					// and the view is not attached to it.
					View layout = inflater.inflate(R.layout.custom_toast,
	                               (ViewGroup) findViewById(R.id.custom_toast_container));

					// set a message
					TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
					text.setText("Score reset!");

					// Toast...
					Toast toast = new Toast(MainMenuActivity.this);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();

					// close this instance, a new main menu has been started
					finish();
                }
            })
			.show();
	        return true;
		case R.id.reset:
			// alert dialog to check if they're sure they want to reset the game
			alertDialogBuilder = new AlertDialog.Builder(MainMenuActivity.this);

			alertDialogBuilder.setTitle("Restart Game")
			.setMessage("Do you want to restart the game? " +
					"You will go to level one. " +
					"You will not lose your position " +
					"on the leaderboard or " +
					"your achievements.")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				// This runs the same reset sequence as picking a level, with the level fixed at 1.
				public void onClick(DialogInterface dialog, int which) {

					// open up the database
					database.open();
					// set the level
					database.setLevel(1);
					database.setLives(3);
					try {
						database.setPoints(encrypt("-1"));
						database.setScore(encrypt("0"));
						database.setEndLevelScore(encrypt("0"));
					} catch (Exception e1) {
						Log.e("Exception: ", e1.getMessage());
					}
					database.regenerateLevelQuestions(1);
					// close the database
					database.helper.close();									
					// and finally we take the user to the main menu
					startActivity(new Intent(MainMenuActivity.this, MainMenuActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.custom_toast,
	                               (ViewGroup) findViewById(R.id.custom_toast_container));

					// set a message
					TextView text = (TextView) layout.findViewById(R.id.custom_toast_text);
					text.setText("Score reset!");

					// Toast...
					Toast toast = new Toast(MainMenuActivity.this);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();

					// close this instance, a new main menu has been started
					finish();
				} 
			}).setNegativeButton("No",new DialogInterface.OnClickListener() {
				// Both "No" and cancelling only dismiss the dialog, and the game state is left
				// unchanged.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			}).show();
			return true;
		case R.id.statistics:
			intent = new Intent(this, StatisticsActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return true;
		case R.id.about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return true;
		case R.id.a_and_l:
			intent = new Intent(this, GoogleServicesActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	

	/**
	 * Cancels the animations and sets the visibility of the main menu components.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if(mediaPlayer != null) {
			// The player is released on every pause but the field is not cleared, so the null
			// check does not show whether it is still usable.
			mediaPlayer.release();
		}
		
		// cancel the animations
		if(logoAnimation != null) {
			// The animations are only non-null when the opening screen ran, and each view's
			// animation is cleared so it does not resume part-way.
			logoAnimation.cancel();
			findViewById(R.id.logo).clearAnimation();
		}
		
		if(rotateImageAnimation != null) {
			rotateImageAnimation.cancel();
			findViewById(R.id.title_image).clearAnimation();
		}
		
		if(subtitleAnimation != null) {
			subtitleAnimation.cancel();
			findViewById(R.id.subtitle).clearAnimation();
		}
		
		if(promptAnimation != null) {
			promptAnimation.cancel();
			findViewById(R.id.main_menu_prompt).clearAnimation();
		}

		// set them visible
		findViewById(R.id.logo).setVisibility(View.VISIBLE);
		findViewById(R.id.title_image).setVisibility(View.VISIBLE);
		findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
		findViewById(R.id.main_menu_prompt).setVisibility(View.VISIBLE);
	}
	


	
	/**
	 * This function deals with adding the array of questions to the database.
	 * 
	 * @see GameDataStore
	 * @see SharedPreferences
	 */
	@Override
	public void onResume() {
		super.onResume();

		// get the array of questions from the string.xml
		String[] arrayOfQuestions = getResources().getStringArray(R.array.questions_list_array);    
		// Index 0 holds level 1 and index 6 holds level 7.
		int[] numbOfQuestionsPerLevel = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		int totalNumberOfQuestions = 0;
		 
		// for every question in the array
		for (String question : arrayOfQuestions) { //check level that the question belongs to
			
			// each line has the following structure:
			// "category;level;question;answer;option,option,option,option"
			// by splitting the line by ; we can retrieve the level,
			// which is the second field
		    String level = question.split(";")[1];
		    // A line with no ';' throws ArrayIndexOutOfBoundsException and a non-numeric level
		    // throws NumberFormatException; a level outside 1–7 is skipped and is also left out of
		    // the total.
		    switch (Integer.valueOf(level)) {
		    case 1 :
		    	numbOfQuestionsPerLevel[0]++;
		    	break;
		    case 2 :
		    	numbOfQuestionsPerLevel[1]++;
		    	break;
		    case 3 :
		    	numbOfQuestionsPerLevel[2]++;
		    	break;
		    case 4 :
		    	numbOfQuestionsPerLevel[3]++;
		    	break;
		    case 5 :
		    	numbOfQuestionsPerLevel[4]++;
		    	break;
		    case 6 :
		    	numbOfQuestionsPerLevel[5]++;
		    	break;
		    case 7 :
		    	numbOfQuestionsPerLevel[6]++;
		    	break;
		    }
		}
		
		for(int x = 0; x < 7; x++) {
			// For example, three level-1 lines and two level-4 lines give counts {3,0,0,2,0,0,0}
			// and a total of 5.
			totalNumberOfQuestions += numbOfQuestionsPerLevel[x];
		}
		
		Log.d("totalNumOfQuestionsVar", String.valueOf(totalNumberOfQuestions));
		
		// check the settings to see if this is their first run
		if (preferences.getBoolean("firstrun", true)) {
		    // the initial array of questions will be added and all 
			// the other initial settings will also be set.
			Log.v("firstrun", "true");

			// open up the database
	        database.open();

			// The user row must be created before any of the setters below have a row to write to.
			database.createUser(numbOfQuestionsPerLevel);
	        database.setTotalNumberOfQuestions(totalNumberOfQuestions);

			// set the level
			database.setLevel(1);
			database.setLives(3);
			
			// The points start at "-1" and the other values at "0", each stored encrypted.
			try {
				database.setPoints(encrypt("-1"));
				database.setScore(encrypt("0"));
				database.setHighScore(encrypt("0"));
				database.setEndLevelScore(encrypt("0"));
			} catch (Exception e) {
				Log.e("Exception: ", e.getMessage());
			}
		    
			// close the database
			database.helper.close();

			// record the fact that we've been run
			preferences.edit().putBoolean("firstrun", false).apply();
			
			// set their first picture
			preferences.edit().putBoolean("firstpicture", true).apply();

			// check and notify them if they have a small screen
			Configuration config = getResources().getConfiguration();
			// A screen height under 615 dp flags the small-screen warning; the flag is only ever
			// set, never cleared, here.
			if ((config.screenHeightDp < 615)) 
			{
			    // small screen, so we should show the warning ...
				preferences.edit().putBoolean("smallscreenwarning", true).apply();
			}
		    
		}
		else {
	        // open up the database
	        database.open();

	        // update the number of questions per level
	        ContentValues values = new ContentValues();
	        values.put("number_level_one", Integer.valueOf(numbOfQuestionsPerLevel[0]));
	        values.put("number_level_two", Integer.valueOf(numbOfQuestionsPerLevel[1]));
	        values.put("number_level_three", Integer.valueOf(numbOfQuestionsPerLevel[2]));
	        values.put("number_level_four", Integer.valueOf(numbOfQuestionsPerLevel[3]));
	        values.put("number_level_five", Integer.valueOf(numbOfQuestionsPerLevel[4]));
	        values.put("number_level_six", Integer.valueOf(numbOfQuestionsPerLevel[5]));
	        values.put("number_level_seven", Integer.valueOf(numbOfQuestionsPerLevel[6]));
	        Log.v("numbOfQuestionsPerLevel", "updated");
	        // A null where clause updates every row of users_table, so changes to the question
	        // resource are counted again on each resume.
	        database.database.update("users_table", values, null, null);
	        database.setTotalNumberOfQuestions(totalNumberOfQuestions);

	        // close the database
	        database.helper.close();
		}

	    // This can run before the menu exists, in which case updateShareIntent does nothing and
	    // onCreateOptionsMenu applies the intent later.
	    shareApp();
	    
	}

}
