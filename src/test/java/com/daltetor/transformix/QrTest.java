/*
 * Tests the ticket QR on the main screen. Each test opens MainActivity, drops the licence prompt,
 * and simulates a scan by returning a result to the capture request; the bitmap shown is then
 * decoded back with ZXing and its text compared. Scanned text made of KEY=VALUE; pairs sets the
 * game (P), the draw (W) and the Joker (J), which show up as radio buttons and a checkbox.
 * Clicking those controls must rebuild the QR with the changed pairs. Other tests cover text
 * without pairs, a missing or non-numeric W, a game that cannot be changed, the enlarged QR and
 * the portal link.
 */
package com.daltetor.transformix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** El QR del resguardo en la pantalla principal, tras la puerta de la licencia. */
@RunWith(RobolectricTestRunner.class)
public class QrTest {
    /**
     * A fresh activity is built for each test, so no state from a scan carries over between tests.
     */
    private MainActivity main;

    @Before
    public void abrir() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing this queue lets escanear's getNextStartedActivityForResult find the capture
        // request instead of the prompt.
        shadowOf(main).clearNextStartedActivities(); // login_prompt, sin licencia
    }

    /**
     * El anfitrión devuelve el texto leído a la pantalla de captura que abrió ButQrScan; sin texto,
     * el escaneo se cancela.
     */
    private void escanear(String texto) {
        main.findViewById(R.id.ButQrScan).performClick();
        Intent captura = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureAct.class.getName(), captura.getComponent().getClassName());
        // A null text means a cancelled scan, and the SCAN_RESULT extra is then null as well.
        int resultado = texto == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        // The result must go to the same intent that opened CaptureAct, or main would not match it
        // to its request.
        shadowOf(main).receiveResult(captura, resultado, new Intent().putExtra("SCAN_RESULT", texto));
        shadowOf(Looper.getMainLooper()).idle();
        // Drops anything the scan started, so a test that then calls getNextStartedActivity sees
        // only what its own click started.
        shadowOf(main).clearNextStartedActivities();
    }

    private static String leer(Bitmap qr) throws Exception {
        int[] pixeles = new int[qr.getWidth() * qr.getHeight()];
        // Copies the ARGB pixels row by row; the stride equals the width, so the array holds
        // exactly width × height values.
        qr.getPixels(pixeles, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource fuente = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixeles);
        // If no QR is found, decode throws and the test fails, so a blank or damaged image cannot
        // pass as a match.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(fuente))).getText();
    }

    private Bitmap imagenMostrada() {
        ImageView imagen = main.findViewById(R.id.ImQr);
        // Expects the ImageView to hold a BitmapDrawable; any other drawable makes this cast fail.
        return ((BitmapDrawable) imagen.getDrawable()).getBitmap();
    }

    private String qrMostrado() throws Exception {
        return leer(imagenMostrada());
    }

    private boolean marcado(int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    private boolean visible(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void escanearAplicaElJuego() throws Exception {
        // P=1 must check rdPrimi, W=0 radioDia, and J=3 a visible, checked Joker box. The redrawn
        // QR is 800 px wide.
        escanear("P=1;W=0;J=3;");
        assertEquals("P=1;W=0;J=3;", qrMostrado());
        assertEquals(800, imagenMostrada().getWidth());
        assertTrue(visible(R.id.ChkB_Joker) && ((CheckBox) main.findViewById(R.id.ChkB_Joker)).isChecked());
        assertTrue(marcado(R.id.rdPrimi) && marcado(R.id.radioDia));

        escanear("P=2;W=1;J=5;");
        // Game 2 hides the Joker, and its J pair is written empty, which gives ";;" at the end.
        assertEquals("P=2;W=1;;", qrMostrado());
        assertTrue(!visible(R.id.ChkB_Joker) && marcado(R.id.rdBono) && marcado(R.id.radioSemana));

        escanear("P=1;W=0;");
        // A game-1 ticket without J is shown with J=NO and the box unchecked.
        assertEquals("P=1;W=0;J=NO;", qrMostrado());
        assertTrue(!((CheckBox) main.findViewById(R.id.ChkB_Joker)).isChecked());
    }

    @Test
    public void cadaJuegoMuestraSuRadio() throws Exception {
        // Each row pairs a P value with the radio that must be both checked and visible. W=2
        // selects radioDosSemanas, and these games hide Primi, Bono and the Joker.
        int[][] juegos = {{4, R.id.rdGordo}, {7, R.id.rdEuro}, {14, R.id.rdEurodreams}};
        for (int[] juego : juegos) {
            String texto = "P=" + juego[0] + ";W=2;";
            escanear(texto);
            assertEquals(texto, qrMostrado());
            assertTrue(marcado(juego[1]) && visible(juego[1]) && marcado(R.id.radioDosSemanas));
            assertTrue(!visible(R.id.rdPrimi) && !visible(R.id.rdBono) && !visible(R.id.ChkB_Joker));
        }
        // No toast at all may appear, so none of the redraws took the error path.
        assertNull(ShadowToast.getTextOfLatestToast()); // "Error Qr show"
    }

    @Test
    public void textoSinParesSoloRedibujaElQr() throws Exception {
        // Text with no KEY=VALUE pairs is drawn as it is and keeps the draw group and the Joker
        // hidden; "A=1;" has a pair but no P, and it is still drawn unchanged.
        escanear("HOLA");
        assertEquals("HOLA", qrMostrado());
        assertTrue(!visible(R.id.Radio_sorteos) && !visible(R.id.ChkB_Joker));
        escanear("A=1;");
        assertEquals("A=1;", qrMostrado());
    }

    @Test
    public void sorteoQueFaltaONoEsNumero() throws Exception {
        // A missing W, or a W that is not a number, leaves the text drawn exactly as scanned.
        escanear("P=1;J=3;");
        assertEquals("P=1;J=3;", qrMostrado());
        escanear("P=4;W=X;");
        assertEquals("P=4;W=X;", qrMostrado());
    }

    @Test
    public void juegoNoModificableSoloSeMuestra() throws Exception {
        escanear("P=3;W=0;");
        assertEquals("P=3;W=0;", qrMostrado());
        // Game 3 is drawn as scanned, with the Joker and both spinners hidden, and the dialog that
        // opens must carry the title checked below.
        assertTrue(!visible(R.id.ChkB_Joker) && !visible(R.id.spin_juego) && !visible(R.id.spin_sorteo));
        TextView titulo = ShadowDialog.getLatestDialog().findViewById(R.id.textView);
        assertEquals("JUEGO NO MODIFICABLE", titulo.getText().toString());
    }

    @Test
    public void cambiarDeJuego() throws Exception {
        escanear("P=1;W=0;J=3;");
        main.findViewById(R.id.rdBono).performClick();
        // Switching from game 1 to Bono drops the J value. Switching back writes J=NO rather than
        // the scanned 3, so the earlier Joker value is not restored.
        assertEquals("P=2;W=0;;", qrMostrado());
        assertTrue(!visible(R.id.ChkB_Joker));
        main.findViewById(R.id.rdPrimi).performClick();
        assertEquals("P=1;W=0;J=NO;", qrMostrado());
    }

    @Test
    public void elMismoJuegoQueElUltimoTicketTambienSeCambia() throws Exception {
        escanear("P=1;W=0;J=3;");
        // Scanning the same ticket twice must still leave the game and draw controls working.
        escanear("P=1;W=0;J=3;");
        main.findViewById(R.id.rdBono).performClick();
        assertEquals("P=2;W=0;;", qrMostrado());
        main.findViewById(R.id.radioSemana).performClick();
        assertEquals("P=2;W=1;;", qrMostrado());
    }

    @Test
    public void cambiarDeSorteo() throws Exception {
        escanear("P=1;W=0;J=3;");
        // Changing the draw rewrites only W and keeps P and J as scanned.
        main.findViewById(R.id.radioSemana).performClick();
        assertEquals("P=1;W=1;J=3;", qrMostrado());
        main.findViewById(R.id.radioDosSemanas).performClick();
        assertEquals("P=1;W=2;J=3;", qrMostrado());
    }

    @Test
    public void elJokerSeQuitaYSePone() throws Exception {
        escanear("P=1;W=0;J=3;");
        View joker = main.findViewById(R.id.ChkB_Joker);
        joker.performClick();
        // Unchecking writes J=NO, and checking again brings back the scanned 3.
        assertEquals("P=1;W=0;J=NO;", qrMostrado());
        joker.performClick();
        assertEquals("P=1;W=0;J=3;", qrMostrado());

        escanear("P=1;W=0;");
        joker.performClick();
        // For a ticket scanned without J, checking the box writes J=0.
        assertEquals("P=1;W=0;J=0;", qrMostrado());

        // Escaneo cancelado: el Joker sigue a la vista, pero ya no hay pares que cambiar
        escanear(null);
        // After a cancelled scan the box can still be clicked, but the QR stays the one from the
        // last good scan.
        joker.performClick();
        assertEquals("P=1;W=0;J=0;", qrMostrado());
    }

    @Test
    public void ampliarElQr() throws Exception {
        main.findViewById(R.id.ImQr).performClick();
        // Before any scan, a tap on the image must not start the enlarged view.
        assertNull(shadowOf(main).getNextStartedActivity());

        escanear("P=1;W=0;J=3;");
        main.findViewById(R.id.ImQr).performClick();
        Intent ampliar = shadowOf(main).getNextStartedActivity();
        // The enlarged view receives the bitmap as PNG bytes in the imagen_bitmap extra; decoding
        // them must give back the same text.
        byte[] png = ampliar.getByteArrayExtra("imagen_bitmap");
        assertEquals("P=1;W=0;J=3;", leer(BitmapFactory.decodeByteArray(png, 0, png.length)));

        ShowBigQr grande = Robolectric.buildActivity(ShowBigQr.class, ampliar).setup().get();
        ImageView imagen = grande.findViewById(R.id.ImagenAmpli);
        assertEquals("P=1;W=0;J=3;", leer(((BitmapDrawable) imagen.getDrawable()).getBitmap()));
        // A tap on the large image closes ShowBigQr.
        imagen.performClick();
        assertTrue(grande.isFinishing());
    }

    @Test
    public void abrirElPortal() {
        main.findViewById(R.id.imageView2).performClick();
        Intent portal = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals(Uri.parse("https://www.lottery-portal.example/"), portal.getData());

        // With checkActivities on, startActivity fails when no activity can handle the intent, so
        // the app falls back to showing a toast that begins with the text checked below.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.imageView2).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudo abrir el enlace"));
    }
}
