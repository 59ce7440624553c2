/*
 * Immutable pair of ints; StatisticHelper.checkOnlineLevel reads it as a minute threshold and a
 * level.
 */
package app.install;

public class IntPair {
    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
