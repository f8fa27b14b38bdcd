/*
 * Opens a map centred on the given coordinates, with the place's name and address shown above it.
 * For a station it also shows a receiver line. Callers use one of the startMapPage overloads to
 * put everything into extras, and onCreate reads them back under the same keys. The MapView is
 * forwarded the activity's resume, pause and destroy calls, as the map SDK expects.
 */
package com.solveza.cxy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Shows a pick-up point or an address on the map, with its name, address and, for a station,
 * the receiver's name and phone.
 */
public class MapShowLocationActivity extends BaseActivity {

    private MapView mapView;

    public static void startMapPage(Context context, double lat, double lng, String name, String address) {
        // A plain location: null receiver fields hide the receiver line.
        startMapPage(context, lat, lng, name, address, null, null);
    }

    public static void startMapPage(Context context, double lat, double lng, String name, String address,
                                    String reciverName, String reciverPhone) {
        // Extra keys must match the ones onCreate reads, including the reciver_ spelling.
        Intent intent = new Intent(context, MapShowLocationActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        intent.putExtra("reciver_name", reciverName);
        intent.putExtra("reciver_phone", reciverPhone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show_location);
        Intent intent = getIntent();
        ImageView iv_back = findViewById(R.id.iv_back);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_name = findViewById(R.id.tv_name);
        TextView tv_address = findViewById(R.id.tv_address);
        TextView tv_reciver = findViewById(R.id.tv_reciver);
        mapView = findViewById(R.id.mapView);
        tv_title.setText("查看位置");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name.setText(intent.getStringExtra("name"));
        tv_address.setText(intent.getStringExtra("address"));
        String reciverName = intent.getStringExtra("reciver_name");
        // With no receiver name the whole line is hidden; a phone given without a name is never
        // shown.
        if (TextUtils.isEmpty(reciverName)) {
            tv_reciver.setVisibility(View.GONE);
        } else {
            // Name and phone are joined by two spaces; a null phone shows as "null" after the
            // name.
            tv_reciver.setText(reciverName + "  " + intent.getStringExtra("reciver_phone"));
        }
        // Missing coordinates fall back to 0, 0.
        LatLng latLng = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0));
        // Animates to zoom 16 with no tilt and no rotation, instead of jumping there.
        mapView.getMap().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map follows the activity's lifecycle: it resumes after the activity and pauses with
        // it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is released before the activity's own teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
