/*
 * A one-argument function over untyped values: apply maps an input to a result.
 */
package functions;

public interface Mapper {
    Object apply(Object value);
}
