/*
 * Declares the server calls as Retrofit methods; each returns an unstarted Call that the caller
 * runs with execute(), which blocks, or with enqueue(), and Gson turns the reply into the model
 * class.
 */
package app.api;

import com.miratix.api.model.GetNumbersStars;
import com.miratix.api.model.GetPushSettings;
import com.miratix.api.model.RegisterPush;
import com.miratix.api.model.RegisterSubscription;
import com.miratix.api.model.UpdateCountry;
import com.miratix.api.model.UpdateSetting;
import com.miratix.api.storage.StorageResults;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The results server's endpoints. Reads are GET with query parameters, changes are form POSTs.
 * Every reply carries a status, "ok" when the server did what was asked.
 */
public interface ApiService {

    /** The country's draws, other and extra draws; status "not_modified" and no data when etag is current. */
    @GET("results")
    Call<StorageResults> getResults(@Query("country") String country, @Query("etag") String etag);

    /** How often the numbers and stars were drawn and what they won per period. */
    @GET("statistics")
    Call<GetNumbersStars> getNumbersStars(@Query("numbers") String numbers, @Query("stars") String stars,
                                          @Query("country") String country, @Query("currency") String currency);

    /**
     * Registers the push token with the device's locale, country and display choices; Retrofit
     * sends the booleans as the text true or false.
     */
    @FormUrlEncoded
    @POST("push/register")
    Call<RegisterPush> registerPush(@Field("token") String token, @Field("locale") String locale,
                                    @Field("country") String country, @Field("show_ads") boolean showAds,
                                    @Field("dark_mode") boolean darkMode);

    /**
     * Reads the push settings stored for this token.
     */
    @GET("push/settings")
    Call<GetPushSettings> getPushSettings(@Query("token") String token);

    /**
     * Turns one setting, named by key, on or off for this token; locale and country are sent along
     * with the change.
     */
    @FormUrlEncoded
    @POST("push/settings/update")
    Call<UpdateSetting> updateSetting(@Field("token") String token, @Field("key") String key,
                                      @Field("active") boolean active, @Field("locale") String locale,
                                      @Field("country") String country);

    /**
     * Sends the token's new country.
     */
    @FormUrlEncoded
    @POST("country")
    Call<UpdateCountry> updateCountry(@Field("token") String token, @Field("country") String country);

    /**
     * Reports a purchase; price travels as text, so the caller decides its format, and
     * currency_code names its currency.
     */
    @FormUrlEncoded
    @POST("subscription")
    Call<RegisterSubscription> registerSubscription(@Field("purchase_token") String purchaseToken,
                                                    @Field("product_id") String productId,
                                                    @Field("price") String price,
                                                    @Field("currency_code") String currencyCode,
                                                    @Field("locale") String locale,
                                                    @Field("country") String country);
}
