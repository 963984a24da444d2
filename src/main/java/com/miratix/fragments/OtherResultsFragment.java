/*
 * Lists results of other draws in a RecyclerView with pull-to-refresh, and keeps DrawsFragment's
 * list in step with them. A pull logs an analytics event and calls the base loadData(false). When
 * the base class reports completion through onDataLoaded, the fragment reloads DrawResults,
 * recomputes matches, reloads OtherDraws and ExtraDraws for the user's country, and then notifies
 * both its own adapter and the draws fragment's adapter through MainActivity. The swipe layout is
 * looked up in the activity's views in onActivityCreated, so refresh works only if the activity
 * holds that view by then.
 */
package com.miratix.fragments;

import base.BaseFragment;

import app.billing.MatchManager;
import app.billing.OtherDraws;
import app.billing.DrawResults;
import app.billing.Analytics;
import app.billing.ExtraDraws;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miratix.R;
import com.miratix.activities.MainActivity;
import com.miratix.utils.UserPreferences;

import app.adapters.OtherResultsAdapter;

// ============================================================================
// OTHER RESULTS FRAGMENT
//
// ============================================================================
public class OtherResultsFragment extends BaseFragment {

    /**
     * Public because DrawsFragment.onDataLoaded reaches it through
     * mainActivity.otherResultsFragment to refresh this list too.
     */
    public OtherResultsAdapter resultsAdapter;
    /**
     * Null when the activity has no swiperefresh_other view, so every use is guarded.
     */
    SwipeRefreshLayout swipeRefresh;


    // =========================================================================
    // ON REFRESH
    //
    // =========================================================================
    private void onRefresh()
    {
        reloadResults();
    }

    // =========================================================================
    // RELOAD RESULTS
    //
    // =========================================================================
    private void reloadResults()
    {
        Analytics.INSTANCE.logEvent("Pull2Refresh", null);
        // Always passes false, whereas DrawsFragment passes true only for its first load.
        loadData(false);
    }


    // =========================================================================
    // ON DESTROY VIEW
    // Default function.
    // =========================================================================
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    // =========================================================================
    // SET USER VISIBLE HINT
    // If the user can see this fragment, then we need to refresh the data
    // =========================================================================
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
        {
            if (resultsAdapter != null)
                resultsAdapter.notifyDataSetChanged();

            // Passes false, while DrawsFragment and MyNumbersFragment pass true on becoming
            // visible.
            fetchData(false);
        }
    }

    // =========================================================================
    // ON RESUME
    //
    // =========================================================================
    @Override
    public void onResume()
    {
        super.onResume();

        if (resultsAdapter != null)
            resultsAdapter.notifyDataSetChanged();
    }


    // =========================================================================
    // ON DATA LOADED
    // Reload all the match data and refresh the lists
    // =========================================================================
    @Override
    protected void onDataLoaded()
    {
        super.onDataLoaded();
        // Uses the same reload order as DrawsFragment.onDataLoaded, so both fragments leave the
        // shared singletons in the same state.
        DrawResults.getInstance().load();
        MatchManager.getInstance().computeMatches();
        OtherDraws.getInstance().load(UserPreferences.getCountry(getContext()));
        ExtraDraws.getInstance().load(UserPreferences.getCountry(getContext()));

        if (resultsAdapter != null)
            resultsAdapter.notifyDataSetChanged();

        // Null once the fragment has detached, in which case the draws list is not refreshed.
        MainActivity mainActivity = (MainActivity)getActivity();
        if (mainActivity != null)
        {
            // The draws adapter stays null until DrawsFragment has created its view.
            if (mainActivity.drawsFragment.drawsAdapter != null)
                mainActivity.drawsFragment.drawsAdapter.notifyDataSetChanged();
        }

        // Stops the refresh spinner whenever a load finishes, whether a pull or something else
        // started it.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }


    // =========================================================================
    // ON ACTIVITY CREATED
    //
    // =========================================================================
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Refresh the page if we pull to refresh
        swipeRefresh = getActivity().findViewById(R.id.swiperefresh_other);
        // The pull-to-refresh listener is attached only when the layout was found, and otherwise
        // refreshing comes only from visibility and base-class loads.
        if (swipeRefresh != null)
            swipeRefresh.setOnRefreshListener(() -> onRefresh());
    }

    // =========================================================================
    // ON CREATE
    //
    // =========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Analytics.INSTANCE.setScreenName("Other Results");
    }


    // =========================================================================
    // ON CREATE VIEW
    //
    // =========================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_other_results,
                container, false);

        View results = view.findViewById(R.id.other_top_bar);

        // 'results'
        if (results instanceof RecyclerView)
        {
            Context context = results.getContext();
            RecyclerView recyclerView = (RecyclerView) results;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Created only when other_top_bar is a RecyclerView; otherwise resultsAdapter stays
            // null and every notify call skips it.
            resultsAdapter = new OtherResultsAdapter(getContext());
            recyclerView.setAdapter(resultsAdapter);
        }

        return view;
    }

}
