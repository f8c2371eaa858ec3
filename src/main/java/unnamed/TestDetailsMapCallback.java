/*
 * Sets up the map on the test details screen once it is ready. It stores the map in the activity's
 * helper, applies the raw map_style resource and turns off rotation, scrolling, zooming, the
 * toolbar and all gestures. It then shows the test result location and animates to it with 500 as
 * the duration argument.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;

public final class TestDetailsMapCallback implements OnMapReadyCallback {
	public final TestDetailsActivity activity;

	public TestDetailsMapCallback(TestDetailsActivity testDetailsActivity) {
		this.activity = testDetailsActivity;
	}

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		TestDetailsActivity testDetailsActivity = this.activity;
		GoogleMapManager mapManager = testDetailsActivity.mapHelper;
		// With a null map, the helper keeps any map it already had, and each later step is skipped
		// when it has none.
		if (googleMap != null) {
			mapManager.map = googleMap;
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			mapManager.map.setOnMarkerClickListener(new MarkerClickHandler());
		}
		MapStyleOptions loadRawResourceStyle = MapStyleOptions.loadRawResourceStyle(testDetailsActivity, R.raw.map_style);
		if (mapManager.map != null) {
			try {
				// A style failure is logged instead of thrown, so the remaining setup still runs.
				mapManager.map.setMapStyle(loadRawResourceStyle);
			} catch (Exception e) {
				ErrorLogger.log(e, "GoogleMapManager");
			}
		}
		if (mapManager.map != null) {
			mapManager.map.getUiSettings().setScrollGesturesEnabled(false);
		}
		if (mapManager.map != null) {
			mapManager.map.getUiSettings().setZoomGesturesEnabled(false);
		}
		if (mapManager.map != null) {
			mapManager.map.getUiSettings().setMapToolbarEnabled(false);
			mapManager.map.getUiSettings().setAllGesturesEnabled(false);
		}
		if (mapManager.map != null) {
			mapManager.map.getUiSettings().setAllGesturesEnabled(false);
		}
		testDetailsActivity.mapHelper.showLocation(testDetailsActivity.speedTestResult, 0.0f);
		testDetailsActivity.mapHelper.animateToLocation(testDetailsActivity.speedTestResult, 500);
	}
}
