/*
 * Downloads text over HTTP from url_server plus a relative path, and turns it into story lists or
 * story bodies. Both public methods go through getText and turn every failure (network, HTTP
 * status or parse) into null, so callers only test for null.
 */
package zendetec.it.truyenngan.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import zendetec.it.truyenngan.item.ItemList;
import zendetec.it.truyennganhay.R;

// Reads the story host named by the string resource url_server.
public class Parser {

	// The list of stories.json, or null on any failure.
	public static List<ItemList> getDataItemList(Context context) {
		try {
			JSONArray array = new JSONArray(getText(context, "stories.json"));
			List<ItemList> list = new ArrayList<ItemList>();
			// One object missing id, title or style makes getString throw, so the whole result
			// becomes null, never a partial list.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				list.add(new ItemList(object.getString("id"), object
						.getString("title"), object.getString("style")));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	// The text of story/<id>.txt, or null on any failure.
	public static String getContentStory(Context context, String id) {
		try {
			return getText(context, "story/" + id + ".txt");
		} catch (Exception e) {
			return null;
		}
	}

	private static String getText(Context context, String path)
			throws IOException {
		// The path is appended with no separator added.
		HttpURLConnection connection = (HttpURLConnection) new URL(
				context.getString(R.string.url_server) + path).openConnection();
		try {
			InputStream in = connection.getInputStream();
			// The \A delimiter makes the whole body one token; an empty body throws
			// NoSuchElementException, which the public callers catch.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			connection.disconnect();
		}
	}
}
