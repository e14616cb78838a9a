/*
 * Stores a licence before launch while no stub server is running, so the licence check at launch
 * cannot get an answer. The test waits for that check, expects a SIN RESPUESTA alert and presses
 * OK. It then checks that MainActivity is finishing and has started a new MainActivity.
 */
package com.daltetor.transformix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Con una licencia guardada y el servidor parado, SIN RESPUESTA; OK reinicia la pantalla. */
@RunWith(RobolectricTestRunner.class)
public class SinRespuestaTest {

    @Test
    public void sinServidorAvisaYReinicia() throws Exception {
        // Uses the preference file LICENCIA and the key LINCENCIA, spelled exactly as here. commit
        // writes the value at once, so it is already stored when setup runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("LICENCIA", 0).edit()
                .putString("LINCENCIA", "ABC123").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 20 s for the background check to end, then idles the main looper so the
        // failure handling it posted runs and shows the alert.
        main.HazLogin.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SIN RESPUESTA", shadowOf(aviso).getTitle().toString());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idleFor 200 ms runs the delayed work queued by the OK click, which finishes the activity
        // and starts the restart intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(main.isFinishing());
        Intent reinicio = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reinicio.getComponent().getClassName());
    }
}
