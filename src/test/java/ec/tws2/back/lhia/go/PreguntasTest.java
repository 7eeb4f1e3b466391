/*
 * Posts questions to the /dego question routes and checks three things: the answer, the requests
 * that reached the fake search and chat servers, and the rows saved in the conversation tables.
 * Before every test, chatEco registers the chat route so the fake model echoes the last user
 * message; the answer therefore exposes the context the application assembled. The fields mvc,
 * api, jdbc, JSON and the busqueda servers, plus the helpers leer, chat, ultimoUsuario and
 * usuario, all come from ApiTest. Each test has its own random conversation identifier, which
 * keeps its database rows apart from other tests.
 */
package ec.tws2.back.lhia.go;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.asyncDispatch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MvcResult;

/**
 * Rutas de preguntas: el API de chat falso repite el ultimo mensaje del usuario (asi la respuesta
 * muestra el contexto que llego al modelo) y, cuando se le pide extraer un codigo, responde el
 * codigo que fija la prueba.
 */
class PreguntasTest extends ApiTest {

    /**
     * Only the compras and inventario tests set this, to the code that the extraction prompt
     * should return.
     */
    private String codigo = "";
    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh identifier.
     */
    private final String identificador = "prueba-" + UUID.randomUUID();

    @BeforeEach
    void chatEco() {
        api.json("/v1/chat/completions", p -> {
            String ultimo = ultimoUsuario(p.body());
            // Any prompt containing the extraction phrase gets codigo back; every other prompt is
            // echoed verbatim.
            return chat(ultimo.contains("extrae el codigo") ? codigo : ultimo);
        });
    }

    private static String vector(String contenido, String documento) {
        // valueToTree quotes and escapes the content as JSON, but documento is spliced in raw, so
        // it must not contain quotes.
        return "{\"contenido\":" + JSON.valueToTree(contenido) + ",\"documento\":\"" + documento + "\"}";
    }

    private String preguntar(String ruta, String pregunta) throws Exception {
        return preguntar(ruta, pregunta, identificador);
    }

    private String preguntar(String ruta, String pregunta, String conversacion) throws Exception {
        // descripcion picks the role and usuario is stored with the conversation; the pgVector
        // test reads both back as "ana/COLABORADOR".
        String cuerpo = JSON.writeValueAsString(Map.of("question", pregunta, "descripcion", "COLABORADOR",
                "identificador", conversacion, "usuario", "ana"));
        MvcResult resultado = mvc.perform(post("/dego/" + ruta).with(usuario())
                .contentType(MediaType.APPLICATION_JSON).content(cuerpo)).andReturn();
        // Some routes answer asynchronously; their result must be dispatched before the response
        // body holds anything.
        if (resultado.getRequest().isAsyncStarted()) {
            resultado = mvc.perform(asyncDispatch(resultado)).andReturn();
        }
        // If the response has no respuesta field, Jackson's path() gives a missing node and
        // asText() returns an empty string.
        return leer(resultado.getResponse().getContentAsString()).path("respuesta").asText();
    }

    private static String pregunta(FakeServer fake, String path) {
        // The search request is form-encoded, so the first body sent to that path is URL-decoded
        // before the text checks.
        return URLDecoder.decode(fake.bodies(path).get(0), StandardCharsets.UTF_8);
    }

    @Test
    void catalogoDeProductosRespondeConElContextoEncontrado() throws Exception {
        busqueda7586.json("/pregunta_milvus_dego_catalogos", p -> vector("Taladro DCD771 bateria de litio", "CATALOGO DE PRODUCTOS"));
        String respuesta = preguntar("questionProductos", "¿Qué TALADRO?");
        assertThat(respuesta).startsWith("contexto entregado: Información obtenida de CATALOGO DE PRODUCTOS")
                .contains("Taladro DCD771 bateria de litio");
        // The question reaches search lowercased and without the accent, so "¿Qué TALADRO?"
        // arrives containing "que taladro".
        assertThat(pregunta(busqueda7586, "/pregunta_milvus_dego_catalogos")).contains("pregunta=").contains("que taladro");
    }

    @Test
    void sinResultadosDeBusquedaNoSeConsultaAlModelo() throws Exception {
        busqueda7586.json("/pregunta_milvus_dego_catalogos", p -> vector("", ""));
        assertThat(preguntar("questionProductos", "algo sin datos")).isEmpty();
        // Only one chat request reaches the fake API for this question, even though the search
        // returned empty content.
        assertThat(api.bodies("/v1/chat/completions")).hasSize(1);
    }

    @Test
    void ulpik() throws Exception {
        busqueda7586.json("/pregunta_milvus_ulpik", p -> vector("Registro de marca en el SENADI", "ULPIK"));
        assertThat(preguntar("questionProductosUlpik", "registrar mi marca"))
                .contains("Información obtenida de ULPIK").contains("Registro de marca en el SENADI");
    }

    @Test
    void twsUsaSuModeloYSuClave() throws Exception {
        // The echo proves the question reached the model unchanged.
        assertThat(preguntar("questiontws", "¿Qué es LHIA?")).isEqualTo("¿Qué es LHIA?");
        FakeServer.Peticion peticion = api.peticiones.get(0);
        // This route must send its own key and model; both are read from the first recorded chat
        // request.
        assertThat(peticion.authorization()).isEqualTo("Bearer clave-dos");
        JsonNode cuerpo = leer(peticion.body());
        assertThat(cuerpo.path("model").asText()).isEqualTo("modelo-tws");
        // messages[0] is the system prompt, and for this route it must mention TWS.
        assertThat(cuerpo.path("messages").get(0).path("content").asText()).contains("TWS");
    }

    @Test
    void cartera() throws Exception {
        busqueda7586.json("/pregunta_milvus_dego_cartera", p -> vector("Cliente: FERRETERIA SUR, Saldo: 200", "CARTERA"));
        assertThat(preguntar("questionCartera", "saldo de ferreteria sur"))
                .contains("Información obtenida de CARTERA").contains("Saldo: 200");
    }

    @Test
    void comprasAgregaLasSeccionesDelCodigo() throws Exception {
        // A fresh eight-character code makes the inserted section match only this test.
        codigo = "C-" + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("insert into t_seccion_compras (embedding, generado, texto, id_documento) values ('', 0, ?, 6)",
                "Cod Cliente: " + codigo + ", Nombre Cliente: FERRETERIA NORTE");
        busqueda7586.json("/pregunta_milvus_dego_compras", p -> vector("ventas de sierras", "COMPRAS"));
        assertThat(preguntar("questionCompras", "compras del cliente " + codigo))
                .contains("ventas de sierras")
                .contains("Código materia: Cod Cliente: " + codigo + ", Nombre Cliente: FERRETERIA NORTE");
    }

    @Test
    void inventarioAgregaInventarioYCaracteristicasDelCodigo() throws Exception {
        String material = "M-" + UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        jdbc.update("insert into t_inventario (cod_material, texto, unidad, cantidad, precio, marca, id_documento) values (?, 'SIERRA DE MESA', 'UN', 4, 350.5, 'DEWALT', 1)", material);
        jdbc.update("insert into t_seccion_inventario (embedding, generado, codigo_venta, codigo_sku, nombre_producto, caracteristicas_producto, id_documento) values ('', 0, ?, '', '', 'sierra de 10 pulgadas', 4)", material);
        // Here contenido is an array, and its second element is the material code inserted above.
        busqueda7586.json("/pregunta_milvus_dego_inventario", p -> "{\"contenido\":[\"\",\"" + material + "\"]}");
        busqueda7586.json("/pregunta_milvus_dego_catalogos", p -> vector("Sierra de mesa DWE7491", "CATALOGO DE PRODUCTOS"));
        // With codigo set to the material, the extraction step returns it, and the route then
        // looks up inventory and characteristics for that code.
        codigo = material;
        assertThat(preguntar("questionInventario", "stock de " + material))
                .contains("Sierra de mesa DWE7491")
                .contains("informacion inventario: Código materia: " + material + " | Modelo y nombre: SIERRA DE MESA | Unidad: UN | Cantidad: 4 | Precio: 350.5 | Marca: DEWALT")
                .contains("Características del producto: sierra de 10 pulgadas");
    }

    @Test
    void pgVectorGuardaConversacionDetallesYActividad() throws Exception {
        busqueda8005.json("/pregunta_pgvector", p -> vector("Horario de atencion de 8h a 17h", "CATALOGO DE PRODUCTOS"));
        assertThat(preguntar("questionV4", "horario")).contains("contexto entregado: Horario de atencion de 8h a 17h");
        preguntar("questionV4", "y los sabados");
        // Both questions share one conversation row, stored with the user and role from the
        // request.
        assertThat(jdbc.queryForList("select c.usuario || '/' || r.descripcion from t_conversacion c join t_roles r on r.id_roles = c.id_roles where c.identificador = ?",
                String.class, identificador)).containsExactly("ana/COLABORADOR");
        // The system prompt is stored once; each question then adds one user row and one assistant
        // row, in id order.
        assertThat(actores()).containsExactly("system", "user", "assistant", "user", "assistant");
        // Two activities are expected, one per question, both with folder id 1.
        assertThat(jdbc.queryForList("select a.id_carpeta from t_actividad a join t_conversacion c on c.id_conversacion = a.id_conversacion where c.identificador = ?",
                Long.class, identificador)).containsExactly(1L, 1L);
    }

    @Test
    void preguntasSimultaneasGuardanCadaUnaSuPromptDeSistema() throws Exception {
        // The pgvector search blocks on this latch, which holds the first question open while the
        // second one runs.
        CountDownLatch otraTermino = new CountDownLatch(1);
        busqueda8005.json("/pregunta_pgvector", p -> {
            try {
                // The 20-second cap lets the test end even if the latch is never counted down.
                otraTermino.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return vector("Horario de atencion de 8h a 17h", "CATALOGO DE PRODUCTOS");
        });
        busqueda8000.json("/pregunta_milvus", p -> vector("Amoladora DWE402 1100W", "CATALOGO DE PRODUCTOS"));
        ExecutorService hilo = Executors.newSingleThreadExecutor();
        Future<String> primera = hilo.submit(() -> preguntar("questionV4", "horario"));
        // Polls up to 500 × 20 ms, about 10 s, until the first question has reached the search
        // server, so the second question starts only while the first is blocked.
        for (int i = 0; i < 500 && busqueda8005.peticiones.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // otra conversacion responde completa mientras la primera espera la busqueda
        preguntar("productos", "amoladora", "otra-" + identificador);
        // Releasing the search lets the first question finish after the other conversation has
        // already saved its own prompt.
        otraTermino.countDown();
        primera.get(30, TimeUnit.SECONDS);
        hilo.shutdown();
        // The first conversation's stored system prompt must contain its item 12 text and no item
        // numbered 33, so it was not overwritten by the prompt of the concurrent route.
        assertThat(jdbc.queryForObject("select d.respuesta from t_conversacion_detalle d join t_conversacion c on c.id_conversacion = d.id_conversacion where c.identificador = ? and d.actor = 'system'",
                String.class, identificador)).contains("12. unicamente cuando").doesNotContain("33. ");
    }

    private List<String> actores() {
        return jdbc.queryForList("select d.actor from t_conversacion_detalle d join t_conversacion c on c.id_conversacion = d.id_conversacion where c.identificador = ? order by d.id_conversacion_detalle",
                String.class, identificador);
    }

    @Test
    void productosGuardaLaConversacionYReusaElHistorial() throws Exception {
        busqueda8000.json("/pregunta_milvus", p -> vector("Amoladora DWE402 1100W", "CATALOGO DE PRODUCTOS"));
        assertThat(preguntar("productos", "amoladora")).contains("contexto entregado: Amoladora DWE402 1100W");
        preguntar("productos", "precio");
        assertThat(actores()).containsExactly("system", "user", "assistant", "user", "assistant");
        // The third recorded chat request must carry the history built from the first question.
        assertThat(ultimoUsuario(api.bodies("/v1/chat/completions").get(2))).contains("Historial de chat:\npregunta 1 : ");
    }

    @Test
    void inventarioSinResultadoGuardaActividadAdicional() throws Exception {
        busqueda8000.json("/pregunta_milvus", p -> vector("", ""));
        assertThat(preguntar("inventario", "algo raro")).startsWith("Informacion insuficiente para responder");
        // An empty search gives the insufficient-information answer, and exactly one activity is
        // saved without a folder.
        assertThat(jdbc.queryForObject("select count(*) from t_actividad a join t_conversacion c on c.id_conversacion = a.id_conversacion where c.identificador = ? and a.id_carpeta is null",
                Integer.class, identificador)).isEqualTo(1);
    }

    @Test
    void clienteConLasFacturasEnElPrompt() throws Exception {
        assertThat(preguntar("cliente", "mi cedula es 0102030405")).isEqualTo("mi cedula es 0102030405");
        // The system prompt must embed the identification from the question and an invoice number
        // belonging to that client in the existing data.
        assertThat(leer(api.bodies("/v1/chat/completions").get(0)).path("messages").get(0).path("content").asText())
                .contains("0102030405").contains("001-001-000000101");
    }
}
