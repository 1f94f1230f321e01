/*
 * Runs `receiver.execute` as a resumable step. `invoke` builds a fresh instance tied to the given
 * completion, so `label` always starts at 0. The first pass sets `label` to 1 and passes `value`,
 * `collector` and itself to `execute`. A later resume rethrows any carried failure or returns the
 * resumed value.
 */
package app.pipeline

import support.InputValue
import core.Request
import events.EventSink
import functions.BinaryFunction
import functions.DbTask
import results.ResultChecks
import values.EmptyValue

class SuspendMapper(
    val receiver: CountFunction,
    val value: InputValue,
    collector: BinaryFunction<*,*,*>,
    completion: Request<Unit?>?
) : EventSink(1, completion), DbTask<Request<Unit?>?, Any?> {

    var label = 0
    /**
     * The constructor argument is cast to `EventSink` here, so passing any other `BinaryFunction`
     * throws `ClassCastException` at construction.
     */
    val collector: EventSink = collector as EventSink

    override fun invokeSuspend(result: Any?): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultChecks.rethrowFailure(result)
            return result
        }
        ResultChecks.rethrowFailure(result)
        label = 1
        // This instance is passed as the continuation, so `execute` resumes it later through the
        // `label` 1 branch.
        return receiver.execute(value, collector as BinaryFunction<*,*,*>, this)
    }

    override fun invoke(completion: Request<Unit?>?): Any? {
        return SuspendMapper(receiver, value, collector as BinaryFunction<*,*,*>, completion)
            .invokeSuspend(EmptyValue.INSTANCE)
    }

}
