/*
 * End-to-end tests of ListActivity under Robolectric, run against a local HTTP server that serves
 * files from stubs/server on the port named by url_server. Every test goes through start(), which
 * builds and resumes a new activity and waits until no loading dialog is showing. The helpers
 * click a view, a drawer row or a dialog button and then wait again, so each assertion sees the
 * state after any download. Stored data persists across starts within one test.
 */
package zendetec.it.truyennganhay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.google.android.gms.ads.*;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import zendetec.it.truyenngan.data.MyDatabase;
import zendetec.it.truyenngan.dialog.*;
import zendetec.it.truyenngan.item.ItemMenu;
import zendetec.it.truyenngan.notification.NotificationServiceStory;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	/**
	 * Static, so it is created on the first start() and then shared by every test in this JVM.
	 */
	static HttpServer server;
	// The story host answers 500 while this is set.
	static volatile boolean serverDown;

	ActivityController<ListActivity> controller;
	ListActivity activity;

	void start() throws Exception {
		serverDown = false;
		if (server == null) {
			// Binds to loopback on the port parsed from url_server, so the app's requests reach
			// this server.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(
					RuntimeEnvironment.getApplication().getString(R.string.url_server)).getPort()), 0);
			server.createContext("/", exchange -> {
				File file = new File("stubs/server" + exchange.getRequestURI().getPath());
				// A missing file, or serverDown, answers 500 with length -1, meaning no body.
				byte[] body = serverDown || !file.isFile() ? null : Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
				if (body != null) exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
		// setup() runs create, start and resume.
		controller = Robolectric.buildActivity(ListActivity.class).setup();
		activity = controller.get();
		waitLoading();
	}

	// Runs the main looper until no loading dialog is showing.
	static void waitLoading() throws InterruptedException {
		// Runs at most 500 rounds of 10 ms, about five seconds. On time-out it returns quietly,
		// and the assertions that follow fail instead.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Only the newest dialog is checked, so an older loading dialog still showing behind
			// it isn't seen.
			if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) return;
			Thread.sleep(10);
		}
	}

	List<String> titles() {
		List<String> titles = new ArrayList<>();
		ViewGroup container = activity.findViewById(R.id.container);
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView title = container.getChildAt(i).findViewById(R.id.tvTitle);
			if (title != null) titles.add(title.getText().toString());
		}
		return titles;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		waitLoading();
	}

	void menu(int id) throws Exception {
		ListView menu = activity.findViewById(R.id.lvMenu);
		for (int i = 0; i < menu.getCount(); i++) {
			// Clicks every row whose ItemMenu id matches, then waits for any load that starts.
			if (((ItemMenu) menu.getItemAtPosition(i)).getId() == id) menu.performItemClick(null, i, i);
		}
		waitLoading();
	}

	String updateRow() {
		ListView menu = activity.findViewById(R.id.lvMenu);
		// Builds adapter row 1 afresh and reads its tvMenuUpdate2 text, where the update time
		// appears.
		return ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.tvMenuUpdate2)).getText().toString();
	}

	boolean showing(Class<?> type) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return type.isInstance(dialog) && dialog.isShowing();
	}

	/**
	 * Presses a button on the newest dialog, which must be an AlertDialog.
	 */
	void press(int button) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		waitLoading();
	}

	@Test
	public void firstStartDownloadsAndPagesAll() throws Exception {
		start();
		// 18 stories arrive in all. The first page shows 15; the add-content click brings the
		// other 3 and removes the button; the update row then holds a time in HandleTime's format.
		assertEquals(15, titles().size());
		assertEquals("Chiếc ô màu vàng", titles().get(0));
		click(R.id.ivAddContent);
		assertEquals(18, titles().size());
		assertNull(activity.findViewById(R.id.ivAddContent));
		assertTrue(updateRow().matches("\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
	}

	@Test
	public void laterStartListsRandomThenRefreshAndNew() throws Exception {
		start();
		// Starting again finds the stories already stored and lists all 18. Refresh keeps 18, new
		// shows a 15-row page, and recreating the activity brings back 18.
		controller.destroy();
		start();
		assertEquals(18, titles().size());
		click(R.id.btItemListRefres);
		assertEquals(18, titles().size());
		click(R.id.btItemListNew);
		assertEquals(15, titles().size());
		controller.recreate();
		activity = controller.get();
		waitLoading();
		assertEquals(18, titles().size());
	}

	@Test
	public void drawerMenuListsStylesAndFiltersByStyle() throws Exception {
		start();
		click(R.id.ivMenuQuick);
		DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
		ListView menu = activity.findViewById(R.id.lvMenu);
		// Idles the looper and steps the drawer's scroller 100 times, so the open animation
		// finishes before isDrawerOpen is checked.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(menu));
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < menu.getCount(); i++) rows.add(((ItemMenu) menu.getItemAtPosition(i)).getTitle());
		// These four rows must be in the menu, and the fifth name must not.
		assertTrue(rows.containsAll(Arrays.asList("Ngẫu nhiên", "Tất cả", "Tình yêu", "Tuổi thơ")));
		assertFalse(rows.contains("Khác"));
		menu(2);
		// Row id 2 lists exactly these five stories, in this order.
		assertEquals(Arrays.asList("Người bán hoa", "Chuyến xe cuối ngày", "Chú chó nhỏ", "Người hàng xóm", "Phố đêm"), titles());
		// Opening search and then returning to id 2 gives the same five rows.
		menu(-2000);
		menu(2);
		assertEquals(5, titles().size());
	}

	@Test
	public void pagingLooksAheadForTheSameStyle() throws Exception {
		MyDatabase db = new MyDatabase(RuntimeEnvironment.getApplication());
		db.open();
		// Sixteen stories are stored before the first start: ids 0 to 14 with style 1 and id 15
		// with style 2.
		for (int i = 0; i < 16; i++) db.createDataStory("" + i, "Truyện " + i, i < 15 ? "1" : "2");
		db.close();
		start();
		menu(1);
		assertEquals(15, titles().size());
		// Style 1 fills exactly one 15-row page, and the add-content button is absent because no
		// sixteenth style-1 story exists.
		assertNull(activity.findViewById(R.id.ivAddContent));
		menu(0);
		assertEquals(15, titles().size());
		// Row id 0 also shows 15 rows but keeps the button, since a sixteenth story of some style
		// exists.
		assertNotNull(activity.findViewById(R.id.ivAddContent));
	}

	@Test
	public void searchListsTitlesHoldingTextInSpinnerStyle() throws Exception {
		start();
		EditText search = activity.findViewById(R.id.edSearch);
		search.setText("cũ");
		// Opening search with id -2000 clears the typed text, shows llSearch and empties the list.
		menu(-2000);
		assertEquals("", text(R.id.edSearch));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llSearch).getVisibility());
		assertEquals(0, titles().size());
		search.setText("Chiếc");
		// The IME search action runs the query, and two titles contain the text.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("Chiếc ô màu vàng", "Chiếc xe đạp cũ"), titles());
		((Spinner) activity.findViewById(R.id.spSearch)).setSelection(3);
		// Changing the spinner reruns the search by itself; position 3 keeps one of the two
		// titles.
		waitLoading();
		assertEquals(Arrays.asList("Chiếc xe đạp cũ"), titles());
		search.setText("");
		// An empty query lists nothing rather than everything.
		click(R.id.btSearch);
		assertEquals(0, titles().size());
	}

	@Test
	public void rowOpensDetailWithTextAndFavouriteButton() throws Exception {
		start();
		// Takes the first title view; its grandparent is the clickable row.
		TextView row = activity.findViewById(R.id.tvTitle);
		((View) row.getParent().getParent()).performClick();
		waitLoading();
		assertEquals("Chiếc ô màu vàng", text(R.id.tvTitleDetail));
		// The detail title must share the row's colour, which depends on DetailStoryFragment
		// turning the palette cursor into the right index.
		assertEquals(row.getCurrentTextColor(), ((TextView) activity.findViewById(R.id.tvTitleDetail)).getCurrentTextColor());
		assertTrue(text(R.id.tvContent).startsWith("Hai người gặp nhau"));
		assertEquals("Thêm vào yêu thích", text(R.id.btFavorite));
		click(R.id.btFavorite);
		assertEquals("Bỏ khỏi yêu thích", text(R.id.btFavorite));
		activity.onBackPressed();
		waitLoading();
		assertNull(activity.findViewById(R.id.tvTitleDetail));
	}

	@Test
	public void favouritesListReloadsOrShowsNoFavouritesDialog() throws Exception {
		start();
		// With no favourites stored, id -4 shows DialogNullFavorites instead of a list.
		menu(-4);
		assertTrue(showing(DialogNullFavorites.class));
		press(AlertDialog.BUTTON_POSITIVE);
		// ibDetail opens a story detail, where the favourite is added before Back returns to the
		// list.
		click(R.id.ibDetail);
		click(R.id.btFavorite);
		activity.onBackPressed();
		menu(-4);
		assertEquals(Arrays.asList("Chiếc ô màu vàng"), titles());
		click(R.id.ibDetail);
		click(R.id.btFavorite);
		activity.onBackPressed();
		// Removing the favourite in the detail and going back reloads the favourites list, which
		// is now empty, and shows the no-favourites dialog again.
		waitLoading();
		assertEquals(0, titles().size());
		assertTrue(showing(DialogNullFavorites.class));
	}

	@Test
	public void updateReplacesStoriesKeepsFavouritesAndRefreshesTime() throws Exception {
		start();
		MyDatabase db = new MyDatabase(activity);
		db.open();
		// Row 99 goes into both tables after the download, and the stored update time is set to
		// old.
		db.createDataStory("99", "Cũ", "1");
		db.createFavorite("99", "Cũ", "1");
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("timeUpdate", "old").commit();
		menu(-3);
		assertTrue(showing(DialogUpdateData.class));
		// Confirming the update deletes every story, 99 included, keeps the favourite row, refills
		// the list and rewrites the update time.
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(db.checkStory("99"));
		assertTrue(db.checkFavorite("99"));
		db.close();
		assertEquals(15, titles().size());
		assertNotEquals("old", updateRow());
	}

	@Test
	public void noNetworkRetryDownloadsOnceBack() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// A null active network makes CheckConnectInternet report offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		start();
		assertTrue(showing(DialogConnectInternetFailed.class));
		press(AlertDialog.BUTTON_POSITIVE);
		// Retry while still offline shows the same dialog again.
		assertTrue(showing(DialogConnectInternetFailed.class));
		shadowOf(manager).setActiveNetworkInfo(online);
		press(AlertDialog.BUTTON_POSITIVE);
		// Once online, Retry downloads the stories, lists the first page and sets the update time.
		assertEquals(15, titles().size());
		assertTrue(updateRow().length() > 0);
	}

	@Test
	public void serverErrorKeepsStoredStoriesAndRetryDownloads() throws Exception {
		start();
		// From here on, every request gets a 500 answer.
		serverDown = true;
		menu(-3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(showing(DialogErrorLoadData.class));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(showing(Dialog.class));
		menu(2);
		// A failed update leaves the stored stories in place, so style 2 still lists five.
		assertEquals(5, titles().size());
		menu(-3);
		press(AlertDialog.BUTTON_POSITIVE);
		serverDown = false;
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(15, titles().size());
	}

	@Test
	public void rateAndOtherAppsOpenStorePages() throws Exception {
		start();
		menu(-5);
		press(AlertDialog.BUTTON_POSITIVE);
		// Rate opens the store page named after this app's package.
		assertEquals("market://details?id=zendetec.it.truyennganhay",
				shadowOf(activity).getNextStartedActivity().getDataString());
		// Ids -6 to -10 each start a Play Store web page.
		for (int id = -6; id >= -10; id--) {
			menu(id);
			assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
					.startsWith("https://play.google.com/store/apps/"));
		}
	}

	@Test
	public void bannerAdHiddenFor15DaysOnlyAfterOpenForASecond() throws Exception {
		start();
		ViewGroup ads = activity.findViewById(R.id.adsblock);
		AdListener listener = ((AdView) ads.getChildAt(0)).getAdListener();
		// An ad that is opened and closed at once leaves the banner in place.
		listener.onAdOpened();
		listener.onAdClosed();
		assertEquals(1, ads.getChildCount());
		listener.onAdOpened();
		// When the ad stays open for a second, closing it removes the banner, and the next start
		// builds none.
		Thread.sleep(1000);
		listener.onAdClosed();
		assertEquals(0, ads.getChildCount());
		start();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adsblock)).getChildCount());
	}

	@Test
	public void fullAdShowsAfterItsDelay() throws Exception {
		start();
		activity.showFullAd(700);
		// Nothing is logged under the Ads tag one millisecond before the 700 ms delay ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(699));
		assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// At 700 ms the posted runnable runs, and exactly one Ads entry appears.
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
	}

	@Test
	public void leavingPostsNotificationOfAStoredStory() throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Run before any download, the service finds no stories and posts nothing.
		Robolectric.buildService(NotificationServiceStory.class).create().startCommand(0, 1);
		assertEquals(0, shadowOf(manager).size());
		start();
		controller.destroy();
		// Destroying the activity started NotificationServiceStory; running it with that intent
		// posts the notification.
		Intent intent = shadowOf(activity).getNextStartedService();
		Robolectric.buildService(NotificationServiceStory.class, intent).create().startCommand(0, 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		MyDatabase db = new MyDatabase(activity);
		db.open();
		// The notification text is a stored title: searching for it across all styles finds one
		// row.
		assertEquals(1, db.getDataSearch(shadowOf(notification).getContentText().toString(), 0).size());
		db.close();
		assertEquals(ListActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void rowImageFallsBackToPaletteErrorImage() throws Exception {
		start();
		ImageView icon = activity.findViewById(R.id.ivIcon);
		String image = "";
		// Polls up to 500 times, 10 ms apart, until the row icon has been created from an
		// image_error_ drawable.
		for (int i = 0; i < 500 && !image.startsWith("image_error_"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			image = activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertTrue(image.startsWith("image_error_"));
	}
}
