/*
 * Adapter whose behaviour depends on the constructor used. Built with a WorkRunner, execute
 * schedules the payload at the next index. Built with a SingleLocationJob, onFailure passes the
 * index, the handle and the exception to the job. The fields are typed Object and cast on each
 * call, so calling the method that doesn't match the construction throws ClassCastException.
 */
package app.jobs;

import com.dorbefen.locationmanager.workers.SingleLocationJob;

import app.jobstate.JobHandle;

import app.listeners.FailureListener;

import app.model.WorkContext;

import app.sync.GuardedWork;

import app.work.WorkRunner;

public final class SingleLocationTask implements FailureListener, GuardedWork {
    public final Object target;
    public final int index;
    public final Object payload;

    public SingleLocationTask(SingleLocationJob target, int index, JobHandle payload) {
        this.target = target;
        this.index = index;
        this.payload = payload;
    }

    @Override
    public Object execute() {
        ((WorkRunner)this.target).scheduler.schedule((WorkContext)this.payload, index + 1, false);
        return null;
    }

    @Override
    public void onFailure(Exception e) {
        ((SingleLocationJob) this.target).a(this.index, (JobHandle) this.payload, e);
    }

    /**
     * The argument order differs from the other constructor: the payload comes before the index.
     */
    public SingleLocationTask(WorkRunner target, WorkContext payload, int index) {
        this.target = target;
        this.payload = payload;
        this.index = index;
    }
}
