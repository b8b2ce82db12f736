/*
 * Shows the game-over screen with a randomly chosen quote from a string array and fades in the
 * image and the quote together. It plays a sound when the pref_sound setting is on. The button
 * only finishes the activity, returning to the screen beneath it. The media player is released on
 * pause and the SoundPool on destroy.
 */
package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class GameOverActivity extends Activity {

    /**
     * Allows at most three simultaneous streams on the music stream, with a source quality of 0;
     * it is created with the activity and released in onDestroy.
     */
    SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    MediaPlayer soundPlayer;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_over);
		
		// Randomly select a game over quote
		String[] game_over_quotes = getResources().getStringArray(R.array.game_over_quotes_array);
		int max = game_over_quotes.length;
		// nextInt(max) returns 0 to max - 1, so with five quotes the index is 0 to 4; an empty
		// array would make nextInt throw IllegalArgumentException.
		int game_over_quote_number = new Random().nextInt(max);
		TextView game_over_quote = (TextView)findViewById(R.id.game_over_quote);		
		game_over_quote.setText(game_over_quotes[game_over_quote_number]);
		
		/*
		 * Show and animate in the image and quote
		 */
		ImageView game_over_image = (ImageView)findViewById(R.id.game_over_image);
		// The image is made visible before animating so that the fade-in can be seen.
		game_over_image.setVisibility(View.VISIBLE);

		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha_fade_in_game_over);
		// One Animation instance drives both views, so the image and the quote fade in together.
		game_over_image.startAnimation(fadeIn);
		game_over_quote.startAnimation(fadeIn);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		if (sharedPref.getBoolean("pref_sound", false)) {
            soundPlayer = MediaPlayer.create(this, R.raw.game_over_sound);
            soundPlayer.start();
        }
	}

	/*
	 * Closes this screen to return to the menu
	 */
	public void returnToMenu(View view) {
		// Finishing only pops this screen, so the user lands on whichever activity started it.
		finish();
	}

    @Override
    protected void onDestroy()
    {   super.onDestroy();
        soundPool.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is null when sound is off; it is released here and is not recreated after
        // pausing.
        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }
}
