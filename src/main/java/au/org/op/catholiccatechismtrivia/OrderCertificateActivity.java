package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Shown after GameCompleteActivity. Congratulates the player and offers to order a certificate
 * by email; Back or the menu button returns to MainMenuActivity.
 */
public class OrderCertificateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_certificate);
	}

	/*
	 * Opens an email asking for the certificate; with no email app nothing happens
	 */
	public void orderCertificate(View view) {
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
		mailIntent.setData(Uri.parse("mailto:"));
		mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Catholic Catechism Trivia Certificate");
		mailIntent.putExtra(Intent.EXTRA_TEXT,
				"I have completed all seven levels of Catholic Catechism Trivia. "
				+ "Please send me a certificate.\n\n"
				+ "Name on the certificate:\n\n");
		if (mailIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(mailIntent);
		}
	}

	/*
	 * Called when user presses back; returns to MainMenuActivity
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		returnToMenu(null);
	}

	/*
	 * Returns to MainMenuActivity
	 */
	public void returnToMenu(View view) {
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}
}
