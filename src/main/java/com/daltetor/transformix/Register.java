/*
 * Form screen that hands four typed values back to the activity that started it for a result.
 * onCreate binds the four input fields and the button. Each click runs Cargayverifica, which
 * copies the fields into the String members and reports whether all four are non-empty. Only then
 * are the values put into an Intent under the keys Receptor, Nombre, Poblacion and Telefono,
 * returned with RESULT_OK, and the activity finishes; otherwise the click does nothing and the
 * screen stays open.
 */
package com.daltetor.transformix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

public class Register extends AppCompatActivity {
    Button sendmail;
    TextInputEditText receptor, nombre, poblacion, telefono;
    String  recep, name, pobla, telef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        receptor = findViewById(R.id.textinputreceptor);
        nombre = findViewById(R.id.textinputnombre);
        poblacion = findViewById(R.id.textinputpoblacion);
        telefono = findViewById(R.id.textinputtelefono);
        sendmail = findViewById(R.id.butSendMail);
        recep = ""; name = ""; pobla =""; telef = "";
        sendmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Cargayverifica()) {
                    Intent intent = new Intent();
                    intent.putExtra("Receptor", recep);
                    intent.putExtra("Nombre", name);
                    intent.putExtra("Poblacion", pobla);
                    intent.putExtra("Telefono", telef);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
    /**
     * Refreshes the four String members on every call, even when the check fails.
     */
    private boolean Cargayverifica() {
        boolean bandera = false;
        recep = String.valueOf(receptor.getText());
        name = String.valueOf(nombre.getText());
        pobla = String.valueOf(poblacion.getText());
        telef = String.valueOf(telefono.getText());
        // Only exact empty strings are rejected, so a field holding just spaces counts as filled.
        if (!recep.equals("") && !name.equals("") && !pobla.equals("") && !telef.equals("")) {
            bandera = true;
        }
        return bandera;
    }
}
