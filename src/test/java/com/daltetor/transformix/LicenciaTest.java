/*
 * Runs the app's licence gate, its sign-up request and its update check against a local HTTPS
 * stub, stubs/Backend.java, which runs in a child JVM for the whole class. arrancarServidor starts
 * that process and waits for its ready line. From then on, each line the stub prints, one "METHOD
 * URI" per request served, goes into the peticiones queue, and the tests clear and poll that queue
 * to check the exact request the app sent. Activities are chained by hand: the intents one
 * activity starts and the results another returns are passed on through Robolectric shadows.
 * pararServidor ends the process after the last test.
 */
package com.daltetor.transformix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** La licencia, la solicitud de alta y las actualizaciones, contra stubs/Backend.java. */
@RunWith(RobolectricTestRunner.class)
public class LicenciaTest {
    /**
     * The child JVM shared by every test in the class; it is stopped only in pararServidor.
     */
    private static Process servidor;
    /**
     * Temporary folder the stub serves under /app_version/; writing version.txt here decides which
     * version the app sees on its next check.
     */
    private static Path versiones;
    /**
     * Filled by the reader thread, one line per request the stub handles. It is unbounded, so a
     * line is not lost if a test polls late, and it is cleared at the start of a test so that only
     * that test's requests are seen.
     */
    private static final BlockingQueue<String> peticiones = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void arrancarServidor() throws Exception {
        versiones = Files.createTempDirectory("app_version");
        // The same PKCS12 store and password given to this JVM as its trust store become the
        // stub's key store, so the client in this JVM accepts the stub's certificate. The stub's
        // stderr is merged into stdout, so a startup failure shows up as the first line and ends
        // up in the assertion message.
        servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/Backend.java",
                System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"),
                versiones.toString()).redirectErrorStream(true).start();
        BufferedReader salida = new BufferedReader(new InputStreamReader(servidor.getInputStream()));
        // Blocks until the stub prints its first line. readLine gives null if the process ends
        // without printing anything, and the assertion fails in that case too.
        String listo = salida.readLine();
        assertTrue("El servidor no arrancó: " + listo, listo != null && listo.startsWith("Servidor listo"));
        // Reuses the same reader after the ready line, so no buffered output is skipped; the
        // stream of lines ends when the process closes its output.
        Thread lector = new Thread(() -> salida.lines().forEach(peticiones::add));
        // Marked as a daemon because its read stays blocked for as long as the stub is running,
        // and it must not keep the test JVM alive.
        lector.setDaemon(true);
        lector.start();
    }

    @AfterClass
    public static void pararServidor() throws Exception {
        servidor.destroy();
        // Waits for the process to exit so that it is not left running after the class.
        servidor.waitFor();
    }

    /** Ejecuta lo que otros hilos dejan al hilo principal hasta que sale un diálogo o pasan 3 s. */
    private static Dialog dialogoTrasEsperar() throws Exception {
        long fin = System.currentTimeMillis() + 3000;
        // Runs the main looper's queued tasks and then sleeps 20 ms so that background work can
        // post more. It returns null if no dialog appeared within 3 s, and the update test relies
        // on that null to assert that there was no prompt.
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void laLicenciaRechazadaSeBorraYCierraLaApp() throws Exception {
        peticiones.clear();
        // Fixes ANDROID_ID, so the licence request must carry device=dispositivo7.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dispositivo7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no licence stored, MainActivity starts login_prompt for a result. This intent is
        // kept so that the result can later be routed back to it.
        Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;

        login_prompt prompt = Robolectric.buildActivity(login_prompt.class, pedido).setup().get();
        // A click while the licence field is still empty must leave the prompt open.
        prompt.findViewById(R.id.ButAccess).performClick();
        assertFalse(prompt.isFinishing());
        ((TextInputEditText) prompt.findViewById(R.id.textinput_licencia)).setText("ABC 123");
        // The licence contains a space, so the request checked below shows that it is sent
        // URL-encoded as %20.
        prompt.findViewById(R.id.ButAccess).performClick();
        assertTrue(prompt.isFinishing());

        // Hands the prompt's result to main by hand. Main stores the licence and starts a fresh
        // MainActivity.
        shadowOf(main).receiveResult(pedido, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
        assertEquals("ABC 123", main.getlicencia());
        Intent reinicio = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reinicio.getComponent().getClassName());

        MainActivity nueva = Robolectric.buildActivity(MainActivity.class, reinicio).setup().get();
        // HazLogin is a future for the background licence check, and the test waits up to 20 s for
        // it. Idling the main looper afterwards runs whatever handling the check posted back.
        nueva.HazLogin.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GET /back_panel/api/check_user.php?licencia=ABC%20123&device=dispositivo7",
                peticiones.poll(5, TimeUnit.SECONDS));
        // The stub always answers activo 0, so the licence counts as rejected and the stored value
        // is cleared to an empty string.
        assertEquals("", nueva.getlicencia());
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("LICENCIA NO VALIDA", shadowOf(aviso).getTitle().toString());
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idleFor 200 ms runs delayed tasks posted by the OK click, after which the activity must
        // be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(nueva.isFinishing());
    }

    @Test
    public void solicitarAltaPreparaElCorreo() {
        login_prompt prompt = Robolectric.buildActivity(login_prompt.class).setup().get();
        prompt.findViewById(R.id.ButSolicitar).performClick();
        // ButSolicitar opens Register for a result; its intent is reused to route the result back.
        Intent formulario = shadowOf(prompt).getNextStartedActivityForResult().intent;

        Register registro = Robolectric.buildActivity(Register.class, formulario).setup().get();
        int[] campos = {R.id.textinputreceptor, R.id.textinputnombre, R.id.textinputpoblacion, R.id.textinputtelefono};
        String[] valores = {"12345", "Ana", "Soria", "600111222"};
        // Before each of the four fields is filled, the send button is pressed and Register must
        // stay open. So the form is refused with 0, 1, 2 or 3 fields filled, and only the fifth
        // press, with all four filled, closes it.
        for (int i = 0; i < campos.length; i++) {
            registro.findViewById(R.id.butSendMail).performClick();
            assertFalse(registro.isFinishing());
            ((TextInputEditText) registro.findViewById(campos[i])).setText(valores[i]);
        }
        registro.findViewById(R.id.butSendMail).performClick();
        assertTrue(registro.isFinishing());

        // Once Register's result is delivered, the prompt starts a chooser whose EXTRA_INTENT is
        // the ACTION_SEND mail.
        shadowOf(prompt).receiveResult(formulario, shadowOf(registro).getResultCode(), shadowOf(registro).getResultIntent());
        Intent selector = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        assertEquals("solicitudes@empresa.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Solicitud alta Fenamix", correo.getStringExtra(Intent.EXTRA_SUBJECT));
        String cuerpo = correo.getStringExtra(Intent.EXTRA_TEXT);
        for (String valor : valores) {
            // Every value typed into the form must appear somewhere in the mail body.
            assertTrue(cuerpo, cuerpo.contains(valor));
        }
    }

    @Test
    public void unaVersionMayorOfreceLaActualizacion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the licence prompt started at launch, so the next started activity is the one that
        // the update dialog opens.
        shadowOf(main).clearNextStartedActivities();

        peticiones.clear();
        // Version 1.0 must produce no dialog, while 1.1 below must produce one; the comparison
        // uses only the first line of the file.
        Files.writeString(versiones.resolve("version.txt"), "1.0\n");
        main.verifica_updates();
        assertEquals("GET /app_version/version.txt", peticiones.poll(20, TimeUnit.SECONDS));
        assertNull(dialogoTrasEsperar());

        Files.writeString(versiones.resolve("version.txt"), "1.1\nnotas\n");
        main.verifica_updates();
        assertEquals("GET /app_version/version.txt", peticiones.poll(20, TimeUnit.SECONDS));
        Dialog aviso = dialogoTrasEsperar();
        assertNotNull(aviso);
        assertEquals("HAY UNA ACTUALIZACION", ((TextView) aviso.findViewById(R.id.textView)).getText().toString());
        // The button with id LOGIN2 in the update dialog opens the download through ACTION_VIEW.
        aviso.findViewById(R.id.LOGIN2).performClick();
        Intent descarga = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, descarga.getAction());
        assertEquals(Uri.parse("https://lottery-backend.example/app_version/update.apk"), descarga.getData());
    }
}
