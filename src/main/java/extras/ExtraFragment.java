/*
 * Result tab whose list shows the extra draws held by ExtraDraws. Downloads go through
 * BaseFragment: becoming visible asks only until one download has succeeded, while a pull to
 * refresh always asks. Either way BaseFragment then calls onDataLoaded on the main thread, which
 * reloads ExtraDraws for the current country, redraws the list and stops the refresh spinner.
 */
package extras;

import base.BaseFragment;

import app.adapters.ExtraResultsAdapter;
import app.billing.Analytics;
import app.billing.ExtraDraws;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miratix.R;
import com.miratix.utils.UserPreferences;

/**
 * Fourth tab of MainActivity: the extra draws of the selected country, reloaded after each data
 * load and on pull to refresh.
 */
public class ExtraFragment extends BaseFragment {

    /** Null until onCreateView has built the list. */
    public ExtraResultsAdapter resultsAdapter;
    /**
     * Kept so onDataLoaded can stop the spinner that a pull started; null until onCreateView.
     */
    SwipeRefreshLayout swipeRefresh;

    // =========================================================================
    // ON REFRESH
    // A pull to refresh is never treated as the initial load.
    // =========================================================================
    private void onRefresh()
    {
        Analytics.INSTANCE.logEvent("Pull2Refresh", null);
        // If a download is already running, this tab joins it and is called back when it ends, so
        // the spinner still stops.
        loadData(false);
    }

    // =========================================================================
    // SET USER VISIBLE HINT
    // If the user can see this fragment, then we need to refresh the data
    // =========================================================================
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before onCreateView, hence the null check on the adapter.
        if (isVisibleToUser)
        {
            if (resultsAdapter != null)
                resultsAdapter.notifyDataSetChanged();

            // Downloads only while no download has yet succeeded; later visits just redraw what is
            // loaded.
            fetchData(false);
        }
    }

    // =========================================================================
    // ON RESUME
    // =========================================================================
    @Override
    public void onResume()
    {
        super.onResume();

        // Redraws on return to the screen without downloading.
        if (resultsAdapter != null)
            resultsAdapter.notifyDataSetChanged();
    }

    // =========================================================================
    // ON DATA LOADED
    // Reload the extra draws of the selected country and refresh the list
    // =========================================================================
    @Override
    protected void onDataLoaded()
    {
        super.onDataLoaded();
        // Runs after failed downloads as well, since BaseFragment calls back either way.
        ExtraDraws.getInstance().load(UserPreferences.getCountry(getContext()));

        if (resultsAdapter != null)
            resultsAdapter.notifyDataSetChanged();

        // Stops the spinner shown by a pull to refresh.
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    // =========================================================================
    // ON CREATE
    // =========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Logged once per fragment creation, not once per visit.
        Analytics.INSTANCE.logScreen("Extra Results");
    }

    // =========================================================================
    // ON CREATE VIEW
    // =========================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_extra, container, false);

        swipeRefresh = view.findViewById(R.id.swiperefresh_extra);
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        RecyclerView recyclerView = view.findViewById(R.id.extra_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // A new adapter each time the view is built, replacing any earlier one held in
        // resultsAdapter.
        resultsAdapter = new ExtraResultsAdapter(getContext());
        recyclerView.setAdapter(resultsAdapter);

        return view;
    }

}
