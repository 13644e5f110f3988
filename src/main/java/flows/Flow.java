/*
 * Flow collection in continuation-passing form: collect takes a collector plus an explicit
 * continuation.
 */
package flows;

public interface Flow {
    Object collect(FlowCollector collector, coroutines.Continuation continuation);
}
