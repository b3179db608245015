package com.alsavel.nodes.ai;

import android.util.Pair;

import com.alsavel.nodes.Board;
import com.alsavel.nodes.BoardListener;

import java.util.ArrayList;

/**
 * Records each board change as a scheduled arrival on the board's target node.
 */
final class ScheduleListener implements BoardListener
{
    final AiController controller;

    ScheduleListener(AiController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onBoardChange(Board board)
    {
        ArrayList schedule = (ArrayList) this.controller.schedule.get(board.getPhase());
        ScheduledEntry entry;
        // Finished boards are recorded with their column count and no action; unfinished ones keep
        // the board and are tracked as pending so updateActions can refresh them.
        if (board.isFinished()) {
            entry = new ScheduledEntry(this.controller, board.getCols(), this.controller.host.getTime() + board.getRules().getTravelTime());
        } else {
            entry = new ScheduledEntry(this.controller, board.getRows(), this.controller.host.getTime() + board.getRules().getTravelTime(), board);
            this.controller.pendingActions.add(board);
        }
        schedule.add(new Pair(board.getCurrent().getPlayer(), entry));
    }
}
