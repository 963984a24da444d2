/*
 * For every played-numbers entry and every stored draw result, finds the numbers and stars they
 * share and keeps each combination that ResultsUtils counts as a winning tier. computeMatches
 * reads PlayedNumbersList and DrawResults and rebuilds two views: a flat list of all winning
 * matches, and a map from result id to the matches whose draw passes the entry's weekday and date
 * limits. The queries only read these views, so computeMatches must run after either source list
 * is loaded or changed; before its first run every query returns an empty result.
 */
package app.billing;

import com.miratix.api.storage.StorageResults;
import com.miratix.api.storage.StoredNumbersList;
import com.miratix.utils.ResultsUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MatchManager {
    /**
     * Every winning match, including those whose draw falls outside the entry's weekday or date
     * limits.
     */
    private final ArrayList<Match> matches;
    /**
     * Only matches whose draw passes the entry's limits, grouped by resultid; a result with no
     * such match has no key.
     */
    private final Map<Integer, ArrayList<Match>> matchesByResult;

    private static MatchManager instance;

    /**
     * Applies the same test as DrawResults.filterFor. TUESDAY or FRIDAY restricts the weekday and
     * other day codes allow any weekday; a limited entry must also fall inside its date range,
     * which includes both end days.
     */
    private boolean isDrawEligible(StoredNumbersList.Numbers current, String drawDate) {
        boolean isEligible = false;
        int drawDay = ResultsUtils.getDayOfWeek(drawDate);
        DrawDay selectedDay = new DrawDayMapper().fromCode(current.getDays());

        isEligible = (selectedDay == DrawDay.TUESDAY)
                ? drawDay == DrawDay.TUESDAY.getDayCode()
                : (selectedDay == DrawDay.FRIDAY) ? drawDay == DrawDay.FRIDAY.getDayCode() : true;
        if (
                isEligible
                        && (
                        current.isLimited()
                )
        ) {
            Date when = ResultsUtils.parseDate(drawDate);
            Date from = ResultsUtils.getStartOfDay(current.getDateFrom());
            Date to = ResultsUtils.getEndOfDay(current.getDateTo());

            isEligible = !when.before(from) && !when.after(to);
        }

        return isEligible;
    }

    public static MatchManager getInstance() {
        if (instance == null) {
            instance = new MatchManager();
        }

        return instance;
    }

    public MatchManager() {
        matches = new ArrayList<>();
        matchesByResult = new HashMap<>();
    }

    /**
     * Reads the limited map, so it counts only eligible matches; an unknown id gives 0.
     */
    public int getMatchCount(int resultId) {
        return (matchesByResult.get(resultId) != null)
                ? matchesByResult.get(resultId).size() : 0;
    }

    public void computeMatches() {
        // Both views are cleared first so that repeated runs do not duplicate matches.
        matches.clear();
        matchesByResult.clear();

        int numCount = PlayedNumbersList.getInstance().size(),
                resCount = DrawResults.getInstance().size();

        if (numCount >= 1) {
            for (int i = 0; i <= (numCount - 1); i++) {
                StoredNumbersList.Numbers current = PlayedNumbersList.getInstance().getNumberAt(i);
                if (current != null) {
                    String[] numbers = current.getNumbers().split("\\s+"),
                            stars = current.getStars().split("\\s+");
                    for (int j = 0; j <= (resCount - 1); j++) {
                        StorageResults.Results currentResult = DrawResults.getInstance().getAt(j);
                        if (currentResult != null) {
                            // In this mode the drawn stars are compared against the played numbers
                            ArrayList<String> matchedNumbers = ResultsUtils.intersect(numbers, currentResult.numbers.split("\\s+")),
                                    matchedStars = (new ApiConfig().isMark6results())
                                            ? ResultsUtils.intersect(numbers, currentResult.stars.split("\\s+"))
                                            : ResultsUtils.intersect(stars, currentResult.stars.split("\\s+"));
                            // Only count pairs that hasWinningTier accepts become matches; any
                            // other combination appears in neither view.
                            if (ResultsUtils.hasWinningTier(matchedNumbers.size(), matchedStars.size())) {
                                Match match = new Match();
                                match.numbersId = current.getId();
                                match.resultId = currentResult.resultid;
                                match.matchedNumbers = matchedNumbers;
                                match.matchedStars = matchedStars;

                                // Added to the flat list before the eligibility test, so
                                // getMatchesForResultAndId can return matches that the per-result
                                // map leaves out.
                                matches.add(match);

                                // An unlimited entry set to DrawDay.ALL skips the test; every
                                // other entry is checked against this draw's date.
                                if ((!current.isLimited()
                                        && current.getDays() == DrawDay.ALL.getDayCode())
                                        ? true : isDrawEligible(current, currentResult.draw_date)) {
                                    // Creates the per-result list on first use and appends to it
                                    // afterwards.
                                    if (matchesByResult.get(currentResult.resultid) != null) {
                                        matchesByResult.get(currentResult.resultid).add(match);
                                    } else {
                                        ArrayList<Match> array = new ArrayList<>();
                                        array.add(match);

                                        matchesByResult.put(currentResult.resultid, array);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the map, this applies the limits at call time, so the result follows the entry's
     * current day and date settings rather than those seen by computeMatches.
     */
    public ArrayList<Match> getMatchesFor(StoredNumbersList.Numbers current) {
        ArrayList<Match> array = new ArrayList<>();

        for (Match match : matches) {
            if (
                    !current.isLimited()
                            && current.getDays() == DrawDay.ALL.getDayCode()
            ) {
                if (current.getId().equals(match.numbersId)) {
                    array.add(match);
                }
            } else {
                StorageResults.Results res = DrawResults.getInstance().findByResultId(match.resultId);

                if (
                        isDrawEligible(current, res.draw_date)
                                && current.getId().equals(match.numbersId)
                ) {
                    array.add(match);
                }
            }
        }

        return array;
    }

    /**
     * Returns the stored list itself when one exists, so the caller's changes alter the map; an
     * unknown id gives a new empty list.
     */
    public ArrayList<Match> getMatchesForResult(int resultId) {
        return (matchesByResult.get(resultId) != null)
                ? matchesByResult.get(resultId) : new ArrayList<>();
    }

    /**
     * Filters the flat list, so weekday and date limits are ignored here.
     */
    public ArrayList<Match> getMatchesForResultAndId(int resultId, String id) {
        ArrayList<Match> array = new ArrayList<>();

        for (Match match : matches) {
            if (resultId == match.resultId
                    && id.equals(match.numbersId))
                array.add(match);
        }
        return array;
    }
}
