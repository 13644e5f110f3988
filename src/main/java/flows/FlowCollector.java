/*
 * Continuation-passing counterpart of a sink: emit takes each value with an explicit continuation.
 */
package flows;

public interface FlowCollector {
    Object emit(Object value, coroutines.Continuation continuation);
}
