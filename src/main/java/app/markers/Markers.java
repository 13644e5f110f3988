/*
 * Holds the shared UNSET symbol that StateHolder stores in place of null.
 */
package app.markers;

import app.symbol.Symbol;

public final class Markers {
    public static final Symbol UNSET = new Symbol();
}
