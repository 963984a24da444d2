package app.adapters

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.billing.Analytics

/**
 * Keeps one ad row's visibility and the adapter's adVisible flag in step with the ad's load
 * result.
 */
class ResultsAdListener(
    private val adHolder: ExtraResultsAdapter.AdViewHolder,
    private val adapter: ExtraResultsAdapter
) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        // On failure the view is collapsed with GONE rather than INVISIBLE, so the row takes no
        // space.
        adHolder.adView.visibility = View.GONE
        adapter.adVisible = false
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adHolder.adView.visibility = View.VISIBLE
        adapter.adVisible = true
    }

    override fun onAdOpened() {
        // Logs the event with no extra parameters each time the ad is opened.
        Analytics.logEvent("Open Advert From Results", null)
    }
}
