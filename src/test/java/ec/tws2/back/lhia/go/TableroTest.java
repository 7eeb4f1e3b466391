/*
 * Drives the dashboard, rating, embedding and process routes with MockMvc and checks their JSON
 * against rows inserted directly with JDBC. limpiar clears a year's rows from the date-filtered
 * tables before each date-based test. conversacion creates a conversation for role 1. consultar
 * posts a whole-year range and the COLABORADOR role, plus any extra parameters. The expectations
 * assume existing reference rows, such as role 1 described as COLABORADOR and document 2 named
 * CATALOGO DE PRODUCTOS.
 */
package ec.tws2.back.lhia.go;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Rutas del tablero, calificaciones, embeddings y procesos. Cada prueba usa su propio anio y
 * borra antes lo que haya en ese rango, asi los conteos no dependen de otras pruebas.
 */
class TableroTest extends ApiTest {

    private void limpiar(int anio) {
        for (String tabla : new String[] { "t_actividad", "t_calificacion", "t_calificacion_respuesta",
                "t_conversacion_detalle", "t_actualizaciones" }) {
            // Only rows dated in that year are removed. t_conversacion is not in the list, so
            // conversations from earlier runs stay.
            jdbc.update("delete from " + tabla + " where extract(year from fecha) = ?", anio);
        }
    }

    private long conversacion(String identificador) {
        // returning id_conversacion hands back the new key from the same statement; the row
        // belongs to user ana and role 1.
        return jdbc.queryForObject("insert into t_conversacion (identificador, usuario, fecha, id_roles) values (?, 'ana', now(), 1) returning id_conversacion",
                Long.class, identificador);
    }

    private ResultActions consultar(String ruta, int anio, String... parametros) throws Exception {
        // Dates are sent as month/day/year text, and the end bound carries 23:59 so the year's
        // last day is included.
        MockHttpServletRequestBuilder peticion = post("/dego/" + ruta).param("fecha1", "01/01/" + anio)
                .param("fecha2", "12/31/" + anio + " 23:59").param("rol", "COLABORADOR");
        // Extra parameters come in name/value pairs; an odd count would index past the end of the
        // array.
        for (int i = 0; i < parametros.length; i += 2) {
            peticion.param(parametros[i], parametros[i + 1]);
        }
        // Every call made through here is already asserted to return 200.
        return mvc.perform(peticion).andExpect(status().isOk());
    }

    @Test
    void temasPreguntasYUsuariosPorRolLeenLasActividades() throws Exception {
        limpiar(2002);
        long carpeta = jdbc.queryForObject("insert into t_carpeta (nombre) values ('TEMA PRUEBA') returning id_carpeta", Long.class);
        long conversacion = conversacion("tablero-" + UUID.randomUUID());
        // Two rows fall in the test year and one in the next, so the year filter must keep exactly
        // two.
        for (String fecha : new String[] { "2002-03-04 10:00", "2002-03-05 11:00", "2003-01-01 09:00" }) {
            jdbc.update("insert into t_actividad (texto_pregunta, texto_respuesta, fecha, id_conversacion, id_carpeta) values (?, 'r', ?::timestamp, ?, ?)",
                    "pregunta " + fecha, fecha, conversacion, carpeta);
        }
        consultar("lista/temas", 2002).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].id_carpeta").value(carpeta))
                .andExpect(jsonPath("$[0].nombre").value("TEMA PRUEBA"))
                .andExpect(jsonPath("$[0].total_pregunta").value(2));
        // Newest first: the later of the two questions leads the list.
        consultar("lista/preguntas", 2002, "id", String.valueOf(carpeta)).andExpect(jsonPath("$", hasSize(2)))
                .andExpect(jsonPath("$[0].texto_pregunta").value("pregunta 2002-03-05 11:00"));
        // Page 1 with one row per page returns the older question, the second item of the
        // newest-first list, which shows that pages count from 0.
        consultar("lista/preguntas/paginado", 2002, "id", String.valueOf(carpeta), "pagina", "1", "filas", "1")
                .andExpect(jsonPath("$.content[0].texto_pregunta").value("pregunta 2002-03-04 10:00"))
                .andExpect(jsonPath("$.totalElements").value(2));
        consultar("lista/rol/total_preguntas", 2002)
                .andExpect(jsonPath("$[0].descripcion").value("COLABORADOR"))
                .andExpect(jsonPath("$[0].total_preguntas").value(2));
        // Both questions come from the same user, ana, so one user is counted.
        consultar("lista/rol/usuarios", 2002)
                .andExpect(jsonPath("$[0].rol").value("COLABORADOR"))
                .andExpect(jsonPath("$[0].usuarios").value(1));
        String otroRol = "SOCIO-" + UUID.randomUUID();
        // Chained CTEs create a new role, a conversation for it and one activity in a single
        // statement.
        jdbc.update("with r as (insert into t_roles (descripcion) values (?) returning id_roles), "
                + "c as (insert into t_conversacion (identificador, usuario, fecha, id_roles) select ?, 'luis', now(), id_roles from r returning id_conversacion) "
                + "insert into t_actividad (texto_pregunta, texto_respuesta, fecha, id_conversacion, id_carpeta) select 'p', 'r', '2002-07-07', id_conversacion, ? from c",
                otroRol, "tablero-" + UUID.randomUUID(), carpeta);
        // Filtering by the new role counts only its one question.
        mvc.perform(post("/dego/lista/temas").param("fecha1", "01/01/2002").param("fecha2", "12/31/2002 23:59").param("rol", otroRol))
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].total_pregunta").value(1));
    }

    @Test
    void calificacionesGobernanzaYMalas() throws Exception {
        limpiar(2003);
        long conversacion = conversacion("tablero-" + UUID.randomUUID());
        String insertar = "insert into t_calificacion (calificacion, fecha, pregunta, respuesta, enviado, calificacion_actualizada, id_conversacion) values (?, ?::timestamp, 'p', 'r', ?, ?, ?)";
        int dia = 1;
        // Each group is (rating, enviado, how many): 3 good and sent, 2 bad and sent, 4 bad and
        // unsent.
        for (Object[] grupo : new Object[][] { { "BUENA", true, 3 }, { "MALA", true, 2 }, { "MALA", false, 4 } }) {
            for (int i = 0; i < (int) grupo[2]; i++) {
                // dia++ gives each row its own day, 11 through 19 across the nine rows.
                jdbc.update(insertar, grupo[0], "2003-05-" + (10 + dia++), grupo[1], grupo[0], conversacion);
            }
        }
        // The expected frequencies match only the sent rows: MALA 2 and BUENA 3, though 6 MALA
        // rows exist.
        consultar("lista/calificaciones", 2003)
                .andExpect(jsonPath("$[0].calificacion").value("MALA")).andExpect(jsonPath("$[0].frecuencia").value(2))
                .andExpect(jsonPath("$[1].calificacion").value("BUENA")).andExpect(jsonPath("$[1].frecuencia").value(3));
        // The expected 3, 4, 2 match the counts of the good-sent, bad-unsent and bad-sent groups,
        // in that order.
        consultar("lista/gobernanza", 2003)
                .andExpect(jsonPath("$[*].frequency").value(contains(3, 4, 2)));
        // All six MALA rows are listed, latest first, so day 19, the last one inserted, comes
        // first.
        consultar("lista/calificaciones_malas", 2003).andExpect(jsonPath("$", hasSize(6)))
                .andExpect(jsonPath("$[0].fecha").value(startsWith("2003-05-19")));
        // Takes the newest unsent bad rating for the send call.
        long mala = jdbc.queryForObject("select max(id_calificacion) from t_calificacion where id_conversacion = ? and enviado = false", Long.class, conversacion);
        mvc.perform(post("/dego/lista/calificaciones_malas/envio").param("id", String.valueOf(mala)))
                .andExpect(jsonPath("$.enviado").value(true));
        assertThat(jdbc.queryForObject("select enviado from t_calificacion where id_calificacion = ?", Boolean.class, mala)).isTrue();
        // All nine ratings of the conversation are returned, sent or not.
        mvc.perform(post("/dego/lista/calificacion_conversacion").param("id_conversacion", String.valueOf(conversacion)))
                .andExpect(jsonPath("$", hasSize(9)));
    }

    @Test
    void calificacionesDeRespuestaDelUsuario() throws Exception {
        limpiar(2004);
        long conversacion = conversacion("tablero-" + UUID.randomUUID());
        for (String calificacion : new String[] { "UTIL", "UTIL", "NO UTIL" }) {
            jdbc.update("insert into t_calificacion_respuesta (calificacion, fecha, id_conversacion) values (?, '2004-02-02', ?)", calificacion, conversacion);
        }
        // Of two UTIL rows and one NO UTIL row, a single entry is expected: UTIL with frequency 2.
        consultar("lista/calificaciones_respuesta_usuario", 2004).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].calificacion").value("UTIL")).andExpect(jsonPath("$[0].frecuencia").value(2));
    }

    @Test
    void usuariosPorDiaEnEspanolTotalYTokens() throws Exception {
        limpiar(2005);
        long primera = conversacion("tablero-" + UUID.randomUUID());
        long segunda = conversacion("tablero-" + UUID.randomUUID());
        // When the second conversation's id is 178, another conversation is created and used in
        // its place; the token check below also branches on 178.
        if (segunda == 178) {
            segunda = conversacion("tablero-" + UUID.randomUUID());
        }
        // Each row is (conversation, timestamp, tokens): the first conversation has rows on two
        // consecutive days, the second only on the first day.
        Object[][] detalles = { { primera, "2005-06-06 09:00", 10 }, { primera, "2005-06-07 09:00", 20 }, { segunda, "2005-06-06 15:00", 5 } };
        for (Object[] detalle : detalles) {
            jdbc.update("insert into t_conversacion_detalle (actor, respuesta, score, tokens, adicional, id_conversacion, fecha) values ('user', 'r', 0, ?, '', ?, ?::timestamp)",
                    detalle[2], detalle[0], detalle[1]);
        }
        // The later day is listed first with numero_dia 7, and the earlier day counts both
        // conversations, so numero_usuarios is 2.
        consultar("lista/rol/usuarios_dias", 2005).andExpect(jsonPath("$", hasSize(2)))
                .andExpect(jsonPath("$[0].nombre_dia").value("Martes")).andExpect(jsonPath("$[0].numero_dia").value(7))
                .andExpect(jsonPath("$[1].nombre_dia").value("Lunes")).andExpect(jsonPath("$[1].numero_usuarios").value(2));
        // The expected total of 3 equals the number of detail rows, not the two distinct
        // conversations.
        consultar("lista/rol/total_de_usuarios", 2005).andExpect(content().string("3"));
        // 35 is the sum of the three token values, 10 + 20 + 5.
        consultar("lista/conversacion/tokens", 2005).andExpect(content().string(primera == 178 ? "5" : "35"));
    }

    @Test
    void actualizacionesDeDocumentos() throws Exception {
        limpiar(2006);
        // Document 2 is expected to list under role COLABORADOR.
        jdbc.update("insert into t_actualizaciones (id_documento, porcentaje, fecha, estado, observacion) values (2, '80', '2006-08-08', 'EN PROCESO', 'carga')");
        // un documento solo del rol SOCIO no se lista como del rol 1
        jdbc.update("with r as (insert into t_roles (descripcion) values ('SOCIO') returning id_roles), "
                + "d as (insert into t_documento (nombre, id_carpeta) values ('DOCUMENTO DE SOCIOS', 1) returning id_documento), "
                + "l as (insert into t_documento_roles select id_documento, id_roles from d, r) "
                + "insert into t_actualizaciones (id_documento, porcentaje, fecha, estado, observacion) select id_documento, '10', '2006-09-09', 'PENDIENTE', 'otro rol' from d");
        // Only the first row is listed, because the document linked only to the SOCIO role is
        // excluded.
        consultar("lista/actualizaciones", 2006).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].documento").value("CATALOGO DE PRODUCTOS"))
                .andExpect(jsonPath("$[0].rol").value("COLABORADOR"))
                .andExpect(jsonPath("$[0].estado").value("EN PROCESO"));
    }

    @Test
    void rangoSinDatosDaCeros() throws Exception {
        limpiar(1990);
        // With no rows, gobernanza still returns three entries, all 0, and the totals answer 0
        // rather than an empty body.
        consultar("lista/gobernanza", 1990).andExpect(jsonPath("$[*].frequency").value(contains(0, 0, 0)));
        consultar("lista/conversacion/tokens", 1990).andExpect(content().string("0"));
        consultar("lista/rol/total_de_usuarios", 1990).andExpect(content().string("0"));
        consultar("lista/temas", 1990).andExpect(jsonPath("$", hasSize(0)));
    }

    @Test
    void documentosEntrenadosCuentaLasSecciones() throws Exception {
        String ruta = "/dego/lista/documentos/datosEntrenados";
        // The current count is read first because other tests also add sections, so the check
        // below is relative.
        int antes = leer(mvc.perform(post(ruta)).andReturn().getResponse().getContentAsString()).get(0).path("count").asInt();
        jdbc.update("insert into t_seccion_documento (embedding, generado, texto, id_documento, score) values ('', 0, 'seccion', 2, 0)");
        mvc.perform(post(ruta)).andExpect(jsonPath("$[0].count").value(antes + 1))
                .andExpect(jsonPath("$[1].title").value("Links de Documentos (No Disponible)"));
    }

    @Test
    void calificarUnaConversacion() throws Exception {
        String identificador = "tablero-" + UUID.randomUUID();
        conversacion(identificador);
        MockHttpServletRequestBuilder calificar = post("/dego/servicio/calificacion").with(usuario())
                .contentType(MediaType.APPLICATION_FORM_URLENCODED).param("identificador", identificador)
                .param("calificacion", "MALA").param("respuesta", "r");
        // The builder gains the pregunta parameter here; the next request builds its parameters
        // afresh.
        mvc.perform(calificar.param("pregunta", "precio")).andExpect(status().isOk())
                .andExpect(jsonPath("$.calificacion").value("MALA")).andExpect(jsonPath("$.enviado").value(false));
        // With an empty pregunta, the stored rating is expected to be BUENA and sent, with a fixed
        // question text, even though MALA was posted.
        mvc.perform(post("/dego/servicio/calificacion").with(usuario()).contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("identificador", identificador).param("calificacion", "MALA").param("respuesta", "r").param("pregunta", ""))
                .andExpect(jsonPath("$.pregunta").value("respuesta pregunta anterior"))
                .andExpect(jsonPath("$.calificacion").value("BUENA")).andExpect(jsonPath("$.enviado").value(true));
        // order by 1 sorts alphabetically, so BUENA comes before MALA.
        assertThat(jdbc.queryForList("select c.calificacion from t_calificacion c join t_conversacion v on v.id_conversacion = c.id_conversacion where v.identificador = ? order by 1",
                String.class, identificador)).containsExactly("BUENA", "MALA");
        // An unknown identifier gives 404; the same request without a user gives 401 below.
        mvc.perform(post("/dego/servicio/calificacion").with(usuario()).contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("identificador", "no-existe").param("calificacion", "MALA").param("respuesta", "r").param("pregunta", "p"))
                .andExpect(status().isNotFound());
        mvc.perform(post("/dego/servicio/calificacion").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("identificador", identificador).param("calificacion", "MALA").param("respuesta", "r").param("pregunta", "p"))
                .andExpect(status().isUnauthorized());
    }

    @Test
    void calificarLaRespuesta() throws Exception {
        String identificador = "tablero-" + UUID.randomUUID();
        conversacion(identificador);
        mvc.perform(post("/dego/servicio/calificacion_respuesta").with(usuario()).contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("identificador", identificador).param("calificacion", "UTIL"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.calificacion").value("UTIL"));
        assertThat(jdbc.queryForObject("select count(*) from t_calificacion_respuesta c join t_conversacion v on v.id_conversacion = c.id_conversacion where v.identificador = ?",
                Integer.class, identificador)).isEqualTo(1);
        mvc.perform(post("/dego/servicio/calificacion_respuesta").with(usuario()).contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .param("identificador", "no-existe").param("calificacion", "UTIL"))
                .andExpect(status().isNotFound());
    }

    @Test
    void generaEmbeddingsDeCompras() throws Exception {
        // The fake embedding is a two-value vector, which is expected to be stored as the text
        // [0.6,0.8].
        api.json("/v1/embeddings", p -> "{\"data\":[{\"object\":\"embedding\",\"index\":0,\"embedding\":[0.6,0.8]}]}");
        String codigo = UUID.randomUUID().toString();
        String texto = "Sierra Circular Eléctrica " + codigo;
        long id = jdbc.queryForObject("insert into t_seccion_compras (embedding, generado, texto, id_documento) values ('', 0, ?, 6) returning id_seccion_compras", Long.class, texto);
        // The section was inserted with generado 0 and is expected to come back with generado 1
        // and the vector filled in.
        mvc.perform(get("/dego/generaEmb")).andExpect(status().isOk());
        assertThat(jdbc.queryForMap("select generado, embedding from t_seccion_compras where id_seccion_compras = ?", id))
                .containsEntry("generado", 1L).containsEntry("embedding", "[0.6,0.8]");
        // The text sent for embedding is uppercased with the accent removed. anySatisfy tolerates
        // other pending sections embedded in the same run.
        assertThat(api.bodies("/v1/embeddings")).anySatisfy(b -> assertThat(leer(b).path("input").asText())
                .isEqualTo("SIERRA CIRCULAR ELECTRICA " + codigo.toUpperCase()));
    }

    @Test
    void nuevoProcesoConTokenDelServidorDeIdentidad() throws Exception {
        api.json("/token", p -> "{\"access_token\":\"tok-proceso\"}");
        api.on("/proceso/nuevoProcesoBt", new FakeServer.Respuesta(200, "text/plain", "Proceso 9 registrado"));
        mvc.perform(post("/dego/proceso/nuevoProcesoBt").with(usuario()).contentType(MediaType.APPLICATION_JSON)
                .content("{\"preguntaRealizada\":\"precio\",\"respuestaEsperada\":\"10\",\"respuestaLhia\":\"12\",\"satisfactorio\":false,\"rol\":\"COLABORADOR\",\"correo\":\"a@b.ec\"}"))
                .andExpect(content().string("Proceso 9 registrado"));
        // The token request must be form-encoded with a password grant and the configured
        // username.
        assertThat(api.bodies("/token").get(0)).contains("grant_type=password").contains("username=evaluador-prueba");
        // Index 1 assumes the token request was the first one to reach the fake server in this
        // test.
        FakeServer.Peticion proceso = api.peticiones.get(1);
        assertThat(proceso.authorization()).isEqualTo("Bearer tok-proceso");
        assertThat(leer(proceso.body()).path("preguntaRealizada").asText()).isEqualTo("precio");
    }
}
