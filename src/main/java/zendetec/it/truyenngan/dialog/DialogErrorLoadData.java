/*
 * Replaces the message after the parent constructor has run, keeping its non-cancellable Retry and
 * Close buttons and its status flag.
 */
package zendetec.it.truyenngan.dialog;

import android.content.Context;

import zendetec.it.truyennganhay.R;

// The same Retry and Close buttons as DialogConnectInternetFailed.
public class DialogErrorLoadData extends DialogConnectInternetFailed {

	public DialogErrorLoadData(Context context) {
		super(context);
		setMessage(context.getString(R.string.dialog_error_load));
	}
}
