/*
 * Shows a scrolling list of stories from a local database inside a container view. A drawer menu
 * switches between random picks, all stories, single styles, keyword search and favorites, and
 * also offers an update action and external links. onCreateView wires the views, dialogs and
 * banner ad, then either draws a random set from stored rows or, when the database returns no
 * list, downloads data through MyTask, which rewrites the table and redraws. Every listing goes
 * through showData or showDataFavorites, which append rows built by addItem. The shared fields
 * flag (current mode) and dataLoadNumber (read cursor) decide what the next page and the next menu
 * click do.
 */
package zendetec.it.truyennganhay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import zendetec.it.truyenngan.config.CheckConnectInternet;
import zendetec.it.truyenngan.config.Config;
import zendetec.it.truyenngan.config.HandleTime;
import zendetec.it.truyenngan.data.MyDatabase;
import zendetec.it.truyenngan.data.Parser;
import zendetec.it.truyenngan.dialog.DialogConnectInternetFailed;
import zendetec.it.truyenngan.dialog.DialogErrorLoadData;
import zendetec.it.truyenngan.dialog.DialogNullFavorites;
import zendetec.it.truyenngan.dialog.DialogThanks;
import zendetec.it.truyenngan.dialog.DialogUpdateData;
import zendetec.it.truyenngan.dialog.ProgressDialogLoading;
import zendetec.it.truyenngan.item.ItemList;
import zendetec.it.truyenngan.item.ItemMenu;
import zendetec.it.truyenngan.item.ItemSpinner;
import zendetec.it.truyenngan.notification.NotificationServiceStory;

/**
 * ValidFragment is suppressed because the fragment is built through a constructor that takes
 * arguments instead of a no-argument one.
 */
@SuppressLint({ "ValidFragment", "InflateParams" })
public class ListStoryFragment extends Fragment {

	// Hosting activity, used for dialogs, database access, detail fragments and full-screen ads.
	private ListActivity context;
	private MyDatabase myDatabase;
	private ViewGroup mContainerView;

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Intent intentNotification;

	// Every stored story in database order, reloaded after each successful download; null after
	// loading means there is no data yet, and onCreateView then downloads.
	private List<ItemList> listStory = null;
	private List<ItemList> listStoryRandom = null;
	private List<ItemList> listStorySearch = null;
	private List<ItemList> listStoryFavorites = null;

	// Drawer menu list owned by the activity; createMenu fills it and listens for clicks on it.
	private ListView listView;
	private DrawerLayout drawerLayout;
	private Button btSearch;
	private ImageView menuQuick;
	private EditText edSearch;
	private Spinner spSearch;

	private SharedPreferences preferences;
	private Typeface typeface;
	private int color;
	private int colorButton;
	// Colour style index; getColor advances it once per row, so consecutive rows cycle through
	// eight styles starting from a random one.
	private int flagColor = Config.getRandomIndex(1, 8);
	// Current listing mode: -1000 random, -2000 search, 1000 favorites, 0 all stories, a positive
	// value a single style. Menu clicks compare against it so that reselecting the category
	// already shown does nothing.
	private int flag = -1000;
	// Index into listStory or listStorySearch where the next page resumes; showData advances it
	// and "add" clicks keep it, so each page continues after the previous one.
	private int dataLoadNumber = 0;

	// Page size: at most this many rows are appended per showData call in the search and paged
	// modes.
	private final int dataLoadDefault = 15;
	private final int rowRandom = 20;

	// for ads
	private LinearLayout layoutAd;
	private AdView adView;

	private MyTask myTask;

	// Time the ad was opened, or -1 when it is not open; onAdClosed uses the gap to tell a real
	// visit from a quick close.
	private long timeClickAd = -1;
	private ItemMenuListAdapter itemMenuListAdapter;

	private ArrayAdapter<ItemSpinner> adapter;
	// False until the spinner's first selection callback has been skipped.
	private boolean flagSpinner = false;

	private LinearLayout llSearch;

	private DialogConnectInternetFailed dialogConnectInternetFailed;
	private DialogErrorLoadData dialogErrorLoadData;
	private DialogUpdateData dialogUpdateData;
	private DialogNullFavorites dialogNullFavorites;
	private DialogThanks dialogThanks;

	// The MyDatabase created here is opened and closed around each query instead of being held
	// open.
	public ListStoryFragment(DrawerLayout drawerLayout, ListView listView,
			ListActivity context) {

		this.context = context;
		this.listView = listView;
		this.drawerLayout = drawerLayout;

		myDatabase = new MyDatabase(context);
		intentNotification = new Intent(context,
				NotificationServiceStory.class);
	}

	// Sets color and colorButton for the style at the current index, then advances the index and
	// returns the new value. Example: flagColor 3 applies color_style_3 and returns 4; any value
	// outside 1–7, including 8, applies color_style_8 and wraps back to 1.
	private int getColor() {
		if (flagColor == 1) {
			flagColor = 2;
			color = getResources().getColor(R.color.color_style_1);
			colorButton = R.drawable.state_button_next_1;
		} else if (flagColor == 2) {
			flagColor = 3;
			color = getResources().getColor(R.color.color_style_2);
			colorButton = R.drawable.state_button_next_2;
		} else if (flagColor == 3) {
			flagColor = 4;
			color = getResources().getColor(R.color.color_style_3);
			colorButton = R.drawable.state_button_next_3;
		} else if (flagColor == 4) {
			flagColor = 5;
			color = getResources().getColor(R.color.color_style_4);
			colorButton = R.drawable.state_button_next_4;
		} else if (flagColor == 5) {
			flagColor = 6;
			color = getResources().getColor(R.color.color_style_5);
			colorButton = R.drawable.state_button_next_5;
		} else if (flagColor == 6) {
			flagColor = 7;
			color = getResources().getColor(R.color.color_style_6);
			colorButton = R.drawable.state_button_next_6;
		} else if (flagColor == 7) {
			flagColor = 8;
			color = getResources().getColor(R.color.color_style_7);
			colorButton = R.drawable.state_button_next_7;
		} else {
			flagColor = 1;
			color = getResources().getColor(R.color.color_style_8);
			colorButton = R.drawable.state_button_next_8;
		}
		return flagColor;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_list_story,
				container, false);

		mContainerView = (ViewGroup) rootView.findViewById(R.id.container);
		layoutAd = (LinearLayout) rootView.findViewById(R.id.adsblock);
		llSearch = (LinearLayout) rootView.findViewById(R.id.llSearch);
		btSearch = (Button) rootView.findViewById(R.id.btSearch);
		edSearch = (EditText) rootView.findViewById(R.id.edSearch);
		spSearch = (Spinner) rootView.findViewById(R.id.spSearch);
		menuQuick = (ImageView) rootView.findViewById(R.id.ivMenuQuick);

		// Loaded once and reused for every row's title and style text.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"font/Arial.ttf");

		menuQuick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(listView);
			}
		});

		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action runs a search; other actions return false so
				// their default handling continues.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					showDataSearch();
					return true;
				}
				return false;
			}
		});

		btSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDataSearch();
			}
		});

		// Spinner entries come from the same style array as the drawer menu; the selected position
		// is passed to getDataSearch as a filter.
		String[] data = getResources().getStringArray(R.array.array_style);
		ArrayList<ItemSpinner> listItemSpinner = new ArrayList<ItemSpinner>();
		for (int i = 0; i < data.length; i++) {
			listItemSpinner.add(new ItemSpinner(data[i], R.drawable.ic_cook));
		}
		adapter = new SpinnerAdapter(context, R.layout.item_spinner,
				listItemSpinner);
		spSearch.setAdapter(adapter);

		spSearch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The first selection callback is ignored, so setting up the spinner does not
				// trigger a search; later changes rerun the search with the current text.
				if (!flagSpinner) {
					flagSpinner = true;
				} else {
					showDataSearch();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		dialogConnectInternetFailed = new DialogConnectInternetFailed(context);
		dialogConnectInternetFailed
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// While the dialog's status is 0, each dismissal either downloads data or
						// reopens the dialog, so it keeps returning until the network is
						// available.
						if (dialogConnectInternetFailed
								.getFlagStatusDialogConnectInternetFailed() == 0) {
							if (CheckConnectInternet
									.isNetworkAvailable(context)) {
								getDataFromInternet();
							} else {
								dialogConnectInternetFailed.show();
							}
						}
					}
				});

		dialogErrorLoadData = new DialogErrorLoadData(context);
		dialogErrorLoadData.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Same retry loop as above: reopen while offline, otherwise download again.
				if (dialogErrorLoadData
						.getFlagStatusDialogConnectInternetFailed() == 0) {
					if (!CheckConnectInternet.isNetworkAvailable(context)) {
						dialogErrorLoadData.show();
					} else {
						getDataFromInternet();
					}
				}
			}
		});

		dialogUpdateData = new DialogUpdateData(context);
		dialogUpdateData.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// 0 means the user accepted the update; the flag is reset to -1 first so later
				// dismissals do not download again. When offline, nothing happens.
				if (dialogUpdateData.getFlagUpdate() == 0) {
					dialogUpdateData.setFlagUpdate(-1);
					if (CheckConnectInternet.isNetworkAvailable(context)) {
						myTask = new MyTask();
						myTask.execute();
					}
				}
			}
		});

		dialogNullFavorites = new DialogNullFavorites(context);

		dialogThanks = new DialogThanks(context);

		// Initialize ImageLoader with the default configuration
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Get app default preference device
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Create the adView
		adView = new AdView(context);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// The ad is only removed when it stayed open for at least 1000 ms; a quicker close
				// just clears timeClickAd.
				long timeCurrent = HandleTime.getLongTimeReal();
				if (timeCurrent - timeClickAd >= 1000) {
					adView.destroy();
					layoutAd.removeView(adView);

					// hide the ad for 15 days
					SharedPreferences.Editor editor = preferences.edit();
					// 1296000000 ms is 15 × 24 × 60 × 60 × 1000; checkAndLoadAd shows the banner
					// again only after this moment has passed.
					editor.putLong("timeDisplayAd", timeCurrent
							+ 1296000000L);
					editor.commit();
				}
				// Reset on every close so the next close is measured from its own open.
				timeClickAd = -1;
			}

			@Override
			public void onAdOpened() {
				timeClickAd = HandleTime.getLongTimeReal();
			}
		});

		// The listing and menu are built from stored rows when they exist. Otherwise the
		// download's success path draws both, so the menu only appears once data is present.
		loadDataFromDatabase();
		if (listStory == null) {
			getDataFromInternet();
		} else {
			showData(-1000);
			createMenu();
		}

		return rootView;
	}

	public void startNotification() {
		try {
			// The notification service is not started on API 15, and any exception from
			// startService is swallowed so the caller continues.
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
				context.startService(intentNotification);
		} catch (Exception e) {
		}
	}

	// When offline, the connection dialog is shown, and its dismiss listener keeps retrying.
	private void getDataFromInternet() {
		if (CheckConnectInternet.isNetworkAvailable(context)) {
			myTask = new MyTask();
			myTask.execute();
		} else {
			dialogConnectInternetFailed.show();
		}
	}

	// Builds one story row and appends it to the container. getColor must run first because it
	// sets the color and colorButton used for every view in the row.
	private void addItem(final String id, final String title,
			final String style) {
		// Captured per row so the detail screen gets this row's style index even after later rows
		// advance flagColor.
		final int colorCurrent = getColor();
		ViewGroup newView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.item_list_story, mContainerView, false);

		TextView tvTitle = (TextView) newView.findViewById(R.id.tvTitle);
		tvTitle.setTypeface(typeface, Typeface.BOLD);
		tvTitle.setTextColor(color);
		tvTitle.setText(title);

		TextView tvStyle = (TextView) newView.findViewById(R.id.tvStyle);
		tvStyle.setTypeface(typeface);
		tvStyle.setTextColor(color);
		tvStyle.setText(getString(R.string.list_menu_style) + " "
				+ Config.getStyleFromId(context, style));

		TextView tvTitleStyle = (TextView) newView
				.findViewById(R.id.tvStyleTitle);
		tvTitleStyle.setTextColor(color);

		ImageView ivIcon = (ImageView) newView.findViewById(R.id.ivIcon);
		ivIcon.setBackgroundColor(color);

		// Uses the already advanced flagColor, the same value as colorCurrent, so the fallback
		// image matches the row's style.
		int imageError = Config.getImageError(context, flagColor);

		// Options are rebuilt for every row because the empty and fail images depend on that row's
		// colour.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_loading)
				.showImageForEmptyUri(imageError).showImageOnFail(imageError)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(0, 3)).build();

		// The image address is built from the story id; a failed load shows the colour-matched
		// fallback set above.
		imageLoader.displayImage("https://images.example/host/" + id + ".jpg", ivIcon,
				options);

		ImageView ivDetail = (ImageView) newView.findViewById(R.id.ibDetail);
		ivDetail.setImageResource(colorButton);

		// The row and its arrow button open the same detail fragment with the same arguments.
		newView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.addFragmentDetail(id, title, style, colorCurrent);
			}
		});

		ivDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.addFragmentDetail(id, title, style, colorCurrent);
			}
		});

		mContainerView.addView(newView);
	}

	// Appends a separator tinted with the colour of the row just added.
	private void addLine() {
		ViewGroup lineView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.item_list_line, mContainerView, false);

		TextView tvLine = (TextView) lineView.findViewById(R.id.tvLine);
		tvLine.setTextColor(color);

		mContainerView.addView(lineView);
	}

	// Appends the two action buttons shown under a random listing.
	private void addButtonFreshData() {
		ViewGroup lineView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.item_list_button, mContainerView, false);

		Button refreshData = (Button) lineView
				.findViewById(R.id.btItemListRefres);
		Button newData = (Button) lineView.findViewById(R.id.btItemListNew);

		refreshData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refresh runs a new random query, redraws, and asks the activity for a
				// full-screen ad with the value 700.
				mContainerView.removeAllViews();
				showData(-1000);
				context.showFullAd(700);
			}
		});

		newData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the all-stories listing, menu id 0.
				mContainerView.removeAllViews();
				showData(0);
			}
		});

		mContainerView.addView(lineView);
	}

	// Appends a tap target that loads the next page; the mode is captured when the view is
	// created.
	private void addViewAdd(final int flag) {
		final ViewGroup addView = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.item_list_add, mContainerView, false);

		ImageView ivAdd = (ImageView) addView.findViewById(R.id.ivAddContent);

		ivAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view removes itself so the next page is appended where it stood;
				// dataLoadNumber is not reset, so reading resumes after the last shown row.
				mContainerView.removeView(addView);
				showData(flag);
				context.showFullAd(700);
			}
		});

		mContainerView.addView(addView);
	}

	// The database is opened only for this read and closed right after.
	private void loadDataFromDatabase() {
		myDatabase.open();
		listStory = myDatabase.getDataStory();
		myDatabase.close();
	}

	/**
	 * Show data to screen
	 * 
	 * @param intSelectMenu
	 */
	private void showData(int intSelectMenu) {

		// Modes: -1000 draws a random set, -2000 pages the search results, and any other value
		// pages listStory filtered by style.
		if (intSelectMenu == -1000) {

			myDatabase.open();
			listStoryRandom = myDatabase.getDataStoryRandom(rowRandom);
			myDatabase.close();

			// If the random query returns no rows, execution falls through to the paged block
			// below.
			if (listStoryRandom.size() > 0) {
				for (int i = 0; i < listStoryRandom.size(); i++) {
					final ItemList story = listStoryRandom.get(i);
					addItem(story.getId(), story.getTitle(), story.getStyle());
					addLine();
				}
				addButtonFreshData();
				// flag changes only when random rows were actually drawn.
				flag = intSelectMenu;
				return;
			}
		}

		if (intSelectMenu == -2000) {
			int count = 0;
			flag = intSelectMenu;
			// Example with 40 results: the first call shows indexes 0–14 and adds an "add" view;
			// the second call shows 15–29; the third call shows 30–39 and returns when the cursor
			// reaches 40.
			for (int i = 0; i < dataLoadDefault; i++) {
				if (dataLoadNumber >= listStorySearch.size()) {
					return;
				}

				final ItemList story = listStorySearch.get(dataLoadNumber);
				addItem(story.getId(), story.getTitle(), story.getStyle());
				addLine();

				count++;
				dataLoadNumber++;
				if (count == dataLoadDefault) {
					break;
				}
			}
			// The "add" view appears only when results remain past the cursor.
			if (dataLoadNumber < listStorySearch.size()) {
				addViewAdd(flag);
				return;
			}
		}

		if (listStory != null && listStory.size() > 0) {

			int count = 0;
			flag = intSelectMenu;
			// Pages through listStory from dataLoadNumber, showing up to dataLoadDefault rows. A
			// row is shown when its style string equals the selected menu id, or for every row
			// when the id is 0.
			while (count < dataLoadDefault) {
				// Reaching the end of listStory ends the page without an "add" view.
				if (dataLoadNumber >= listStory.size()) {
					return;
				}

				final ItemList story = listStory.get(dataLoadNumber);

				if (String.valueOf(intSelectMenu).equals(story.getStyle())
						|| String.valueOf(intSelectMenu).equals("0")) {
					addItem(story.getId(), story.getTitle(), story.getStyle());
					addLine();
					count++;
				}

				// show view add for loading data next
				dataLoadNumber++;
				// After a full page, it scans ahead for one more matching row and adds the "add"
				// view only if one exists. Example: 16 rows of style 2 give a first page of 15
				// plus an "add" view, then a second page of 1 with none.
				if (count == dataLoadDefault) {
					for (int j = dataLoadNumber; j < listStory.size(); j++) {
						ItemList thisStory = listStory.get(j);
						if (String.valueOf(intSelectMenu).equals(
								thisStory.getStyle())
								|| String.valueOf(intSelectMenu).equals("0")) {

							addViewAdd(flag);
							break;
						}
					}
					break;
				}
			}
		}
	}

	// Favorites are drawn all at once with no paging; an empty or null list shows a dialog
	// instead.
	private void showDataFavorites() {
		if (listStoryFavorites != null && listStoryFavorites.size() > 0) {

			for (int i = 0; i < listStoryFavorites.size(); i++) {
				final ItemList thisStory = listStoryFavorites.get(i);

				addItem(thisStory.getId(), thisStory.getTitle(),
						thisStory.getStyle());
				addLine();
			}
		} else {
			dialogNullFavorites.show();
		}
	}

	// The container is always cleared, so empty text leaves a blank list. A non-empty query resets
	// the cursor and shows the first page of matches filtered by the spinner position.
	private void showDataSearch() {
		hideKeyboard();
		mContainerView.removeAllViews();
		String contentSearch = edSearch.getText().toString();

		if (!contentSearch.equals("") && !contentSearch.equals(null)) {

			myDatabase.open();
			listStorySearch = myDatabase.getDataSearch(contentSearch,
					spSearch.getSelectedItemPosition());
			myDatabase.close();

			// A null result leaves the list empty.
			if (listStorySearch != null) {
				dataLoadNumber = 0;
				showData(-2000);
			}
		}
	}

	// Clears the previous query each time the search bar is opened.
	private void showViewSearch() {
		edSearch.setText("");
		llSearch.setVisibility(View.VISIBLE);
	}

	private void hideViewSearch() {
		hideKeyboard();
		llSearch.setVisibility(View.GONE);
	}

	/**
	 * hide keyboard
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search field's window token, which works whether or not the field has focus.
		imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0); // hide
	}

	/**
	 * Reload the favorites list when it is on screen
	 */
	public void onUpdate() {
		// Does nothing unless favorites are on screen; in that case it re-reads and redraws them.
		if (flag == 1000) {

			myDatabase.open();
			listStoryFavorites = myDatabase.getDataFavorites();
			myDatabase.close();

			mContainerView.removeAllViews();

			dataLoadNumber = 0;
			showDataFavorites();
		}
	}

	/**
	 * create menu for list view in drawable left
	 */
	private void createMenu() {
		// Builds the drawer entries. Each id selects a branch in the click handler, and ids -1, -2
		// and -3 also select special layouts in ItemMenuListAdapter.
		List<ItemMenu> listItemMenus = new ArrayList<ItemMenu>();

		String[] listStyle = getResources().getStringArray(
				R.array.array_style);

		listItemMenus.add(new ItemMenu("", R.drawable.ic_menu_header, -1));

		listItemMenus.add(new ItemMenu(
				getString(R.string.list_title_update_time_last),
				R.drawable.ic_menu_header, -3));

		listItemMenus.add(new ItemMenu(getString(R.string.list_menu_random),
				R.drawable.ic_book, -1000));

		listItemMenus.add(new ItemMenu(getString(R.string.list_menu_search),
				R.drawable.ic_search, -2000));

		listItemMenus.add(new ItemMenu(getString(R.string.list_menu_all),
				R.drawable.ic_book, 0));

		// Style entries get ids 1 to length−2, skipping the first and last array entries. Example:
		// 10 entries give ids 1–8; showData matches each id as a string against a story's style.
		for (int i = 1; i < listStyle.length - 1; i++) {
			listItemMenus.add(new ItemMenu(listStyle[i],
					R.drawable.ic_book, i));
		}

		listItemMenus.add(new ItemMenu(getString(R.string.title_favorites),
				R.drawable.ic_book, -4));

		listItemMenus.add(new ItemMenu(getString(R.string.title_clip),
				R.drawable.ic_film, -7));

		listItemMenus.add(new ItemMenu(getString(R.string.title_film),
				R.drawable.ic_film, -8));

		listItemMenus.add(new ItemMenu(getString(R.string.title_nauan),
				R.drawable.ic_cook, -9));

		listItemMenus.add(new ItemMenu(getString(R.string.title_film_ngan),
				R.drawable.ic_film, -10));

		listItemMenus.add(new ItemMenu(getString(R.string.title_rate),
				R.drawable.ic_like, -5));

		listItemMenus.add(new ItemMenu(getString(R.string.title_app_other),
				R.drawable.ic_app_other, -6));

		listItemMenus.add(new ItemMenu("developer@mail.example",
				R.drawable.ic_menu_footer, -2));

		itemMenuListAdapter = new ItemMenuListAdapter(listItemMenus);
		listView.setAdapter(itemMenuListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The drawer closes, and an open detail fragment (flag 1) is removed, before any
				// menu action runs.
				drawerLayout.closeDrawer(listView);

				if (context.getFlagFragment() == 1) {
					context.removeFragmentDetail();
				}

				ItemMenu item = (ItemMenu) itemMenuListAdapter
						.getItem(position);
				int intSelectMenu = item.getId();

				// This reads as (id ≥ 0 and id differs from flag) or id is -1000. Reselecting the
				// category on screen does nothing, random always redraws, and the header (-1) and
				// footer (-2) match no branch.
				if (intSelectMenu >= 0 && intSelectMenu != flag || intSelectMenu == -1000) {
					hideViewSearch();
					mContainerView.removeAllViews();
					dataLoadNumber = 0;
					showData(intSelectMenu);
				} else if (intSelectMenu == -2000) {
					// Search clears the list and only shows the input bar; results appear on
					// submit or on a spinner change.
					mContainerView.removeAllViews();
					flag = intSelectMenu;
					showViewSearch();
				} else if (intSelectMenu == -3) {
					hideViewSearch();
					// ask before getting data from server
					dialogUpdateData.show();
				} else if (intSelectMenu == -4) {
					hideViewSearch();

					// show view story favorites
					myDatabase.open();
					listStoryFavorites = myDatabase.getDataFavorites();
					myDatabase.close();
					if (listStoryFavorites != null
							&& listStoryFavorites.size() > 0) {
						// Favorites are redrawn only when they are not already on screen; onUpdate
						// covers the refresh case.
						if (flag != 1000) {
							flag = 1000;
							mContainerView.removeAllViews();
							dataLoadNumber = 0;
							showDataFavorites();
						}
					} else {
						dialogNullFavorites.show();
					}
				} else if (intSelectMenu == -5) {
					hideViewSearch();
					dialogThanks.show();
				} else if (intSelectMenu == -6) {
					// Each store link is opened with ACTION_VIEW; if no app can handle it, the
					// click is ignored.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
					} catch (ActivityNotFoundException anfe) {
					}
				} else if (intSelectMenu == -7) {
					try {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.example.app.monngon3mien")));
					} catch (ActivityNotFoundException anfe) {
					}
				} else if (intSelectMenu == -8) {
					try {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.example.app.phimhaitonghop")));
					} catch (ActivityNotFoundException anfe) {
					}
				} else if (intSelectMenu == -9) {
					try {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.example.app.nauanprotl")));
					} catch (ActivityNotFoundException anfe) {
					}
				} else if (intSelectMenu == -10) {
					try {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.example.app.phimngan")));
					} catch (ActivityNotFoundException anfe) {
					}
				}
			}
		});
	}

	/**
	 * Check and load data for ads view
	 */
	private void checkAndLoadAd() {
		// The stored time defaults to -1, so the banner shows when it was never hidden. Clearing
		// the layout first attaches the banner only once even when onStart runs repeatedly.
		long timeCurrent = HandleTime.getLongTimeReal();

		if (timeCurrent > preferences.getLong("timeDisplayAd", -1)) {
			layoutAd.removeAllViews();
			layoutAd.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().addTestDevice(
					AdRequest.DEVICE_ID_EMULATOR).build();

			adView.loadAd(adRequest);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs each time the fragment starts, so a hidden banner returns once its 15-day time has
		// passed.
		checkAndLoadAd();
	}

	@SuppressLint("InflateParams")
	public class ItemMenuListAdapter extends BaseAdapter {
		public List<ItemMenu> listItem;

		public ItemMenuListAdapter(List<ItemMenu> listItem) {
			this.listItem = listItem;
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ItemMenu itemMenu = listItem.get(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new view is inflated on every call, with the layout chosen by menu id: header,
			// author footer, update-time row, or a normal icon-and-title row.
			if (itemMenu.getId() == -1) {
				view = mInflater.inflate(R.layout.item_list_menu, null);
				RelativeLayout rl = (RelativeLayout) view
						.findViewById(R.id.rlLayoutItemMenu);
				rl.setBackgroundResource(itemMenu.getIcon());
			} else if (itemMenu.getId() == -2) {
				view = mInflater.inflate(R.layout.item_list_author, null);
				RelativeLayout rl = (RelativeLayout) view
						.findViewById(R.id.rlLayoutItemAuthor);
				TextView txtTitle = (TextView) view
						.findViewById(R.id.tvTitleAuthor);

				rl.setBackgroundResource(itemMenu.getIcon());
				txtTitle.setText(listItem.get(position).getTitle());
			} else if (itemMenu.getId() == -3) {
				view = mInflater.inflate(R.layout.item_list_update, null);
				TextView txtUpdate = (TextView) view
						.findViewById(R.id.tvMenuUpdate2);

				// Shows the time MyTask stored after the last successful download, or a
				// not-yet-updated text.
				txtUpdate.setText(preferences.getString(
						"timeUpdate",
						getString(R.string.list_title_not_yet_update)));
			} else {
				view = mInflater.inflate(R.layout.item_list_menu, null);
				ImageView imgIcon = (ImageView) view
						.findViewById(R.id.ivIconMenu);
				TextView txtTitle = (TextView) view
						.findViewById(R.id.tvTitleMenu);

				imgIcon.setImageResource(listItem.get(position).getIcon());
				txtTitle.setText(listItem.get(position).getTitle());
			}
			return view;
		}

	}

	// Downloads the story list in the background and replaces the stored rows. An AsyncTask runs
	// only once, so every caller creates a new instance.
	private class MyTask extends AsyncTask<String, Void, Void> {

		private ProgressDialogLoading loadingDataProgressDialog;
		private List<ItemList> listDownload;

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void onPreExecute() {
			// The loading dialog takes a random colour index of its own, independent of flagColor.
			loadingDataProgressDialog = new ProgressDialogLoading(context,
					Config.getRandomIndex(1, 8));
			loadingDataProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread. A null result is treated as a failed download in
			// onPostExecute, which keeps the stored list.
			listDownload = Parser.getDataItemList(context);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Stored rows are replaced with the downloaded list, then listStory is reloaded from
			// the database. The listing and the "timeUpdate" text shown in the menu are taken from
			// what was written.
			if (listDownload != null) {
				listStory = listDownload;
				myDatabase.open();
				// The table is emptied before inserting. Any id that checkStory then reports as
				// present was inserted earlier in this same loop, so a repeated id updates that
				// row instead of adding another.
				myDatabase.deleteAllStorys();

				for (int i = 0; i < listStory.size(); i++) {
					ItemList thisStory = listStory.get(i);

					if (myDatabase.checkStory(thisStory.getId()))
						myDatabase.updateDataStory(thisStory.getId(),
								thisStory.getTitle(),
								thisStory.getStyle());
					else
						myDatabase.createDataStory(thisStory.getId(),
								thisStory.getTitle(),
								thisStory.getStyle());
				}
				myDatabase.close();

				// Reloads from the database so listStory holds what was actually written.
				loadDataFromDatabase();

				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("timeUpdate",
						HandleTime.getTimeUpdateCurrent());
				editor.commit();

				mContainerView.removeAllViews();

				// Resets to the all-stories listing from the start and rebuilds the menu, so the
				// update-time row shows the new timeUpdate.
				flag = 0;
				dataLoadNumber = 0;
				showData(0);
				createMenu();
				dismissLoadingDataProcessbar();
			} else {
				dismissLoadingDataProcessbar();
				// The error dialog's dismiss listener retries the download or reopens while
				// offline.
				dialogErrorLoadData.show();
			}

			super.onPostExecute(result);
		}

		/**
		 * Dimiss loading progress bar
		 */
		private void dismissLoadingDataProcessbar() {
			// Guards against dismissing a dialog that was never created or is already closed.
			if (loadingDataProgressDialog != null
					&& loadingDataProgressDialog.isShowing()) {
				loadingDataProgressDialog.dismiss();
			}
		}
	}

	// The closed spinner uses item_spinner through the superclass, while drop-down rows use
	// item_spinner_2 and reuse convertView.
	public class SpinnerAdapter extends ArrayAdapter<ItemSpinner> {

		private Activity context;

		ArrayList<ItemSpinner> listItemSpinner;

		public SpinnerAdapter(Activity context, int resource,
				ArrayList<ItemSpinner> listItemSpinner) {
			super(context, resource, listItemSpinner);
			this.context = context;
			this.listItemSpinner = listItemSpinner;

			// The drop-down resource set here is not inflated, because getDropDownView is
			// overridden and inflates its own layout.
			setDropDownViewResource(0);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				row = inflater.inflate(R.layout.item_spinner_2, parent, false);
			}

			ItemSpinner current = listItemSpinner.get(position);

			TextView name = (TextView) row.findViewById(R.id.tvSpinner2);
			name.setText(current.getName());

			return row;
		}
	}
}
