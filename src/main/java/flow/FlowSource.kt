/*
 * A suspending source that delivers its values to the sink passed to collect.
 */
package flow

interface FlowSource {
    suspend fun collect(collector: FlowSink)
}
