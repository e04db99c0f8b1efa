/*
 * An alert with Rate and Close buttons; Close only dismisses it.
 */
package zendetec.it.truyenngan.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import zendetec.it.truyennganhay.R;

// Rate opens this app's store page.
public class DialogThanks extends AlertDialog {

	public DialogThanks(final Context context) {
		super(context);
		setMessage(context.getString(R.string.dialog_thanks));
		setButton(BUTTON_POSITIVE, context.getString(R.string.dialog_rate),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The market: scheme needs an app that handles it. Without one,
						// startActivity throws ActivityNotFoundException, which is swallowed here,
						// so the tap only closes the dialog.
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ context.getPackageName())));
						} catch (ActivityNotFoundException anfe) {
						}
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_close),
				(OnClickListener) null);
	}
}
