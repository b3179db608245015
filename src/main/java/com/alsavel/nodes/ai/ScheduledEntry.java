/*
 * Records one expected arrival at a node: count units due by deadline. Without a transfer the
 * finish time stays -1, so expiry goes by deadline alone. With a transfer it starts at the
 * deadline and is moved forward while the transfer is pending.
 */
package com.alsavel.nodes.ai;

import com.alsavel.nodes.Transfer;

final class ScheduledEntry
{
    final AiController controller;
    public Transfer action;
    public int count;
    public long deadline;
    public long finishTime;

    public ScheduledEntry(AiController controller, int count, long deadline)
    {
        this.controller = controller;
        this.finishTime = -1L;
        this.count = count;
        this.deadline = deadline;
    }

    public ScheduledEntry(AiController controller, int count, long deadline, Transfer action)
    {
        this.controller = controller;
        this.finishTime = -1L;
        this.count = count;
        this.deadline = deadline;
        this.finishTime = deadline;
        this.action = action;
    }
}
