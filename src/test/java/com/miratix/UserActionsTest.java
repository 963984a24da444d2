/*
 * Acts as the user on activities built by Robolectric. It uses the options menu of a game's
 * results screen, swipes in MainActivity's my-numbers tab, taps the share buttons of a draw's
 * prizes screen, and picks items from the navigation drawer. Each action is checked through the
 * Intent it starts, the dialog or toast it shows, or what PlayedNumbersList holds afterwards.
 * setUp resets the singletons and stores the hk.json results, so draw id 4 and the saved game's
 * matches exist in every test. Clicks whose work is posted to the main looper are followed by
 * idle() before anything is asserted.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.material.navigation.NavigationView;
import com.miratix.activities.CheckResultsActivity;
import com.miratix.activities.MainActivity;
import com.miratix.activities.NumbersStarsActivity;
import com.miratix.activities.PrizesActivity;
import com.miratix.areas.pushNotifications.activities.PushNotificationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.billing.PlayedNumbersList;

/** What a user does with a saved game, a draw's share buttons and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class UserActionsTest {

    @Before
    public void setUp() throws Exception {
        TestData.reset();
        TestData.storeResults();
    }

    @Test
    public void gameIsDeletedFromItsResultsScreenOrBySwipingInMyNumbers() throws Exception {
        String id = TestData.saveGame();
        CheckResultsActivity check = Robolectric.buildActivity(CheckResultsActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The stars item starts NumbersStarsActivity, passing on the same game id.
        check.onOptionsItemSelected(new RoboMenuItem(R.id.action_stars));
        Intent stats = shadowOf(check).getNextStartedActivity();
        assertEquals(NumbersStarsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals(id, stats.getStringExtra("id"));

        check.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // The delete item only opens a confirmation; the game is removed when the dialog's
        // positive button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion's effects are drained from the main looper before the list, the toast and
        // the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PlayedNumbersList.getInstance().findById(id));
        assertEquals(check.getString(R.string.deleted_success), ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());

        // A second game is saved for the swipe part, because the first one was deleted above.
        TestData.saveGame();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Its view is made again after a visit to the last tab, while the fragment stays attached.
        ViewPager pager = main.findViewById(R.id.viewPager);
        // Smooth scrolling is off, so each page change completes within one idle().
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up after the pages change, so it is the rebuilt view's list.
        RecyclerView list = main.findViewById(R.id.my_numbers_recycler_view);
        TestData.layoutTall(list);
        // The ItemTouchHelper is the list's first item decoration. Its private mCallback is read
        // by reflection so onSwiped can be called without a touch gesture.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // A left swipe on position 0 removes the only game, so the list is empty and the no_data
        // view shows.
        assertEquals(0, PlayedNumbersList.getInstance().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void shareButtonsOfADrawOpenTheAppsThatCanTakeThem() {
        // A fake activity is added to the package manager and registered for VIEW intents with the
        // sms and http schemes.
        ComponentName sms = new ComponentName("org.sms", "org.sms.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("sms");
        filter.addDataScheme("http");
        // Implicit VIEW intents started with startActivity resolve only to filters that include
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, filter);

        PrizesActivity prizes = Robolectric.buildActivity(PrizesActivity.class, new Intent().putExtra("id", 4)).setup().get();
        RecyclerView list = prizes.findViewById(R.id.my_results_list);
        TestData.layoutTall(list);
        View shareCell = null;
        // The first child holding an imageView_result is the first share button.
        for (int i = 0; i < list.getChildCount() && shareCell == null; i++) {
            shareCell = list.getChildAt(i).findViewById(R.id.imageView_result);
        }
        // Only sms and the web (Facebook) can be handled here, so these are the two buttons.
        ViewGroup buttons = (ViewGroup) shareCell.getParent().getParent();
        // Two levels up from the button's image is the row holding all the share buttons.
        assertEquals(2, buttons.getChildCount());
        shareCell.performClick();
        Intent sent = shadowOf(prizes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The body is URL-encoded, so spaces appear as %20.
        assertTrue(sent.getDataString(), sent.getDataString().startsWith("sms:?body=Mark%20Six%20Results"));
        // On a phone the Facebook SDK's init provider starts with the app and INTERNET is granted
        // at install; Robolectric does neither.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // The second button is the web one.
        buttons.getChildAt(1).findViewById(R.id.imageView_result).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Facebook is the highlighted option: it shares through the Facebook SDK's share dialog.
        assertEquals("com.facebook.FacebookActivity", shadowOf(prizes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensPushSettingsOnlyWithATokenAndSharesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Without a stored device token, the item opens the app's system settings page instead of
        // the push settings screen.
        nav.getMenu().performIdentifierAction(R.id.pushNotifications, 0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // commit() writes at once, so the next click sees the token.
        main.getSharedPreferences("UserInfo", 0).edit().putString("device_token", "t1").commit();
        nav.getMenu().performIdentifierAction(R.id.pushNotifications, 0);
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals(PushNotificationsActivity.class.getName(), push.getComponent().getClassName());
        // The token reaches the push settings screen as its token extra.
        assertEquals("t1", push.getStringExtra("token"));

        nav.getMenu().performIdentifierAction(R.id.shareApp, 0);
        // Sharing the app sends text ending with the app's package as an id parameter.
        assertTrue(TestData.sharedTextOf(shadowOf(main).getNextStartedActivity()).endsWith("id=com.miratix"));
    }
}
