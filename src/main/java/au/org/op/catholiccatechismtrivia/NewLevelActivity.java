package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The NewLevelActivity is the class for the screen that is displayed
 * when the user changes levels.
 * 
 * It displays the new rank, gives an option to continue to the new level,
 * and plays an extra sound for levels 2-7.
 */
public class NewLevelActivity extends Activity {

	/**
	 * This is null unless a level sound started in onCreate.
	 */
	MediaPlayer mediaPlayer;


	/**
	 * This is called when the user goes to the next level by clicking the button.
	 * 
	 * @param v - not used
	 */
	public void nextLevel(View v) {
		Intent intent = new Intent (this, ChallengeModeActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// This screen finishes itself so that Back from the level does not return here.
		finish();
	}
	


	/**
	 * Shows the level title, the level image and the new rank.
	 */
	private void showLevelInfo(String level, String image, String rank) {
		((TextView)findViewById(R.id.new_level_text)).setText(level);
		((ImageView)findViewById(R.id.new_level_image)).setImageResource(getResources().getIdentifier(image, "drawable", "au.org.op.catholiccatechismtrivia"));
		((TextView)findViewById(R.id.new_character_text)).setText("You are now " + rank + "!");
	}

	/**
	 * Sets the content view to the new level layout and sets the text, images for each level,
	 * plays the sound if it has not yet been played and the sound is enabled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_level);
		Intent intent = getIntent();
		
		// A missing extra defaults to level 1, and a value outside 1–7 matches no case, so the
		// layout keeps its default text and image.
		int level = intent.getIntExtra("level", 1);
		switch(level) {
		case 1:
			// Level one shows its info but has no sound.
			showLevelInfo("Level One", "level_1_image", "a Pagan");
			break;
		case 2:
			showLevelInfo("Level Two", "level_2_image", "a Catechumen");
		    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sound", false)) {
		    	// A sound plays only when sound is enabled and the "newlevel" flag is set in the
		    	// private preferences file the main menu uses.
		    	if(getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).getBoolean("newlevel", false)) {
					mediaPlayer = MediaPlayer.create(this, R.raw.level_two_sound);
					mediaPlayer.start();
					// The flag is cleared after playing, so recreating this screen, for example on
					// rotation, does not replay the sound.
					getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).edit().putBoolean("newlevel", false).apply();
		    	}
		    }
			break;
		case 3:
			showLevelInfo("Level Three", "level_3_image", "a Christian");
		    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sound", false)) {
		    	if(getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).getBoolean("newlevel", false)) {
					mediaPlayer = MediaPlayer.create(this, R.raw.level_three_sound);
					mediaPlayer.start();
					getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).edit().putBoolean("newlevel", false).apply();
		    	}
		    }
			break;
		case 4:
			showLevelInfo("Level Four", "level_4_image", "a Neophyte");
		    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sound", false)) {
		    	if(getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).getBoolean("newlevel", false)) {
					mediaPlayer = MediaPlayer.create(this, R.raw.level_four_sound);
					mediaPlayer.start();
					getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).edit().putBoolean("newlevel", false).apply();
		    	}
		    }
			break;
		case 5:
			showLevelInfo("Level Five", "level_5_image", "a Catechist");
		    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sound", false)) {
		    	if(getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).getBoolean("newlevel", false)) {
					mediaPlayer = MediaPlayer.create(this, R.raw.level_five_sound);
					mediaPlayer.start();
					getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).edit().putBoolean("newlevel", false).apply();
		    	}
		    }
			break;
		case 6:
			showLevelInfo("Level Six", "level_6_image", "a Theologian");
		    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sound", false)) {
		    	if(getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).getBoolean("newlevel", false)) {
					mediaPlayer = MediaPlayer.create(this, R.raw.level_six_sound);
					mediaPlayer.start();
					getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).edit().putBoolean("newlevel", false).apply();
		    	}
		    }
			break;
		case 7:
			showLevelInfo("Level Seven", "level_7_image", "a Doctor of the Church");
		    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_sound", false)) {
		    	if(getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).getBoolean("newlevel", false)) {
					mediaPlayer = MediaPlayer.create(this, R.raw.level_seven_sound);
					mediaPlayer.start();
					getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).edit().putBoolean("newlevel", false).apply();
		    	}
		    }
			break;
		}
	}
	

	/**
	 * This kills the sound once the screen is not active/visible.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if(mediaPlayer != null) {
			// The player is released on every pause, so a sound that is still playing stops when
			// the screen is left.
			mediaPlayer.release();
		}
	}	
}
