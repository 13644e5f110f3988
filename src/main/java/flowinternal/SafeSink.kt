package flowinternal

import flow.FlowSink
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** Passes values on to the downstream sink, only from the collecting coroutine and only until released. */
class SafeSink(private val downstream: FlowSink, private val context: CoroutineContext) : FlowSink {
    @Volatile
    private var released = false

    override suspend fun emit(value: Any?) {
        // Emits after release fail at once instead of reaching a downstream that has moved on.
        check(!released) { "Flow emitted after its collector was released" }
        // Emits from a different coroutine context are rejected, keeping delivery sequential.
        check(coroutineContext == context) { "Flow emitted from another coroutine context" }
        downstream.emit(value)
    }

    fun release() {
        released = true
    }
}
