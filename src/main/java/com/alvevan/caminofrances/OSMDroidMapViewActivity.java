/*
 * Shows an offline osmdroid map read from the stored tile archive, centred on the last visited
 * place at the last saved zoom, with a my-location overlay when fine location is granted. Place
 * markers for the visible box are added at creation and again after each scroll or zoom.
 * mapElements records which camino sequences already have a marker, so repeated calls never add
 * one twice. On pause, the zoom level is written back to settings, and the map view is paused and
 * resumed along with the activity.
 */
package com.alvevan.caminofrances;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.db.AppState;
import app.db.AstorgaDbHelper;
import app.db.CaminoDbHelper;
import app.db.SystemValuesDb;

import com.alvevan.astorga.R;

import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.OfflineTileProvider;
import org.osmdroid.tileprovider.tilesource.FileBasedTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import java.io.File;
import java.util.Set;

/**
 * Shows the downloaded map archive, offline, centred on the current place, with a marker for each
 * place in view.
 */
public class OSMDroidMapViewActivity extends AppCompatActivity {

    /**
     * The mapElements type that records which places already have a marker.
     */
    public static final String MARKER_TYPE = "PLACE_MARKER";

    public SystemValuesDb settings;
    public AstorgaDbHelper database;
    public CaminoDbHelper mapElements;
    public MapView map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        settings = new SystemValuesDb(this);
        database = new AstorgaDbHelper(this);
        mapElements = new CaminoDbHelper(this);
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it; any stored value other than LIGHT selects the dark theme.
        int theme = (settings.getSystemValue("APPEARANCE_LIGHT_DARK").equals("LIGHT") ? R.style.AppLight : R.style.AppDark);
        setTheme(theme);
        super.onCreate(savedInstanceState);

        // osmdroid reads its configuration before the map view is inflated.
        Context context = getApplicationContext();
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        Configuration.getInstance().setUserAgentValue(getPackageName());
        Configuration.getInstance().setOsmdroidBasePath(new File(settings.getSystemValue("OSMDROID_DIRECTORY")));
        setContentView(R.layout.activity_osmdroid_map_view);

        // Tiles come only from the downloaded archive.
        map = findViewById(R.id.mapViewOSMDroidMapView);
        // With the data connection off, tiles that are not in the archive are not fetched.
        map.setUseDataConnection(false);
        OfflineTileProvider tileProvider = new OfflineTileProvider(new SimpleRegisterReceiver(context),
                new File[] { new File(settings.getSystemValue("OSMDROID_FILE")) });
        map.setTileProvider(tileProvider);
        // The first archive that names any tile source sets the map's source; if none names one,
        // the map keeps its default source.
        for (IArchiveFile archive : tileProvider.getArchives()) {
            Set<String> tileSources = archive.getTileSources();
            if (!tileSources.isEmpty()) {
                map.setTileSource(FileBasedTileSource.getSource(tileSources.iterator().next()));
                break;
            }
        }
        map.setMultiTouchControls(true);

        // The current place index starts at 0 and table ids start at 1.
        Integer position = AppState.getLastVisitedPlace(context) + 1;
        // Parsing throws NumberFormatException if the stored field is not numeric. For example, a
        // last visited place of 0 reads row id 1.
        double latitude = Double.parseDouble(database.getFieldByIdFromTable(position, "latitude", "places"));
        double longitude = Double.parseDouble(database.getFieldByIdFromTable(position, "longitude", "places"));
        // This is the value saved in onPause, so the map reopens at the zoom it was left at.
        map.getController().setZoom(Double.parseDouble(settings.getSystemValue("LAST_ZOOM_LEVEL")));
        map.getController().setCenter(new GeoPoint(latitude, longitude));

        // Without the permission, no location overlay is added, and the map and markers still
        // work.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            MyLocationNewOverlay myLocation = new MyLocationNewOverlay(new GpsMyLocationProvider(context), map);
            myLocation.enableMyLocation();
            map.getOverlays().add(myLocation);
        }

        // Markers are recorded per screen, so each opening starts with none.
        mapElements.deleteByType(MARKER_TYPE);
        // Each scroll or zoom adds markers for the new visible box; markers added earlier stay in
        // the overlays.
        map.addMapListener(new MapListener() {
            public boolean onScroll(ScrollEvent event) {
                addPlaceMarkers();
                return false;
            }

            public boolean onZoom(ZoomEvent event) {
                addPlaceMarkers();
                return false;
            }
        });
        // This first call shows markers before the user moves the map.
        addPlaceMarkers();
    }

    /**
     * Adds a marker for each place in the visible box that has none yet.
     */
    public void addPlaceMarkers() {
        BoundingBox box = map.getBoundingBox();
        // Five strings per place: placename, latitude, longitude, major, camino_sequence.
        Object[] places = database.getPlacesInBounds(box.getLonWest(), box.getLatNorth(), box.getLonEast(), box.getLatSouth(), false);
        // The condition i + 4 < length ignores a trailing partial group. With 12 elements, i is 0
        // and then 5, and elements 10 and 11 are never read.
        for (int i = 0; i + 4 < places.length; i += 5) {
            // The sequence is the key under which the marker is recorded; a non-numeric value
            // throws.
            Integer caminoSequence = Integer.parseInt((String) places[i + 4]);
            // Places already marked on this screen are skipped, so scrolling back over an area
            // does not stack duplicate markers.
            if (mapElements.exists(caminoSequence, MARKER_TYPE)) {
                continue;
            }
            Marker marker = new Marker(map);
            // Latitude sits at i + 1 and longitude at i + 2 in the group.
            marker.setPosition(new GeoPoint(Double.parseDouble((String) places[i + 1]), Double.parseDouble((String) places[i + 2])));
            marker.setTitle((String) places[i]);
            map.getOverlays().add(marker);
            // The marker is recorded only after it is added, so later calls skip this place.
            mapElements.insertElement(caminoSequence, MARKER_TYPE);
        }
        // Redraws the map so the new overlays appear.
        map.invalidate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The zoom is stored as text, for example "14.5", and is parsed back in onCreate.
        settings.updateValue("LAST_ZOOM_LEVEL", String.valueOf(map.getZoomLevelDouble()));
        map.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
    }
}
