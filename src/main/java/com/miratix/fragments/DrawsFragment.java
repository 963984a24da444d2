package com.miratix.fragments;

import base.BaseFragment;

import app.billing.MatchManager;
import app.billing.PlayedNumbersList;
import app.billing.OtherDraws;
import app.billing.DrawResults;
import app.billing.Analytics;
import app.billing.ExtraDraws;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miratix.R;
import com.miratix.activities.MainActivity;
import com.miratix.utils.ResultsUtils;
import com.miratix.utils.UserPreferences;

import app.adapters.DrawsAdapter;

import storage.NumbersStore;

/**
 * Draws tab: fills a recycler view from the shared draw data and reloads on pull to refresh. After
 * each load it also refreshes the other results tab and the options menu.
 */
public class DrawsFragment extends BaseFragment {
    // True until the first load has been started from 'onCreateView()'.
    boolean initialLoad = true;

    MainActivity mainActivity;
    SwipeRefreshLayout swipeRefresh;

    // Accessed and passed to the custom adapter used by the recycler view.
    public DrawsAdapter drawsAdapter;


    // =========================================================================
    // POPULATE DRAWS
    // Populates a dummy set of results for test runs.
    // =========================================================================
    private void populateDraws()
    {
        // A test run calls this on every resume, so the store is emptied first. Each resume then
        // starts from an empty store before the fixed set below is applied.
        NumbersStore.clear();

        // Set the dummy data.
        ResultsUtils.saveNumbers("1 12 20 31 41", "1 2", getString(R.string.test_result1));
        ResultsUtils.saveNumbers("10 15 17 31 42", "1 10",getString(R.string.test_result2));
        ResultsUtils.saveNumbers("19 25 26 27 50", "6 10", "");
        ResultsUtils.saveNumbers("10 15 17 31 42", "3 11", getString(R.string.test_result3));
        ResultsUtils.saveNumbers("18 25 26 29 49", "6 9", "");
        ResultsUtils.saveNumbers("6 15 27 31 42", "10 12", getString(R.string.test_result4));
        ResultsUtils.saveNumbers("4 17 18 36 48", "3 7", getString(R.string.test_result5));

        // Played numbers are loaded before matches are computed, so the computed matches see the
        // current list.
        PlayedNumbersList.getInstance().load();
        MatchManager.getInstance().computeMatches();
    }


    // =========================================================================
    // RELOAD DRAWS
    // Called on pull to refresh.
    // =========================================================================
    private void reloadDraws()
    {
        Analytics.INSTANCE.logEvent("Pull2Refresh", null);

        // A pull to refresh is never treated as the initial load.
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
            // This hint can arrive before onCreateView has built the adapter, hence the null
            // check.
            if (drawsAdapter != null)
                drawsAdapter.notifyDataSetChanged();

            fetchData(true);
        }
    }

    // =========================================================================
    // ON RESUME
    // If we're meant to be using a dummy set of results, do so here.
    // Also sets the title used for the add numbers event.
    // =========================================================================
    @Override
    public void onResume()
    {
        super.onResume();

        // In a test run the dummy set replaces the data on every resume, not only the first.
        if (ResultsUtils.isTestRun())
            populateDraws();

        try
        {
            // Also notify the Recycler View that the data has changed
            if (drawsAdapter != null)
                drawsAdapter.notifyDataSetChanged();
        }
        catch (Exception err)
        {
            err.printStackTrace();
        }

        // Cached here, so onDataLoaded refreshes the other tab and the menu only after this
        // fragment has been resumed once.
        mainActivity = (MainActivity)getActivity();
        if (mainActivity != null)
        {
            // MyNumbersFragment sets the same field on resume, so it holds whichever of the two
            // resumed last.
            mainActivity.addNumbersEventTitle = "Add numbers from Draws";
        }
    }


    // =========================================================================
    // ON DATA LOADED
    // Reload all the match data and refresh the lists
    // =========================================================================
    @Override
    protected void onDataLoaded()
    {
        super.onDataLoaded();
        // Results are reloaded before matches are computed, so the matches reflect the fresh
        // results.
        DrawResults.getInstance().load();
        MatchManager.getInstance().computeMatches();
        // getContext() is null once the fragment is detached; the two country-based lists are then
        // left as they were.
        if (getContext() != null)
        {
            OtherDraws.getInstance().load(UserPreferences.getCountry(getContext()));
            ExtraDraws.getInstance().load(UserPreferences.getCountry(getContext()));
        }

        if (drawsAdapter != null)
            drawsAdapter.notifyDataSetChanged();
        if (mainActivity != null)
        {
            // Keeps the other results tab in step; OtherResultsFragment.onDataLoaded does the same
            // for this adapter.
            if (mainActivity.otherResultsFragment.resultsAdapter != null)
                mainActivity.otherResultsFragment.resultsAdapter.notifyDataSetChanged();
            mainActivity.invalidateOptionsMenu();
        }

        // Stops the spinner shown by a pull to refresh.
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
        swipeRefresh = getActivity().findViewById(R.id.swiperefresh);
        // The layout is looked up in the activity, not in this fragment's view; if it is absent,
        // pull to refresh is simply not wired.
        if (swipeRefresh != null)
        {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadDraws();
                }
            });
        }
    }


    // =========================================================================
    // ON CREATE
    //
    // =========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Analytics.INSTANCE.setScreenName("Draws");
    }


    // =========================================================================
    // ON CREATE VIEW
    //
    // =========================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_draws, container,
                false);

        // Load the data in the background; only the first load is flagged as the initial one.
        View results = view.findViewById(R.id.top_bar);
        // The load is only scheduled while the fragment is attached to an activity.
        if (isAdded())
        {
            // AsyncTask.execute runs the load on a shared background thread, so onCreateView
            // returns without waiting for it; the task reads the flag as it was here.
            final boolean isInitialLoad = initialLoad;
            AsyncTask.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    loadData(isInitialLoad);
                }
            });

            initialLoad = false;
        }

        // 'results'
        if (results instanceof RecyclerView)
        {
            Context context = results.getContext();

            RecyclerView recyclerView = (RecyclerView) results;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            drawsAdapter = new DrawsAdapter(getContext());

            try
            {
                recyclerView.setAdapter(drawsAdapter);
            }
            catch (Exception err)
            {
                err.printStackTrace();
            }
        }

        return view;
    }

}
