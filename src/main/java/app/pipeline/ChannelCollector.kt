/*
 * Waits for the `source` job to finish and returns its value as a two-state resumable step.
 * `invoke` builds a fresh instance through `create` and runs `invokeSuspend` with
 * `EmptyValue.INSTANCE`. On the first pass, `label` is 0: a finished job's value is returned at
 * once, and a `FailedState` throws its cause. Otherwise a completion handler is registered and the
 * call suspends. A later resume sees `label` 1 and rethrows a failure carried in the resumed
 * value, or returns that value.
 */
package app.pipeline

import core.Request
import events.EventSink
import functions.BinaryFunction
import results.ResultChecks
import tasks.FailedState
import tasks.HandleDisposer
import tasks.MemberInfo
import tasks.PendingState
import tasks.ResumeOnDone
import tasks.SuspendedCall
import tasks.TaskJob
import tasks.TaskScope
import tasks.TaskSupport
import values.EmptyValue

class ChannelCollector(
    val source: TaskJob,
    completion: Request<Unit?>?
) : EventSink(2, completion), BinaryFunction<TaskScope?, Request<Unit?>?, Any?> {

    /**
     * Step marker: 0 means not yet run, 1 means suspended and awaiting resume, and any other value
     * makes `invokeSuspend` throw.
     */
    var label = 0

    override fun create(value: Any?, completion: Request<Unit?>?): Request<Unit?> {
        return ChannelCollector(source, completion)
    }

    override fun invokeSuspend(resumeValue: Any?): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ResultChecks.rethrowFailure(resumeValue)
            return resumeValue
        }
        ResultChecks.rethrowFailure(resumeValue)
        // Set before the loop, so any resume after suspending takes the `label` 1 branch instead
        // of polling again.
        label = 1
        // Returns the job's value once it has completed, otherwise starts it and suspends until it does.
        while (true) {

            val result = source.currentState()

            if (result !is PendingState) {

                if (result is FailedState) {
                    throw result.cause
                }
                return TaskSupport.unwrapState(result)
            }

            // A negative result from `tryStart` loops back to re-read the job's state instead of
            // suspending.
            if(source.tryStart(result) < 0) continue
            val suspendRute: SuspendedCall = MemberInfo(source, com.bumptech.glide.oOOo0oO0_2.o00oO000(this))
            suspendRute.prepare()
            val syncRute = TaskSupport.onCompletion(
                source,
                false,
                ResumeOnDone(2, suspendRute),
                3
            )
            // The returned handler handle is handed to the suspended call so that cancelling the
            // call disposes the registration.
            suspendRute.disposeOnCancel(HandleDisposer(syncRute))
            return suspendRute.awaitResult()
        }
    }

    override fun invoke(scope: TaskScope?, completion: Request<Unit?>?): Any? {
        return (create(scope, completion) as ChannelCollector).invokeSuspend(EmptyValue.INSTANCE)
    }

}
