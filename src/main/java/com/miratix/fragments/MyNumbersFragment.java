/*
 * Shows the user's played number sets in a list that can be swiped to delete, and swaps in a
 * placeholder layout when PlayedNumbersList is empty. onCreateView builds the list and the
 * placeholder and colours them from ColorPalette. It also wires a left-swipe callback that removes
 * the entry from the shared PlayedNumbersList singleton, recomputes matches through MatchManager,
 * refreshes the adapter and tells the host activity through NumbersChangeListener. The listener is
 * stored in onAttach, which runs before onCreateView, so the swipe handler can call it. onResume
 * and setUserVisibleHint refresh the adapter, and on visibility they also ask the base class to
 * fetch data.
 */
package com.miratix.fragments;

import base.BaseFragment;

import app.billing.MatchManager;
import app.billing.PlayedNumbersList;
import app.billing.ColorPalette;
import app.billing.ApiConfig;
import app.billing.Analytics;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.activities.MainActivity;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.ResultsUtils;

import app.adapters.NumbersAdapter;

// ============================================================================
// MY NUMBERS FRAGMENT
//
// ============================================================================
public class MyNumbersFragment extends BaseFragment {
    /**
     * Assigned in onAttach and cleared in onDetach.
     */
    private NumbersChangeListener listener;
    /**
     * Created in onCreateView only when the list view is a RecyclerView, so it is null before
     * that, and every refresh path checks it first.
     */
    private NumbersAdapter adapter;

    /**
     * Stays null until onCreateView finds a RecyclerView, and while either view is null
     * toggleEmptyView changes nothing.
     */
    RecyclerView recyclerView;
    LinearLayout emptyLayout;

    // Notify the parent activity that the numbers have changed.
    // The attaching activity must implement this interface.
    public interface NumbersChangeListener
    {
        /**
         * Called after a swipe has removed an entry, matches have been recomputed and the adapter
         * has been notified.
         */
        void onNumbersChanged();
    }


    // =========================================================================
    // ON ADD CLICKED
    // Shows the add numbers dialogue.
    // =========================================================================
    private void onAddClicked(View view)
    {
        MainActivity activity = (MainActivity) getActivity();

        // The label passed here differs from the "Add numbers from My Numbers" title that onResume
        // stores on the activity.
        activity.showAddNumbers("Add numbers from My Numbers Placeholder");
    }


    // =========================================================================
    // TOGGLE EMPTY VIEW
    //
    // =========================================================================
    private void toggleEmptyView()
    {
        // Visibility is switched only when the application context exists and both views have been
        // bound in onCreateView.
        if (CustomApplication.getAppContext() != null)
        {
            if (recyclerView != null && emptyLayout != null)
            {
                // For example, deleting the only remaining entry makes size() return 0, so the
                // list is hidden and the placeholder is shown.
                if (PlayedNumbersList.getInstance().size() == 0)
                {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    // =========================================================================
    // ON DETACH
    // Clears the listener.
    // =========================================================================
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding on to the activity after it
        // detaches.
        listener = null;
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
            // The adapter is notified before the base-class fetch starts, so the list redraws from
            // the data it already has.
            if (adapter != null)
                adapter.notifyDataSetChanged();

            fetchData(true);
        }
    }

    // =========================================================================
    // ON RESUME
    // Resuming causes the list to refresh.
    // =========================================================================
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Placeholder visibility is recomputed from the current size of PlayedNumbersList each
        // time the fragment resumes.
        toggleEmptyView();
        MainActivity activity = (MainActivity)getActivity();
        if (activity != null)
        {
            // Each fragment overwrites this activity field on resume, and DrawsFragment sets its
            // own value, so it names whichever of them resumed last.
            activity.addNumbersEventTitle = "Add numbers from My Numbers";
        }
    }


    // =========================================================================
    // ON ATTACH
    // All Activities involved MUST implement the calling interface
    // =========================================================================
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // A host that does not implement NumbersChangeListener stops attachment with a
        // RuntimeException, so the listener is non-null from here until onDetach.
        if (context instanceof NumbersChangeListener)
            listener = (NumbersChangeListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
    }


    // =========================================================================
    // ON CREATE
    //
    // =========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The analytics screen name is set once, when the fragment is created, not on every
        // resume.
        Analytics.INSTANCE.setScreenName("My Numbers");
    }


    // =========================================================================
    // ON CREATE VIEW
    //
    // =========================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_my_numbers,
                container, false);

        View recycler = view.findViewById(R.id.my_numbers_recycler_view);
        emptyLayout = view.findViewById(R.id.no_data);

        // 'Add Numbers'
        Button addNumbers = view.findViewById(R.id.bt_my_numbers_add);
        // The button is expected in fragment_my_numbers, because its click listener is set without
        // a null check.
        addNumbers.setOnClickListener(v -> onAddClicked(v));

        // 'numbers'
        if (recycler instanceof RecyclerView)
        {
            Context context = recycler.getContext();

            ColorPalette colorPalette = new ColorPalette(getContext());
            emptyLayout = view.findViewById(R.id.no_data);
            // The placeholder and the list share screenBackground, so switching between them keeps the same
            // background.
            emptyLayout.setBackgroundColor(colorPalette.screenBackground);
            TextView noNumbers1 = view.findViewById(R.id.no_numbers_1);
            TextView noNumbers2 = view.findViewById(R.id.no_numbers_2);
            noNumbers1.setTextColor(colorPalette.secondary);
            noNumbers2.setTextColor(colorPalette.secondary);

            recyclerView = (RecyclerView)recycler;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setBackgroundColor(colorPalette.screenBackground);

            // The second constructor argument is true exactly when ApiConfig reports
            // isMark6results() as false.
            adapter = new NumbersAdapter(context, !new ApiConfig().isMark6results());
            recyclerView.setAdapter(adapter);
            // Runs after the adapter is set, so the first layout already shows either the list or
            // the placeholder to match the number of entries.
            toggleEmptyView();

            // Enable swiping
            ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
            {
                // SimpleCallback(0, LEFT) allows no drag directions and only left swipes, and
                // returning false here also turns down any move.
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
                {
                    return false;
                }

                @Override
                public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i)
                {
                    // The adapter position selects the entry: swiping the third row passes 2. The
                    // follow-up steps run only when removeAt reports that something was removed.
                    boolean deletedItem = PlayedNumbersList.getInstance().removeAt(viewHolder.getAdapterPosition());

                    if (deletedItem)
                    {
                        // Matches are recomputed before the adapter and listener are refreshed, so
                        // neither sees match data that still includes the removed set.
                        MatchManager.getInstance().computeMatches();

                        adapter.notifyDataSetChanged();
                        listener.onNumbersChanged();
                        try
                        {
                            // The toast sits in a try because getString needs the fragment to be
                            // attached, and it can throw once the fragment has detached.
                            ResultsUtils.showToast(getString(R.string.success_numbers_deletion), context, Color.BLACK);
                        }
                        catch (Exception err)
                        {
                            err.printStackTrace();
                        }

                        Analytics.INSTANCE.logEvent("Deleted Numbers", null);

                        // When the deleted entry was the last one, the placeholder replaces the
                        // list here.
                        toggleEmptyView();
                    }
                }
            };

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
            // Swipes take effect only after the helper is attached to this RecyclerView.
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        return view;
    }
}
