/*
 * A non-cancellable update prompt that records the pressed button in flagUpdate, for the caller to
 * read once the dialog is dismissed.
 */
package zendetec.it.truyenngan.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import zendetec.it.truyennganhay.R;

// Update sets flagUpdate to 0, Cancel to -1.
public class DialogUpdateData extends AlertDialog {

	/**
	 * Starts at -1, so reading it before any press reports Cancel.
	 */
	private int flagUpdate = -1;

	public DialogUpdateData(Context context) {
		super(context);
		setCancelable(false);
		setMessage(context.getString(R.string.dialog_update));
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_update_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						flagUpdate = 0;
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						flagUpdate = -1;
					}
				});
	}

	public int getFlagUpdate() {
		return flagUpdate;
	}

	/**
	 * Lets the caller reset the flag, for example to -1 before showing the same instance again,
	 * since a later show keeps the last press.
	 */
	public void setFlagUpdate(int flagUpdate) {
		this.flagUpdate = flagUpdate;
	}
}
