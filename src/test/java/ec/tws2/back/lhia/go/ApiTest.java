/*
 * Shared base for integration tests. It boots the application with MockMvc, points external HTTP
 * calls at local FakeServer instances through test properties, and resets those fakes before each
 * test. Subclasses get helpers to sign requests as a ROLE_user caller, to parse JSON, to build a
 * chat reply, and to pull the last user message out of a recorded chat request.
 */
package ec.tws2.back.lhia.go;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.jwt;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

/**
 * Base de las pruebas: la aplicacion completa contra PostgreSQL, con el API de chat, correo,
 * tokens y procesos en un servidor falso del puerto 18090 y los servicios de busqueda en los
 * puertos que el codigo nombra.
 */
@SpringBootTest
@AutoConfigureMockMvc
@TestPropertySource(properties = {
        "openai.url=http://127.0.0.1:18090/v1/embeddings",
        "openai.urlAnswer2=http://127.0.0.1:18090/v1/chat/completions",
        "openai.urlAnswer3=http://127.0.0.1:18090/v1/completions",
        "openai.apiKey2=clave-dos",
        "openai.modelAnswer5=modelo-tws",
        "endpoint.admin.email_api=http://127.0.0.1:18090/email/send",
        "endpoint.admin.email_token=http://127.0.0.1:18090/token",
        "endpoint.proceso.token=http://127.0.0.1:18090/token",
        "endpoint.proceso.nuevo_proceso=http://127.0.0.1:18090/proceso/nuevoProcesoBt",
        "property.server.proceso_username=evaluador-prueba",
        "endpoint.file_document_url=http://archivos.test/fileDocument/assets/" })
public abstract class ApiTest {

    protected static final ObjectMapper JSON = new ObjectMapper();
    // Static, so they are created when the class loads, before the application context starts, and
    // every subclass shares them. Port 18090 must match the host and port in the property URLs
    // above.
    protected static final FakeServer api = FakeServer.start(18090);
    protected static final FakeServer busqueda7586 = FakeServer.start(7586);
    protected static final FakeServer busqueda8000 = FakeServer.start(8000);
    protected static final FakeServer busqueda8005 = FakeServer.start(8005);

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    // JUnit runs an inherited @BeforeEach before every test method of each subclass as well.
    @BeforeEach
    void limpiarFakes() {
        for (FakeServer fake : new FakeServer[] { api, busqueda7586, busqueda8000, busqueda8005 }) {
            fake.reset();
        }
    }

    protected static RequestPostProcessor usuario() {
        // Attaches a mock JWT carrying the ROLE_user authority that @PreAuthorize checks; the
        // request skips real token decoding.
        return jwt().authorities(new SimpleGrantedAuthority("ROLE_user"));
    }

    protected static JsonNode leer(String json) {
        try {
            return JSON.readTree(json);
        } catch (Exception e) {
            // Wraps the checked exception so the helper can be used inside expressions and
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** Respuesta del API de chat con el contenido dado. */
    protected static String chat(String contenido) {
        // valueToTree turns the text into a JSON string node, so quotes and newlines in it are
        // escaped, and total_tokens is fixed at 7. For example, chat("hola") produces a choices
        // array whose message content is "hola".
        return "{\"choices\":[{\"message\":{\"role\":\"assistant\",\"content\":" + JSON.valueToTree(contenido)
                + "}}],\"usage\":{\"total_tokens\":7}}";
    }

    /** Contenido del ultimo mensaje de usuario de una peticion de chat. */
    protected static String ultimoUsuario(String peticion) {
        // Keeps the content of the last message whose role is user. It returns an empty string
        // when there is none or when messages is absent, since path yields a missing node that
        // iterates as empty.
        String contenido = "";
        for (JsonNode mensaje : leer(peticion).path("messages")) {
            if (mensaje.path("role").asText().equals("user")) {
                contenido = mensaje.path("content").asText();
            }
        }
        return contenido;
    }
}
