// Sustituto del servidor de la empresa (lottery-backend.example), que aquí no se puede tener.
// Sirve por HTTPS en 127.0.0.1:443, con la clave que el build hace con keytool:
//   GET /back_panel/api/check_user.php?licencia=...&device=...  hace de servidor de licencias, así
//       que siempre rechaza: responde 200 con {"activo":"0"}.
//   GET /app_version/<fichero>  sirve ese fichero de la carpeta dada (version.txt lleva la versión
//       en su primera línea); 404 si no está.
// Imprime cada petición que recibe. El fichero hosts de esta carpeta lleva el nombre a esta máquina.
// Uso (como root, por el puerto 443): java stubs/Backend.java <almacén PKCS12> <contraseña> <carpeta>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    public static void main(String[] args) throws Exception {
        char[] contrasena = args[1].toCharArray();
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream entrada = new FileInputStream(args[0])) {
            almacen.load(entrada, contrasena);
        }
        KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        claves.init(almacen, contrasena);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(claves.getKeyManagers(), null, null);

        Path carpeta = Path.of(args[2]);
        HttpsServer servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(tls));
        servidor.createContext("/back_panel/api/check_user.php",
                peticion -> responder(peticion, 200, "{\"activo\":\"0\"}".getBytes(StandardCharsets.UTF_8)));
        servidor.createContext("/app_version/", peticion -> {
            Path fichero = carpeta.resolve(peticion.getRequestURI().getPath().substring("/app_version/".length()));
            if (Files.isRegularFile(fichero)) {
                responder(peticion, 200, Files.readAllBytes(fichero));
            } else {
                responder(peticion, 404, new byte[0]);
            }
        });
        servidor.start();
        System.out.println("Servidor listo en https://127.0.0.1:443");
    }

    private static void responder(HttpExchange peticion, int estado, byte[] cuerpo) throws IOException {
        System.out.println(peticion.getRequestMethod() + " " + peticion.getRequestURI());
        peticion.sendResponseHeaders(estado, cuerpo.length == 0 ? -1 : cuerpo.length);
        try (OutputStream salida = peticion.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
