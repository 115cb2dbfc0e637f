/*
 * Models timed subtitle batches and the samples made from them. TimedEntries computes endTime as
 * start plus duration; for example, 2000 + 999 = 2999. SampleSink keeps samples and passes emitted
 * ones to its consumer.
 */
package subtitle

class TimedEntries(@JvmField val items: List<String>, @JvmField val startTime: Long, @JvmField val duration: Long) {
    @JvmField val endTime = startTime + duration
}

class TimedSample(@JvmField val startTime: Long, val data: ByteArray)

class SampleSink(private val output: callbacks.Consumer) {
    @JvmField val samples = ArrayList<TimedSample>()
    @JvmField var minEndTime = -9223372036854775807L

    fun emit(sample: TimedSample) = output.accept(sample)
}
