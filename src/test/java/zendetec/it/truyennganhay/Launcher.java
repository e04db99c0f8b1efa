/*
 * Prints instead of asserting: after the first load, each top-level row of the list container and
 * each drawer menu row is flattened into the text of its TextViews and written to standard output.
 */
package zendetec.it.truyennganhay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The app's start: Robolectric hosts ListActivity; prints the listing's rows and the drawer menu's
// rows once the first download is done. Run by the README's start command, not by the tests.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		ListActivity activity = Robolectric.buildActivity(ListActivity.class)
				.setup().get();
		ListActivityTest.waitLoading();
		ViewGroup container = activity.findViewById(R.id.container);
		System.out.println("== " + activity.getString(R.string.app_name));
		for (int i = 0; i < container.getChildCount(); i++) {
			print(container.getChildAt(i));
		}
		System.out.println("== Menu");
		ListView menu = activity.findViewById(R.id.lvMenu);
		for (int i = 0; i < menu.getCount(); i++) {
			// getView with a null convertView inflates every menu row afresh.
			print(menu.getAdapter().getView(i, null, menu));
		}
	}

	private static void print(View row) {
		String text = texts(row).trim();
		// Rows that contain a tvLine view, or that have no text at all, are left out.
		if (row.findViewById(R.id.tvLine) == null && !text.isEmpty()) {
			System.out.println(text);
		}
	}

	/**
	 * Walks the view tree depth-first; each TextView's text is followed by a space, which print
	 * trims at the end.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String text = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}
}
