/*
 * Exposes the REST endpoints under "dego" and hands almost every request to GoRepository, which
 * computes the answers; the controller itself only wraps, reshapes or stores the results. The
 * question endpoints put the repository's answer string into a RespuestaRobot. Most of them do
 * this inside CompletableFuture.supplyAsync, so Spring MVC finishes the request only when that
 * future completes. The report endpoints under /lista take a date range, often with a role, and
 * return the repository's results as JSON. The upload endpoints pass a MultipartFile to the
 * repository; only /excel-productos also turns the parsed rows into SeccionDocumento records
 * itself, through DocumentoDAO and SeccionDocumentoDAO.
 */
package ec.tws2.back.lhia.go.controller;

import ec.tws2.back.lhia.go.dao.DocumentoDAO;
import ec.tws2.back.lhia.go.dao.SeccionDocumentoDAO;
import ec.tws2.back.lhia.go.dao.SeccionInventarioDAO;
import ec.tws2.back.lhia.go.data.ActualizacionConsumo;
import ec.tws2.back.lhia.go.data.CalificacionConsumo;
import ec.tws2.back.lhia.go.data.CalificacionRespuesta;
import ec.tws2.back.lhia.go.data.ClienteConsumo;
import ec.tws2.back.lhia.go.data.DatosEntrenados;
import ec.tws2.back.lhia.go.data.Gobernanza;
import ec.tws2.back.lhia.go.data.RespuestaRobot;
import ec.tws2.back.lhia.go.data.RolesPreguntas;
import ec.tws2.back.lhia.go.data.TemasConsumo;
import ec.tws2.back.lhia.go.data.UsuariosConsumo;
import ec.tws2.back.lhia.go.data.UsuariosPorDias;
import ec.tws2.back.lhia.go.entity.Actividad;
import ec.tws2.back.lhia.go.entity.Calificacion;
import ec.tws2.back.lhia.go.entity.SeccionDocumento;
import ec.tws2.back.lhia.go.service.GoRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("dego")
public class ProductController {

    /**
     * Injected by Spring and shared by all requests; every endpoint except the three greetings
     * goes through it.
     */
    @Autowired
    GoRepository goRepository;

    /**
     * Used only by /excel-productos, which saves one SeccionDocumento per data row of the uploaded
     * sheet.
     */
    @Autowired
    SeccionDocumentoDAO seccionDocumentoDAO;

    @Autowired
    SeccionInventarioDAO seccionInventarioDAO;
    /**
     * Used only by /excel-productos to load the document with id 2, which every new section is
     * attached to.
     */
    @Autowired
    DocumentoDAO documentoDAO;

    @GetMapping("/anonimo")
    public String saludoAnonimo() {
        return "Hola anonimo";
    }

    @GetMapping("/admin")
    public String saludoAdmin() {
        return "Hola admin";
    }

    @GetMapping("/user")
    public String saludoUser() {
        return "Hola user";
    }

    /**
     * The JSON body is bound to ClienteConsumo, and only question and identificador are read.
     * supplyAsync has no executor, so consultaMilvus runs on the common ForkJoinPool and the
     * servlet thread is freed while the answer is produced.
     */
    @PostMapping(value = "/questionProductos", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getProduct(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();
            // Any exception is wrapped in CompletionException, so the lambda compiles despite
            // checked exceptions and the returned future completes exceptionally. Spring then
            // answers with an error instead of a RespuestaRobot.
            try {
                String answer = goRepository.consultaMilvus(cliente.getQuestion(), cliente.getIdentificador());
                robot.setRespuesta(answer);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
            return robot;
        });
    }

    /**
     * Same async flow and error wrapping as /questionProductos, but the answer comes from
     * consultaMilvusUlpik.
     */
    @PostMapping(value = "/questionProductosUlpik", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getProductUlpik(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();
            try {
                String answer = goRepository.consultaMilvusUlpik(cliente.getQuestion(),
                        cliente.getIdentificador());
                robot.setRespuesta(answer);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
            return robot;
        });
    }

    /**
     * Same async wrapper, but only the question is passed on; any identificador in the body is
     * ignored.
     */
    @PostMapping(value = "/questiontws", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getInfoTWS(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();
            try {
                String answer = goRepository.chatTWS(cliente.getQuestion());
                robot.setRespuesta(answer);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
            return robot;
        });
    }

    /**
     * Same pattern as /questionProductos, with the answer from consultaMilvusCartera.
     */
    @PostMapping(value = "/questionCartera", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getProductCartera(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();
            try {
                String answer = goRepository.consultaMilvusCartera(cliente.getQuestion(),
                        cliente.getIdentificador());
                robot.setRespuesta(answer);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
            return robot;
        });
    }

    /**
     * Same pattern as /questionProductos, with the answer from consultaMilvusCompras.
     */
    @PostMapping(value = "/questionCompras", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getProductCompras(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();
            try {
                String answer = goRepository.consultaMilvusCompras(cliente.getQuestion(),
                        cliente.getIdentificador());
                robot.setRespuesta(answer);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
            return robot;
        });
    }

    /**
     * Builds a fixed two-entry list in this order: trained documents first, then document links.
     * Each entry holds its count from GoRepository and the icon value "pi-list". It takes no
     * request body, and both counts are fetched again on every call.
     */
    @PostMapping(value = "/lista/documentos/datosEntrenados", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<DatosEntrenados> obtenerDatosEntrenados() {
        List<DatosEntrenados> lista_datos = new ArrayList<DatosEntrenados>();
        DatosEntrenados datos_1 = new DatosEntrenados("Documentos Entrenados", "Total de documentos entrenados",
                goRepository.obtenerNumeroDocumentosEntrenados(), "pi-list");
        DatosEntrenados datos_2 = new DatosEntrenados("Links de Documentos (No Disponible)",
                "Total de documentos disponibles para su descarga", goRepository.obtenerNumeroLinksDocumentos(),
                "pi-list");
        lista_datos.add(datos_1);
        lista_datos.add(datos_2);

        return lista_datos;
    }

    @PostMapping(value = "/lista/temas", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<TemasConsumo> obtenerTemas(@RequestParam Date fecha1, Date fecha2, String rol) {
        return goRepository.obtenerTemas(fecha1, fecha2, rol);
    }

    @PostMapping(value = "/lista/preguntas", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<Actividad> listadoActividadCarpetas(@RequestParam Long id, Date fecha1, Date fecha2) {
        return goRepository.listadoActividadCarpetas(id, fecha1, fecha2);
    }

    /**
     * pagina and filas are forwarded unchanged, so their base and bounds are whatever
     * listadoActividadCarpetasPaginado expects; the Page is serialized as returned.
     */
    @PostMapping(value = "/lista/preguntas/paginado", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public Page<Actividad> listadoActividadCarpetasPaginado(@RequestParam Long id, Date fecha1, Date fecha2,
            int pagina, int filas) {
        return goRepository.listadoActividadCarpetasPaginado(id, fecha1, fecha2, pagina, filas);
    }

    /**
     * Passes the fixed arguments true and "" after the caller's range and role, so clients of this
     * path cannot vary them.
     */
    @PostMapping(value = "/lista/calificaciones", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<CalificacionConsumo> obtenerCalificaciones(@RequestParam Date fecha1, Date fecha2, String rol) {
        return goRepository.obtenerCalificaciones(fecha1, fecha2, rol, true, "");
    }

    @PostMapping(value = "/lista/gobernanza", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<Gobernanza> obtenerGovernanza(@RequestParam Date fecha1, Date fecha2, String rol) {
        return goRepository.obtenerGovernanza(fecha1, fecha2, rol);
    }

    /**
     * Takes only a date range, with no role.
     */
    @PostMapping(value = "/lista/calificaciones_malas", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<Calificacion> obtenerCalificacionesMalas(@RequestParam Date fecha1, Date fecha2) {
        return goRepository.obtenerCalificacionesRespuestasMalas(fecha1, fecha2);
    }

    /**
     * Returns the repository's ResponseEntity unchanged, so the status and body for the given id
     * are decided there.
     */
    @PostMapping(value = "/lista/calificaciones_malas/envio", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public ResponseEntity<Calificacion> actualizarEnviadoCalificacionesMalas(@RequestParam Long id) {
        return goRepository.actualizarEnviadoCalificacionesMalas(id);
    }

    @PostMapping(value = "/lista/calificaciones_respuesta_usuario", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<CalificacionConsumo> obtenerCalificacionesRespuestaUsuario(@RequestParam Date fecha1, Date fecha2,
            String rol) {
        return goRepository.obtenerCalificacionesRespuestaUsuario(fecha1, fecha2, rol);
    }

    /**
     * Grouping by role is done in the repository; this endpoint only forwards the range.
     */
    @PostMapping(value = "/lista/rol/total_preguntas", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<RolesPreguntas> obtenerNumeroPreguntasRol(@RequestParam Date fecha1, Date fecha2) {
        return goRepository.obtenerNumeroPreguntasRol(fecha1, fecha2);
    }

    @PostMapping(value = "/lista/rol/usuarios", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<UsuariosConsumo> obtenerlistadoUsuarios(@RequestParam Date fecha1, Date fecha2) {
        return goRepository.obtenerlistadoUsuarios(fecha1, fecha2);
    }

    /**
     * The total is returned as a bare JSON number, not wrapped in an object.
     */
    @PostMapping(value = "/lista/rol/total_de_usuarios", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public int obtenerTotalUsuarios(@RequestParam Date fecha1, Date fecha2, String rol) {
        return goRepository.obtenerTotalUsuarios(fecha1, fecha2, rol);
    }

    /**
     * Reshapes each UsuariosPorDias into a map with the keys numero_dia, fecha, nombre_dia and
     * numero_usuarios, in the repository's order. An empty result gives [].
     */
    @PostMapping(value = "/lista/rol/usuarios_dias", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<Map<String, Object>> obtenerlistadoUsuariosPorDias(@RequestParam Date fecha1, Date fecha2, String rol) {

        List<UsuariosPorDias> usuariosPorDias = goRepository.obtenerlistadoUsuariosPorDias(fecha1, fecha2, rol);

        // Mapa para traducir los nombres de los días al español
        Map<String, String> dayTranslations = new HashMap<>();
        // The lookup keys are exact English day names and are case-sensitive. "Friday" becomes
        // "Viernes", while "friday" or a name that is already Spanish falls through unchanged via
        // getOrDefault.
        dayTranslations.put("Monday", "Lunes");
        dayTranslations.put("Tuesday", "Martes");
        dayTranslations.put("Wednesday", "Miércoles");
        dayTranslations.put("Thursday", "Jueves");
        dayTranslations.put("Friday", "Viernes");
        dayTranslations.put("Saturday", "Sábado");
        dayTranslations.put("Sunday", "Domingo");

        List<Map<String, Object>> result = new ArrayList<>();

        // Transformar cada objeto UsuariosPorDias en un Map<String, Object>
        for (UsuariosPorDias usuarioPorDia : usuariosPorDias) {
            // A new HashMap is built for each row, so key order in the JSON is not fixed and
            // clients must read values by key.
            Map<String, Object> item = new HashMap<>();
            item.put("numero_dia", usuarioPorDia.getNumero_dia());
            item.put("fecha", usuarioPorDia.getFecha());

            // Traducir el nombre del día al español
            item.put("nombre_dia",
                    dayTranslations.getOrDefault(usuarioPorDia.getNombre_dia(), usuarioPorDia.getNombre_dia()));

            item.put("numero_usuarios", usuarioPorDia.getNumero_usuarios());
            result.add(item);
        }

        return result;
    }

    /**
     * Returns the token total as a bare int.
     */
    @PostMapping(value = "/lista/conversacion/tokens", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public int obtenerTokens(@RequestParam Date fecha1, Date fecha2, String rol) {
        return goRepository.obtenerTokens(fecha1, fecha2, rol);
    }

    /**
     * id_conversacion is the only parameter and it is required.
     */
    @PostMapping(value = "/lista/calificacion_conversacion", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<Calificacion> listadoCalificacionConversacion(@RequestParam Long id_conversacion) {
        return goRepository.listadoCalificacionConversacion(id_conversacion);
    }

    /**
     * Forwards only the date range.
     */
    @PostMapping(value = "/lista/actualizaciones", produces = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public List<ActualizacionConsumo> obtenerActualizaciones(@RequestParam Date fecha1, Date fecha2) {
        return goRepository.obtenerActualizaciones(fecha1, fecha2);
    }

    /**
     * Reads four form-urlencoded fields, all required; Spring rejects a request missing any of
     * them before the repository is called. The repository builds the whole response.
     */
    @PostMapping(value = "/servicio/calificacion", consumes = "application/x-www-form-urlencoded")
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public ResponseEntity<?> guardarCalificacion(@RequestParam String identificador,
            @RequestParam String calificacion, @RequestParam String pregunta, @RequestParam String respuesta) {
        return goRepository.guardarCalificacion(identificador, calificacion, pregunta, respuesta);
    }

    /**
     * Same form binding with two required fields; the response comes entirely from
     * guardarCalificacionRespuestaUsuario.
     */
    @PostMapping(value = "/servicio/calificacion_respuesta", consumes = "application/x-www-form-urlencoded")
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public ResponseEntity<?> guardarCalificacionRespuestaUsuario(@RequestParam String identificador,
            @RequestParam String calificacion) {
        return goRepository.guardarCalificacionRespuestaUsuario(identificador, calificacion);
    }

    /**
     * A GET that runs generateEmbeddingsForProducts synchronously on the request thread. The void
     * return gives an empty 200 once it finishes, and any exception goes to Spring's error
     * handling.
     */
    @GetMapping("/generaEmb")
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    public void generaEmb() {
        goRepository.generateEmbeddingsForProducts();
    }

    /**
     * The body is bound as JSON to CalificacionRespuesta, and the repository's string is returned
     * as the response text.
     */
    @PostMapping("/proceso/nuevoProcesoBt")
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public String nuevoProcesoBt(@RequestBody CalificacionRespuesta calificacionRespuesta) {
        return goRepository.calificacionRespuesta(calificacionRespuesta);
    }

    /**
     * Same pattern as /questionProductos, with the answer from consultaMilvusInventario.
     */
    @PostMapping(value = "/questionInventario", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getProductInventario(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();
            try {
                String answer = goRepository.consultaMilvusInventario(cliente.getQuestion(),
                        cliente.getIdentificador());
                robot.setRespuesta(answer);
            } catch (Exception e) {
                throw new CompletionException(e);
            }
            return robot;
        });
    }

    /**
     * Unlike the consultaMilvus endpoints, this also passes descripcion, usuario and the
     * conversation list, and has no try/catch. A runtime exception from preguntaPgVector still
     * completes the future exceptionally through supplyAsync.
     */
    @PostMapping(value = "/questionV4", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getProductPgVector(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();

            String answer = goRepository.preguntaPgVector(cliente.getQuestion(), cliente.getDescripcion(),
                    cliente.getIdentificador(), cliente.getUsuario(), cliente.getLstConversation());
            robot.setRespuesta(answer);

            return robot;
        });
    }

    /**
     * Calls preguntaMilvus with the same five fields as /inventario, so the two paths behave the
     * same in this controller.
     */
    @PostMapping(value = "/productos", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getProducto(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();

            String answer = goRepository.preguntaMilvus(cliente.getQuestion(), cliente.getDescripcion(),
                    cliente.getIdentificador(), cliente.getUsuario(), cliente.getLstConversation());
            robot.setRespuesta(answer);

            return robot;
        });
    }

    /**
     * Identical to /productos apart from the path.
     */
    @PostMapping(value = "/inventario", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public CompletableFuture<RespuestaRobot> getInventario(@RequestBody ClienteConsumo cliente) {
        return CompletableFuture.supplyAsync(() -> {
            RespuestaRobot robot = new RespuestaRobot();
            String answer = goRepository.preguntaMilvus(cliente.getQuestion(), cliente.getDescripcion(),
                    cliente.getIdentificador(), cliente.getUsuario(), cliente.getLstConversation());
            robot.setRespuesta(answer);

            return robot;
        });
    }

    /**
     * Synchronous: chatCliente runs on the request thread. A failure is rethrown as
     * RuntimeException, so the caller gets Spring's error response instead of a RespuestaRobot.
     */
    @PostMapping(value = "/cliente", consumes = MediaType.APPLICATION_JSON_VALUE)
    @CrossOrigin(origins = "*", allowedHeaders = "*")
    @PreAuthorize("hasRole('user')")
    public RespuestaRobot getCliente(@RequestBody ClienteConsumo cliente) {
        RespuestaRobot robot = new RespuestaRobot();
        try {
            String answer = goRepository.chatCliente(cliente.getQuestion(), cliente.getIdentificador());
            robot.setRespuesta(answer);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return robot;
    }

    /**
     * Parses the multipart field "file" with readExcel into rows of cell strings and saves each
     * data row as a new SeccionDocumento. It then returns the whole parsed table, header row
     * included, with 200.
     */
    @PostMapping("/excel-productos")
    public ResponseEntity<List<List<String>>> uploadExcel(@RequestParam MultipartFile file) {
        try {
            // Procesar el archivo Excel
            List<List<String>> data = goRepository.readExcel(file);
            List<String> nombres = new ArrayList<>();
            List<String> caracteristicas = new ArrayList<>();

            System.out.println(data.size());

            // Extraer nombres y características desde el archivo Excel
            for (int i = 1; i < data.size(); i++) {
                List<String> row = data.get(i);
                String nombre = row.get(0); // Suponiendo que el nombre está en la primera columna
                String caracteristica = row.size() > 1 ? row.get(1) : ""; // Suponiendo que la característica está en la
                                                                          // segunda columna
                nombres.add(nombre);
                caracteristicas.add(caracteristica);
            }

            // nombres and caracteristicas are filled together, so index i points to the same
            // source row in both lists.
            for (int i = 0; i < nombres.size(); i++) {
                System.out.println(nombres.get(i) + " " + caracteristicas.get(i) + "\n");

                SeccionDocumento seccion = new SeccionDocumento();
                // The document with id 2 is looked up again for every row. If that id does not
                // exist, get() throws NoSuchElementException and the catch returns 500.
                seccion.setDocumento(documentoDAO.findById(2L).get());
                seccion.setEmbedding("");
                seccion.setGenerado(0L);
                seccion.setScore(0.0);
                // Example: the row ["Arroz", "1 kg"] is stored with texto "Arroz caracteristicas:
                // 1 kg", and the one-cell row ["Arroz"] with "Arroz caracteristicas: ".
                seccion.setTexto(nombres.get(i) + " caracteristicas: " + caracteristicas.get(i));
                seccionDocumentoDAO.save(seccion);

            }

            return ResponseEntity.ok(data);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
    }

    /**
     * Parsing and storage are left entirely to readExcelInventario. Success gives 200 with a null
     * body; any exception prints its stack trace and gives 500 with a null body. The three upload
     * endpoints below follow the same pattern.
     */
    @PostMapping("/excel-inventario")
    public ResponseEntity<?> uploadExcelInventario(@RequestParam("file") MultipartFile file) {
        try {
            // Procesar el archivo Excel
            goRepository.readExcelInventario(file);

            return ResponseEntity.ok(null);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
    }

    /**
     * Same pattern, delegating to leerDatosCarteraDesdeExcel.
     */
    @PostMapping("/excel-cartera")
    public ResponseEntity<?> uploadExcelCartera(@RequestParam("file") MultipartFile file) {
        try {
            // Procesar el archivo Excel
            goRepository.leerDatosCarteraDesdeExcel(file);

            return ResponseEntity.ok(null);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
    }

    /**
     * Same pattern, delegating to leerDatosComprasDesdeExcel.
     */
    @PostMapping("/excel-compras")
    public ResponseEntity<?> uploadExcelCompras(@RequestParam("file") MultipartFile file) {
        try {
            // Procesar el archivo Excel
            goRepository.leerDatosComprasDesdeExcel(file);

            return ResponseEntity.ok(null);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
    }

    /**
     * Same pattern, delegating to readExcelInventarioDatos.
     */
    @PostMapping("/excel-inventario-datos")
    public ResponseEntity<?> uploadExcelInventarioDatos(@RequestParam("file") MultipartFile file) {
        try {
            // Procesar el archivo Excel
            goRepository.readExcelInventarioDatos(file);

            return ResponseEntity.ok(null);
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(null);
        }
    }

}
