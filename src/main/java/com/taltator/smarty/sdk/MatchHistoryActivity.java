/*
 * Shows the first page of the player's match history as a list screen. On first creation it adds a
 * RequestResultFragment whose arguments carry a MatchHistoryImplementation. That implementation
 * supplies the request (performRequest) and the rendering of its result into a list adapter
 * (presentResult), one row per match. Both the up button and the back button simply finish the
 * activity.
 */
package com.taltator.smarty.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.taltator.smarty.sdk.internal.prefs.PreferencesArrayAdapter;
import com.taltator.smarty.sdk.internal.prefs.PreferencesItem;
import com.taltator.smarty.sdk.internal.prefs.items.MatchHistoryItemViewProvider;
import com.taltator.smarty.sdk.internal.tasks.PendingResult;
import com.taltator.smarty.sdk.internal.utils.RequestResultFragment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MatchHistoryActivity extends Activity {

    /**
     * The history request always asks for page 0 with a page size of 10.
     */
    public static final int PAGE = 0;
    public static final int PAGE_SIZE = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.smarty__match_history__text_title));
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.smarty_activity_match_history);

        // The fragment is added only on a fresh start. After a configuration change the fragment
        // manager restores the existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment;

            fragment = new RequestResultFragment<MatchHistory>();
            Bundle args = new Bundle();
            // The implementation is passed as a Serializable fragment argument. Because it is a
            // static nested class, it holds no reference to this activity.
            args.putSerializable("Implementation", new MatchHistoryImplementation());
            fragment.setArguments(args);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.smarty__fragment_match_history__content, fragment);
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private static class MatchHistoryImplementation implements RequestResultFragment.Implementation<MatchHistory> {

        @Override
        public PendingResult<MatchHistory> performRequest(Smarty smarty) {
            return smarty.getMatchHistoryManager().getMatchHistory(PAGE, PAGE_SIZE);
        }

        @Override
        public void presentResult(MatchHistory matchHistory, PreferencesArrayAdapter listAdapter) {

            // Clearing first stops a repeated presentation from appending duplicates of earlier
            // rows.
            listAdapter.clear();

            for (int i = 0; i < matchHistory.getMatches().size(); i++) {
                listAdapter.add(createMatchHistoryItem(listAdapter.getContext(), matchHistory.getMatches().get(i)));
            }
        }

        private PreferencesItem createMatchHistoryItem(final Context context, final MatchHistoryRecord match) {

            // Each row gets its own data provider backed by the record. The provider reads the
            // record's fields on each call rather than copying them.
            return new PreferencesItem(true, new MatchHistoryItemViewProvider(new MatchHistoryItemViewProvider.DataProvider() {

                // One UserProfileResourcesProvider per row, created with the adapter's context,
                // resolves the avatars for all players in that match.
                private UserProfileResourcesProvider userProfileResourcesProvider = new UserProfileResourcesProvider(context);

                @Override
                public Timestamp getMatchDate() {
                    return match.getDate();
                }

                @Override
                public Integer getDuration() {
                    return match.getDuration();
                }

                @Override
                public List<MatchHistoryItemViewProvider.PlayerItem> getPlayers() {
                    // A fresh list is built on each call. Every MatchPlayer becomes a PlayerItem
                    // with a small avatar, display name, winner flag and score.
                    List<MatchHistoryItemViewProvider.PlayerItem> playerItems = new ArrayList<MatchHistoryItemViewProvider.PlayerItem>();
                    for (MatchPlayer player : match.getPlayers()) {
                        MatchHistoryItemViewProvider.PlayerItem playerItem = new MatchHistoryItemViewProvider.PlayerItem();
                        playerItem.avatar = userProfileResourcesProvider.getAvatarDrawable(player.getProfile().getAvatar(),
                                UserProfileAvatarSize.SMALL);
                        playerItem.displayName = player.getProfile().getDisplayName();
                        playerItem.winner = player.getWinner();
                        playerItem.score = player.getScore();
                        playerItems.add(playerItem);
                    }
                    return playerItems;
                }
            }), null);
        }
    }
}
