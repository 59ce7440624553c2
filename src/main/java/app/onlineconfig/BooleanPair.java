/*
 * Holds two public boolean flags, both set by the constructor.
 */
package app.onlineconfig;

class BooleanPair {
    public boolean firstFlag;
    public boolean secondFlag;

    public BooleanPair(boolean first, boolean second) {
        firstFlag = first;
        secondFlag = second;
    }
}
