/*
 * Shows the game-complete screen, plays a sound when the pref_sound setting is on, and records
 * game_complete in the app's named private preferences file. Both the back key and the button open
 * OrderCertificateActivity with a fade and close this screen, and the sound player is released on
 * pause.
 */
package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class GameCompleteActivity extends Activity {

    MediaPlayer soundPlayer;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_complete);

        // Settings come from the default preferences, with sound off when pref_sound is absent;
        // the completion flag goes to a separate named file.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPref.getBoolean("pref_sound", false)) {
            soundPlayer = MediaPlayer.create(this, R.raw.game_complete_sound);
            soundPlayer.start();
        }

        SharedPreferences.Editor editSharedPrefs = getSharedPreferences("au.org.op.catholiccatechismtrivia", MODE_PRIVATE).edit();
        // commit() writes synchronously; the flag is set to true every time this screen is
        // created.
        editSharedPrefs.putBoolean("game_complete", true).commit();
	}

	/*
	 * Called when user presses back; transitions to OrderCertificateActivity
	 */
    @Override
	public void onBackPressed() {
		// The superclass call already finishes this activity; the certificate screen is still
		// started afterwards.
		super.onBackPressed();
		Intent intent = new Intent(this, OrderCertificateActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}
	
	/*
	 * Transitions to OrderCertificateActivity
	 */
	public void returnToMenu(View view) {
		Intent intent = new Intent(this, OrderCertificateActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

    @Override
    public void onPause() {
        super.onPause();
        // The player is null when sound is off, and it is created only in onCreate, so the sound
        // plays at most once per creation.
        if (soundPlayer != null) {
            soundPlayer.release();
        }

    }
}
