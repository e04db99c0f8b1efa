/*
 * Shows one story: its title and style in the palette colour that matches its list row, a
 * favourite toggle backed by the favorite table, and the body downloaded in the background.
 * onCreateView wires the views, then MyTask shows a loading dialog, fetches story/<id>.txt through
 * Parser off the main thread and puts the text, or an error string, into tvContent. Every database
 * use opens and closes MyDatabase around it.
 */
package zendetec.it.truyennganhay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zendetec.it.truyenngan.config.Config;
import zendetec.it.truyenngan.data.MyDatabase;
import zendetec.it.truyenngan.data.Parser;
import zendetec.it.truyenngan.dialog.ProgressDialogLoading;

@SuppressLint("ValidFragment")
public class DetailStoryFragment extends Fragment {

	private Activity context;
	private MyDatabase myDatabase;

	private String id;
	private String title;
	private String style;
	private int color;

	private TextView tvContent;
	private Button btFavorite;

	/**
	 * For example, color 5 gives index 4 and color 1 wraps to 8, so an input of 1..8 always gives
	 * an index of 1..8.
	 */
	public DetailStoryFragment(String id, String title, String style,
			int color) {
		this.id = id;
		this.title = title;
		this.style = style;
		// The list passes its palette cursor, which is one past the row's colour index.
		this.color = color == 1 ? 8 : color - 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_detail_story,
				container, false);
		context = getActivity();
		myDatabase = new MyDatabase(context);

		// Looks the colour up by name, so the derived index must name an existing color_style_
		// resource.
		int colorStyle = getResources().getColor(
				getResources().getIdentifier("color_style_" + color, "color",
						context.getPackageName()));

		TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitleDetail);
		tvTitle.setTextColor(colorStyle);
		tvTitle.setText(title);

		TextView tvStyle = (TextView) rootView.findViewById(R.id.tvStyleDetail);
		tvStyle.setTextColor(colorStyle);
		tvStyle.setText(getString(R.string.list_menu_style) + " "
				+ Config.getStyleFromId(context, style));

		tvContent = (TextView) rootView.findViewById(R.id.tvContent);
		btFavorite = (Button) rootView.findViewById(R.id.btFavorite);
		showButtonFavorite();

		btFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles membership, then re-reads the table so the label follows the stored
				// state.
				myDatabase.open();
				if (myDatabase.checkFavorite(id)) {
					myDatabase.deleteFavorite(id);
				} else {
					myDatabase.createFavorite(id, title, style);
				}
				myDatabase.close();
				showButtonFavorite();
			}
		});

		new MyTask().execute();

		return rootView;
	}

	private void showButtonFavorite() {
		myDatabase.open();
		btFavorite.setText(myDatabase.checkFavorite(id) ? R.string.detail_remove_favorite
				: R.string.detail_add_favorite);
		myDatabase.close();
	}

	private class MyTask extends AsyncTask<String, Void, String> {

		private ProgressDialogLoading loadingDataProgressDialog;

		@Override
		protected void onPreExecute() {
			// Uses the activity captured in onCreateView and the same palette index as the title.
			loadingDataProgressDialog = new ProgressDialogLoading(context, color);
			loadingDataProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return Parser.getContentStory(context, id);
		}

		@Override
		protected void onPostExecute(String content) {
			loadingDataProgressDialog.dismiss();
			// Parser yields null on any failure, which is shown as the detail_error text.
			tvContent.setText(content != null ? content : context
					.getString(R.string.detail_error));
		}
	}
}
