/*
 * Holds stored draw results together with the currency and label read from ResultsStore, and
 * getInstance hands out one lazily built instance. load() replaces all three from storage.
 * filterFor narrows the in-memory list to the draws that fit one played-numbers entry's weekday
 * setting and, when that entry is limited, its date range. Every lookup reads the list as it
 * stands, so after filterFor it sees only the kept draws until load() runs again.
 */
package app.billing;

import com.miratix.api.storage.StorageResults;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.utils.ResultsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import storage.ResultsStore;

public class DrawResults {
    /**
     * Always replaced as a whole by load() or filterFor and never edited in place.
     */
    private List<StorageResults.Results> results;

    public Currency currency;
    public String label;

    private static DrawResults instance;

    public DrawResults() {
        currency = Currency.EUR;
        label = "";

        load();
    }

    public static DrawResults getInstance() {
        if (instance == null) {
            instance = new DrawResults();
        }

        return instance;
    }

    public void filterFor(StoredNumbersList.Numbers current) {
        ArrayList<StorageResults.Results> filtered = new ArrayList<>();

        for (StorageResults.Results currentResult : results) {
            boolean isEligible;
            int drawDay = ResultsUtils.getDayOfWeek(currentResult.draw_date);
            DrawDay selectedDay = new DrawDayMapper().fromCode(current.getDays());

            // Only TUESDAY and FRIDAY restrict the weekday; any other selected day keeps every
            // draw. Example: with FRIDAY selected, a draw is kept only when getDayOfWeek returns
            // FRIDAY's day code.
            isEligible = (selectedDay == DrawDay.TUESDAY)
                    ? drawDay == DrawDay.TUESDAY.getDayCode()
                    : (selectedDay == DrawDay.FRIDAY) ? drawDay == DrawDay.FRIDAY.getDayCode() : true;
            // For a limited entry the date range is tested after the weekday. The range includes
            // both ends because from is the start of dateFrom's day and to is the end of dateTo's
            // day, so a draw on dateTo still counts.
            if (
                    isEligible
                            && (
                            current.isLimited()
                    )
            ) {
                Date when = ResultsUtils.parseDate(currentResult.draw_date);
                Date from = ResultsUtils.getStartOfDay(current.getDateFrom());
                Date to = ResultsUtils.getEndOfDay(current.getDateTo());

                isEligible = !when.before(from) && !when.after(to);
            }

            if (isEligible) {
                filtered.add(currentResult);
            }
        }

        this.results = filtered;
    }

    public void load() {
        this.results = ResultsStore.load();
        this.currency = ResultsStore.getCurrency();
        this.label = ResultsStore.getLabel();
    }

    public boolean hasNextJackpot() {
        boolean result = false;
        // The first result is taken as the one that carries the next jackpot, so an empty list
        // gives false. An empty string also gives false, and a non-numeric string makes
        // Long.parseLong throw NumberFormatException.
        if (hasIndex(0)) {
            StorageResults.Results r = getAt(0);
            result = (
                    (!r.next_jackpot.isEmpty())
                            && Long.parseLong(r.next_jackpot) >= 0
            );
        }

        return result;
    }

    public StorageResults.Results getAt(int index) {
        return results.get(index);
    }

    /**
     * Linear scan that returns the first result with this resultid, or null; it runs the same
     * search as findByResultId.
     */
    public StorageResults.Results findById(int id) {
        StorageResults.Results result = null;
        for (StorageResults.Results r : results) {
            if (r.resultid == id) {
                result = r;
                break;
            }
        }

        return result;
    }

    /**
     * Only the upper bound is checked, so callers must pass an index of zero or more.
     */
    public boolean hasIndex(int index) {
        return (index < results.size());
    }

    public StorageResults.Results findByResultId(int resultId) {
        StorageResults.Results result = null;

        for (StorageResults.Results r : results) {
            if (r.resultid == resultId) {
                result = r;
                break;
            }
        }

        return result;
    }

    public int size() {
        return results.size();
    }
}
