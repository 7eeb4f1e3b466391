/*
 * Runs a JDK HttpServer on loopback that logs every request and answers from a per-path table
 * filled by the test. start binds the port and installs a single handler for all paths. json and
 * on register responses, bodies reads back what one path received, and reset empties both the log
 * and the table between tests. Both collections are concurrent because the server's handler thread
 * writes to them while test threads read.
 */
package ec.tws2.back.lhia.go;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Servidor HTTP de prueba en loopback: cada ruta responde lo que el test define y cada peticion
 * queda registrada.
 */
public class FakeServer {

    /**
     * authorization holds the first Authorization header value, or null when the request sends
     * none.
     */
    public record Peticion(String path, String body, String authorization) {}

    public record Respuesta(int status, String contentType, String body) {}

    public final List<Peticion> peticiones = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Peticion, Respuesta>> rutas = new ConcurrentHashMap<>();

    public static FakeServer start(int port) {
        FakeServer fake = new FakeServer();
        try {
            // A backlog of 0 lets the JDK choose its default. No executor is set, so the JDK's
            // default executor handles the requests.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                Peticion peticion = new Peticion(exchange.getRequestURI().getPath(),
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        exchange.getRequestHeaders().getFirst("Authorization"));
                // The request is logged before routing, so unmatched paths also show up in
                // peticiones.
                fake.peticiones.add(peticion);
                Function<Peticion, Respuesta> ruta = fake.rutas.get(peticion.path());
                // Lookup is by exact path without the query string. Any path nobody registered
                // gets a 404 with the body "no route".
                Respuesta respuesta = ruta == null ? new Respuesta(404, "text/plain", "no route") : ruta.apply(peticion);
                byte[] bytes = respuesta.body().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", respuesta.contentType());
                // The exact byte length is declared before writing, so the client reads a
                // fixed-length body; close ends the exchange.
                exchange.sendResponseHeaders(respuesta.status(), bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return fake;
    }

    /** Responde JSON con status 200. */
    public void json(String path, Function<Peticion, String> body) {
        // Registering the same path again replaces the earlier handler.
        rutas.put(path, p -> new Respuesta(200, "application/json", body.apply(p)));
    }

    public void on(String path, Respuesta respuesta) {
        // Every request to this path gets the same Respuesta instance back.
        rutas.put(path, p -> respuesta);
    }

    public List<String> bodies(String path) {
        // Bodies come back in arrival order, filtered by exact path.
        return peticiones.stream().filter(p -> p.path().equals(path)).map(Peticion::body).toList();
    }

    public void reset() {
        peticiones.clear();
        rutas.clear();
    }
}
