/*
 * Checks that three screens start under Robolectric with their layout. Without a licence,
 * MainActivity requests login_prompt for a result with request code 1. The capture screen holds
 * the scanner's DecoratedBarcodeView, and the content root of login is a LinearLayout.
 */
package com.daltetor.transformix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.LinearLayout;


import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Cada pantalla abre con su diseño. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest {

    @Test
    public void sinLicenciaPideLaLicencia() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(login_prompt.class.getName(), pedido.intent.getComponent().getClassName());
        assertEquals(1, pedido.requestCode);
    }

    @Test
    public void elEscanerAbreConSuDiseño() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the camera permission before setup, so the capture screen is built with the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CaptureAct captura = Robolectric.buildActivity(CaptureAct.class).setup().get();
        assertTrue(captura.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner)
                instanceof DecoratedBarcodeView);
    }

    @Test
    public void elLoginAbreConSuDiseño() {
        login pantalla = Robolectric.buildActivity(login.class).setup().get();
        // android.R.id.content is the window's content container; its first child is the root of
        // the inflated layout.
        ViewGroup contenido = pantalla.findViewById(android.R.id.content);
        assertNotNull(contenido);
        assertTrue(contenido.getChildAt(0) instanceof LinearLayout);
    }
}
