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
		if (googleMap != null) {
			// The map is stored only when given; later steps check the stored map for null on
			// their own.
			mapManager.map = googleMap;
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			mapManager.map.setOnMarkerClickListener(new MarkerClickHandler());
		}
		GoogleMapManager mapManager2 = testDetailsActivity.mapHelper;
		MapStyleOptions loadRawResourceStyle = MapStyleOptions.loadRawResourceStyle(testDetailsActivity, R.raw.map_style);
		GoogleMap googleMap2 = mapManager2.map;
		if (googleMap2 != null) {
			try {
				// A style that fails to apply is logged and the map keeps its default style.
				googleMap2.setMapStyle(loadRawResourceStyle);
			} catch (Exception e) {
				ErrorLogger.log(e, "GoogleMapManager");
			}
		}
		GoogleMap googleMap3 = testDetailsActivity.mapHelper.map;
		if (googleMap3 != null) {
			googleMap3.getUiSettings().setScrollGesturesEnabled(false);
		}
		GoogleMap googleMap4 = testDetailsActivity.mapHelper.map;
		if (googleMap4 != null) {
			googleMap4.getUiSettings().setZoomGesturesEnabled(false);
		}
		GoogleMapManager mapManager3 = testDetailsActivity.mapHelper;
		if (mapManager3.map != null) {
			mapManager3.map.getUiSettings().setMapToolbarEnabled(false);
			mapManager3.map.getUiSettings().setAllGesturesEnabled(false);
		}
		GoogleMap googleMap5 = testDetailsActivity.mapHelper.map;
		if (googleMap5 != null) {
			googleMap5.getUiSettings().setAllGesturesEnabled(false);
		}
		testDetailsActivity.mapHelper.showLocation(testDetailsActivity.speedTestResult, 0.0f);
		// Shows the result's location, then animates to it over 500 ms.
		testDetailsActivity.mapHelper.animateToLocation(testDetailsActivity.speedTestResult, 500);
	}
}
