/*
 * Shows a modal popup built from a layout, with a title and a message text, that closes through
 * its accept button.
 */
package com.daltetor.transformix.classes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltetor.transformix.R;

public class Messageboxes {
    public static void showmessage(Context context,String mensaje,String mensaje2){
        Dialog MensajeAviso = new Dialog(context);
        MensajeAviso.setContentView(R.layout.popup_messaje_box_lay);
        // Not cancelable, so the back key and taps outside the popup do not dismiss it; the button
        // listener below is what closes it.
        MensajeAviso.setCancelable(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        MensajeAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView titulo, mensajemostrar;
        titulo = MensajeAviso.findViewById(R.id.textView);
        mensajemostrar = MensajeAviso.findViewById(R.id.TextUser);
        titulo.setText(mensaje);
        mensajemostrar.setText(mensaje2);
        Button botonAceptar = MensajeAviso.findViewById(R.id.LOGIN2);
        MensajeAviso.show();
        botonAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MensajeAviso.dismiss();
            }
        });
    }
}
