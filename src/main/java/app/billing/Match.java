/*
 * Plain holder filled by MatchManager; the id and both lists start empty, so an unfilled Match
 * holds empty values rather than null.
 */
package app.billing;

import java.util.ArrayList;

/**
 * One winning pairing of a played game with a draw result, as MatchManager builds it.
 */
public class Match {
    /**
     * The id of the played game (StoredNumbersList.Numbers.getId()).
     */
    public String numbersId = "";
    public int resultId;
    public ArrayList<String> matchedNumbers = new ArrayList<>();
    public ArrayList<String> matchedStars = new ArrayList<>();
}
