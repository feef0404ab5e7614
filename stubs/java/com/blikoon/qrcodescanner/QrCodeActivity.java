// Stand-in for the QRCodeScanner library's scanning screen, which no registry serves. The camera
// is a device this build does not drive, so the screen has nothing to scan: it finishes at once
// with RESULT_CANCELED and no data. A scan comes back as the String extra
// "com.blikoon.qrcodescanner.got_qr_scan_relult" of the result intent.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.os.Bundle;

public class QrCodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
