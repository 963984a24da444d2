/*
 * Static helpers for a screen of draw results: they lay out drawn numbers and stars as rows of
 * cells, build share text, share links and share buttons, format numbers, money and dates, and
 * choose regions and winning rules. Number and currency formatting read the currency of the shared
 * DrawResults instance, while layout, colours and regions branch on AppConfig.APP_VARIANT or a
 * fresh ApiConfig. buildShareText embeds buildShareUrl, which takes its locale code from
 * getLocaleParts and getLocaleCode, and addShareButtons uses both for its dialog and sheet.
 * showNumbers delegates to showNumberRows, and both layout methods fill the same result_balls
 * container. The only mutable state is the cached flag behind isTestRun.
 */
package com.miratix.utils;

import app.billing.ApiConfig;
import app.billing.Analytics;
import app.billing.AppVariant;
import app.billing.ColorPalette;
import app.billing.ScreenType;
import app.billing.DrawResults;
import app.billing.HitCountFormatter;
import app.billing.Currency;
import app.billing.Match;
import app.billing.StatusHolder;

import app.config.AppConfig;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.miratix.R;
import com.miratix.api.storage.StorageResults;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import storage.NumbersStore;

/**
 * Has only static members and keeps no per-call state, so every method can be called from anywhere
 * with the views or context it is handed.
 */
public class ResultsUtils {

    /**
     * Stays null until the first isTestRun call, which stores the lookup result here so that later
     * calls skip the class search.
     */
    private static AtomicBoolean espressoDetected;

    /**
     * Picks a grouping locale from the current draw currency, and any currency not listed falls
     * back to German grouping. For example, 1234567 becomes "1,234,567" for GBP and "1.234.567" in
     * the fallback.
     */
    public static String formatNumber(int aNumber) {
        if (DrawResults.getInstance().currency == Currency.GBP) {
            return NumberFormat.getNumberInstance(Locale.UK).format(aNumber);
        } else if (DrawResults.getInstance().currency == Currency.CHF) {
            return NumberFormat.getNumberInstance(new Locale("de", "CH")).format(aNumber);
        } else if (DrawResults.getInstance().currency == Currency.PLN) {
            return NumberFormat.getNumberInstance(new Locale("pl", "PL")).format(aNumber);
        } else if (DrawResults.getInstance().currency == Currency.SEK) {
            return NumberFormat.getNumberInstance(new Locale("sv", "SE")).format(aNumber);
        } else if (DrawResults.getInstance().currency == Currency.DKK) {
            return NumberFormat.getNumberInstance(new Locale("da", "DK")).format(aNumber);
        } else if (DrawResults.getInstance().currency == Currency.CZK) {
            return NumberFormat.getNumberInstance(new Locale("cs", "CZ")).format(aNumber);
        } else if (DrawResults.getInstance().currency == Currency.NOK) {
            return NumberFormat.getNumberInstance(new Locale("no", "NO")).format(aNumber);
        } else if (DrawResults.getInstance().currency == Currency.HRK) {
            return NumberFormat.getNumberInstance(new Locale("hr", "HR")).format(aNumber);
        }
        return NumberFormat.getNumberInstance(Locale.GERMANY).format(aNumber);
    }

    /**
     * Splits both strings on runs of whitespace, so "3 14 27" gives [3, 14, 27].
     */
    public static void saveNumbers(String numbers, String stars, String title) {
        ArrayList<String> selectedNumbersStrings = new ArrayList<>(Arrays.asList(numbers.split("\\s+")));
        ArrayList<String> selectedStarsStrings = new ArrayList<>(Arrays.asList(stars.split("\\s+")));

        ArrayList<Integer> selectedNumbers = new ArrayList<>();
        ArrayList<Integer> selectedStars = new ArrayList<>();
        // Both loops share one try block. The first token that is not an integer stops all
        // parsing, and whatever was added before it is still saved. A leading space in " 3 14"
        // yields an empty first token, so both lists stay empty.
        try {
            for (String n : selectedNumbersStrings) {
                selectedNumbers.add(Integer.parseInt(n));
            }
            for (String n : selectedStarsStrings) {
                selectedStars.add(Integer.parseInt(n));
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        // Passes the parsed lists, the title and fixed values for the other arguments, with the
        // current time for both dates.
        NumbersStore.saveNumbers(selectedNumbers, selectedStars, title, "", 0, false, new Date(), new Date());
    }

    /**
     * Puts one tappable icon per share option into result_balls. The container is set to
     * horizontal because showNumberRows uses the same container vertically.
     */
    public static void addShareButtons(Context context, View layout, StorageResults.Results results, Activity activity) {
        LinearLayout numbersLayout = layout.findViewById(R.id.result_balls);

        numbersLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The sheet is built once with the share text and url, and every button below reuses it.
        ShareSheet shareSheet = new ShareSheet(
                context,
                buildShareText(context, results),
                buildShareUrl(context, results));

        for (ShareOption option : shareSheet.options) {
            // Each option gets its own inflated cell. The icon gets the option's colour, and the
            // cell's background drawable is tinted with the option's tint colour.
            LinearLayout imageviewLayout = (LinearLayout) inflater.inflate(R.layout.share_cell, null);

            numbersLayout.addView(imageviewLayout);
            ImageView imageView = imageviewLayout.findViewById(R.id.imageView_result);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, option.iconResId));
            imageView.setColorFilter(option.iconColor);
            imageView.setAdjustViewBounds(true);
            imageView.getBackground().setColorFilter(option.tintColor, PorterDuff.Mode.SRC_ATOP);

            // The event is logged before either share path runs. The dialog branch builds its url
            // and quote again at tap time from the same results.
            imageView.setOnClickListener(view -> {
                Analytics.INSTANCE.logEvent("Share Result", results, option.name);
                // A highlighted option uses the share dialog only when it can show link content.
                // Every other case launches the share sheet with the option's url.
                if (option.highlighted && ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(ResultsUtils.buildShareUrl(context, results)))
                            .setQuote(ResultsUtils.buildShareText(context, results))
                            .build();

                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.show(content);
                } else {
                    shareSheet.launch(option.url);
                }
            });
        }
    }

    /**
     * Shows the numbers and stars without any highlight by passing null for both highlight lists.
     */
    public static void showNumbers(Context con, View layout, String numbers, String stars) {
        showNumberRows(con, layout, numbers, stars, null, null);
    }

    /**
     * Splits numbers and stars into entries, appends the stars after a gap entry, and then adds
     * horizontal rows of up to rowEntries cells each to result_balls.
     */
    public static void showNumberRows(
            Context con,
            View layout,
            String numbers,
            String stars,
            @Nullable ArrayList<String> highlightNumbers,
            @Nullable ArrayList<String> highlightStars) {

        // Splitting on a single space leaves empty tokens where spaces repeat, for example "1  2"
        // gives ["1", "", "2"]. The removeAll below drops every such token, which gives ["1",
        // "2"].
        ArrayList<String> numbersList = new ArrayList<>(Arrays.asList(numbers.trim().split(" ")));
        ArrayList<String> starsList = new ArrayList<>(Arrays.asList(stars.trim().split(" ")));

        numbersList.removeAll(Arrays.asList(new String[]{"", null}));
        starsList.removeAll(Arrays.asList(new String[]{"", null}));

        LinearLayout numbersLayout = layout.findViewById(R.id.result_balls);

        numbersLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ArrayList<StatusHolder> entries = new ArrayList<>();

        for (String s : numbersList) {
            StatusHolder number = new StatusHolder();
            number.text = s;
            entries.add(number);
        }

        // Row width depends on the count of main numbers only, before the stars are added
        int rowEntries = entries.size() > 5 ? 7 : 8;

        if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS) {
            rowEntries = 8;
        }

        // Stars go after the main numbers, preceded by one star entry with no number that draws
        // as the gap cell. With 5 main numbers at 8 per row, that makes 5 + 1 + 2 = 8 entries, so
        // everything fits on one row.
        if (starsList.size() >= 1) {
            StatusHolder gap = new StatusHolder();
            gap.isStar = true;
            entries.add(gap);
            for (String s : starsList) {
                StatusHolder star = new StatusHolder();
                star.text = s;
                star.isStar = true;
                entries.add(star);
            }
        }

        int i = 0;
        int numberIndex = 0;
        // Row count is the ceiling of entries over rowEntries. With 7 main numbers (7 per row) and
        // 2 stars there are 7 + 1 + 2 = 10 entries and two rows: the numbers fill the first, and
        // the gap and stars fill the second.
        while (i < Math.ceil(entries.size() / (double) rowEntries)) {
            LinearLayout row = new LinearLayout(con);

            row.setBackgroundColor(Color.TRANSPARENT);
            row.setClipChildren(false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 0, 0, 2);
            row.setLayoutParams(params);
            row.setOrientation(LinearLayout.HORIZONTAL);
            numbersLayout.addView(row);

            // Each pass covers the slice from numberIndex to numberIndex + rowEntries. The size
            // check skips the positions past the end that the last row can reach.
            for (int j = numberIndex; j < numberIndex + rowEntries; j++) {
                if (entries.size() > j) {
                    StatusHolder holder = entries.get(j);

                    if (holder != null) {
                        if (!holder.isStar) {
                            // Exceptions while building a number cell are printed, and the loop
                            // moves on to the next entry. One case is integer parsing of a
                            // non-numeric entry in the MARK6RESULTS variant.
                            try {
                                LinearLayout imageviewLayout = (LinearLayout) inflater.inflate(R.layout.number_cell, null);
                                row.addView(imageviewLayout);
                                TextView textView = imageviewLayout.findViewById(R.id.number_text_view);
                                textView.setText(String.format("%s", holder.text));

                                // In MARK6RESULTS each number's cell is tinted with the colour
                                // that getNumberColor gives for that number.
                                if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS) {
                                    textView.setTextColor(Color.WHITE);
                                    textView.getBackground().setColorFilter(
                                            Color.parseColor(getNumberColor(Integer.parseInt(holder.text))),
                                            PorterDuff.Mode.SRC_ATOP);
                                }

                                // Later steps override earlier ones. A number in highlightNumbers
                                // gets the blue background, and in MARK6RESULTS a number also in
                                // highlightStars ends up with the red circle instead.
                                if (highlightNumbers != null && highlightNumbers.size() >= 1) {
                                    if (highlightNumbers.contains(holder.text)) {
                                        textView.setBackgroundResource(R.drawable.star_view_blue);

                                        if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS) {
                                            textView.setTextColor(Color.BLACK);
                                        }
                                    }
                                }

                                // Mark red if Mark Six Result
                                if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS &&
                                        highlightStars != null &&
                                        highlightStars.size() >= 1) {
                                    if (highlightStars.contains(holder.text)) {
                                        textView.setBackgroundResource(R.drawable.circle_red);
                                        textView.setTextColor(Color.BLACK);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The gap entry added above is the star holder whose text is empty.
                            // MARK6RESULTS draws an empty option cell for it, and other variants
                            // draw a blank space cell.
                            if (holder.text.isEmpty()) {
                                if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS) {
                                    ImageView imageOption = (ImageView) inflater.inflate(R.layout.empty_option_cell, null);
                                    row.addView(imageOption);
                                } else {
                                    ImageView imageSpace = (ImageView) inflater.inflate(R.layout.empty_space_cell, null);
                                    row.addView(imageSpace);
                                }
                            } else {
                                LinearLayout imageviewLayout = (LinearLayout) inflater.inflate(R.layout.star_cell, null);
                                row.addView(imageviewLayout);
                                TextView textView = imageviewLayout.findViewById(R.id.number_text_view);
                                textView.setText(String.format("%s", holder.text));

                                // Stars are highlighted only from highlightStars and never from
                                // highlightNumbers.
                                if (highlightStars != null) {
                                    if (highlightStars.size() >= 1) {
                                        if (highlightStars.contains(holder.text)) {
                                            textView.setBackgroundResource(R.drawable.star_view_blue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Moves the slice forward by one row's width so that the next row starts where this
            // one ended.
            numberIndex += rowEntries;
            i++;
        }
    }

    /**
     * Looks the number up as a decimal string in three fixed groups, checked in the order red,
     * green, blue. A number in none of them, such as 0 or 50, gets the orange fallback.
     */
    public static String getNumberColor(int number) {

        String[] red = {"1", "2", "7", "8", "12", "13", "18", "19", "23", "24", "29", "30", "34", "35", "40", "45", "46"};
        String[] green = {"5", "6", "11", "16", "17", "21", "22", "27", "28", "32", "33", "38", "39", "43", "44", "49"};
        String[] blue = {"3", "4", "9", "10", "14", "15", "20", "25", "26", "31", "36", "37", "41", "42", "47", "48"};

        if (Arrays.asList(red).contains(String.format("%d", number))) {
            return "#cc0000";
        } else if (Arrays.asList(green).contains(String.format("%d", number))) {
            return "#00cc00";
        } else if (Arrays.asList(blue).contains(String.format("%d", number))) {
            return "#0000cc";
        }

        return "#F68A2C";
    }

    /**
     * Joins three lines: app name with draw title, the numbers and stars with commas, and the
     * share url. The title and numbers templates come from string resources that are filled by
     * String.format.
     */
    public static String buildShareText(Context context, StorageResults.Results results) {

        // The draw date goes into the title as the full weekday name, a comma and the short date.
        // Both are empty if draw_date does not parse as yyyy-MM-dd.
        String drawDate = String.format( context.getString(R.string.share_title),
                results.draw, ResultsUtils.formatDayName(results.draw_date, false) + ", " + ResultsUtils.formatDate(results.draw_date));

        // Turns each single space into ", ", so "3 9" becomes "3, 9".
        String stars = results.stars.replace(" ", ", ");

        String sharedNumbers = String.format(
                context.getString(R.string.shared_numbers),
                results.numbers.replace(" ", ", "), stars);

        ArrayList<String> shareLines = new ArrayList<>();

        shareLines.add(context.getString(R.string.app_name) + " - " + drawDate);
        shareLines.add(sharedNumbers);
        shareLines.add(buildShareUrl(context, results));

        return TextUtils.join("\n", shareLines);
    }

    /**
     * Fills the share_url template with the result id and a locale code. The code is the language
     * part alone, so "en_gb" gives "en", except that any simplified Chinese locale keeps the full
     * "zh_cn".
     */
    public static String buildShareUrl(Context context, StorageResults.Results results) {
        String localeCode = getLocaleParts()[0];

        // The check uses contains rather than equals, because Locale.toString can add a script
        // suffix. For example, "zh_CN_#Hans" lowercases to "zh_cn_#hans", which still matches.
        if (getLocaleCode().contains("zh_cn")) {
            localeCode = "zh_cn";
        }

        return String.format(context.getString(R.string.share_url), String.valueOf(results.resultid), localeCode);
    }

    /**
     * Shows a short toast. The tint colour and white text are applied only below API level R, and
     * from R on the toast shows with default styling.
     */
    public static void showToast(String text, Context con, int tintColor) {
        Toast toast = Toast.makeText(con, text, Toast.LENGTH_SHORT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            View view = toast.getView();

            view.setBackgroundColor(tintColor);
            view.setPadding(20, 5, 20, 5);
            TextView textView = view.findViewById(android.R.id.message);
            textView.setTextColor(Color.WHITE);
        }

        toast.show();
    }

    /**
     * Looks up a string resource named "star_sign_" plus the given sign. When no such resource
     * exists, getIdentifier gives 0 and getString throws, so the raw sign text is kept. Either way
     * the result is wrapped by getColoredHtml.
     */
    public static String getStarSignText(Context con, ColorPalette palette, String starsign) {
        try {
            starsign = con.getString(
                    con.getResources().getIdentifier(String.format("star_sign_%s", starsign), "string", con.getPackageName())
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getColoredHtml(palette, starsign);
    }

    /**
     * Midnight of the day in the default time zone: 14:30:12.345 becomes 00:00:00.000.
     */
    public static Date getStartOfDay(Date date) {
        Calendar aCal = Calendar.getInstance();
        aCal.setTime(date);
        aCal.set(Calendar.MILLISECOND, 0);
        aCal.set(Calendar.SECOND, 0);
        aCal.set(Calendar.MINUTE, 0);
        aCal.set(Calendar.HOUR_OF_DAY, 0);
        return aCal.getTime();
    }

    /**
     * Wraps the text in a bold font tag whose colour depends on dark mode. The text goes in as is,
     * so any markup it holds becomes part of the HTML that fromHtml later parses.
     */
    public static String getColoredHtml(ColorPalette palette, String text) {
        String color = palette.isDarkMode() ? "#efefef" : "#003300";
        return String.format("<font color=\"%s\"><b>%s</b></font>", color, text);
    }

    /**
     * Keeps arrayA's order and its repeats. The break adds each element at most once per position,
     * so A = {"1","1","5"} with B = {"1"} gives ["1", "1"].
     */
    public static ArrayList<String> intersect(String[] arrayA, String[] arrayB) {
        ArrayList<String> result = new ArrayList<>();

        for (String element : arrayA) {
            for (String s : arrayB) {
                if (element.equals(s)) {
                    result.add(element);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so the OK button is its only way
     * out. Any exception while building or showing it is printed, and no dialog appears.
     */
    public static void showAlertDialog(Activity activity, String message, Boolean exitApp) {
        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    .setTitle(R.string.dialog_title)
                    .setMessage(message)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false);

            dialog.setNegativeButton(R.string.ok, (di, i) -> onAlertConfirm(exitApp, activity, di, i));

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MARK6RESULTS always uses US currency format and ignores the draw currency. SEK, DKK, CZK and
     * NOK force whole units whatever hideDecimals says. hideDecimals is unboxed at the end, so it
     * must not be null.
     */
    public static NumberFormat getCurrencyFormat(Boolean hideDecimals) {
        NumberFormat format;

        if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS) {
            format = NumberFormat.getCurrencyInstance(Locale.US);
        } else if (DrawResults.getInstance().currency == Currency.GBP) {
            format = NumberFormat.getCurrencyInstance(Locale.UK);
        } else if (DrawResults.getInstance().currency == Currency.CHF) {
            format = NumberFormat.getCurrencyInstance(new Locale("de", "CH"));
        } else if (DrawResults.getInstance().currency == Currency.PLN) {
            format = NumberFormat.getCurrencyInstance(new Locale("pl", "PL"));
        } else if (DrawResults.getInstance().currency == Currency.SEK) {
            format = NumberFormat.getCurrencyInstance(new Locale("sv", "SE"));
            hideDecimals = true;
        } else if (DrawResults.getInstance().currency == Currency.DKK) {
            format = NumberFormat.getCurrencyInstance(new Locale("da", "DK"));
            hideDecimals = true;
        } else if (DrawResults.getInstance().currency == Currency.CZK) {
            format = NumberFormat.getCurrencyInstance(new Locale("cs", "CZ"));
            hideDecimals = true;
        } else if (DrawResults.getInstance().currency == Currency.NOK) {
            format = NumberFormat.getCurrencyInstance(new Locale("no", "NO"));
            hideDecimals = true;
        } else if (DrawResults.getInstance().currency == Currency.HRK) {
            // For HRK the locale's number pattern is kept, and only the currency symbol is
            // replaced with "kn" through a copy of the format symbols that is written back.
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale("hr", "HR"));

            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();

            decimalFormatSymbols.setCurrencySymbol("kn");

            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            format = decimalFormat;
        } else {
            format = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        }

        if (hideDecimals) {
            format.setMaximumFractionDigits(0);
        }

        return format;
    }

    /**
     * Closes the dialog first and then finishes the activity only when exitApp is true.
     */
    private static void onAlertConfirm(Boolean exitApp, Activity activity, DialogInterface dialog, int id) {
        dialog.cancel();
        if (exitApp) {
            activity.finish();
        }
    }

    /**
     * Text that does not parse as yyyy-MM-dd yields the current moment instead of null.
     */
    public static Date parseDate(String dateString) {
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Renders in the device's short date style and returns an empty string when parsing fails.
     */
    public static String formatDate(String dateString) {
        String displayDate = "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            displayDate = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return displayDate;
    }

    /**
     * Uses the abbreviated weekday pattern "E" when shortDay is true and the full name "EEEE"
     * otherwise, both in the default locale. Returns an empty string on a parse failure.
     */
    public static String formatDayName(String dateString, Boolean shortDay) {
        String dayName = "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            SimpleDateFormat formatter = new SimpleDateFormat(shortDay ? "E" : "EEEE", Locale.getDefault());
            dayName = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayName;
    }

    /**
     * Calendar counts Sunday as 1 through Saturday as 7, so subtracting one gives 0 for Sunday up
     * to 6 for Saturday. Text that does not parse gives today's weekday, because parseDate falls
     * back to now.
     */
    public static int getDayOfWeek(String dateString) {
        int dayOfWeek = 0;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(parseDate(dateString));
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayOfWeek;
    }

    /**
     * Lowercases Locale.toString and turns any hyphen into an underscore, so en_GB becomes
     * "en_gb".
     */
    private static String getLocaleCode() {
        return Locale.getDefault().toString().toLowerCase().replace("-", "_");
    }

    /**
     * Gives ["en", "gb"] for "en_gb" but a single element for a locale without a region, such as
     * ["pt"].
     */
    public static String[] getLocaleParts() {
        return getLocaleCode().split("_");
    }

    /**
     * Sets 23:59:59 on the same calendar day in the default time zone.
     */
    public static Date getEndOfDay(Date date) {
        Calendar aCal = Calendar.getInstance();
        aCal.setTime(date);
        aCal.set(Calendar.SECOND, 59);
        aCal.set(Calendar.MINUTE, 59);
        aCal.set(Calendar.HOUR_OF_DAY, 23);
        return aCal.getTime();
    }

    /**
     * Any type not listed, including null, maps to an empty string.
     */
    public static String getTypeName(ScreenType type) {
        if (type == ScreenType.RESULTS) {
            return "results";
        } else if (type == ScreenType.MULTI) {
            return "multi";
        } else if (type == ScreenType.NUMBERS) {
            return "numbers";
        } else if (type == ScreenType.STORED_NUMBERS) {
            return "storedNumbers";
        }

        return "";
    }

    /**
     * API level N added the flags overload. Legacy mode keeps the older parsing behaviour on every
     * version.
     */
    public static Spanned fromHtml(String html) {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);

    }

    /**
     * The region part of the device locale wins over the language part when both are in
     * getRegionLocales. With the eurojackpot list, "de_at" gives "de", because "at" is not listed
     * but "de" is.
     */
    static String getPreferredLocale() {
        // Default region: "pt" for MIRATIX, "hk" for MARK6RESULTS, "de" for anything else.
        String defaultRegion = AppConfig.APP_VARIANT == AppVariant.MIRATIX ? "pt" : "de";

        if (AppConfig.APP_VARIANT == AppVariant.MARK6RESULTS) {
            defaultRegion = "hk";
        }

        String[] localeList = ResultsUtils.getLocaleParts();
        ArrayList<String> locales = ResultsUtils.getRegionLocales();

        try {
            // For a locale with no region part, index 1 throws, and the catch keeps the default.
            // The language part is then not checked at all.
            if (locales.contains(localeList[1])) {
                defaultRegion = localeList[1];
            } else if (locales.contains(localeList[0])) {
                defaultRegion = localeList[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultRegion;
    }

    /**
     * Builds a new list on each call from whichever ApiConfig check matches first. Any other
     * configuration gets an empty list, and getPreferredLocale then keeps its default region.
     */
    public static ArrayList<String> getRegionLocales() {
        ArrayList<String> list = new ArrayList<>();

        ApiConfig apiConfig = new ApiConfig();

        if (apiConfig.isMiratix()) {
            list.add("pt");
            list.add("es");
            list.add("fr");
            list.add("gb");
            list.add("ie");
            list.add("be");
            list.add("ch");
            list.add("lu");
            list.add("at");
        } else if (apiConfig.isEujackpot()) {
            list.add("de");
            list.add("pl");
            list.add("se");
            list.add("es");
            list.add("hr");
            list.add("cz");
            list.add("dk");
            list.add("ee");
            list.add("fi");
            list.add("hu");
            list.add("is");
            list.add("it");
            list.add("lv");
            list.add("lt");
            list.add("nl");
            list.add("no");
            list.add("si");
            list.add("sk");
        }

        return list;
    }

    /**
     * Synchronized so that concurrent first calls cannot race on the lazy field. The class lookup
     * runs at most once, and every later call returns the cached answer.
     */
    public static synchronized boolean isTestRun() {
        if (espressoDetected == null) {
            boolean present;
            try {
                Class.forName("android.support.test.espresso.Espresso");
                present = true;
            } catch (ClassNotFoundException e) {
                present = false;
            }

            espressoDetected = new AtomicBoolean(present);
        }

        return espressoDetected.get();
    }

    /**
     * && binds tighter than ||, so each clause is one pair of thresholds. For example, Miratix
     * wins with 1 number and 2 stars, Mark Six needs 3 numbers, and other configurations also
     * accept 2 numbers with 1 star.
     */
    public static Boolean hasWinningTier(int numberCount, int starCount) {
        ApiConfig apiConfig = new ApiConfig();
        if (apiConfig.isMiratix()) {
            return numberCount >= 2 || numberCount >= 1 && starCount >= 2;
        } else if (apiConfig.isMark6results()) {
            return numberCount >= 3;
        } else {
            return numberCount >= 1 && starCount >= 2 || numberCount >= 2 && starCount >= 1 || numberCount >= 3;
        }
    }

    /**
     * Groups the matches by the hit text from HitCountFormatter and counts each group. It then
     * writes one line per distinct text, with the count when it is above one, in HashMap iteration
     * order and after an optional header line.
     */
    public static String buildSummaryText(Context context, ArrayList<Match> matches, Boolean includeDivider) {

        ArrayList<String> shareLines = new ArrayList<>();

        Map<String, Integer> numberAndStarsCount = new HashMap<>();
        for (Match match : matches) {
            HitCountFormatter formatter = new HitCountFormatter(
                    context,
                    match.matchedNumbers.size(),
                    match.matchedStars.size());

            String hits = formatter.getNumbersText();
                // The first sighting of a hit text stores 1, and each later one adds 1. Three
                // matches with the same text end as one entry with value 3.
                if (numberAndStarsCount.get(hits) == null) {
                    numberAndStarsCount.put(hits, 1);
                } else {
                    numberAndStarsCount.put(hits, numberAndStarsCount.get(hits) + 1);
                }
            }

        if (includeDivider) {
            String numbersResult = String.format(context.getString(R.string.share_numbers), context.getString(R.string.divider));
            shareLines.add(numbersResult);
        }

        Iterator<Map.Entry<String, Integer>> it = numberAndStarsCount.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> pair = it.next();
            String key = pair.getKey();
            int count = pair.getValue();

            if (count > 1) {
                shareLines.add(String.format(context.getString(R.string.no_tickets), key, count));
            } else {
                shareLines.add(key);
            }

            it.remove();
        }

        return TextUtils.join("\n", shareLines);
    }

    /**
     * Styles from the first occurrence of matchingText to the end of the word, not just the match.
     * With word "5 + 2" and matchingText "+", characters 2 to 5 ("+ 2") become bold and coloured.
     */
    public static void highlightTextColored(String word, TextView rowTextView, String matchingText, int highlightColor) {
        if (word.contains(matchingText)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(word);

            int start = word.indexOf(matchingText);
            int end = word.length();

            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            rowTextView.setText(spannable);
        } else {
            rowTextView.setText(word);
        }
    }

    /**
     * Same span rule as highlightTextColored, but with bold only. Without a match, the plain word
     * is set.
     */
    public static void boldMatchingText(String word, TextView rowTextView, String matchingText) {
        if (word.contains(matchingText)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(word);

            int start = word.indexOf(matchingText);
            int end = word.length();

            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            rowTextView.setText(spannable);
        } else {
            rowTextView.setText(word);
        }
    }

    /**
     * Same span rule as highlightTextColored, but with colour only and no bold.
     */
    public static void colorMatchingText(String word, TextView rowTextView, String matchingText, int highlightColor) {
        if (word.contains(matchingText)) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(word);

            int start = word.indexOf(matchingText);
            int end = word.length();

            spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            rowTextView.setText(spannable);
        } else {
            rowTextView.setText(word);
        }
    }

    /**
     * The portrait_only boolean resource can differ by resource qualifiers. When it is false, the
     * requested orientation is left as it was.
     */
    public static void lockOrientation(Activity activity) {
        try {
            if (activity.getResources().getBoolean(R.bool.portrait_only)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
