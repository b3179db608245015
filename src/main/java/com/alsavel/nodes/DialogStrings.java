/*
 * String resource ids for the exit confirmation dialog's message and its two buttons.
 */
package com.alsavel.nodes;

public final class DialogStrings {
	
	public static final int negativeButtonText = R.string.cancel;
    public static final int positiveButtonText = R.string.confirm_text;
    public static final int messageText = R.string.exit_dialog_title;
}
