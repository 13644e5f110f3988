package collectors;

import flows.FlowCollector;

// Passes each value on to the downstream collector; the mode is not used here.
public class ForwardingCollector implements FlowCollector {
    public final FlowCollector downstream;

    public ForwardingCollector(FlowCollector downstream, int mode) {
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, coroutines.Continuation continuation) {
        // Returns whatever downstream returns and hands on the same continuation.
        return downstream.emit(value, continuation);
    }
}
