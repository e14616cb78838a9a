/*
 * Lets the user type a licence number and hand it back to the calling activity, or ask for
 * registration by mail. The access button finishes with RESULT_OK and the text under the
 * "Licencia" extra when the field is not empty; an empty field leaves the screen open. The request
 * button starts Register for a result with request code 2, and onActivityResult passes the four
 * returned extras to enviarEmail, which opens a mail chooser with a prefilled body. The inner
 * AsyncTask runs a GET request, and its post-execute step either shows a message box or returns a
 * licence the same way as the access button.
 */
package com.daltetor.transformix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daltetor.transformix.classes.Messageboxes;
import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class login_prompt extends AppCompatActivity {
    Button Butacceso, Butemail;
    TextInputEditText numlicencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_prompt);

        // The status bar takes the app's background colour; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has
        // to be set for setStatusBarColor to have any effect.
        int statusBarColor = getResources().getColor(R.color.FondoTransformixBack);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        numlicencia=findViewById(R.id.textinput_licencia);
        Butacceso = findViewById(R.id.ButAccess);
        Butemail = findViewById(R.id.ButSolicitar);
        Butemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanzaFormulario();
            }
        });
        Butacceso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //USO DE LA LICENCIA USUARIA//
                String licencia_input=String.valueOf(numlicencia.getText());
                // A blank field does nothing, so the activity stays open; any other text, even
                // spaces only, is returned to the caller.
                if (!licencia_input.isEmpty()){
                    Intent intent = new Intent();
                    intent.putExtra("Licencia", String.valueOf(licencia_input));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Opens Register with request code 2, which onActivityResult uses to recognise its reply.
     */
    public void LanzaFormulario(){
        Intent intent = new Intent(this, Register.class);
        startActivityForResult(intent,2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the reply to request code 2 becomes a mail; any other request code shows the
        // form-error message box.
        if (requestCode == 2) {
            enviarEmail(data.getStringExtra("Receptor"),
                    data.getStringExtra("Nombre"),
                    data.getStringExtra("Poblacion"),
                    data.getStringExtra("Telefono"));
        } else {
            Messageboxes.showmessage(getApplicationContext(),"Error de datos","El formulario no es correcto");
        }

    }
    /**
     * Builds a plain-text body from the four values between two asterisk rule lines, joined with
     * the platform line separator, and passes it to a mail chooser.
     */
    private void enviarEmail(String Receptor, String Nombre,String Poblacion, String Telefono) {
        String saltolinea = System.getProperty("line.separator");
        String mensaje="**************************************************************"+
                saltolinea+"Solicito Alta en Fenamix."+saltolinea+
                "Soy el receptor: "+Receptor+"."+saltolinea+
                "Mi nombre es: "+Nombre+"."+saltolinea+
                "Desde la poblacion: "+Poblacion+"."+ saltolinea+
                "Mi Teléfono es el: "+Telefono+"."+saltolinea+
                "**************************************************************";
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle mail messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"solicitudes@empresa.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Solicitud alta Fenamix");
        emailIntent.putExtra(Intent.EXTRA_TEXT, mensaje);

        // If no app can take the intent, the ActivityNotFoundException is caught and a short toast
        // is shown instead.
        try {
            startActivity(Intent.createChooser(emailIntent, "Enviar correo electrónico"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "No hay aplicaciones de correo electrónico disponibles.", Toast.LENGTH_SHORT).show();
        }
    }

    private void enviarEmail_old() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO); // Utilice ACTION_SENDTO para asegurarse de que solo esté seleccionado el correo electrónico
        emailIntent.setData(Uri.parse("mailto:contacto@correo.example")); // Establezca la dirección de correo electrónico aquí
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Solicitud alta Transformix"); // Establezca el asunto del correo electrónico aquí
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Solicito Alta en Transformix."); // Establecer el cuerpo del correo electrónico aquí

        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        } else {
            Toast.makeText(this, "No hay aplicaciones de correo electrónico disponibles.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs an HTTP GET on apiUrl off the main thread, collecting the body in doInBackground and
     * acting on the result in onPostExecute.
     */
    class loginask extends AsyncTask<String,Void,String> {
        String error = "",apiUrl="";

        @Override
        protected String doInBackground(String... params) {
            StringBuilder response = new StringBuilder();

            try {
                URL url = new URL(apiUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                int responseCode = connection.getResponseCode();
                // Only a 200 status reads the body, and its lines are appended with no separator
                // between them.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();
                    return null;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a failed connection, is caught and its
                // text is kept in error.
                error = e.toString();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            // A null result shows the no-response message; any other result either reports an
            // inactive account or returns the text as the licence, the same way the access button
            // does.
            if (s!=null) {
                if (s=="") {
                    Messageboxes.showmessage(getApplicationContext(),"PROBLEMA EN CONSULTA","Su cuenta no está activa");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Licencia", String.valueOf(s));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                Messageboxes.showmessage(getApplicationContext(),"PROBLEMA EN CONSULTA","No hay respuesta del servidor o noesta su alta activada");
            }

        }
    }
}
