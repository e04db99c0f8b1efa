/*
 * Colours the whole loading message with one span; index picks the colour resource by name at run
 * time.
 */
package zendetec.it.truyenngan.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import zendetec.it.truyennganhay.R;

// A loading dialog that can't be cancelled, its text in palette colour color_style_<index>.
public class ProgressDialogLoading extends ProgressDialog {

	public ProgressDialogLoading(Context context, int index) {
		super(context);
		setCancelable(false);
		SpannableString message = new SpannableString(
				context.getString(R.string.dialog_loading));
		// index must name an existing color_style_ resource, because getIdentifier returns 0
		// otherwise and getColor then throws.
		message.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				context.getResources().getIdentifier("color_style_" + index,
						"color", context.getPackageName()))), 0,
				message.length(), 0);
		setMessage(message);
	}
}
