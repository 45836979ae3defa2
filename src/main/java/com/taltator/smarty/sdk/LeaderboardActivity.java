/*
 * Shows one leaderboard as three tabs, overall, monthly and weekly, each an embedded
 * LeaderboardSummaryActivity launched with the same identifier and its own LeaderboardSummaryType.
 * The title starts empty and is filled from the BROADCAST_READY broadcast that a tab sends once
 * its summary has loaded. The receiver for that broadcast is built in onCreate and is registered
 * only between onResume and onPause, so titles broadcast while paused are not received.
 */
package com.taltator.smarty.sdk;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TabHost;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The activity for displaying leaderboard (overall, monthly and weekly).
 * 
 * Title will be set with result of query for the specified leaderboard (a broadcast will be sent), 
 * until then the title is empty.
 */
public class LeaderboardActivity extends TabActivity {

	private static final Logger logger = LoggerFactory.getLogger(LeaderboardActivity.class);

	/**
	 * Extra with leaderboard identifier. Type: String.
	 */
	public static final String EXTRA_LEADERBOARD_IDENTIFIER = "LeaderboardIdentifier";

	/**
	 * Null when the extra is missing; it is still passed to every tab, and LeaderboardManager then
	 * sends the identifier as an explicit null.
	 */
	private String leaderboardIdentifier;

	private BroadcastReceiver onReadyBroadcastReceiver;
	private IntentFilter onReadyBroadcastFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// read extras
		Intent i = getIntent();

		if (i.hasExtra(EXTRA_LEADERBOARD_IDENTIFIER)) {
			leaderboardIdentifier = i.getStringExtra(EXTRA_LEADERBOARD_IDENTIFIER);
			logger.debug("Extra: leaderboardIdentifier: {}", leaderboardIdentifier);
		} else {
			logger.error("Leaderboard identifier is missing.");
		}

		setTitle("");
		// The action bar can be absent depending on the theme, so the up arrow is enabled only
		// when there is one.
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		final TabHost tabHost = getTabHost();

		// Tab for Overall Leader board
		{
			Intent overallIntent = new Intent(this, LeaderboardSummaryActivity.class);
			overallIntent.putExtra(LeaderboardSummaryActivity.EXTRA_LEADERBOARD_IDENTIFIER, leaderboardIdentifier);
			overallIntent.putExtra(LeaderboardSummaryActivity.EXTRA_LEADERBOARD_SUMMARY_TYPE, LeaderboardSummaryType.OVERALL);
			tabHost.addTab(tabHost.newTabSpec("overall")
					.setIndicator(getString(R.string.smarty__leaderboard__text_overall))
					.setContent(overallIntent));
		}

		// Tab for Monthly Leader Board
		{
			Intent monthlyIntent = new Intent(this, LeaderboardSummaryActivity.class);
			monthlyIntent.putExtra(LeaderboardSummaryActivity.EXTRA_LEADERBOARD_IDENTIFIER, leaderboardIdentifier);
			monthlyIntent.putExtra(LeaderboardSummaryActivity.EXTRA_LEADERBOARD_SUMMARY_TYPE, LeaderboardSummaryType.MONTHLY);
			tabHost.addTab(tabHost.newTabSpec("monthly")
					.setIndicator(getString(R.string.smarty__leaderboard__text_monthly))
					.setContent(monthlyIntent));
		}

		// Tab for Weekly Leader Board
		{
			Intent weeklyIntent = new Intent(this, LeaderboardSummaryActivity.class);
			weeklyIntent.putExtra(LeaderboardSummaryActivity.EXTRA_LEADERBOARD_IDENTIFIER, leaderboardIdentifier);
			weeklyIntent.putExtra(LeaderboardSummaryActivity.EXTRA_LEADERBOARD_SUMMARY_TYPE, LeaderboardSummaryType.WEEKLY);
			tabHost.addTab(tabHost.newTabSpec("weekly")
					.setIndicator(getString(R.string.smarty__leaderboard__text_weekly))
					.setContent(weeklyIntent));
		}

		// Index 0 is the overall tab, the first one added.
		tabHost.setCurrentTab(0);

		// Matches only the ready action that LeaderboardSummaryActivity sends from its result
		// presenter.
		onReadyBroadcastFilter = new IntentFilter(LeaderboardSummaryActivity.BROADCAST_READY);
		onReadyBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String title = intent.getStringExtra(LeaderboardSummaryActivity.BROADCAST_READY_EXTRA_TITLE);
				// Every tab that loads sends its own broadcast, so the title ends up as the last
				// one received.
				LeaderboardActivity.this.setTitle(title);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause; registering again after each resume keeps the two
		// calls balanced.
		registerReceiver(onReadyBroadcastReceiver, onReadyBroadcastFilter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(onReadyBroadcastReceiver);
		super.onPause();
	}

	// the home (up) button finishes the activity
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up closes the activity instead of navigating to a parent screen.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// alternative onBackPressed implementation to gracefully finish with App.
	@Override
	public void onBackPressed() {
		// Finishes this activity directly rather than letting the default back handling run.
		finish();
	}
}
