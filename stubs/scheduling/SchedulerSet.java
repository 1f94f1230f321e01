package scheduling;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** Stand-in: RxJava's schedulers under the names that App uses (worker = io, timer = computation). */
public final class SchedulerSet {
    public static final Scheduler worker = Schedulers.io();
    public static final Scheduler timer = Schedulers.computation();

    private SchedulerSet() {
    }
}
