package au.org.op.catholiccatechismtrivia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the player's statistics as stored by GameDataStore: correct and wrong answers per
 * category, the current streak, the questions answered and the questions answered correctly at
 * least once out of the total.
 */
public class StatisticsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);

		GameDataStore statisticsDb = new GameDataStore(this);
		statisticsDb.open();

		showCategory(R.id.statistics_category_1, "Profession of Faith",
				statisticsDb.getCategory1Correct(), statisticsDb.getCategory1Wrong());
		showCategory(R.id.statistics_category_2, "Christian Mystery",
				statisticsDb.getCategory2Correct(), statisticsDb.getCategory2Wrong());
		showCategory(R.id.statistics_category_3, "Life in Christ",
				statisticsDb.getCategory3Correct(), statisticsDb.getCategory3Wrong());
		showCategory(R.id.statistics_category_4, "Christian Prayer",
				statisticsDb.getCategory4Correct(), statisticsDb.getCategory4Wrong());

		((TextView)findViewById(R.id.statistics_streak)).setText(
				"Current streak: " + statisticsDb.getStreakCorrect());
		((TextView)findViewById(R.id.statistics_answered)).setText(
				"Questions answered: " + statisticsDb.getTotalQuestionsAnswered());
		// The stored list starts with a 0, so one less is the number of questions, as
		// ChallengeModeActivity counts them.
		int answeredCorrectly = statisticsDb.getUniqueQuestionsAnsweredCorrectly().size() - 1;
		((TextView)findViewById(R.id.statistics_unique)).setText(
				"Questions answered correctly at least once: " + answeredCorrectly
				+ " of " + statisticsDb.getTotalNumberOfQuestions());

		statisticsDb.helper.close();
	}

	private void showCategory(int textViewId, String name, int correct, int wrong) {
		((TextView)findViewById(textViewId)).setText(
				name + ": " + correct + " correct, " + wrong + " wrong");
	}
}
