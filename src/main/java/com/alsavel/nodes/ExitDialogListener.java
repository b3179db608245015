/*
 * Dialog button handler that finishes the owning activity whatever button index is passed.
 */
package com.alsavel.nodes;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener
{
    final NodesBaseActivity activity;

    ExitDialogListener(NodesBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n)
    {
        this.activity.finish();
    }
}
