/*
 * Screen that fetches the user's push notification settings with the auth token passed in the
 * launching intent, shows them in a RecyclerView, and sends each toggle back to the server.
 * loadSettings fills resultSettings, otherSettings and allEnabled from the response, then showList
 * builds the adapters from copies of those lists. Each toggle lands in onSettingChanged, which
 * updates the matching local entry before the update request goes out. On success it copies two of
 * the keys into UserPreferences and logs an analytics event.
 */
package com.miratix.areas.pushNotifications.activities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.billing.Analytics;
import app.pushsettings.SettingsSectionAdapter;
import app.settings.SettingsAdapter;

import app.api.ApiClient;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.api.model.GetPushSettings;
import com.miratix.api.model.GetPushSettings.Other;
import com.miratix.api.model.GetPushSettings.Results;
import com.miratix.api.model.UpdateSetting;
import com.miratix.utils.ResultsUtils;
import com.miratix.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushNotificationsActivity extends AppCompatActivity implements
		SettingsAdapter.SettingChangeListener {

	/**
	 * Stops loadSettings from starting a second request while one is in flight; both callbacks
	 * clear it.
	 */
	private Boolean loading = false;
	ApiClient api = new ApiClient();
	List<Results> resultSettings;
	List<Other> otherSettings;
	String authToken;
	private Boolean allEnabled = false;

	/**
	 * Shallow copy: the new list holds the same Results objects, so a change to an entry's active
	 * flag shows through both lists.
	 */
	private List<Results> copyResults(List<Results> results) {
		List<Results> copy = new ArrayList<Results>(results.size());
		copy.addAll(results);
		return copy;
	}

	private List<Other> copyOthers(List<Other> others) {
		List<Other> copy = new ArrayList<Other>(others.size());
		copy.addAll(others);
		return copy;
	}

	private void loadSettings() {
		if (loading)
			return;
		loading = true;

		// Captured because inside the anonymous Callback, this refers to the callback, not the
		// activity.
		PushNotificationsActivity activity = this;

		api.getService().getPushSettings(authToken).enqueue(new Callback<GetPushSettings>() {
			@Override
			public void onFailure(Call<GetPushSettings> call, Throwable t) {
				loading = false;
				Log.e("Failed", t.toString());
				try {
					ResultsUtils.showAlertDialog(activity,
							getString(R.string.api_failed), true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onResponse(Call<GetPushSettings> call,
					Response<GetPushSettings> response) {
				loading = false;
				if (response.isSuccessful()) {
					GetPushSettings settings = response.body();
					if (settings.status.equals("ok")) {
						// The Integer is unboxed for the comparison, so only an active of 1 turns
						// the master switch on; any other value means off.
						allEnabled = settings.active == 1;
						resultSettings = settings.results;
						otherSettings = settings.other;

						showList();
					}

				} else {
					Log.e("Error", "Status code: " + response.code()
							+ " Error: " + response.errorBody().toString());
					ResultsUtils.showAlertDialog(activity,
							getString(R.string.api_error), true);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResultsUtils.lockOrientation(this);

		setContentView(R.layout.area_push_settings);

		final Toolbar toolbar = findViewById(R.id.push_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		toolbar.setNavigationOnClickListener(view -> onNavigateBack(view));
		// Read before loadSettings, which sends it with the request; if the extra is missing, the
		// token is null.
		authToken = getIntent().getStringExtra("token");

		loadSettings();

		Analytics.INSTANCE.trackScreen("Push Settings");
	}

	private void onNavigateBack(View view) {
		onBackPressed();
	}

	/**
	 * Builds both adapters from scratch on each call, so it also redraws every row after the
	 * master switch changes.
	 */
	private void showList() {
		List<Results> resultSettingsCopy = copyResults(resultSettings);
		List<Other> otherSettingsCopy = copyOthers(otherSettings);

		SettingsSectionAdapter sectionAdapter = new SettingsSectionAdapter(this,
				resultSettingsCopy, otherSettingsCopy, allEnabled);

		final RecyclerView recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		final SettingsAdapter adapter = new SettingsAdapter(this, sectionAdapter);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * For any key but "all", sectionPosition is the row within its section: an index into
	 * resultSettings for a result key, into otherSettings for a day key.
	 */
	@Override
	public void onSettingChanged(int sectionPosition, String key, boolean active) {
		// "all" is the master switch; any other key is a single result setting
		if (key.equals("all")) {
			// Only the master flag changes here; the list is rebuilt so the rows show the new
			// value.
			allEnabled = active;
			showList();
		} else if (sectionPosition < resultSettings.size() && resultSettings.get(sectionPosition).key.equals(key)) {
			// The result list is chosen only when the position is in range and the key matches;
			// e.g. with 3 result rows, position 1 and a key unlike resultSettings[1].key, index 1
			// of otherSettings is set instead.
			resultSettings.get(sectionPosition).active = active ? 1 : 0;
		} else {
			otherSettings.get(sectionPosition).active = active ? 1 : 0;
		}

		PushNotificationsActivity activity = this;

		// Local state is already updated; the request sends the token, key, new value, the default
		// locale as text (such as en_US) and the stored country.
		api.getService().updateSetting(authToken, key, active, Locale.getDefault().toString(),
				UserPreferences.getCountry(this)).enqueue(new Callback<UpdateSetting>() {
			@Override
			public void onResponse(Call<UpdateSetting> call,
					Response<UpdateSetting> response) {
				if (response.isSuccessful()) {
					UpdateSetting updateSettings = response.body();
					if (updateSettings.status.equals("ok")) {
						if (key.equals("all")) {
							// The value sent, whatever a later toggle has set since.
							if (active) {
								Analytics.INSTANCE.logEvent("Toggle Push Settings: On", null);
							} else {
								Analytics.INSTANCE.logEvent("Toggle Push Settings: Off", null);
							}
						} else {
							// Only latest_results and my_numbers are also stored in
							// UserPreferences; other keys are only logged.
							if (key.equals("latest_results"))
								new UserPreferences(getApplicationContext())
										.setLatestResults(active);
							else if (key.equals("my_numbers"))
								new UserPreferences(getApplicationContext())
										.setMyNumbers(active);
							// The event name embeds the raw key, e.g. key my_numbers switched on
							// gives "Toggle Push my_numbers: On".
							if (active) {
								Analytics.INSTANCE.logEvent(
										String.format("Toggle Push %s: On", key), null);
							} else {
								Analytics.INSTANCE.logEvent(
										String.format("Toggle Push %s: Off", key), null);
							}
						}
					}

				} else {
					Log.e("Error", "Status code: " + response.code()
							+ " Error: " + response.errorBody().toString());
					ResultsUtils.showAlertDialog(activity,
							getString(R.string.api_error), true);
				}
			}

			@Override
			public void onFailure(Call<UpdateSetting> call, Throwable t) {
				Log.e("Failed", t.toString());
				ResultsUtils.showAlertDialog(activity,
						getString(R.string.api_failed), true);
			}
		});
	}
}
