package com.daltetor.transformix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.daltetor.transformix.classes.Messageboxes;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    HashMap<String, String> pares_valores; //Almacena los pares del QR importado
    StringBuilder resultado;        //Variable general para varios procedimientos
    List<String> QrRecibido;        //Variable general para varios procedimientos
    String TextoQrLeido;
    String DeviceUuid;              //SSAID
    String RemoteVersion;           //Variable general para varios procedimientos
    String Licencia;                //Licencia
    boolean isProgrammaticChange;
    Spinner spinjuego,spinsorteo;
    TextView Codegen;
    Bitmap Qrbitmap;
    RadioGroup SelectorJuegos; //radioGruop
    RadioGroup SelectorSorteos;
    Button QrScan;
    Spinner SelJuegos;
    Spinner SelSorteos;
    int OldIdJuegos, OldIdSorteos;
    CheckBox checkJoker;
    ImageView ImQr,ImLogo;
    String JokerRead;
    RadioButton rdPrimi,rdBono,rdGordo,rdEuro,rdEurodreams;
    RadioButton radioDia,radioSemana,radioDosSemanas;
    int numeroPuntoComa;
    LoginAsync HazLogin;
    AdapterView.OnItemSelectedListener miListener;
    AdapterView.OnItemSelectedListener miListener2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int colorStatusBar = getResources().getColor(R.color.FondoTransformixBack);
        // Permitir dibujar el fondo de las barras del sistema
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Establecer color personalizado en la Status Bar
        getWindow().setStatusBarColor(colorStatusBar);
        //Inicia valores iniciales
        QrRecibido = null;
        TextoQrLeido="";
        SelectorJuegos = findViewById(R.id.Radio_juegos);
        SelectorSorteos = findViewById(R.id.Radio_sorteos);
        QrScan = findViewById(R.id.ButQrScan);
        SelJuegos = findViewById(R.id.spin_juego);
        SelSorteos = findViewById(R.id.spin_sorteo);
        checkJoker=findViewById(R.id.ChkB_Joker);
        rdPrimi=findViewById(R.id.rdPrimi);
        rdBono=findViewById(R.id.rdBono);
        rdGordo=findViewById(R.id.rdGordo);
        rdEuro=findViewById(R.id.rdEuro);
        rdEurodreams=findViewById(R.id.rdEurodreams);
        radioDia=findViewById(R.id.radioDia);
        radioSemana=findViewById(R.id.radioSemana);
        radioDosSemanas=findViewById(R.id.radioDosSemanas);
        ImQr=findViewById(R.id.ImQr);
        ImLogo=findViewById(R.id.imageView2);
        numeroPuntoComa=0;
        // check(-1) clears the selection. With OldIdJuegos at -1 the listener just records -1
        // again.
        SelectorJuegos.check(-1);
        SelectorSorteos.check(-1);
        getSupportActionBar().hide();
        // ANDROID_ID is sent with the licence in LoginAsync as the device parameter.
        DeviceUuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);//SSAID
        checkJoker.setVisibility(View.GONE);
        OldIdJuegos=-1;
        OldIdSorteos=-1;
        set_checks_none();
        SelJuegos.setVisibility(View.GONE);
        SelSorteos.setVisibility(View.GONE);

        //---------------------SETTING LISTENERS------------------------ //Listeners de radiGroups y click en botones
        SelectorJuegos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // -1 means no selection has been recorded yet. After a scan both ids are reset, so
                // the programmatic check() from filterSpinner only records the id. It does not
                // call cambiaJuego and rewrite the text that was just decoded.
                if(OldIdJuegos>-1) {
                  // Re-checking the recorded button does nothing, which stops cambiaJuego →
                  // filterSpinner → check() from coming back here.
                  if(OldIdJuegos!=checkedId) {
                      OldIdJuegos = checkedId;

                      if (checkedId == R.id.rdPrimi) {
                          cambiaJuego("1"); //Si es primi obtenemos el joker, y lo necesitamos, lo puedo marcar o no
                      } else if (checkedId == rdBono.getId()) {
                          cambiaJuego("2"); //Si es bono se quita el check del joker y no lo necesitamos
                      } else if (checkedId == rdGordo.getId()) {
                          cambiaJuego("4");
                      } else if (checkedId == rdEuro.getId()) {
                          cambiaJuego("7");
                      }
               }//Playing any of the Radios
                }else
                { OldIdJuegos=checkedId; //Keeps the button Id when entering to lock it
                }
            }
        });

        SelectorSorteos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Same -1 rule as the game radios: the first check after a scan is only recorded,
                // so cambiaSorteo runs only on later changes.
                if (OldIdSorteos > -1) {
                    if (OldIdSorteos != checkedId) {
                        OldIdSorteos = checkedId;
                        if (checkedId == R.id.radioDia) {
                            // This puts the new code in the qr and in the string
                            cambiaSorteo("0");
                        } else if (checkedId == radioSemana.getId()) {
                            cambiaSorteo("1");
                        } else if (checkedId == radioDosSemanas.getId()) {
                            cambiaSorteo("2");
                        }
                    }
                }else{
                    OldIdSorteos=checkedId;
                }
            }
        });

        QrScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanCode();
            }
        });

        ImQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sin QR generado todavía no hay nada que ampliar
                if (Qrbitmap == null) {
                    return;
                }
                // The bitmap travels as PNG bytes in the Intent extra. PNG is lossless, so the
                // quality value 100 has no effect.
                Intent launche=new Intent(MainActivity.this, ShowBigQr.class);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                Qrbitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
                launche.putExtra("imagen_bitmap", bitmapBytes);
                MainActivity.this.startActivity(launche);
            }
        });

        ImLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // URL del sitio web que deseas abrir
                String url = "https://www.lottery-portal.example/";
                // Crear el Intent
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    // Abrir el navegador
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Mostrar mensaje de error
                    Toast.makeText(getApplicationContext(), "No se pudo abrir el enlace. Asegúrate de tener un navegador instalado.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Fires only on user taps. The setChecked calls in primitiva and Show_result_Qr do not
        // reach it, so they never rewrite the text.
        checkJoker.setOnClickListener(new View.OnClickListener() { //Add or remove Joker
        @Override
        public void onClick(View v) {
            // Expects pares_valores from a scan. A cancelled scan leaves it empty, with no P entry.
            if(pares_valores.getOrDefault("P", "").isEmpty()) { //If no valid code return
                return;
            }else
            {
            if(pares_valores.get("P").equals("1")){ //Only primi Manage Jokers
                String OldJokerValue;
                if(pares_valores.containsKey("J")){
                    OldJokerValue = pares_valores.get("J");
                    String TextoAReemplazar = "J="+OldJokerValue;
                    if (checkJoker.isChecked()) {
                        // An empty JokerRead becomes "0", so the text never gets "J=", which
                        // DecodeQr would drop.
                        if(JokerRead.equals("") ){JokerRead="0";}
                        // replace changes every occurrence of "J=<old>" in the text.
                        TextoQrLeido = TextoQrLeido.replace(TextoAReemplazar, "J="+JokerRead);//Adds a Joker
                        pares_valores.put("J",JokerRead);
                    }else { // Doesn't is checked
                        TextoQrLeido = TextoQrLeido.replace(TextoAReemplazar, "J=NO");
                        pares_valores.put("J", "NO");
                    }
                    DecodeQr(TextoQrLeido); //If there's a Joker code obtain read and rewrote value
                    recoder();

                }else //if there is NO code a new jocker line is added JokerRead is used as Joker value the qr value it doesnt is readed
                {
                    JokerRead="0";
                    pares_valores.put("J", JokerRead);
                    // The first empty slot ";;" takes the new pair; otherwise the pair is
                    // appended, which relies on the text ending in ';'. Example: "P=1;;W=0"
                    // becomes "P=1;J=0;W=0".
                    if (TextoQrLeido.contains(";;")) {
                        TextoQrLeido = TextoQrLeido.replace(";;", ";J="+JokerRead+";");
                    } else {
                        TextoQrLeido = TextoQrLeido+"J="+JokerRead+";";
                    }
                    DecodeQr(TextoQrLeido); //If there's a Joker code obtain read and rewrote value
                    recoder();
                }
            }else //If the Qr has a value another than 1, then it removes any joker code present on the Qr
            {
                // Any game other than P=1 loses its Joker pair from both the text and the map.
                checkJoker.setVisibility(View.GONE);
                EliminaJoker();
            }
            }
        }
    });
    } //OnCreate
//---------------------------------FINIS LISTENER SETTING---------------

    //-------------------------SPECIAL JOKER HANDLING-------------
    private void SetJokerSpecial() {
        // Same rewrite as the Joker box click, but a missing J is added as "J=NO" (unchecked)
        // instead of "J=0". Nothing happens when P is empty.
        if (!pares_valores.get("P").isEmpty()) { // If there's a valid code
            if (pares_valores.get("P").equals("1")) {//ONLY IN PRIMI YOU MANAGE JOKERS
                String OldJokerValue;
                if(pares_valores.containsKey("J")){ // have Joker
                    OldJokerValue = pares_valores.get("J");
                    String TextoAReemplazar = "J="+OldJokerValue;
                    if (checkJoker.isChecked()){ //joker checked
                        if(JokerRead.equals("")){JokerRead="0";}
                        TextoQrLeido = TextoQrLeido.replace(TextoAReemplazar, "J="+JokerRead);
                        pares_valores.put("J",JokerRead);
                    }else { //joker unchecked
                        TextoQrLeido = TextoQrLeido.replace(TextoAReemplazar, "J=NO");
                        pares_valores.put("J", "NO");
                    }
                    DecodeQr(TextoQrLeido);
                    recoder();
                }else{//NO JOKER
                    pares_valores.put("J", "NO");
                    // Same slot rule as the click handler: "P=1;;W=0" becomes "P=1;J=NO;W=0".
                    if(TextoQrLeido.contains(";;")){
                        TextoQrLeido=TextoQrLeido.replace(";;",";J=NO;");
                    }else{
                        TextoQrLeido=TextoQrLeido+"J=NO;";
                    }
                DecodeQr(TextoQrLeido);
                recoder();
                } //We add the Joker at the end as NO
            } else //IF NOT PRIMI REMOVE ANY JOKER FOUND
            {
                checkJoker.setVisibility(View.GONE);
                EliminaJoker();
            }
        }
    }

    /**
     * Removes only "J=<value>" and keeps the separators around it, so "P=1;J=5;W=0" becomes
     * "P=1;;W=0". The empty slot is reused when a Joker is added back.
     */
    private void EliminaJoker(){
        String OldJokerValue;
        if(pares_valores.containsKey("J")) {
            OldJokerValue = pares_valores.get("J");
            String TextoAReemplazar = "J="+OldJokerValue;
            TextoQrLeido = TextoQrLeido.replace(TextoAReemplazar, "");
            pares_valores.remove("J");
        }
    }

    /**
     * Rebuilds pares_valores from the ';'-separated "key=value" text. The text, not the map, is
     * what gets encoded, so every edit changes TextoQrLeido first and calls this afterwards to
     * resync.
     */
    private void DecodeQr(String QrRead){

        // Separar las cadenas usando ';' como delimitador
        numeroPuntoComa = contarCaracteres(QrRead,';');
        QrRead += ";";
        // split drops trailing empty strings, so the two extra ';' add no tokens. Only empty
        // tokens between separators survive. Example: "P=1;;W=0" gives "P=1", "" and "W=0", stored
        // as P→1, ""→"" and W→0, while "P=1;W=0;" gives just two tokens.
        String[] pairs = (QrRead+";").split(";");
        List<String> PairsDecoded = Arrays.asList(pairs);
        // A fresh map is built on every call, so a pair put into the old map but not written into
        // TextoQrLeido is lost here.
        pares_valores = new HashMap<>(); //create separated pair  values
        for (String PairValue: PairsDecoded) {
            if(PairValue.equals("")){
                pares_valores.put("","");
            }
            else {
                String[] KeyValues = PairValue.split("=");
                // Tokens with no "=" or with more than one are dropped. "J=" also splits into a
                // single part, so an empty Joker leaves no J key. A repeated key keeps its last
                // value.
                if (KeyValues.length == 2) {
                    String key = KeyValues[0];
                    String value = KeyValues[1];
                    pares_valores.put(key, value);
                }
            }
        }
        // Loop through the hashmap to see all key-value pairs

        for (Map.Entry<String, String> entry : pares_valores.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            System.out.println("Clave: " + key + ", Valor: " + value);
        }
    } //DecodeQR

    private void DecodeQr_new_obsolete(String QrRead){
        // Separar las cadenas usando ';' como delimitador
        numeroPuntoComa = contarCaracteres(QrRead,';');
        QrRead += ";";
        String[] pairs = (QrRead+";").split(";");
        List<String> PairsDecoded = Arrays.asList(pairs);
        pares_valores = new HashMap<>();
        String ultimaClaveValida = null;
        for (String PairValue: PairsDecoded) {
            if(PairValue.equals("")){
                pares_valores.put("","");
            }
            else {
                // A token starting with '.' is glued to the whole previous token, rejoining a
                // decimal split by ';'. Example: "A=1;.5" gives key A with value "1.5".
                if (PairValue.startsWith(".") && ultimaClaveValida != null) {
                    PairValue = ultimaClaveValida + PairValue;
                } else if (PairValue.startsWith(".")) {
                    // With no previous token this stores a null key, which HashMap allows.
                    pares_valores.put(ultimaClaveValida,"");
                }
                // Verificar si la cadena contiene "="
                if (PairValue.contains("=")) {
                    // Encontrar el índice del primer "="
                    int indiceIgual = PairValue.indexOf("=");
                    // Separar la clave y el valor
                    String clave = PairValue.substring(0, indiceIgual);
                    String valor = PairValue.substring(indiceIgual + 1);
                    pares_valores.put(clave, valor);
                }
                ultimaClaveValida = PairValue;
            }
        }
        // Loop through the hashmap to see all key-value pairs
        for (Map.Entry<String, String> entry : pares_valores.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            System.out.println("Clave: " + key + ", Valor: " + value);
        }
        filterSpinner(); //Triggers which screen layout will show
    }

    private String encodeQr(){ //OBSOLETA
        StringBuilder textQr=new StringBuilder();
        // HashMap order is unspecified, so pairs may come out in a different order than scanned,
        // and the empty key is written as "=".
        for (Map.Entry<String, String> entry : pares_valores.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            textQr.append(key+"="+value); //Encodes the QR
            textQr.append(";");
        }
        System.out.println(textQr.toString());
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.encodeBitmap(textQr.toString(), BarcodeFormat.QR_CODE, 800, 800);
            Qrbitmap=bitmap;
            ImQr.setImageBitmap(bitmap);
        }catch (Exception e){
            Toast.makeText(this, "Error Qr show", Toast.LENGTH_SHORT).show();
        }
        return textQr.toString();
    }

    public  void recoder(){
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // Encodes the working text itself, so the shown QR always matches TextoQrLeido
            // whatever the map holds. Encoding errors, including empty contents, only show a
            // toast.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(TextoQrLeido, BarcodeFormat.QR_CODE, 800, 800);
            Qrbitmap=bitmap;
            ImQr.setImageBitmap(bitmap);
        }catch (Exception e){
            Toast.makeText(this, "Error Qr show", Toast.LENGTH_SHORT).show();
        }
    }

    public void encodeQr_old() { //CODIFICADOR DE QR PARA Obsoleta
        if(pares_valores != null){
            resultado = new StringBuilder();
            for (Map.Entry<String, String> entry : pares_valores.entrySet()) {
                String clave = entry.getKey();
                String valor = entry.getValue();
                // The empty key stands for empty slots and is written back as a bare ';'.
                if(!clave.equals("")) {
                    resultado.append(clave).append("=").append(valor).append(";");
                }else
                {
                    resultado.append(";");
                }
            }
            // Pads with ';' up to the count seen when decoding, since all empty slots collapse
            // into one map entry. Example: decoded with 5 separators and rebuilt with 3 gives two
            // more ';'.
            int NumeroPCactual= contarCaracteres(resultado.toString(),';');
            while (NumeroPCactual < numeroPuntoComa){
                resultado.append(";");
                NumeroPCactual++;
            }
            System.out.println(resultado.toString());
            try {
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.encodeBitmap(resultado.toString(), BarcodeFormat.QR_CODE, 800, 800);
                Qrbitmap=bitmap;
                ImQr.setImageBitmap(bitmap);
            }catch (Exception e){
                Toast.makeText(this, "Error Qr show", Toast.LENGTH_SHORT).show();
            }
        } //if
    } // encodeqr_old

    //--------------------- SCANNER PROCESSING ----------------------
    private void scanCode(){
        // Old pairs are cleared before scanning. If the scan is cancelled, the map stays empty and
        // the previous QR text is kept.
        if(pares_valores!=null){
            pares_valores.clear();
        }
        ScanOptions options = new ScanOptions();
        options.setPrompt("Subir volumen para encender Flash");
        options.setBeepEnabled(true);
        options.setOrientationLocked(true);
        options.setCaptureActivity(CaptureAct.class);
        barLauncher.launch(options);
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    ActivityResultLauncher<ScanOptions> barLauncher = registerForActivityResult(new ScanContract(), result->{
        if(result.getContents()!=null){
            TextoQrLeido="";
            checkJoker.setVisibility(View.GONE); //Set everything visually back to the start
            //Every time we read a new code we must reset everything so unreal values are null
            TextoQrLeido=result.getContents(); //this is the only QR value ever that we use as original, after that we use it as internal rewrote
            JokerRead="";

            //Restart Screen elements to avoid errors:
            OldIdJuegos=-1; //Reset the old value of the radio buttons
            OldIdSorteos=-1;
            // Cleared as in onCreate, so the check() from filterSpinner fires and is recorded
            // even when the new ticket has the game or draw of the last one.
            SelectorJuegos.check(-1);
            SelectorSorteos.check(-1);
            // Draws the raw scanned text first. filterSpinner below redraws it after the
            // game-specific rewrites.
            recoder();  //recodes in qr the new value as QR

            if(QrRecibido!=null){
                QrRecibido=null;
            }
            System.out.println("LEIDO->"+TextoQrLeido);
            // Runs after both ids are back at -1, so the radios checked by filterSpinner are
            // recorded, not acted on.
            DecodeQr(TextoQrLeido); //decodeQr() decodea el qr leido y colPA LOS VALORES MANEJABLES PARES, VALOR, NULOS Y VACIOS
            filterSpinner();  //With the QR code init process of showing values or ignoring
        }
    });

    //----------------------ERROR SHOW------------------------
    private void showUnavailableMessage() {
        // Mostrar diálogo de alerta
        new AlertDialog.Builder(this)
                .setTitle("LICENCIA NO VALIDA")
                .setMessage("No existe licencia, o su licencia está desactivada, o está siendo utilizada en otro dispositivo.")
                .setPositiveButton("OK", (dialog, which) -> {
                    // Dismissing also fires the dismiss listener, so finish() is posted twice. The
                    // second call has no further effect.
                    dialog.dismiss();
                    // Aplicar un pequeño retraso antes de cerrar la APP
                    new Handler().postDelayed(() -> {
                        finish();
                    }, 100);
                })
                .setOnDismissListener(dialog -> {
                    // Cierra la aplicación tras un pequeño retraso
                    new Handler().postDelayed(() -> {
                        finish();
                    }, 100);
                })
                .show();

    }

    private void showNoAnswer() {
        new AlertDialog.Builder(this)
                .setTitle("SIN RESPUESTA")
                .setMessage("Parece que no hay respuesta. Asegurese de tener acceso a internet o pruebe más tarde.")
                .setPositiveButton("OK", (dialog, which) -> {
                    // Aplicar un pequeño retraso antes de reiniciar la APP
                    new Handler().postDelayed(() -> {
                        // finish followed by startActivity with the same intent restarts the
                        // screen, which repeats the licence check in onResume.
                        finish();
                        startActivity(getIntent());
                    }, 100);
                })
                .show();
    }

    //-------------LICENCE----------------
    public void LanzaLicenciador(){
        Intent launche=new Intent(MainActivity.this, login_prompt.class);
        MainActivity.this.startActivityForResult(launche,1);
    }

    public void savelicencia(String licencia1){
        // Mode 0 is MODE_PRIVATE. The key "LINCENCIA" must match the one read in getlicencia.
        // commit writes synchronously, so the value is stored before the screen restarts.
        SharedPreferences pref = getSharedPreferences("LICENCIA", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("LINCENCIA", licencia1);
        editor.commit();
    }

    public String getlicencia(){
        SharedPreferences pref = getSharedPreferences("LICENCIA", 0);
        // A missing key reads as "", which onResume treats as no licence.
        String licencia1= pref.getString("LINCENCIA", "");
        return licencia1;
    }//--------------------LICENSE SYSTEM ENDS---------------------

    /**
     * Game codes 1, 2, 4, 7 and 14 get editable layouts. Codes 3, 5, 6, 8, 9 and 10 are shown
     * read-only, and any other code, or none, changes nothing on screen.
     */
    public void filterSpinner(){
        if(pares_valores!=null) {
            if(pares_valores.size()>0) {
                String juego = pares_valores.getOrDefault("P", "");
                switch (juego) {
                    case "1":
                        primitiva();
                        break;
                    case "2":
                        bonoloto();
                        break;
                    case "3":Show_result_Qr();break;
                    case "4":
                        Gordo_euro();
                        break;
                    case "5":Show_result_Qr();break;
                    case "6":Show_result_Qr();break;
                    case "7":
                        Euro();
                        break;
                    case "8":Show_result_Qr();break;
                    case "9": Show_result_Qr();break;
                    case "10": Show_result_Qr();break;
                    case "14": Eurodreams();
                        break;
                }
            }
        }
    }

    public void check_emptyJokerString(){
        // DecodeQr drops "J=" with no value, so removing the "J=" text leaves a plain empty slot.
        // Example: "P=1;J=;W=0" becomes "P=1;;W=0".
        if (TextoQrLeido.contains("J=;")) {
            TextoQrLeido = TextoQrLeido.replace("J=", "");
            if(pares_valores.containsKey("J")) {
                pares_valores.remove("J");
            }
        } else {
            System.out.println("La cadena NO contiene 'J=;'");
        }
    }

    /**
     * For games that are not rewritten: hides all editing controls and unchecks the Joker box.
     */
    public void Show_result_Qr(){
        try {
            SelJuegos.setVisibility(View.GONE);
            SelSorteos.setVisibility(View.GONE);
            checkJoker.setChecked(false);
            checkJoker.setVisibility(View.GONE);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.encodeBitmap(TextoQrLeido, BarcodeFormat.QR_CODE, 800, 800);
            Qrbitmap=bitmap;
            ImQr.setImageBitmap(bitmap);
            Messageboxes.showmessage(this,"JUEGO NO MODIFICABLE"," ");
        }catch (Exception e){
            Toast.makeText(this, "Error Qr show", Toast.LENGTH_SHORT).show();
        }
    }

//---------------------SHOW GRAPHIC RESULTS FROM LISTENERS ------------ These update the Screen
    public void Eurodreams(){
        // Eurodreams never carries a Joker. Its draw radio follows W.
        set_checks_Eurodreams();
        EliminaJoker();
        SelectorJuegos.check(rdEurodreams.getId());
        ActivaSorteoRadio(pares_valores.get("W"));
        checkJoker.setVisibility(View.GONE);
        recoder();
    }

    public void bonoloto(){
        set_checks_Bono();
        EliminaJoker();
        check_emptyJokerString();
        SelectorJuegos.check(rdBono.getId());
        ActivaSorteoRadio(pares_valores.get("W"));
        checkJoker.setVisibility(View.GONE);
        // With P other than 1, SetJokerSpecial only hides the box and strips any J again.
        if(!pares_valores.containsKey("J")){
            checkJoker.setChecked(false);  //Set JokerChecked and handles it
            SetJokerSpecial();
        }
        recoder();//shows out graphics
    }

    public void primitiva(){
        checkJoker.setVisibility(View.VISIBLE);
        check_emptyJokerString();
        SelectorJuegos.check(rdPrimi.getId());
        ActivaSorteoRadio(pares_valores.get("W"));
        set_checks_primi();
        if(pares_valores.get("P").equals("1")){
            SelJuegos.setSelection(0);
        }
        // The box follows J. A whole number of 0 or above checks it. A negative or non-numeric
        // value unchecks it but is kept in JokerRead. "NO" unchecks it.
        if(pares_valores.containsKey("J")) { //we set value intJoker with J if exists or 0 if we manage short values
            if(!pares_valores.get("J").equals("NO")) {
                try {
                    int valor = Integer.parseInt(pares_valores.get("J"));
                    if (valor > -1) {
                        //Se marca
                        checkJoker.setChecked(true);//SetJokerChecked and handles it
                        JokerRead=pares_valores.get("J");
                    } else {
                        //se desmarca
                        checkJoker.setChecked(false);
                        JokerRead=pares_valores.get("J");
                    }
                }catch (NumberFormatException e){
                        checkJoker.setChecked(false);
                        JokerRead=pares_valores.get("J");
                    }
            }else{
                checkJoker.setChecked(false);
            }
        }else
        {
            // J is absent here, so SetJokerSpecial appends "J=NO" regardless of the box state.
            SetJokerSpecial();
            checkJoker.setChecked(false); //SetJokerChecked and handles it
        }
        check_emptyJokerString();
        recoder();//shows out graphics QR
    }

    public void Euro(){
        SelectorJuegos.check(rdEuro.getId());
        set_checks_Euro();
        ActivaSorteoRadio(pares_valores.get("W"));
        checkJoker.setVisibility(View.GONE);
        recoder(); //Show the recoded QR
    }

    public void Gordo_euro(){
        SelectorJuegos.check(rdGordo.getId());
        set_checks_Gordo();
        checkJoker.setVisibility(View.GONE);
        ActivaSorteoRadio(pares_valores.get("W"));
        recoder();//shows out graphics
    }

  //Visibilidad de los radio buttons segun el juego
    private void set_checks_primi(){
        SelectorSorteos.setVisibility(View.VISIBLE);
        rdGordo.setVisibility(View.GONE);
        rdEuro.setVisibility(View.GONE);
        rdPrimi.setVisibility(View.VISIBLE);
        rdBono.setVisibility(View.VISIBLE);
        rdEurodreams.setVisibility(View.GONE);
    }
    private void set_checks_Bono() {
        SelectorSorteos.setVisibility(View.VISIBLE);
        rdGordo.setVisibility(View.GONE);
        rdEuro.setVisibility(View.GONE);
        rdPrimi.setVisibility(View.VISIBLE);
        rdBono.setVisibility(View.VISIBLE);
        rdEurodreams.setVisibility(View.GONE);
    }
    private void set_checks_Gordo(){
        SelectorSorteos.setVisibility(View.VISIBLE);
        rdGordo.setVisibility(View.VISIBLE);
        rdEuro.setVisibility(View.GONE);
        rdPrimi.setVisibility(View.GONE);
        rdBono.setVisibility(View.GONE);
        rdEurodreams.setVisibility(View.GONE);
    }

    private void set_checks_Euro(){
        SelectorSorteos.setVisibility(View.VISIBLE);
        rdGordo.setVisibility(View.GONE);
        rdEuro.setVisibility(View.VISIBLE);
        rdPrimi.setVisibility(View.GONE);
        rdBono.setVisibility(View.GONE);
        rdEurodreams.setVisibility(View.GONE);
    }
    private void set_checks_Eurodreams(){
        SelectorSorteos.setVisibility(View.VISIBLE);
        rdGordo.setVisibility(View.GONE);
        rdEuro.setVisibility(View.GONE);
        rdPrimi.setVisibility(View.GONE);
        rdBono.setVisibility(View.GONE);
        rdEurodreams.setVisibility(View.VISIBLE);
    }
    private void set_checks_none(){
        rdGordo.setVisibility(View.GONE);
        rdEuro.setVisibility(View.GONE);
        rdPrimi.setVisibility(View.GONE);
        rdBono.setVisibility(View.GONE);
        SelectorSorteos.setVisibility(View.GONE);
        rdEurodreams.setVisibility(View.GONE);
    }

    /**
     * Maps spinner text to the W code. Unknown text gives "", which callers skip.
     */
    private String ValorSorteosSpin(String SorteoSelected){ //VALORES DE SORTEOS SOPORTADOS
        switch (SorteoSelected){
            case "Diario": return "0";
            case "Semanal": return "1";
            case "Dos Semanas": return "2";
            default:  return "";
        }
    }

    /**
     * Values other than "0", "1" and "2", or none, leave the draw selection unchanged.
     */
    private void ActivaSorteoRadio(String value){
        switch (value == null ? "" : value){
            case "0": SelectorSorteos.check(radioDia.getId());break;
            case "1": SelectorSorteos.check(radioSemana.getId());break;
            case "2": SelectorSorteos.check(radioDosSemanas.getId());break;
        }
    }
    public void clearAll(){ //Reset de todo en caso de error

        if(pares_valores!=null){
        pares_valores.clear();
        }
        if(QrRecibido!=null){
            QrRecibido=null;
        }
        ImQr.setImageDrawable(null);
        checkJoker.setVisibility(View.GONE);

    }

  /**
   * Maps spinner text to the P code, using the same codes as filterSpinner. Unknown text gives "".
   */
  private String ValorJuegosSpin(String JuegoSelecionado){ //VALORES DE JUEGOS SOPORTADOS
      switch (JuegoSelecionado) {
          case "La Primitiva":
              return "1";
          case "La Bonoloto":
              return "2";
          case "Euromillones":
              return "7";
          case "El Gordo":
              return "4";
          default:
              return "";
      }
    }

  public void cambiaJuego_old(String codigo){
        if(codigo!="" && pares_valores!=null) {
        if(SelJuegos.getVisibility()==View.VISIBLE){
                String numeroJuego=ValorJuegosSpin(codigo);
            if(numeroJuego!=""){
                pares_valores.put("P",numeroJuego);
                if(numeroJuego=="1"){
                    if(!pares_valores.containsKey("J")){ //Joker NOT FOUND
                        pares_valores.put("J","0");
                    }
                }else
                { if(pares_valores.containsKey("J")) //If not primitiva when changing game we remove any joker because we manage the game not the jocker
                    {
                    pares_valores.remove("J");
                    }
                    checkJoker.setVisibility(View.GONE);
                }
            }}
        encodeQr();
        }
     }

     public void cambiaJuego(String codigo){ //THIS appens when on Radio Buttons press
    if(codigo!="" && pares_valores!=null){
        if(codigo!=""){
            // Rewrites the P pair in the text first, then resyncs the map and redraws, and
            // filterSpinner applies the new game's layout and Joker rules. Example: "P=1;W=0;J=3;"
            // with code "2" becomes "P=2;W=0;J=3;", and bonoloto() then leaves "P=2;W=0;;".
            String ValorAntiguo= "P="+pares_valores.get("P");// Valor Antiguo en P
            String ValorNuevo= "P="+codigo;// Valor Nuevo a poner en P
            TextoQrLeido = TextoQrLeido.replace(ValorAntiguo,ValorNuevo);//This puts the new code in the qr
            pares_valores.put("P",codigo);//And finally modifies the value in the string
            DecodeQr(TextoQrLeido); //Decodes the value into pares_valores
            recoder(); //recodes and shows the new QR
            filterSpinner();
        }
    }else
    { Messageboxes.showmessage(this,"ESCANEAR PRIMERO","Debe escanear un codigo antes");}
    }

    public void cambiaSorteo(String codigo){    //THIS appens when on Radio Buttons press
        if(codigo!="" && pares_valores!=null){

            if(codigo!=""){
                // Same text-first rewrite for the draw pair W. Example: code "1" turns "W=0" into
                // "W=1".
                String ValorAntiguo= "W="+pares_valores.get("W");// Valor Antiguo en W
                String ValorNuevo= "W="+codigo;// Valor Nuevo a poner en W
                TextoQrLeido = TextoQrLeido.replace(ValorAntiguo,ValorNuevo);//This puts the new code in the qr
                pares_valores.put("W",codigo);//And finally modifies the value in the string
                DecodeQr(TextoQrLeido); //Decodes the value into pares_valores
                recoder(); //recodes and shows the new QR
            }
            // Checking the button that is already checked fires no change event, so this does not
            // re-enter the listener.
            ActivaSorteoRadio(codigo);
        }
    }

    private String appversion(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The string "false" is returned when the package lookup fails.
        return "false";
    }

    public void verifica_updates(){
        // Crear un hilo separado para la operación de red
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Operación de red (como leer desde un archivo)
                final ArrayList<String> lines = new ArrayList<>();

                try {
                    // Crear una URL
                    URL url = new URL("https://lottery-backend.example/app_version/version.txt");

                    // Abrir una conexión HTTP
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Only the connect phase is bounded; no read timeout is set.
                    connection.setConnectTimeout(60000); // 60 segundos de timeout
                    // Leer el contenido del archivo
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        // Agregar cada línea a la lista
                        lines.add(line);
                    }

                    // Cerrar el BufferedReader
                    reader.close();
                } catch (Exception e) {
                    // Manejar la excepción según tus necesidades
                    Log.d("Error Check de version",e.toString());
                }

                // Volver al hilo principal para actualizar la interfaz de usuario u otras operaciones
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sin respuesta del servidor no hay versión que comparar
                        if (lines.isEmpty()) {
                            return;
                        }
                        // Obtener la versión remota desde el primer elemento de la lista
                        RemoteVersion = lines.get(0);
                        // Convertir a número y verificar la versión
                        double numeroRemoto = Double.parseDouble(RemoteVersion);
                        double numeroLocal = Double.parseDouble(appversion());

                        if (numeroRemoto > numeroLocal) {
                            // La versión remota es más reciente que la local
                            final Dialog MensajeAviso = new Dialog(MainActivity.this);
                            MensajeAviso.setContentView(R.layout.popup_messaje_box_lay);
                            // Back and outside taps don't close it. Only the button does, and that
                            // opens the APK download in a browser.
                            MensajeAviso.setCancelable(false);
                            MensajeAviso.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            TextView TitleVers = MensajeAviso.findViewById(R.id.textView);
                            TextView AddMensaje = MensajeAviso.findViewById(R.id.TextUser);
                            TitleVers.setText("HAY UNA ACTUALIZACION");
                            AddMensaje.setText("Debe instalarla para poder funcionar correctamente");

                            Button botonAceptar = MensajeAviso.findViewById(R.id.LOGIN2);
                            MensajeAviso.show();
                            botonAceptar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MensajeAviso.dismiss();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lottery-backend.example/app_version/update.apk"));
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() { //Verifica valid licence
        super.onResume();
        // onResume runs on every return to the screen, including from the scanner and the big QR
        // view, so the licence is checked each time.
        Licencia=getlicencia();
        if(Licencia!=""&&!Licencia.isEmpty()) { //Operative Licence
            HazLogin = new LoginAsync();
            HazLogin.execute();
        }else //Ask for Licence
        {
            // Request code 1 is matched in onActivityResult.
            LanzaLicenciador();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Verificar si el resultado proviene del licenciador
        if (requestCode == 1) {
            // Request code 1 is the licence prompt. A new licence is stored and the screen
            // restarts so onResume checks it. recarga==1 restarts without storing anything.
            int recarga=data.getIntExtra("recarga",0);
            // Obtener los datos del Intent
            String licencia = data.getStringExtra("Licencia");
            if (licencia != null&&licencia.isEmpty()!=true) { //--Añadir nueva licencia
                savelicencia(licencia);
                this.navigateUpTo(new Intent(this, MainActivity.class));
                startActivity(this.getIntent());
            } else if(recarga==1){ //llega del resultado vacio
                this.navigateUpTo(new Intent(this, MainActivity.class));
                startActivity(this.getIntent());
            }
        }
    }

    class LoginAsync extends AsyncTask<String, Void, String> {

        String error="";
        /**
         * Built when the task is created, so it uses the Licencia read in onResume just before.
         * Uri.encode escapes both values for the query string.
         */
        String apiUrl = "https://lottery-backend.example/back_panel/api/check_user.php?licencia=" + Uri.encode(Licencia)+"&device="+ Uri.encode(DeviceUuid);


        @Override
        protected String doInBackground(String... params) {
            StringBuilder result = new StringBuilder();
            try {
                URL url = new URL(apiUrl);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");

                int responseCode = urlConnection.getResponseCode();
                // Any status other than 200, or any exception, ends in null, which onPostExecute
                // shows as no answer.
                if (responseCode == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return result.toString();
                }
            } catch (Exception e) {
                error=String.valueOf(e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            if (jsonResponse != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // "activo" must be exactly "1". Any other value deletes the stored licence and
                    // closes the app. A reply without "activo", or invalid JSON, is only logged.
                    String valida = jsonObject.getString("activo");
                    if(valida.equals("1")){
                        verifica_updates(); //Launch the Update verification
               }else
               {
                   //Delete the not working licensa from shared preferences
                   savelicencia("");
                    //show a message that the license is no good
                    showUnavailableMessage();
               }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showNoAnswer();
                    //Call the APP again
            }
        }
    }

    /**
     * Counts every occurrence; an empty string gives 0. Example: "P=1;;W=0;" gives 3.
     */
    public static int contarCaracteres(String cadena, char caracterABuscar) {
        int contador = 0;

        for (int i = 0; i < cadena.length(); i++) {
            if (cadena.charAt(i) == caracterABuscar) {
                contador++;
            }
        }
        return contador;
    }

 }
