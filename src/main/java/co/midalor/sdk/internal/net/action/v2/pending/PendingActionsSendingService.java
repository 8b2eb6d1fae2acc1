/*
 * Android started service that sends stored pending actions. Each start command queues a new
 * PendingActionsSendingTask when the SDK is initialized and not offline, and the queued tasks run
 * one at a time. A finishing task calls onFinishPendingActionsSendOperation, which polls the next
 * task or stops the service once nothing is running and the queue is empty.
 */
package co.midalor.sdk.internal.net.action.v2.pending;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.internal.RaveSystemManager;

import java.util.LinkedList;
import java.util.Queue;

public class PendingActionsSendingService extends Service implements PendingActionSendingStateListener {

    public PendingActionsSendingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // When offline or uninitialized, no task is queued. The service stops here only if no
        // earlier task is still running, and otherwise that task's completion stops it.
        if (RaveSystemManager.isInitializedInternal() && !MidaLor.isOfflineMode()) {
            startPendingOperationsSendingTask();
        } else if (canStopSelf()) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    final Queue<AsyncTask<Void, Void, Void>> tasksQueue = new LinkedList<>();
    private AsyncTask<Void, Void, Void> currentTask;

    private void startPendingOperationsSendingTask() {

        synchronized (tasksQueue) {
            tasksQueue.add(new PendingActionsSendingTask(this));
        }
        // A task that is already running will pick up this queued task through its completion
        // callback, so a second one is not started in parallel.
        if (currentTask == null) {
            startNextTasksExecution();
        }
    }

    private void startNextTasksExecution() {

        synchronized (tasksQueue) {
            // poll returns null on an empty queue, which clears currentTask and makes canStopSelf
            // true on the next line.
            currentTask = tasksQueue.poll();
        }
        if (canStopSelf()) {
            stopSelf();
        } else {
            // An AsyncTask can be executed only once, which is why every start command creates a
            // fresh task instead of reusing one.
            currentTask.execute();
        }
    }

    private boolean canStopSelf() {
        return currentTask == null && tasksQueue.isEmpty();
    }

    @Override
    public void onFinishPendingActionsSendOperation() {
        startNextTasksExecution();
    }
}
