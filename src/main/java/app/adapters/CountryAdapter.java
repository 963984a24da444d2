/*
 * Lists country codes with a flag, a localized name and the optional game names, and marks the
 * country currently saved in preferences. Tapping a row sends the code and the device token to the
 * server asynchronously. The country is stored locally, a toast is shown and the Callback is told
 * the selection is done only after a response arrives. Because onBindViewHolder reads the saved
 * country, the checkmark moves only when the rows are bound again.
 */
package app.adapters;

import app.api.ApiClient;
import app.billing.Analytics;

import retrofit2.Call;
import retrofit2.Response;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.R;
import com.miratix.api.model.UpdateCountry;
import com.miratix.utils.ResultsUtils;
import com.miratix.utils.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
   /**
    * Country codes such as "de", kept by reference from the caller; if that list changes, the
    * adapter must be notified.
    */
   private final List<String> countries;
   private final Context context;
   /**
    * Receives onSelectionDone after the server answers, so the caller can close or refresh the
    * list.
    */
   private final Callback listener;
   private final LayoutInflater inflater;

   public CountryAdapter(Context context, List<String> countries, Callback listener) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.countries = countries;
      this.listener = listener;
   }

   private void onCountryClicked(String country, View view) {
      this.selectCountry(country);
   }

   private void selectCountry(final String country) {
      // enqueue runs the request off the main thread, and Retrofit on Android delivers these
      // callbacks on the main thread, so the views and toast can be touched there. The token is
      // read from preferences at click time.
      new ApiClient().getService().updateCountry(new UserPreferences(this.context).deviceToken, country).enqueue(new retrofit2.Callback<UpdateCountry>() {
         @Override
         public void onFailure(Call<UpdateCountry> call, Throwable error) {
            // Network failures only log; the listener is not called and the saved country stays
            // unchanged.
            Log.e("Failed", error.toString());
         }

         @Override
         public void onResponse(Call<UpdateCountry> call, Response<UpdateCountry> response) {
            // The country is saved locally only when the response is successful and its status is
            // exactly "ok".
            if (response.isSuccessful()) {
               if (response.body().status.equals("ok")) {
                  Analytics.INSTANCE.logEvent(String.format("Country: %s", country), null);
                  // Saving here is what makes getCountry in onBindViewHolder match this code on
                  // the next bind.
                  new UserPreferences(context).setCountry(country);
                  ResultsUtils.showToast(context.getString(R.string.country_changed), context, Color.BLACK);
               }
            } else {
               // An HTTP error status leaves the saved country unchanged.
               Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().toString());
            }

            // This is reached for every response that onResponse receives, successful or not.
            listener.onSelectionDone();
         }
      });
   }

   @Override
   public int getItemCount() {
      return this.countries.size();
   }

   @Override
   public void onBindViewHolder(CountryAdapter.CountryViewHolder holder, int position) {
      // For code "de" the lookups below are game_de, extra_de and country_de; getIdentifier
      // returns 0 when a name has no string resource.
      String code = this.countries.get(position);
      String packageName = this.context.getPackageName();
      int gameId = this.context.getResources().getIdentifier(String.format("game_%s", code), "string", packageName);
      int extraId = this.context.getResources().getIdentifier(String.format("extra_%s", code), "string", packageName);
      int countryId = this.context.getResources().getIdentifier(String.format("country_%s", code), "string", packageName);
      holder.flagText.setText(UserPreferences.getFlagEmoji(code));
      ArrayList<String> games = new ArrayList<>();
      // Game and extra names are optional and joined as "Game / Extra". With neither present,
      // gamesText stays gone.
      if (gameId != 0) {
         games.add(this.context.getString(gameId));
      }

      if (extraId != 0) {
         games.add(this.context.getString(extraId));
      }

      // Unlike the game and extra names, the country name has no 0 check, so every code in the
      // list needs a country_ string resource.
      holder.nameText.setText(String.format("%s", this.context.getString(countryId)));
      // Reset first because holders are recycled and may still show the games of another country.
      holder.gamesText.setVisibility(View.GONE);
      if (!games.isEmpty()) {
         holder.gamesText.setText(String.format("%s", String.join(" / ", games)));
         holder.gamesText.setVisibility(View.VISIBLE);
      }

      // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not they are
      // checked.
      holder.checkIcon.setVisibility(View.INVISIBLE);
      if (code.equals(UserPreferences.getCountry(this.context))) {
         holder.checkIcon.setVisibility(View.VISIBLE);
      }

      // The lambda captures this row's code, so a recycled holder gets a new listener with its new
      // code on each bind.
      holder.itemView.setOnClickListener((view) -> {
         this.onCountryClicked(code, view);
      });
   }

   @Override
   public CountryAdapter.CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new CountryAdapter.CountryViewHolder(this.inflater.inflate(R.layout.country_item, parent, false));
   }

   /**
    * Called once per server response, whether or not the change was saved.
    */
   public interface Callback {
      void onSelectionDone();
   }

   public class CountryViewHolder extends RecyclerView.ViewHolder {
      View itemView;
      TextView flagText;
      TextView nameText;
      TextView gamesText;
      ImageView checkIcon;

      CountryViewHolder(View view) {
         super(view);
         this.itemView = view;
         this.flagText = view.findViewById(R.id.country_flag);
         this.nameText = view.findViewById(R.id.country_name);
         this.gamesText = view.findViewById(R.id.country_games);
         this.checkIcon = view.findViewById(R.id.row_action_image);
      }
   }
}
