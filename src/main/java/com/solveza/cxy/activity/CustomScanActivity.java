/*
 * Runs a barcode scanning screen using the ZXing Android Embedded library. It inflates a layout
 * holding a DecoratedBarcodeView and hands that view to a CaptureManager, which reads scan options
 * from the launching intent and starts decoding. Lifecycle, permission and state-saving callbacks
 * are forwarded to that manager. capture is assigned in onCreate, before the other callbacks are
 * invoked.
 */
package com.solveza.cxy.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.solveza.cxy.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomScanActivity extends AppCompatActivity{

    private DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeScannerView= initializeContent();
        capture = new CaptureManager(this,barcodeScannerView);
        capture.initializeFromIntent(getIntent(),savedInstanceState);
        capture.decode();
    }

    /**
     * Protected so a subclass can supply another layout, as long as it returns a
     * DecoratedBarcodeView.
     */
    protected DecoratedBarcodeView initializeContent(){
        setContentView(R.layout.activity_custom_scan);
        return (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // decode is called again after the manager handles the permission result, so scanning
        // starts once the camera request is answered.
        capture.decode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; DecoratedBarcodeView uses volume keys for the
        // torch. Only keys it does not consume go to the default handling.
        return barcodeScannerView.onKeyDown(keyCode,event) || super.onKeyDown(keyCode,event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        capture.onSaveInstanceState(outState);
    }
}
