/*
 * Pairs a count of matched numbers with a count of matched stars, and treats two pairs as equal
 * when both counts agree.
 */
package app.billing;

public class MatchCount {
    public int numberHits;
    public int starHits;

    public MatchCount(int numberHits, int starHits) {
        this.numberHits = numberHits;
        this.starHits = starHits;
    }

    /**
     * Equality compares both counts; null or any object that is not a MatchCount gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (
                obj != null
                        && obj instanceof MatchCount) {
            MatchCount matchCount = (MatchCount) obj;
            result = (
                    numberHits == matchCount.numberHits
                            && starHits == matchCount.starHits
            );
        }

        return result;
    }
}
