package com.daltetor.transformix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * El arranque de la app bajo Robolectric, su anfitrión aquí: abre la actividad lanzadora del
 * manifiesto y muestra, una tras otra, las pantallas que la app inicia, como lo haría el teléfono.
 * De cada una imprime el nombre y guarda una foto en target/pantalla-NOMBRE.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> clase =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity pantalla = Robolectric.buildActivity(clase, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            File foto = new File("target/pantalla-" + clase.getSimpleName() + ".png");
            View vista = pantalla.getWindow().getDecorView();
            Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
            vista.draw(new Canvas(imagen));
            try (FileOutputStream salida = new FileOutputStream(foto)) {
                imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
            }
            System.out.println("Pantalla: " + clase.getSimpleName() + " -> " + foto);
            intent = shadowOf(pantalla).getNextStartedActivity();
        }
    }
}
