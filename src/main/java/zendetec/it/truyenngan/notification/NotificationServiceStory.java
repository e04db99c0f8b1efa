/*
 * Does all its work inside onStartCommand on the main thread: it opens the database, takes one
 * random row and closes the database, then builds the notification from that row.
 */
package zendetec.it.truyenngan.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import zendetec.it.truyenngan.data.MyDatabase;
import zendetec.it.truyenngan.item.ItemList;
import zendetec.it.truyennganhay.ListActivity;
import zendetec.it.truyennganhay.R;

// Posts one notification naming a random stored story, whose tap opens ListActivity, then stops.
public class NotificationServiceStory extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; returning null gives clients no interface.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyDatabase myDatabase = new MyDatabase(this);
		myDatabase.open();
		List<ItemList> list = myDatabase.getDataStoryRandom(1);
		myDatabase.close();

		// An empty story table posts nothing, and the service still stops.
		if (list.size() > 0) {
			// The notification id is always 1, so each run replaces the previous notification;
			// auto-cancel removes it once it is tapped.
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(list.get(0).getTitle())
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, 0,
							new Intent(this, ListActivity.class), 0)).build();
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.notify(1, notification);
		}
		stopSelf();
		// Not sticky, so if the system kills the service it doesn't restart it without a new start
		// request.
		return START_NOT_STICKY;
	}
}
