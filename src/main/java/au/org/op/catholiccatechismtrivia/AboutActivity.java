/*
 * Shows the about screen from its layout; it holds no state or behaviour.
 */
package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
