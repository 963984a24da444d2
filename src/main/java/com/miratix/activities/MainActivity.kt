/*
 * Hosts the main screen: a toolbar, a side drawer menu, a floating button and a tab pager whose
 * pages depend on the country stored in UserPreferences. onCreate wires these up in order, fetches
 * the push token, may request a store review and preloads an interstitial ad. onResume rebuilds
 * the tabs when the country has changed and refreshes the drawer menu against the billing state.
 * The floating button goes through showAddNumbers, which picks the subscription screen, an
 * interstitial ad or the add-numbers screen. MyNumbersFragment reports edits back through
 * onNumbersChanged so the results lists redraw.
 */
package com.miratix.activities

import app.billing.BillingManager
import app.billing.PlayedNumbersList
import app.billing.ApiConfig
import app.billing.AdEligibility
import app.billing.Analytics
import extras.ExtraFragment
import com.facebook.CallbackManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.miratix.R
import com.miratix.areas.myNumbers.activities.AddNumbersActivity
import com.miratix.areas.pushNotifications.activities.PushNotificationsActivity
import com.miratix.areas.subscription.activities.SubscriptionActivity
import com.miratix.fragments.DrawsFragment
import com.miratix.fragments.MyNumbersFragment
import com.miratix.fragments.OtherResultsFragment
import com.miratix.utils.CustomTabLayout
import com.miratix.utils.MyFirebaseMessagingService
import com.miratix.utils.UserPreferences
import com.miratix.utils.ResultsUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import com.google.firebase.messaging.FirebaseMessaging
import java.util.ArrayList

/**
 * Acts as the NumbersChangeListener for MyNumbersFragment, so the fragment's change callback
 * arrives in onNumbersChanged.
 */
class MainActivity : AppCompatActivity(), MyNumbersFragment.NumbersChangeListener {
    private lateinit var mDrawerLayout: DrawerLayout
    /**
     * Created once by initCallbackManager at the end of onCreate and null before that, so
     * onActivityResult forwards nothing until then.
     */
    private var callbackManager: CallbackManager? = null
    lateinit var fab: FloatingActionButton
    private lateinit var navView: NavigationView
    /**
     * Both review fields are set only by checkReviewPrompt: the manager once the launch count
     * reaches five, and the info once its review request succeeds.
     */
    private var reviewManager: ReviewManager? = null
    private var reviewInfo: ReviewInfo? = null
    /**
     * Holds a loaded ad that has not been shown yet. The load callback sets it, and it is cleared
     * when loading fails or when the shown ad is dismissed or fails to show, so each loaded ad is
     * shown at most once.
     */
    private var interstitialAd: InterstitialAd? = null
    private lateinit var actionBarToggle: ActionBarDrawerToggle

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts; the empty callback means the user's answer is not acted on.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    @JvmField var drawsFragment: DrawsFragment = DrawsFragment()
    @JvmField var otherResultsFragment: OtherResultsFragment = OtherResultsFragment()
    var extraFragment: ExtraFragment = ExtraFragment()
    /**
     * Analytics event name that the floating button passes to showAddNumbers; as a public field,
     * other code can change which event the next tap records.
     */
    @JvmField var addNumbersEventTitle = "Add numbers from Draws"

    /**
     * The country the tabs were last built for; setupTabs compares it with the stored country to
     * decide whether to rebuild.
     */
    private var selectedCountry: String = ""

    /**
     * Keeps pages and titles in two parallel lists filled only by addTab, so index i in one always
     * matches index i in the other; all pages are added before the adapter is handed to the pager.
     */
    private inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val fragments: MutableList<Fragment> = ArrayList()
        private val titles: MutableList<String> = ArrayList()
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        // The pager finds a page it made before by this id. The extra tab is third or fourth, so
        // it has an id of its own, and a country change never shows another tab's page under it.
        override fun getItemId(position: Int): Long {
            return if (fragments[position] === extraFragment) 3 else position.toLong()
        }

        fun addTab(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }
    }

    private fun setupTabs() {
        // Returns early when the country is unchanged, so the calls from onCreate and every
        // onResume rebuild the pager only after the user has picked another country.
        if (selectedCountry == UserPreferences.getCountry(this)) {
            return
        }

        // Pages
        selectedCountry = UserPreferences.getCountry(this)
        val adapter = TabPagerAdapter(supportFragmentManager)
        adapter.addTab(drawsFragment, getString(R.string.tab_game))
        // A new MyNumbersFragment is made on each rebuild, unlike the other pages, which are the
        // reused fields.
        adapter.addTab(MyNumbersFragment(), getString(R.string.tab_mynumbers))

        // Example: for stored country "xx" this looks up the string resources game_xx and
        // extra_xx. getIdentifier returns 0 for a name that does not exist, so each missing one
        // leaves its tab out, giving two to four tabs.
        val resourceCountry = resources.getIdentifier(
            String.format("game_%s", selectedCountry),
            "string",
            packageName
        )
        if (resourceCountry != 0) {
            adapter.addTab(otherResultsFragment, getString(resourceCountry))
        }

        val resourceExtraCountry = resources.getIdentifier(
            String.format("extra_%s", selectedCountry),
            "string",
            packageName
        )

        if (resourceExtraCountry != 0) {
            adapter.addTab(extraFragment, getString(resourceExtraCountry))
        }

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // A fresh adapter replaces the old one each time the country changes.
        viewPager.adapter = adapter

        // Tab
        val tab = findViewById<CustomTabLayout>(R.id.tab)
        // The tab strip is linked after the adapter is set, so it can read the titles from
        // getPageTitle.
        tab.setupWithViewPager(viewPager)
    }

    /**
     * Loads one interstitial ad in the background for the add-numbers flow. It skips loading when
     * the ad unit string is empty or AdEligibility reports eligible, matching showAddNumbers,
     * where an eligible user goes straight to add numbers.
     */
    private fun loadInterstitialAd() {
        val adUnitId = getString(R.string.ADMOB_UNIT_ID_ADD_NUMBERS)
        val adEligibility = AdEligibility(this)
        if (adUnitId.isEmpty() || adEligibility.isEligible()) {
            return
        }
        val adRequest = AdRequest.Builder().build()
        // The result arrives later on the callback. Until then interstitialAd is unchanged, and
        // showAddNumbers opens add numbers directly while nothing is loaded.
        InterstitialAd.load(
            this,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }
            })
    }

    /**
     * Brings the drawer menu in line with billing, ad status and country. Everything runs in one
     * try block, so an exception such as a missing menu item or string resource is printed and all
     * remaining steps are skipped.
     */
    private fun updateNavMenu() {
        try {
            val menu = navView.menu
            val subItem = menu.findItem(R.id.subscription)
            // First shown only when product details exist, so the icon and colour are styled only
            // then; the last step below narrows visibility to an active product.
            subItem.isVisible = BillingManager.getSharedInstance()?.getProductDetails() != null
            if (subItem.isVisible) {
                // set subscription menu item icon based on ad status
                if (AdEligibility(this).isEligible()) {
                    subItem.setIcon(R.drawable.ic_round_phonelink_ring_24)
                } else {
                    subItem.setIcon(R.drawable.ic_baseline_hdr_plus_24)
                }
                // set the subscription menu item text colour
                val spanString = SpannableString(subItem.title)
                // The colour span covers the whole title, from index 0 to its length.
                spanString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.briteWhite
                        )
                    ), 0, spanString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                subItem.title = spanString
                // only keep the subscription menu item when the subscription is active
                subItem.isVisible =
                    BillingManager.getSharedInstance()?.getProductDetails()?.isActive() == true
            }

            // Set the icons
            menu.findItem(R.id.rateApp).setIcon(R.drawable.ic_baseline_star_24)
            menu.findItem(R.id.shareApp).setIcon(R.drawable.ic_round_ios_share_24)
            menu.findItem(R.id.pushNotifications).setIcon(R.drawable.ic_round_notifications_24)
            menu.findItem(R.id.refresh).setIcon(R.drawable.ic_baseline_refresh_24)
            menu.findItem(R.id.privacyPolicy).setIcon(R.drawable.ic_round_policy_24)

            // update the country title
            val isSingleCountry = ApiConfig().isSingleCountry()
            if (!isSingleCountry) {
                val countrycode = UserPreferences.getCountry(this)
                // Example: stored code "xx" looks up country_xx. If that string does not exist,
                // resID is 0, getString throws, and the catch skips the flag icon below as well.
                val resID = resources.getIdentifier(
                    String.format("country_%s", countrycode), "string",
                    packageName
                )
                val title = String.format(
                    getString(R.string.country_selected),
                    getString(resID)
                )
                menu.findItem(R.id.countrySelection).title = title
            }
            menu.findItem(R.id.countrySelection).setIcon(R.drawable.ic_baseline_flag_24)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shares a plain-text link to the app's store page through the system chooser, so the user
     * picks the target app.
     */
    private fun shareApp() {
        Analytics.trackEvent("Share App", null)
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=$packageName"
        )
        startActivity(
            Intent.createChooser(
                shareIntent,
                resources.getText(R.string.sendTo)
            )
        )
    }

    private fun launchReviewFlow() {
        // This does nothing unless a review request succeeded. reviewInfo is only stored after
        // reviewManager is set, so the !! on reviewManager holds when reviewInfo is non-null.
        if (reviewInfo != null) {
            val flow: Task<Void> = reviewManager!!.launchReviewFlow(this, reviewInfo!!)
            flow.addOnCompleteListener {
            }
        }
    }

    /**
     * Asks only on Android 13 (TIRAMISU) and later, where this permission exists, and only when it
     * has not been granted yet.
     */
    private fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED)
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Called by the floating button with addNumbersEventTitle. A null title throws at the !! below
     * whenever the subscription branch is not taken.
     */
    fun showAddNumbers(title: String?) {
        val adEligibility = AdEligibility(this)
        val numbers = PlayedNumbersList.getInstance().size()
        // True only when the billing manager has product details and those details report active.
        val subscribed = (BillingManager.getSharedInstance()?.getProductDetails() != null)
            && BillingManager.getSharedInstance()?.getProductDetails()!!.isActive()

        // Example: with an active product, AdEligibility not eligible and 5 stored numbers, the
        // subscription screen opens and no event is tracked; with 4 numbers the add-numbers path
        // below runs instead.
        if (subscribed && !adEligibility.isEligible() && numbers >= 5) {
            openSubscription()
        } else {
            Analytics.trackEvent(title!!, null)
            // An eligible user, or one with no loaded ad, goes straight to add numbers.
            if (adEligibility.isEligible() || interstitialAd == null) {
                openAddNumbers()
            } else {
                // The callback is set before show so add numbers opens after the ad closes or
                // fails. Both paths clear interstitialAd and nothing here loads another, so later
                // taps open add numbers directly until loadInterstitialAd runs again, which only
                // happens in onCreate.
                interstitialAd?.fullScreenContentCallback =
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            interstitialAd = null
                            openAddNumbers()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            interstitialAd = null
                            openAddNumbers()
                        }

                        override fun onAdShowedFullScreenContent() {
                            Analytics.trackEvent("Show advert for Add Numbers", null)
                        }
                    }
                interstitialAd?.show(this)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The safe call makes this forward nothing until initCallbackManager has run.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Order matters: setContentView must run before any findViewById, and navView must be assigned
     * before updateNavMenu reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestNotificationPermission()
        // The token arrives asynchronously; on failure it is only logged and nothing is
        // registered.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.i("FCM_TOKEN", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result
                MyFirebaseMessagingService().registerPushToken(token, this)
            })

        // lock the screen orientation
        ResultsUtils.lockOrientation(this)

        // Set up the toolbar/appbar.
        MobileAds.initialize(this)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        mDrawerLayout = findViewById(R.id.drawer_layout)

        // Zero is passed for both accessibility description strings. Adding the toggle as a drawer
        // listener keeps its icon in step with the drawer, and syncState matches it to the current
        // drawer state.
        actionBarToggle = ActionBarDrawerToggle(this, mDrawerLayout, 0, 0)
        mDrawerLayout.addDrawerListener(actionBarToggle)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        actionBarToggle.syncState()

        // hide the title
        try {
            // The !! throws when no action bar is set; the catch keeps that from stopping
            // onCreate.
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        setupTabs()
        fab = findViewById(R.id.fab)
        fab.setOnClickListener {
            showAddNumbers(addNumbersEventTitle)
        }
        navView = findViewById(R.id.nav_view)
        updateNavMenu()
        // Every item, handled or not, closes the drawer, and returning true marks the item as
        // selected.
        navView.setNavigationItemSelectedListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                R.id.rateApp -> openPlayReviews()
                R.id.shareApp -> shareApp()
                R.id.privacyPolicy -> openPrivacyPolicy()
                R.id.refresh -> {
                    Analytics.trackEvent("Refresh", null)
                    // The refresh event is always tracked, but the refresh runs only when the
                    // draws page reports it can refresh.
                    if (drawsFragment.canRefresh()) {
                        drawsFragment.refresh(true)
                    }
                }

                R.id.subscription -> openSubscription()
                R.id.pushNotifications -> openPushNotificationSettings()
                R.id.countrySelection -> openCountrySelection()
            }
            mDrawerLayout.closeDrawer(GravityCompat.START)
            true
        }

        // set the app version
        val versionText: TextView =
            navView.getHeaderView(0).findViewById(R.id.appVersion)
        // The header shows a fixed version literal formatted into the version_info string.
        versionText.text = String.format(getString(R.string.version_info), "1.7.13")

        try {
            // Passing false selects the real review manager; the catch keeps a review failure from
            // ending onCreate.
            checkReviewPrompt(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        initCallbackManager()

        // preload the interstitial ad
        loadInterstitialAd()
    }

    /**
     * Returning true shows the menu even when the title setup in the try block fails.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        try {

            // Set the shares icon
            menu.findItem(R.id.shareNumbers).setIcon(R.drawable.ic_round_ios_share_24)
            // Set the flag country title and icon
            val isSingleCountry = ApiConfig().isSingleCountry()
            if (!isSingleCountry) {
                val countrycode = UserPreferences.getCountry(this)
                val resID = resources.getIdentifier(
                    String.format("country_%s", countrycode), "string",
                    packageName
                )
                val icon = UserPreferences.getFlagEmoji(countrycode)
                // The title is the flag emoji from UserPreferences, a space, then the country
                // name. A missing country_ resource makes getString throw, and the title keeps its
                // layout value.
                val title = String.format(
                    "%s %s",
                    icon,
                    getString(resID)
                )
                menu.findItem(R.id.flags).title = title
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return true
    }

    /**
     * Counts a push open only when the new intent carries a non-empty trackPushEvent extra; the
     * extra is then blanked and removed so this intent does not report it again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val pushEvent = intent.getStringExtra("trackPushEvent")
        if (pushEvent == null || pushEvent.isEmpty()) {
            return
        }
        Analytics.trackEvent("Push Open", null)
        intent.putExtra("trackPushEvent", "")
        intent.removeExtra("trackPushEvent")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.shareNumbers -> {
                shareApp()
                true
            }
            R.id.flags -> {
                openCountrySelection()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // required to display the Other Results tab if user selects a different country
        setupTabs()
        // update menu to match users subscription status
        updateNavMenu()
    }

    /**
     * The home button enabled in onCreate opens the drawer instead of navigating up; returning
     * true marks it handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        mDrawerLayout.openDrawer(navView)
        Analytics.trackView("View Drawer")
        return true
    }

    /**
     * Redraws both results lists when MyNumbersFragment changes the stored numbers; the safe calls
     * skip an adapter that does not exist yet.
     */
    override fun onNumbersChanged() {
        drawsFragment.drawsAdapter?.notifyDataSetChanged()
        otherResultsFragment.resultsAdapter?.notifyDataSetChanged()
    }

    /**
     * Reads the launch count before adding this launch. Example: at counts 0 to 4 no review is
     * requested; from 5 to 49 one is requested on every launch; at 50 the count is reset first, a
     * request is still made, and the increment at the end still runs.
     */
    private fun checkReviewPrompt(debugMode: Boolean) {
        val userPrefs = UserPreferences(this)
        val launchCount = userPrefs.getLaunchCount(this)
        Log.i("launchCount", "" + launchCount)
        if (launchCount >= 5) {
            if (launchCount >= 50) {
                userPrefs.resetLaunchCount(this)
            }

            // Use the fake review manager for testing (debug)
            reviewManager = if (!debugMode) {
                ReviewManagerFactory.create(this)
            } else {
                FakeReviewManager(this)
            }

            // The request completes asynchronously; only a successful result is stored, and
            // launchReviewFlow then shows the prompt.
            val request = reviewManager!!.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@addOnCompleteListener
                }
                reviewInfo = task.result
                launchReviewFlow()
            }
        }
        userPrefs.incrementLaunchCount(this)
    }

    private fun initCallbackManager() {
        // The manager is created once. onActivityResult forwards results only when it exists.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create()
        }
    }

    private fun openAddNumbers() {
        val intent = Intent(this, AddNumbersActivity::class.java)
        startActivity(intent)
    }

    private fun openCountrySelection() {
        val countrySelectionIntent = Intent(this, CountrySelectionActivity::class.java)
        startActivity(countrySelectionIntent)
    }

    private fun openAppSettings() {
        Analytics.trackEvent("Open Device Settings", null)
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * Tries the store app first; if no activity handles the market URI, the fallback opens the web
     * store page instead.
     */
    private fun openPlayReviews() {
        Analytics.trackEvent("Open Google Play Reviews", null)
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store page off the back stack, and MULTIPLE_TASK with NEW_DOCUMENT
        // opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * Opens the policy page in whichever app handles the web link.
     */
    private fun openPrivacyPolicy() {
        val url = "http://app-site.example/privacy.html"
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    private fun openPushNotificationSettings() {
        // An empty stored device token sends the user to the system app details page; otherwise
        // the token goes to the push settings screen as the "token" extra.
        val token = UserPreferences(this).deviceToken
        if (token.isEmpty()) {
            openAppSettings()
            return
        }

        val intent = Intent(this, PushNotificationsActivity::class.java)
        intent.putExtra("token", token)
        startActivity(intent)
    }

    private fun openSubscription() {
        val intent = Intent(this, SubscriptionActivity::class.java)
        startActivity(intent)
    }
}
