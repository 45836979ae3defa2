/*
 * Shows one leaderboard summary of a given type as a list. onCreate reads the identifier and
 * summary type from the intent, then, on first creation only, adds a RequestResultFragment whose
 * arguments carry a serializable LeaderboardSummaryImplementation. That implementation fetches the
 * summary through LeaderboardManager in performRequest. In presentResult it fills the fragment's
 * list adapter with leader rows and a gap line, and broadcasts the summary title so the hosting
 * LeaderboardActivity can show it.
 */
package com.taltator.smarty.sdk;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.taltator.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.taltator.smarty.sdk.internal.prefs.PreferencesItem;
import com.taltator.smarty.sdk.internal.prefs.items.HorizontalLineItemViewProvider;
import com.taltator.smarty.sdk.internal.prefs.items.LeaderItemViewProvider;
import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.taltator.smarty.sdk.internal.utils.RequestResultFragment;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity displaying a single leaderboard summary.
 */
public class LeaderboardSummaryActivity extends Activity {

	private static final Logger logger = LoggerFactory.getLogger(LeaderboardSummaryActivity.class);

	public static final String EXTRA_LEADERBOARD_IDENTIFIER = "LeaderboardIdentifier";
	public static final String EXTRA_LEADERBOARD_SUMMARY_TYPE = "LeaderboardSummaryType";

	/**
	 * Sent as podiumSize and surroundingSize with every summary request made here.
	 */
	public static final int PODIUM_SIZE = 3;
	public static final int SURROUNDING_SIZE = 3;

	/**
	 * Action of the title broadcast sent by presentResult and received by LeaderboardActivity; the
	 * title travels in BROADCAST_READY_EXTRA_TITLE.
	 */
	public static final String BROADCAST_READY = RequestResultFragment.class.getCanonicalName() + ".Ready";
	public static final String BROADCAST_READY_EXTRA_TITLE = "Title";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// read extras
		Intent i = getIntent();

		// A missing extra leaves null, which is still handed to the request; LeaderboardManager
		// then sends the identifier as an explicit null.
		String leaderboardIdentifier;
		if (i.hasExtra(EXTRA_LEADERBOARD_IDENTIFIER)) {
			leaderboardIdentifier = i.getStringExtra(EXTRA_LEADERBOARD_IDENTIFIER);
			logger.debug("Extra: leaderboardIdentifier: {}", leaderboardIdentifier);
		} else {
			logger.error("Leaderboard identifier is missing.");
			leaderboardIdentifier = null;
		}

		LeaderboardSummaryType leaderboardSummaryType;
		if (i.hasExtra(EXTRA_LEADERBOARD_SUMMARY_TYPE)) {
			leaderboardSummaryType = (LeaderboardSummaryType) i.getSerializableExtra(EXTRA_LEADERBOARD_SUMMARY_TYPE);
			logger.debug("Extra: leaderboardSummaryType: {}", leaderboardSummaryType);
		} else {
			logger.error("Leaderboard summary type is missing.");
			leaderboardSummaryType = null;
		}

		setTitle("");
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		setContentView(R.layout.smarty_activity_leaderboard);

		// After recreation the fragment manager restores the existing fragment, so adding it again
		// here would put a second one in the container.
		if (savedInstanceState == null) {
			RequestResultFragment<LeaderboardSummary> f = new RequestResultFragment<LeaderboardSummary>();
			Bundle b = new Bundle();
			// The request parameters travel in the fragment arguments rather than in activity
			// fields, so they are available again when the fragment is recreated.
			b.putSerializable("Implementation", new LeaderboardSummaryImplementation(leaderboardIdentifier, leaderboardSummaryType));
			f.setArguments(b);

			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.smarty__fragment_request_result__content, f);
			ft.commit();
		}
	}
	
	// the home (up) button finishes the activity
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// alternative onBackPressed implementation to gracefully finish with App.
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Serializable request strategy for RequestResultFragment: it holds only the identifier and
	 * type, and rebuilds the list items from each result.
	 */
	private static class LeaderboardSummaryImplementation implements RequestResultFragment.Implementation<LeaderboardSummary> {

		private final String leaderboardIdentifier;
		private final LeaderboardSummaryType leaderboardSummaryType;

		public LeaderboardSummaryImplementation(String leaderboardIdentifier, LeaderboardSummaryType leaderboardSummaryType) {
			this.leaderboardIdentifier = leaderboardIdentifier;
			this.leaderboardSummaryType = leaderboardSummaryType;
		}

		@Override
		public PendingResult<LeaderboardSummary> performRequest(Smarty smarty) {
			// The device's current language code is sent with each request.
			return smarty.getLeaderboardManager().getLeaderboardSummary(leaderboardIdentifier, PODIUM_SIZE, SURROUNDING_SIZE, leaderboardSummaryType, Locale.getDefault().getLanguage());
		}

		@Override
		public void presentResult(final LeaderboardSummary data, PreferencesArrayAdapter listAdapter) {

			// Sends the title first so LeaderboardActivity can set it; the broadcast goes through
			// the adapter's context.
			Intent i = new Intent();
			i.setAction(BROADCAST_READY);
			i.putExtra(BROADCAST_READY_EXTRA_TITLE, data.getTitle());
			listAdapter.getContext().sendBroadcast(i);

			// Clearing first means a repeated result replaces the list instead of appending to it.
			listAdapter.clear();

			// A gap line is added before the leader at gapIndex. Example: seven leaders with
			// gapIndex 3 give L0, L1, L2, line, L3 to L6; a gapIndex of 7 or more adds no line,
			// because the loop stops at index 6.
			for (int index = 0; index < data.getLeaders().size(); index++) {
                if (data.getGapIndex() != null && data.getGapIndex() == index) {
                    listAdapter.add(createGapItem());
                }
                // Only the entry at myselfIndex is drawn highlighted; a null index highlights
                // nothing.
                boolean highlighted = data.getMyselfIndex() != null && data.getMyselfIndex() == index;
                listAdapter.add(createLeaderItem(listAdapter.getContext(), data.getLeaders().get(index), highlighted));
            }

		}

		private PreferencesItem createLeaderItem(final Context context, final Leader leader, final boolean highlighted) {
			PreferencesItem item = new PreferencesItem(true, new LeaderItemViewProvider(new LeaderItemViewProvider.DataProvider() {

				private UserProfileResourcesProvider userProfileResourcesProvider = new UserProfileResourcesProvider(context);

				@Override
				public int getRank() {
					// Example: rank 250 is above 100, so the row shows rankPercentage instead;
					// rank 100 is shown as 100.
					return isRankInPercent() ? leader.getRankPercentage() : leader.getRank();
				}

				@Override
				public boolean isRankInPercent() {
					return leader.getRank() > 100;
				}

				@Override
				public Drawable getAvatarDrawable() {
					return userProfileResourcesProvider.getAvatarDrawable(leader.getProfile().getAvatar(), UserProfileAvatarSize.SMALL);
				}

				@Override
				public String getName() {
					return leader.getProfile().getDisplayName();
				}

				@Override
				public long getScore() {
					return leader.getScore();
				}

				@Override
				public boolean isHighlighted() {
					return highlighted;
				}

			}), null);
			// The leader's name is kept on the item as user data, separate from the profile
			// display name that the row shows.
			item.setUserData(leader.getName());
			return item;
		}

		private PreferencesItem createGapItem() {
			// The gap row is a plain horizontal line with no data provider.
			return new PreferencesItem(true, new HorizontalLineItemViewProvider(), null);
		}

	}

}
