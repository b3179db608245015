package com.alsavel.nodes.ai;

import android.util.Pair;

import com.alsavel.nodes.Transfer;
import com.alsavel.nodes.TransferListener;

import java.util.ArrayList;

/**
 * Records each transfer as a scheduled arrival on its target node.
 */
final class ScheduleListener implements TransferListener
{
    final AiController controller;

    ScheduleListener(AiController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onTransfer(Transfer transfer)
    {
        ArrayList schedule = (ArrayList) this.controller.schedule.get(transfer.getTarget());
        ScheduledEntry entry;
        // Finished transfers are recorded with their total and no action; unfinished ones keep
        // the transfer and are tracked as pending so updateActions can refresh them.
        if (transfer.isFinished()) {
            entry = new ScheduledEntry(this.controller, transfer.getTotal(), this.controller.host.getTime() + transfer.getLink().getTravelTime());
        } else {
            entry = new ScheduledEntry(this.controller, transfer.getSent(), this.controller.host.getTime() + transfer.getLink().getTravelTime(), transfer);
            this.controller.pendingActions.add(transfer);
        }
        schedule.add(new Pair(transfer.getOwner().getPlayer(), entry));
    }
}
