/*
 * Supplies multiple-entry data for the "hk" country only; every other country gets empty lists.
 * The constructor lists the allowed entry sizes per instance, while forCountry builds the prize
 * table once under a lock and returns that same list object on every later call, so a change made
 * by one caller is seen by all. init() only fills that cache early.
 */
package combinations;

import java.util.ArrayList;
import java.util.List;

import app.billing.MatchCount;

/**
 * Multiple entries of a country: the sizes an entry may have ({@link #combinations}) and, per size
 * and hits, the prize levels its lines win ({@link #forCountry}). Only Mark Six ("hk") has them:
 * 7 to 49 numbers, no stars.
 */
public class CombinationSource {
    private static final String MARK_SIX = "hk";
    private static final int LINE_SIZE = 6;
    private static final int MAX_NUMBERS = 49;
    /**
     * Mark Six prize levels in prize-list order, as {numbers, extra number} a line must hit.
     */
    private static final int[][] LEVELS = {{6, 0}, {5, 1}, {5, 0}, {4, 1}, {4, 0}, {3, 1}, {3, 0}};

    private static List<Combination> markSix;

    /**
     * A multiple entry of mc_numbers/mc_stars that matched numbers/stars wins, over all its lines,
     * the prizes "LEVELxCOUNT,..." (LEVEL 1-based in the draw's prize list).
     */
    public static class Combination {
        public int mc_numbers;
        public int mc_stars;
        public int numbers;
        public int stars;
        public String prizes;
    }

    /**
     * The entry sizes (numbers, stars) a multiple entry of this country may have.
     */
    public final List<MatchCount> combinations = new ArrayList<>();

    public CombinationSource(String country) {
        if (MARK_SIX.equals(country)) {
            // Sizes run from 7, one more than a line, to 49, giving 43 sizes, all with 0 stars.
            for (int m = LINE_SIZE + 1; m <= MAX_NUMBERS; m++) {
                combinations.add(new MatchCount(m, 0));
            }
        }
    }

    public static void init() {
        forCountry(MARK_SIX);
    }

    /**
     * Built once. A row per entry size m and hits: k drawn numbers and e (0/1) the extra number
     * among the played ones; a level hitting j numbers and x extra is won by
     * C(k,j)*C(e,x)*C(m-k-e, 6-j-x) of the entry's 6-number lines.
     */
    public static synchronized List<Combination> forCountry(String country) {
        if (!MARK_SIX.equals(country)) {
            return new ArrayList<>();
        }
        if (markSix == null) {
            List<Combination> rows = new ArrayList<>();
            for (int m = LINE_SIZE + 1; m <= MAX_NUMBERS; m++) {
                // Hits start at 3 because the lowest level needs 3 numbers, and fewer would make
                // every count 0; the table has 43 sizes x 4 hit counts x 2 extra cases = 344 rows.
                for (int k = 3; k <= LINE_SIZE; k++) {
                    for (int e = 0; e <= 1; e++) {
                        ArrayList<String> prizes = new ArrayList<>();
                        for (int level = 0; level < LEVELS.length; level++) {
                            int j = LEVELS[level][0], x = LEVELS[level][1];
                            // Example: m=7, k=4, e=1 leaves 2 missed numbers; level 4 {4,1} gives
                            // 1*1*2=2, level 5 {4,0} gives 1*1*1=1, level 6 {3,1} gives 4*1*1=4,
                            // so prizes are "4x2,5x1,6x4", covering all 7 lines.
                            long count = choose(k, j) * choose(e, x) * choose(m - k - e, LINE_SIZE - j - x);
                            // Levels that no line can reach are left out rather than written as 0.
                            if (count > 0) {
                                prizes.add((level + 1) + "x" + count);
                            }
                        }
                        Combination row = new Combination();
                        row.mc_numbers = m;
                        row.mc_stars = 0;
                        row.numbers = k;
                        // stars holds e, whether the extra number was hit, since these entries
                        // have no stars.
                        row.stars = e;
                        row.prizes = String.join(",", prizes);
                        rows.add(row);
                    }
                }
            }
            markSix = rows;
        }
        return markSix;
    }

    private static long choose(int n, int r) {
        // An out-of-range r gives 0, which is how an unreachable level drops out.
        if (r < 0 || r > n) {
            return 0;
        }
        long result = 1;
        for (int i = 1; i <= r; i++) {
            // Multiplying before dividing keeps every step exact, since after step i the value is
            // C(n-r+i, i); for example C(5,2): 1*4/1=4, then 4*5/2=10.
            result = result * (n - r + i) / i;
        }
        return result;
    }
}
