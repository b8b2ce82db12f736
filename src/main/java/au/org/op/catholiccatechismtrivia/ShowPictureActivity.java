package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a question's picture enlarged. The drawable name comes in the extra "ref"; each tap on the
 * picture rotates it by 90 degrees. Back returns to the question.
 */
public class ShowPictureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);

		String ref = getIntent().getStringExtra("ref");
		((ImageView)findViewById(R.id.show_picture_image)).setImageResource(getResources().getIdentifier(ref, "drawable", "au.org.op.catholiccatechismtrivia"));
	}

	/*
	 * Rotates the picture by 90 degrees on each tap
	 */
	public void onPictureClick(View view) {
		view.setRotation(view.getRotation() + 90);
	}
}
