package zendetec.it.truyennganhay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import zendetec.it.truyenngan.item.ItemMenu;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	static HttpServer server;
	// The story host answers 500 while this is set.
	static volatile boolean serverDown;

	ActivityController<ListActivity> controller;
	ListActivity activity;

	void start() throws Exception {
		serverDown = false;
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(
					RuntimeEnvironment.getApplication().getString(R.string.url_server)).getPort()), 0);
			server.createContext("/", exchange -> {
				File file = new File("stubs/server" + exchange.getRequestURI().getPath());
				byte[] body = serverDown || !file.isFile() ? null : Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
				if (body != null) exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
		controller = Robolectric.buildActivity(ListActivity.class).setup();
		activity = controller.get();
		waitLoading();
	}

	// Runs the main looper until no loading dialog is showing.
	static void waitLoading() throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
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

	void menu(int id) throws Exception {
		ListView menu = activity.findViewById(R.id.lvMenu);
		for (int i = 0; i < menu.getCount(); i++) {
			if (((ItemMenu) menu.getItemAtPosition(i)).getId() == id) menu.performItemClick(null, i, i);
		}
		waitLoading();
	}

	AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void press(int button) throws Exception {
		dialog().getButton(button).performClick();
		waitLoading();
	}

	@Test
	public void firstStartDownloadsAndPagesAll() throws Exception {
		start();
		assertEquals(15, titles().size());
		assertEquals("Chiếc ô màu vàng", titles().get(0));
		activity.findViewById(R.id.ivAddContent).performClick();
		assertEquals(18, titles().size());
		assertNull(activity.findViewById(R.id.ivAddContent));
		ListView menu = activity.findViewById(R.id.lvMenu);
		TextView update = menu.getAdapter().getView(1, null, menu).findViewById(R.id.tvMenuUpdate2);
		assertTrue(update.getText().toString().matches("\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
	}
}
