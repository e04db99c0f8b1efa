/*
 * Hosts the story list and, on demand, one story detail stacked in the same container, and owns a
 * full-screen ad. It exposes addFragmentDetail, removeFragmentDetail and showFullAd. flagFragment
 * tracks whether a detail is on top, so Back and removal know what to do.
 */
package zendetec.it.truyennganhay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ListActivity extends Activity {

	private ListStoryFragment listStoryFragment;
	private DetailStoryFragment detailStoryFragment;
	// 1 while a story detail is shown over the list, else 0.
	private int flagFragment = 0;

	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments take their views in their constructors and are built again below, so
		// saved fragments are not restored.
		super.onCreate(null);
		setContentView(R.layout.activity_list);

		listStoryFragment = new ListStoryFragment(
				(DrawerLayout) findViewById(R.id.drawerLayout),
				(ListView) findViewById(R.id.lvMenu), this);
		getFragmentManager().beginTransaction()
				.add(R.id.content, listStoryFragment).commit();

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		loadFullAd();
	}

	private void loadFullAd() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Show the loaded full-screen ad after ms, then load the next one
	 */
	public void showFullAd(int ms) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Shows the ad only once it has finished loading, and requests the next one either
				// way.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
				loadFullAd();
			}
		}, ms);
	}

	public void addFragmentDetail(String id, String title, String style,
			int color) {
		// The detail is added over the list rather than replacing it, so the list keeps its state
		// underneath.
		detailStoryFragment = new DetailStoryFragment(id, title, style, color);
		getFragmentManager().beginTransaction()
				.add(R.id.content, detailStoryFragment).commit();
		flagFragment = 1;
	}

	public int getFlagFragment() {
		return flagFragment;
	}

	public void removeFragmentDetail() {
		// Needs an earlier addFragmentDetail. onUpdate then reloads the list, for example after a
		// favourite has changed.
		getFragmentManager().beginTransaction().remove(detailStoryFragment)
				.commit();
		flagFragment = 0;
		listStoryFragment.onUpdate();
	}

	@Override
	public void onBackPressed() {
		if (flagFragment == 1) {
			removeFragmentDetail();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Has the list fragment start the story notification before the activity goes away.
		listStoryFragment.startNotification();
		super.onDestroy();
	}
}
