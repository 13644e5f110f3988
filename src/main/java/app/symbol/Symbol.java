/*
 * Declares an empty final class that carries no state or behaviour.
 */
package app.symbol;

public final class Symbol {
}
