/*
 * Dialog button handler that only restores the activity's immersive mode and leaves the activity
 * running; the clicked button index is ignored.
 */
package com.alsavel.nodes;

import android.content.DialogInterface;

final class ContinueDialogListener implements DialogInterface.OnClickListener
{
    final NodesBaseActivity activity;

    ContinueDialogListener(NodesBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n)
    {
        this.activity.enableImmersive();
    }
}
