/*
 * A plain cancellable notice with one OK button; the null listener means OK only dismisses it.
 */
package zendetec.it.truyenngan.dialog;

import android.app.AlertDialog;
import android.content.Context;

import zendetec.it.truyennganhay.R;

public class DialogNullFavorites extends AlertDialog {

	public DialogNullFavorites(Context context) {
		super(context);
		setMessage(context.getString(R.string.dialog_null_favorites));
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_ok),
				(OnClickListener) null);
	}
}
