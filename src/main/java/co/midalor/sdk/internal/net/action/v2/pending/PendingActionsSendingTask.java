/*
 * Background job that replays stored actions. It loads every pending action not yet marked sent,
 * rebuilds its intent extras from the stored serialized bundle, passes it to the managers
 * controller and marks the row sent. Afterwards it deletes the whole table only if no unsent rows
 * remain, which keeps rows added while the loop ran. onPostExecute then notifies the owning
 * service so it can start its next queued task.
 */
package co.midalor.sdk.internal.net.action.v2.pending;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import co.midalor.sdk.MidaLor;
import co.midalor.sdk.internal.RaveSessionMediator;
import co.midalor.sdk.internal.dao.PendingAction;
import co.midalor.sdk.internal.dao.PendingActionDao;
import co.midalor.sdk.internal.net.controllers.ManagersController;
import co.midalor.sdk.internal.util.BundleUtils;

import java.util.List;

class PendingActionsSendingTask extends AsyncTask<Void, Void, Void> {

    private static final int DEFAULT_ACTION_TIMEOUT = 0;
    private final Service service;

    public PendingActionsSendingTask(Service service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... params) {

        RaveSessionMediator mediator = MidaLor.getManager().getMediator();

        PendingActionDao pendingActionDao = mediator.getDaoSession().getPendingActionDao();
        // The list is a snapshot taken once, so actions stored after this query wait for a later
        // run.
        List<PendingAction> pendingActions = getPendingActionsListList(pendingActionDao);

        ManagersController managersController = mediator.getManagerController();
        for (PendingAction action : pendingActions) {
            Intent intent = new Intent();
            Bundle bundle = BundleUtils.deserializeBundle(action.getAction());
            intent.putExtras(bundle);
            managersController.sendAction(-1, intent, DEFAULT_ACTION_TIMEOUT);
            // Each row is marked and updated as soon as it is handed off, so a later run does not
            // replay it even if this loop stops partway.
            action.setSent(true);
            pendingActionDao.update(action);
        }

        removeAllPendingActionsIfEverythingSent(pendingActionDao);
        return null;
    }

    private static void removeAllPendingActionsIfEverythingSent(PendingActionDao pendingActionDao) {

        // Locking the DAO makes the check and the delete one step against any other code that
        // synchronizes on the same DAO instance.
        synchronized (pendingActionDao) {
            List<PendingAction> list = getPendingActionsListList(pendingActionDao);
            if (list.isEmpty()) {
                // The table is cleared only when every row has Sent set to true. For example, if
                // one unsent row was added during the loop, the list holds one entry and nothing
                // is deleted.
                pendingActionDao.deleteAll();
            }
        }
    }

    private static List<PendingAction> getPendingActionsListList(PendingActionDao pendingActionDao) {
        // Selects rows whose Sent column is false, meaning rows that were never handed to
        // sendAction.
        return pendingActionDao.queryBuilder().where(PendingActionDao.Properties.Sent.eq(false)).list();
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // The listener check lets the task run under any Service. PendingActionsSendingService
        // implements the listener, so its queue advances here.
        if (service instanceof PendingActionSendingStateListener) {
            ((PendingActionSendingStateListener) service).onFinishPendingActionsSendOperation();
        }
    }
}
