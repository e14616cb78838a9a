/*
 * Reuses the library barcode capture screen unchanged under an app-owned class.
 */
package com.daltetor.transformix;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureAct extends CaptureActivity {
}
