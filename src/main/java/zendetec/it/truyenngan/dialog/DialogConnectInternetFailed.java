/*
 * A non-cancellable alert whose two buttons record the user's choice in flagStatus, for the caller
 * to read after the dialog closes. AlertDialog dismisses itself after either button.
 */
package zendetec.it.truyenngan.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import zendetec.it.truyennganhay.R;

// Retry sets the status to 0, Close to 1; each dismisses the dialog.
public class DialogConnectInternetFailed extends AlertDialog {

	/**
	 * Starts at 1, so a read before any press reports Close. The value also persists if the same
	 * instance is shown again.
	 */
	private int flagStatus = 1;

	public DialogConnectInternetFailed(Context context) {
		super(context);
		setCancelable(false);
		setMessage(context.getString(R.string.dialog_connect_failed));
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_retry),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						flagStatus = 0;
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_close),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						flagStatus = 1;
					}
				});
	}

	public int getFlagStatusDialogConnectInternetFailed() {
		return flagStatus;
	}
}
