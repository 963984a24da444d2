/*
 * Coordinates one shared results download through static state: loadData queues the calling tab
 * and starts a download only when none runs, finish empties the queue and posts onDataLoaded to
 * each queued tab, and fetchData skips downloading once any download has succeeded.
 */
package base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.miratix.api.storage.StorageResults;
import com.miratix.utils.CustomApplication;
import com.miratix.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;
import retrofit2.Response;
import storage.ResultsStore;

/**
 * Parent of the result tabs: downloads the selected country's results into the results store and
 * then calls every tab that asked onDataLoaded() on the main thread, also when the download failed.
 * One download runs at a time, shared by all tabs: a tab that asks while one runs is called back
 * when it ends.
 */
public class BaseFragment extends Fragment {

    /**
     * Its lock guards running too; a queued fragment stays referenced here until finish, even if
     * it is detached meanwhile.
     */
    private static final List<BaseFragment> waiting = new ArrayList<>();
    private static boolean running;
    /**
     * Read without the lock in fetchData; once true it stays true, because finish only ORs results
     * into it.
     */
    private static volatile boolean loaded;

    /** initial: the tab's first load; the download is the same either way. */
    public void loadData(boolean initial) {
        synchronized (waiting) {
            // Asking twice before finish still gives one onDataLoaded call.
            if (!waiting.contains(this)) waiting.add(this);
            if (running) return;
            running = true;
        }
        // Falls back to the application's context when the fragment is not attached.
        Context context = getContext() != null ? getContext().getApplicationContext() : CustomApplication.getAppContext();
        Runnable download = () -> {
            boolean ok = false;
            try {
                String country = UserPreferences.getCountry(context);
                // The stored etag lets the server answer not_modified instead of resending
                // results; execute() blocks until the reply arrives.
                Response<StorageResults> response = new ApiClient().getService()
                        .getResults(country, ResultsStore.getEtag(country)).execute();
                StorageResults body = response.body();
                if (response.isSuccessful() && body != null) {
                    // "not_modified": the stored results are current, nothing to save.
                    if (body.status.equals("ok")) ResultsStore.save(body);
                    ok = body.status.equals("ok") || body.status.equals("not_modified");
                } else {
                    Log.e("Error", "Status code: " + response.code());
                }
            } catch (Exception e) {
                // Any exception, including a null status in the reply, ends as a failed download
                // rather than a crash.
                Log.e("Failed", e.toString());
            }
            // Reached on every path, so queued tabs are always called back and running is always
            // cleared.
            finish(ok);
        };
        // execute() blocks and Android forbids network calls on the main thread, so from there the
        // download gets its own thread; from any other thread it runs inline and blocks that
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) new Thread(download).start();
        else download.run();
    }

    private static void finish(boolean ok) {
        List<BaseFragment> done;
        synchronized (waiting) {
            // Copied so the callbacks run outside the lock; a tab that asks from onDataLoaded
            // starts a new download.
            done = new ArrayList<>(waiting);
            waiting.clear();
            running = false;
            loaded |= ok;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BaseFragment fragment : done) fragment.onDataLoaded();
        });
    }

    /** Tab became visible: always downloads when always is set, else only until one download succeeded. */
    public void fetchData(boolean always) {
        if (always || !loaded) loadData(false);
    }

    protected void onDataLoaded() {
    }

    public boolean canRefresh() {
        synchronized (waiting) {
            return !running;
        }
    }

    /** The Refresh menu item: force downloads again even after a successful download. */
    public void refresh(boolean force) {
        fetchData(force);
    }
}
