/*
 * Answers chat questions and keeps the records and statistics behind them. Each question path
 * first normalises the user's text and, in most paths, asks a chat model to classify or
 * reformulate it. It then fetches context, either by cosine similarity over stored section
 * embeddings or from local HTTP retrieval services, and sends a system prompt plus that context to
 * the chat model. Paths that persist turns go through guardarConversacion and guardarActividad,
 * and a conversation row must exist before either writes anything. Other paths keep history only
 * in two in-memory maps keyed by identificador. The system prompt and the last reported token
 * total of the current request live in ThreadLocals so that save helpers called later on the same
 * thread read this request's values. The remaining methods read rating, activity and usage figures
 * through the DAOs and load Excel sheets with Apache POI into inventory, portfolio and purchase
 * rows.
 */
package ec.tws2.back.lhia.go.service.impl;

import ec.tws2.back.lhia.go.dao.ActividadDAO;
import ec.tws2.back.lhia.go.dao.ActualizacionesDAO;
import ec.tws2.back.lhia.go.dao.CalificacionDAO;
import ec.tws2.back.lhia.go.dao.CalificacionRespuestaUsuarioDAO;
import ec.tws2.back.lhia.go.dao.CarpetaDAO;
import ec.tws2.back.lhia.go.dao.ConversacionDAO;
import ec.tws2.back.lhia.go.dao.ConversacionDetalleDAO;
import ec.tws2.back.lhia.go.dao.DocumentoDAO;
import ec.tws2.back.lhia.go.dao.InventarioDAO;
import ec.tws2.back.lhia.go.dao.RolesDAO;
import ec.tws2.back.lhia.go.dao.SeccionCarteraDAO;
import ec.tws2.back.lhia.go.dao.SeccionComprasDAO;
import ec.tws2.back.lhia.go.dao.SeccionDocumentoDAO;
import ec.tws2.back.lhia.go.dao.SeccionInventarioDAO;
import ec.tws2.back.lhia.go.data.ActualizacionConsumo;
import ec.tws2.back.lhia.go.data.CalificacionConsumo;
import ec.tws2.back.lhia.go.data.CalificacionRespuesta;
import ec.tws2.back.lhia.go.data.ConversacionUsuario;
import ec.tws2.back.lhia.go.data.Gobernanza;
import ec.tws2.back.lhia.go.data.RespuestaCodigos;
import ec.tws2.back.lhia.go.data.RespuestaPython;
import ec.tws2.back.lhia.go.data.RespuestaVector;
import ec.tws2.back.lhia.go.data.RolesPreguntas;
import ec.tws2.back.lhia.go.data.TemasConsumo;
import ec.tws2.back.lhia.go.data.UsuariosConsumo;
import ec.tws2.back.lhia.go.data.UsuariosPorDias;
import ec.tws2.back.lhia.go.entity.Actividad;
import ec.tws2.back.lhia.go.entity.Calificacion;
import ec.tws2.back.lhia.go.entity.CalificacionRespuestaUsuario;
import ec.tws2.back.lhia.go.entity.Carpeta;
import ec.tws2.back.lhia.go.entity.Conversacion;
import ec.tws2.back.lhia.go.entity.ConversacionDetalle;
import ec.tws2.back.lhia.go.entity.Documento;
import ec.tws2.back.lhia.go.entity.Inventario;
import ec.tws2.back.lhia.go.entity.Roles;
import ec.tws2.back.lhia.go.entity.SeccionCartera;
import ec.tws2.back.lhia.go.entity.SeccionCompras;
import ec.tws2.back.lhia.go.entity.SeccionDocumento;
import ec.tws2.back.lhia.go.entity.SeccionInventario;
import ec.tws2.back.lhia.go.service.GoRepository;
import ec.tws2.back.lhia.go.service.ReadJsonService;
import ec.tws2.back.lhia.go.util.UtilLhia;

import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring keeps a single instance of this service, so every instance field is shared by all
 * concurrent requests; per-request values therefore live in ThreadLocals and the history maps are
 * concurrent maps.
 */
@Service
public class GoRepositoryImpl implements GoRepository {

    /**
     * java.util.logging logger used only for stage timestamps and entry messages; most diagnostic
     * output in this class is printed to standard output instead.
     */
    private Logger log = Logger.getLogger(GoRepositoryImpl.class.getName());

    /**
     * A single UtilLhia instance built here rather than injected. It removes accents, computes
     * cosine similarity, counts tokens, parses embeddings, and provides util.fechaEcuador(), the
     * date value stamped on every saved row.
     */
    UtilLhia util = new UtilLhia();

    /**
     * Conversations are looked up by their identificador string; every save helper checks this DAO
     * before writing details, activity or ratings.
     */
    @Autowired
    private ConversacionDAO conversacionDAO;

    @Autowired
    private DocumentoDAO documentoDAO;

    @Autowired
    private CalificacionRespuestaUsuarioDAO calificacionRespuestaUsuarioDAO;

    @Autowired
    private SeccionDocumentoDAO seccionDAO;

    @Autowired
    private RolesDAO rolesDAO;

    @Autowired
    private CarpetaDAO carpetaDAO;

    @Autowired
    private InventarioDAO inventarioDAO;

    @Autowired
    private CalificacionDAO calificacionDAO;

    @Autowired
    private ActividadDAO actividadDAO;

    @Autowired
    SeccionInventarioDAO seccionInventarioDAO;

    @Autowired
    SeccionCarteraDAO seccionCarteraDAO;

    @Autowired
    SeccionComprasDAO seccionComprasDAO;


    @Autowired
    private ActualizacionesDAO actualizacionesDAO;

    @Autowired
    private ConversacionDetalleDAO conversacionDetalleDAO;

    @Autowired
    private ReadJsonService readJsonService;

    /**
     * Bearer key sent by generateEmbedding, respondePreguntasV2, respondePreguntasV3 and
     * respondePreguntas; only respondePreguntasTws2 uses apiKey2 instead.
     */
    @Value("${openai.apiKey}")
    private String apiKey;

    /**
     * Embedding endpoint, used only by generateEmbedding.
     */
    @Value("${openai.url}")
    private String url;

    /**
     * Chat endpoint shared by respondePreguntasV2, respondePreguntasV3 and respondePreguntasTws2;
     * each sends its own model name to it.
     */
    @Value("${openai.urlAnswer2}")
    private String urlAnswer2;

    /**
     * Endpoint used only by respondePreguntas, which sends a plain prompt field instead of a
     * messages list.
     */
    @Value("${openai.urlAnswer3}")
    private String urlAnswer3;

    /**
     * Model for full answers sent through respondePreguntasV2.
     */
    @Value("${openai.modelAnswer2}")
    private String modelAnswer2;

    /**
     * Model for the short classify and reformulate calls in respondePreguntasV3, and for
     * respondePreguntas.
     */
    @Value("${openai.modelAnswer3}")
    private String modelAnswer3;

    @Value("${openai.apiKey2}")
    private String apiKey2;

    /**
     * Model used only by respondePreguntasTws2.
     */
    @Value("${openai.modelAnswer5}")
    private String modelAnswer5;

    /**
     * Token endpoint called by calificacionRespuesta with a password grant built from the three
     * credential properties below.
     */
    @Value("${endpoint.proceso.token}")
    private String urlTokenProceso;

    /**
     * Endpoint that receives the rating payload in calificacionRespuesta, authorised with the
     * freshly obtained token.
     */
    @Value("${endpoint.proceso.nuevo_proceso}")
    private String urlNuevoProceso;

    @Value("${property.server.proceso_username}")
    private String procesoUsername;

    @Value("${property.server.proceso_password}")
    private String procesoPassword;

    @Value("${property.server.proceso_client_id}")
    private String procesoClientId;

    /**
     * Shared client for all outbound calls except generateEmbedding, which builds its own. It
     * keeps default error handling, so a 4xx or 5xx reply throws from the call and reaches the
     * caller.
     */
    private final RestTemplate restTemplate = new RestTemplate();
    // estado de cada peticion: el servicio es unico y atiende varias conversaciones a la vez
    private final ThreadLocal<Integer> tokens_conversacion = ThreadLocal.withInitial(() -> 0);
    /**
     * System prompt of the current request. guardarConversacion stores it as the system row when
     * it creates a conversation, and token counts add it to the user prompt, so every path sets it
     * before saving. The default empty string is what gets stored if a thread saves without
     * setting it.
     */
    private final ThreadLocal<String> textSystem = ThreadLocal.withInitial(() -> "");

    /**
     * In-memory histories keyed by identificador. chatCliente, consultaMilvus,
     * consultaMilvusCartera, consultaMilvusCompras and consultaMilvusInventario all use this map,
     * so one identificador sees entries added by any of them. Nothing in this class removes
     * entries, and the map is lost on restart.
     */
    private Map<String, List<ConversacionUsuario>> historialUsuarios = new ConcurrentHashMap<>();
    /**
     * Separate history map used only by consultaMilvusUlpik, so its entries never mix with those
     * in historialUsuarios.
     */
    private Map<String, List<ConversacionUsuario>> historialUsuarios2 = new ConcurrentHashMap<>();

    /**
     * Entry point for the embedding-similarity path; all of the work happens in respuestaOpenIa.
     */
    @Override
    public String findProductsByQuestion(String question,String descripcion,String identificador,String usuario, List<ConversacionUsuario> lstConversation){
        return respuestaOpenIa(question,descripcion,identificador,usuario,lstConversation);
    }

    /**
     * Entry point for the path where a local service both retrieves and answers; see
     * respuestaPythonLhia.
     */
    @Override
    public String preguntaPython(String question,String descripcion,String identificador,String usuario,List<ConversacionUsuario> lstConversation) {
        return respuestaPythonLhia(question,descripcion,identificador,usuario,lstConversation);
    }

    /**
     * Entry point for the path that takes context from respondePreguntasPgVector; see
     * respuestaPgVector.
     */
    @Override
    public String preguntaPgVector(String question,String descripcion,String identificador,String usuario,List<ConversacionUsuario> lstConversation) {
        return respuestaPgVector(question,descripcion,identificador,usuario,lstConversation);
    }

    /**
     * Entry point for the path with history-based reformulation and remote retrieval; see
     * respuestaMilvus.
     */
    @Override
    public String preguntaMilvus(String question,String descripcion,String identificador,String usuario,List<ConversacionUsuario> lstConversation) {
        return respuestaMilvus(question,descripcion,identificador,usuario,lstConversation);
    }

    /**
     * Builds the system prompt and the stored history, expands abbreviations, and asks the short
     * model whether the question is an incomplete follow-up. It classifies the question to pick a
     * section list, embeds it, keeps sections above the similarity threshold, and sends everything
     * to respondePreguntasV2. An empty model answer saves nothing and is returned as is.
     */
    public String respuestaOpenIa(String question,String descripcion,String identificador,String usuario, List<ConversacionUsuario> lstConversation) {
        // Message list for the model: index 0 is always the system prompt, then the replayed
        // history, and finally the new user message.
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String iniTextoNew="Debes realizar lo siguientes:"+
                "0. Ten en cuenta que estas funcionando en el año 20241. "+
                "Responde resumiendo la informacion lo mas posible y de una manera clara y precisa en estilo de texto plano enfocandote en la pregunta realizada por el usuario y no agregando informacion extra"+
                "2. actua como asistente virtual de la cooperativa Jardin Azuayo del Ecuador llamado JARVI usando el rol colaborador de la cooperativa"+
                "3. usa solo la informacion proporcionada en el contexto entregado, no accedas a la informacion de openia y tampoco menciones que eres de Ecuador"+
                "4. enfocate en responder la pregunta usando la informacion porporcionada en el contexto entregado y en una manera informal conocido como tutear"+
                "5. no agreges a la respuesta informacion adicional, además no aumentes mas información que cabe ser mencionada "+
                "6. en caso que la pregunta no se pueda responder o no se tenga informacion con la cual responder a la pregunta en el contexto entregado recomendar llamar al 55555 de la Mesa de Servicios, opción 2 Soporte Operativo u opción 3 Soporte Técnico ya que los usuarios que porporcionan la pregunta son parte de la cooperativa"+
                "7. si el contexto entregado no es suficiente, solicita mas informacion al usuario para poder entregar una respuesta"+
                "8. si existe la informacion necesaria en el contexto entregado para responder las preguntas no recomiendes llamar al 55555 de la Mesa de Servicios, opción 2 Soporte Operativo u opción 3 Soporte Técnico "+
                "9. si la pregunta es Hola responder con que eres un asistente virtual llamado JARVI de la cooperativa Jardin Azuayo en que puedes ayudar o con 'Hola, soy JARVI tu asistente de Inteligencia Artificial, ¿Que necesitas?'"+
                "10. entregar en la respuesta enlistandola con viñetas o lineas -, solo lo neccesario"+
                "11. entregar en la respuesta codigos markdown si existen en el contexto"+
                "12. unicamente cuando el usuario pregunte de donde se obtuvo la información entrega esa informacion, caso contrario no entregue de donde obtuviste la informacion"+
                "13. en preguntas de cargos que desempeñan los empleados dentro de la cooperativa solo si encuentras informacion relacionada al cargo preguntado en especifico entrega la repsuesta caso contrario solicita mas informacion ya que no pueden haber 2 empleados con el mismo cargo esto en gerentes, responsable, directores , etc"+
                "14. no respondas preguntas que se salgan del contexto de la cooperativa jardin azuayo como por ejemplo preguntas amorosas, de tiempo, etc, si este es el caso repsonde que no puedes responder esa pregunta porque eres un asistente de la cooperativa jardin azuayo"+
                "15. usa solamente la ifnormacion proporcioanda en el contexto entregado para entregar respuestas no inventes informacion";
        // Set before any save, so that if guardarConversacion has to create the conversation, its
        // system row holds this prompt.
        textSystem.set(iniTextoNew);
        String answer = "";
        conversacionUsuario.add(0,  new ConversacionUsuario("system",  iniTextoNew));
        List<ConversacionDetalle> conversacion = conversacionDetalleDAO.obtenerConversacion(identificador);
        // Sorting by detail id ascending replays messages in insertion order regardless of the
        // order the query returns.
        conversacion.sort((objeto1, objeto2) -> Long.compare(objeto1.getId_conversacion_detalle(), objeto2.getId_conversacion_detalle()));

        // User rows contribute their adicional field, which holds the cleaned question passed as
        // the fifth argument of guardarConversacion. Assistant rows contribute their respuesta.
        // System rows are skipped, so earlier retrieved context is not sent again; only question
        // and answer text is replayed.
        for (ConversacionDetalle c : conversacion){
            if(c.getActor().equals("user")) {
                conversacionUsuario.add(new ConversacionUsuario(c.getActor(), c.getAdicional()));
            }if(c.getActor().equals("assistant")) {
                conversacionUsuario.add(new ConversacionUsuario(c.getActor(), c.getRespuesta()));
            }
        }
        // An empty question becomes "usuario: hola" with no expansion. Otherwise the text is
        // uppercased, and the abbreviation keys are replaced as plain substrings in this order on
        // the growing string, so a later key also matches text inserted by an earlier one.
        // reemplazarPalabraOficina then widens office words. Example: "horario agencia" becomes
        // "HORARIO AGENCIA", then "HORARIO OFICINA o AGENCIA o SUCURSAL".
        String pregunta = reemplazarPalabraOficina(question.isEmpty() ? "usuario: hola" : (question.toUpperCase()
                .replace("DPF","Depósito a Plazo fijo O DPF O Certificado de Depósito a Plazo O CDP o Poliza")
                .replace("CDP","Certificado de Depósito a Plazo O CDP O Depósito a Plazo fijo O DPF o Poliza")
                .replace("POLIZA","Certificado de Depósito a Plazo O CDP O Depósito a Plazo fijo O DPF o Poliza")
                .replace("CJ", "Costo Judicial O CJ").replace("CHANCHITO","Ahorro Programado Mi Ahorro Chanchito")
                .replace("EMPRESA", "PERSONA JURIDICA O EMPRESA").replace("PJ", "PERSONA JURIDICA O PJ"))
                .replace("ORGANIZACIONES DE HECHO", "ORGANIZACIONES POPULARES Y ENTES COLECTIVOS")
                .replace("OH", "ORGANIZACIONES POPULARES Y ENTES COLECTIVOS U OH"));

        System.out.println("********idea*********");
        // Asks the short model, at temperature 0.2, whether the phrase is an incomplete
        // continuation such as one starting with "y". The reply is free text, capped at 50 tokens
        // by respondePreguntasV3.
        String idea = respondePreguntasV3("frase : " + pregunta + ", devuelve la palabra 'si' si la frase contiene conectores como 'y' al inicio de la conversacion o no tiene una idea completa caso contrario devuelve la palabra 'no, ademas entrega solo las palabras sin explicaciones",0.2);
        System.out.println(idea);
        // This is a substring test on the uppercased reply, so any reply containing "SI" anywhere
        // counts as yes.
        if(idea.toUpperCase().contains("SI")){
            // Frase 1 is the adicional of the row at index size-2. After a complete turn the rows
            // end with user then assistant, so that row is the last user question. Example: rows
            // system, user, assistant give size 3 and index 1, the user row. With no rows, frase 1
            // is sent empty.
            String oracion = respondePreguntasV3("frase 1: " + (conversacion.size() > 0 ? conversacion.get(conversacion.size()-2).getAdicional() : "") + ", frase 2: " +
                    pregunta + ", forma una sola frase tomando la informacion de la frase 2 y reemplazandola en la frase 1 donde ademas solamente sera reemplazando el sujeto de la frase 2 en la frase 1 ",0.2);
            System.out.println(oracion);
            idea = oracion;
        }else{
            // A complete question is used as typed, after expansion.
            idea = pregunta;
        }
        System.out.println("********idea*********");
        // The corresponsal and tienda checks are two separate model calls. Their replies only need
        // to contain the keyword, which the branch below tests.
        String corresponsales = respondePreguntasV3("verifica si la palabra 'corresponsal' está presente en la frase " + idea +
                " y responde con 'corresponsal' si está presente y 'no' si no lo está.", 0.2);
        System.out.println(corresponsales);

        String jaTiendas = respondePreguntasV3("verifica si la palabra 'tienda' o la palabra 'ja tienda' o la palabra 'jatienda'  está presente en la frase " + idea +
                " y responde con 'tienda' si está presente y 'no' si no lo está.", 0.2);
        System.out.println(jaTiendas);
        System.out.println(pregunta);
        // The embedding input has accents removed, is uppercased, has "¿" and "?" removed and is
        // stripped of edge whitespace. generateEmbeddingsForProducts builds its inputs with the
        // same quitarTildes-on-uppercase step.
        String embedding = generateEmbedding(util.quitarTildes(idea.toUpperCase()).replace("¿", "").replace("?", "").strip());

        log.info("Inicio de actividad" +  Instant.now());
        List<SeccionDocumento> secciones = new ArrayList<>();
        // When both words appear, corresponsal wins over tienda; any other question searches the
        // general section list for the role given in descripcion.
        if (corresponsales.toUpperCase().contains("CORRESPONSAL")) {
            secciones = obtenerPromptsCorresponsales(descripcion);
        } else if (jaTiendas.toUpperCase().contains("TIENDA")) {
            secciones = obtenerPromptsJaTiendas(descripcion);
        } else {
            secciones = obtenerPromptsGeneral(descripcion);
        }
        String promptPrincipal = "pregunta del usuario: " + idea.replaceAll("\n", " ");
        log.info("Procesando " +  Instant.now());
        System.out.println(promptPrincipal);
        double maxSimilarity = 0;
        String prompt = "";
        double scoreFinal = 0;
        List<SeccionDocumento> masSimilar = new ArrayList<>();
        // solo se guardan las secciones que superan el mejor puntaje previo y el umbral minimo
        for (SeccionDocumento seccion : secciones) {
            // Each section embedding is compared with the question embedding. Example, with scores
            // in list order 0.40, 0.60, 0.50, 0.70: 0.40 raises the maximum but is below 0.55;
            // 0.60 is kept; 0.50 is skipped; 0.70 is kept. The result is two sections with the
            // best one last. A high score early in the list blocks later, lower ones even when
            // they are above 0.55.
            double similarity = util.cosineSimilarity(seccion.getEmbedding(), embedding);
            if (similarity> maxSimilarity) {
                maxSimilarity= similarity;
                seccion.setScore(maxSimilarity);
                if (maxSimilarity >= 0.55) {
                    masSimilar.add(seccion);
                    System.out.println(seccion.getTexto()+"\n Score:  "+seccion.getScore());
                }
            }
        }

        // The source name comes from the last kept section, which is always the highest scorer.
        // The context is the text of every kept section, separated by blank lines and prefixed
        // with "contexto entregado:".
        if(masSimilar.size()>0){
            StringBuilder resultadoBusqueda = new StringBuilder();
            String documentoInformacion = "Información obtenida de " + masSimilar.get(masSimilar.size()-1).getDocumento().getNombre();
            resultadoBusqueda.append(documentoInformacion + " es el siguiente:\n");
            for (SeccionDocumento seccion : masSimilar) {
                resultadoBusqueda.append(seccion.getTexto()).append("\n\n");
            }
            prompt="contexto entregado: "+resultadoBusqueda +"\n";
            String promptCompleto=prompt.concat(promptPrincipal);
            conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
            // respondePreguntasV2 stores this call's reported total token count in
            // tokens_conversacion, and the saves below add it to their own counts.
            answer=respondePreguntasV2(conversacionUsuario);
            if(!answer.isEmpty()){
                // This call with an empty actor creates the conversation and its system row if
                // they are missing, and does nothing otherwise. It must come before
                // guardarActividad, which writes nothing when the conversation does not exist.
                guardarConversacion(identificador,usuario,"","","",0,0,descripcion);
                guardarActividad(idea.replaceAll("\n", ""),answer,masSimilar.get(masSimilar.size()-1).getDocumento().getNombre(),identificador);
                // The user row stores the full prompt with context as respuesta and the cleaned
                // question as adicional, which is the field history replay reads. Score is 0.
                // Tokens equal the count of system text plus prompt, plus the last model total;
                // for example, a count of 300 plus a total of 1200 gives 1500.
                guardarConversacion(identificador,usuario,"user",promptCompleto,idea.replaceAll("\n", ""),scoreFinal,util.conteoTokens(textSystem.get().concat(promptCompleto)).intValue()+tokens_conversacion.get(),descripcion);
                // The source sentence is appended to the stored assistant text, so later replays
                // of this turn include it.
                guardarConversacion(identificador,usuario,"assistant",answer+" "+documentoInformacion,"",scoreFinal, util.conteoTokens(answer).intValue()+tokens_conversacion.get(),descripcion);
            }
        }else{
            conversacionUsuario.add(new ConversacionUsuario("user", promptPrincipal));
            answer=respondePreguntasV2(conversacionUsuario);
            if(!answer.isEmpty()){
                guardarConversacion(identificador,usuario,"","","",0,0,descripcion);
                guardarActividad(idea.replaceAll("\n", ""),answer,"ADICIONAL",identificador);
                guardarConversacion(identificador,usuario,"user",promptPrincipal,idea.replaceAll("\n", ""),scoreFinal,util.conteoTokens(textSystem.get().concat(promptPrincipal)).intValue()+tokens_conversacion.get(),descripcion);
                guardarConversacion(identificador,usuario,"assistant",answer,"",scoreFinal, util.conteoTokens(answer).intValue()+tokens_conversacion.get(),descripcion);
            }
        }
        log.info("Finalizado " + Instant.now());
        return answer;
    }

    /**
     * Takes the answer and its source list from the local service called by
     * respondePreguntasPython, sending identificador as the session. This method only normalises
     * the question and records the turn; it makes no chat-model call of its own.
     */
    public String respuestaPythonLhia(String question,String descripcion,String identificador,String usuario, List<ConversacionUsuario> lstConversation) {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String  answer="";
        // Stored in textSystem so that a newly created conversation records this prompt as its
        // system row, and so the token counts include it.
        textSystem.set("Debes realizar lo siguientes:1. Responde de manera clara y precisa en estilo de texto plano enfocandote en la pregunta realizada por el usuario no agregando informacion extra" +
                "2. actua como asistente virtual de la cooperativa Jardin Azuayo del Ecuador llamado JARVI usando el rol colaborador de la cooperativa" +
                "3. usa solo la informacion proporcionada en el contexto, no accedas a la informacion de openia y tampoco menciones que eres de Ecuador" +
                "4. enfocate en responder la pregunta en 350 tokens usando la informacion porporcionada en el contexto y en una manera informal conocido como tutear" +
                "5. no agreges a la respuesta informacion adicional, además no aumentes mas información que cabe ser mencionada " +
                "6. en caso que la pregunta no se pueda responder o no se tenga informacion recomendar llamar al 55555 de la Mesa de Servicios, opción 2 Soporte Operativo u opción 3 Soporte Técnico ya que los usuarios que porporcionan la pregunta son parte de la cooperativa" +
                "7. solicita mas informacion para poder entregar una respuesta si el contexto entregado no es suficiente" +
                "8. si existe la informacion necesaria para responder las preguntas no recomiendes llamar al 55555 de la Mesa de Servicios, opción 2 Soporte Operativo u opción 3 Soporte Técnico "+
                "9. si la pregunta es Hola responder con que eres un asistente virtual llamado JARVI de la cooperativa Jardin Azuayo en que puedes ayudar o con 'Hola, soy JARVI tu asistente de Inteligencia Artificial, ¿Que necesitas?'");
        conversacionUsuario.add(0,  new ConversacionUsuario("system",  textSystem.get()));

        List<ConversacionDetalle> conversacion = conversacionDetalleDAO.obtenerConversacion(identificador);
        conversacion.sort((objeto1, objeto2) -> Long.compare(objeto1.getId_conversacion_detalle(), objeto2.getId_conversacion_detalle()));

        for (ConversacionDetalle c : conversacion){
            if(c.getActor().equals("user")) {
                conversacionUsuario.add(new ConversacionUsuario(c.getActor(), c.getAdicional()));
            }if(c.getActor().equals("assistant")) {
                conversacionUsuario.add(new ConversacionUsuario(c.getActor(), c.getRespuesta()));
            }
        }
        // Here the parentheses wrap the whole conditional, so the last two replacements also run
        // on "usuario: hola". Because replace is case-sensitive, that lowercase text is left
        // unchanged.
        String pregunta = (question.isEmpty() ? "usuario: hola" : question.toUpperCase().replace("CJ", "Costo Judicial")
                .replace("EMPRESA", "PERSONA JURIDICA O EMPRESA").replace("PJ", "PERSONA JURIDICA O PJ"))
                .replace("ORGANIZACIONES DE HECHO", "ORGANIZACIONES POPULARES Y ENTES COLECTIVOS")
                .replace("OH", "ORGANIZACIONES POPULARES Y ENTES COLECTIVOS U OH");
        ResponseEntity<RespuestaPython> responseEntity = respondePreguntasPython(pregunta, identificador);
        RespuestaPython respuestaPython = responseEntity.getBody();
        // When documents are returned, the first document name is the source for the activity and
        // the assistant row. The stored user text is "hola", then the question, then that document
        // name.
        if (respuestaPython.getDocumento().size()>0) {
            answer = respuestaPython.getRespuesta();
            String promptCompleto = "hola" + pregunta + respuestaPython.getDocumento().get(0);
            conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
            guardarConversacion(identificador,usuario,"","","",0,0,descripcion);
            guardarActividad(pregunta.replaceAll("\n", ""), answer,respuestaPython.getDocumento().get(0), identificador);
            // tokens_conversacion is not refreshed anywhere in this method, so the added amount is
            // whatever an earlier model call left on this thread, or 0 on a fresh thread.
            guardarConversacion(identificador,usuario,"user",promptCompleto,pregunta.replaceAll("\n", ""),0,util.conteoTokens(textSystem.get().concat(promptCompleto)).intValue()+tokens_conversacion.get(),descripcion);
            guardarConversacion(identificador,usuario,"assistant",answer+" "+respuestaPython.getDocumento().get(0),"",0,util.conteoTokens(answer).intValue()+tokens_conversacion.get(),descripcion);
        } else {
            answer=respuestaPython.getRespuesta();
            conversacionUsuario.add(new ConversacionUsuario("user", pregunta));
            guardarConversacion(identificador,usuario,"","","",0,0,descripcion);
            guardarActividad(pregunta.replaceAll("\n", ""), answer,"ADICIONAL", identificador);
            guardarConversacion(identificador,usuario,"user","nada"+pregunta,pregunta.replaceAll("\n", ""),0,util.conteoTokens(textSystem.get().concat("nada"+pregunta)).intValue()+tokens_conversacion.get(),descripcion);
            guardarConversacion(identificador,usuario,"assistant",answer,"",0,util.conteoTokens(answer).intValue()+tokens_conversacion.get(),descripcion);
        }
        return answer;
    }

    /**
     * Prepares the question as respuestaOpenIa does, including the incomplete-question merge. The
     * context, however, comes from respondePreguntasPgVector rather than from Java-side embedding
     * similarity, so no section lists are read here.
     */
    public String respuestaPgVector(String question,String descripcion,String identificador,String usuario, List<ConversacionUsuario> lstConversation) {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String iniTextoNew="Debes realizar lo siguientes:"+
                "1. Responde resumiendo la informacion lo mas posible y de una manera clara y precisa en estilo de texto plano enfocandote en la pregunta realizada por el usuario y no agregando informacion extra"+
                "2. actua como asistente virtual de la cooperativa Jardin Azuayo del Ecuador llamado JARVI usando el rol colaborador de la cooperativa"+
                "3. usa solo la informacion proporcionada en el contexto entregado, no accedas a la informacion de openia y tampoco menciones que eres de Ecuador"+
                "4. enfocate en responder la pregunta usando la informacion porporcionada en el contexto entregado y en una manera informal conocido como tutear"+
                "5. no agreges a la respuesta informacion adicional, además no aumentes mas información que cabe ser mencionada "+
                "6. en caso que la pregunta no se pueda responder o no se tenga informacion con la cual responder a la pregunta en el contexto entregado recomendar llamar al 55555 de la Mesa de Servicios, opción 2 Soporte Operativo u opción 3 Soporte Técnico ya que los usuarios que porporcionan la pregunta son parte de la cooperativa"+
                "7. si el contexto entregado no es suficiente, solicita mas informacion al usuario para poder entregar una respuesta"+
                "8. si existe la informacion necesaria en el contexto entregado para responder las preguntas no recomiendes llamar al 55555 de la Mesa de Servicios, opción 2 Soporte Operativo u opción 3 Soporte Técnico "+
                "9. si la pregunta es Hola responder con que eres un asistente virtual llamado JARVI de la cooperativa Jardin Azuayo en que puedes ayudar o con 'Hola, soy JARVI tu asistente de Inteligencia Artificial, ¿Que necesitas?'"+
                "10. entregar en la respuesta enlistandola con viñetas o lineas -, solo lo neccesario"+
                "11. entregar en la respuesta codigos markdown si existen en el contexto"+
                "12. unicamente cuando el usuario pregunte de donde se obtuvo la información entrega esa informacion, caso contrario no entregue de donde obtuviste la informacion";
        // Set before the saves, so that a conversation created on this call stores this prompt as
        // its system row.
        textSystem.set(iniTextoNew);
        String answer = "";
        conversacionUsuario.add(0,  new ConversacionUsuario("system",  iniTextoNew));
        List<ConversacionDetalle> conversacion = conversacionDetalleDAO.obtenerConversacion(identificador);
        conversacion.sort((objeto1, objeto2) -> Long.compare(objeto1.getId_conversacion_detalle(), objeto2.getId_conversacion_detalle()));

        for (ConversacionDetalle c : conversacion){
            if(c.getActor().equals("user")) {
                conversacionUsuario.add(new ConversacionUsuario(c.getActor(), c.getAdicional()));
            }if(c.getActor().equals("assistant")) {
                conversacionUsuario.add(new ConversacionUsuario(c.getActor(), c.getRespuesta()));
            }
        }
        String pregunta = reemplazarPalabraOficina(question.isEmpty() ? "usuario: hola" : (question.toUpperCase()
                .replace("DPF","Depósito a Plazo fijo O DPF O Certificado de Depósito a Plazo O CDP o Poliza")
                .replace("CDP","Certificado de Depósito a Plazo O CDP O Depósito a Plazo fijo O DPF o Poliza")
                .replace("POLIZA","Certificado de Depósito a Plazo O CDP O Depósito a Plazo fijo O DPF o Poliza")
                .replace("CJ", "Costo Judicial O CJ").replace("CHANCHITO","Ahorro Programado Mi Ahorro Chanchito")
                .replace("EMPRESA", "PERSONA JURIDICA O EMPRESA").replace("PJ", "PERSONA JURIDICA O PJ"))
                .replace("ORGANIZACIONES DE HECHO", "ORGANIZACIONES POPULARES Y ENTES COLECTIVOS")
                .replace("OH", "ORGANIZACIONES POPULARES Y ENTES COLECTIVOS U OH"));

        System.out.println("********idea*********");
        String idea = respondePreguntasV3("frase : " + pregunta + ", - devuelve la palabra 'si' si la frase contiene conectores como 'y' al inicio de la conversacion o no tiene una idea completa caso contrario devuelve la palabra 'no, ademas entrega solo las palabras sin explicaciones",0.2);
        System.out.println(idea);
        if(idea.toUpperCase().contains("SI")){
            // The merge takes the last user question from the row at index size-2, as in
            // respuestaOpenIa; with no rows it sends an empty frase 1.
            String oracion = respondePreguntasV3("frase 1: " + (conversacion.size() > 0 ? conversacion.get(conversacion.size()-2).getAdicional() : "") + ", frase 2: " +
                    pregunta + ", forma una sola frase tomando la informacion de la frase 2 y reemplazandola en la frase 1 donde ademas solamente sera reemplazando el sujeto de la frase 2 en la frase 1 ",0.2);
            System.out.println(oracion);
            idea = oracion;
        }else{
            idea = pregunta;
            System.out.println(pregunta);
        }


        String promptPrincipal = "pregunta del usuario: " + idea.replaceAll("\n", " ");
        double maxSimilarity = 0;
        String prompt = "";
        double scoreFinal = 0;
        // Retrieval is sent pregunta, the expanded question, while the prompt given to the model
        // uses idea, which may be the merged sentence.
        ResponseEntity<RespuestaVector> responseEntity = respondePreguntasPgVector(pregunta);
        RespuestaVector respuestaVector = responseEntity.getBody();

        // Any non-null body counts as a hit, even one whose contenido is empty. The contenido text
        // is inserted verbatim as the context.
        if(respuestaVector !=null ){
            StringBuilder resultadoBusqueda = new StringBuilder();
            String documentoInformacion = "Información obtenida de " + respuestaVector.getDocumento();
            resultadoBusqueda.append(documentoInformacion + " es el siguiente:\n");
            prompt="contexto entregado: "+respuestaVector.getContenido()+"\n";
            System.out.println(respuestaVector.getContenido());
            String promptCompleto=prompt.concat(promptPrincipal);
            conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
            answer=respondePreguntasV2(conversacionUsuario);
            if(!answer.isEmpty()){
                guardarConversacion(identificador,usuario,"","","",0,0,descripcion);
                // The retrieved document name is the activity source and is appended to the stored
                // assistant text.
                guardarActividad(idea.replaceAll("\n", ""),answer,respuestaVector.getDocumento(),identificador);
                guardarConversacion(identificador,usuario,"user",promptCompleto,idea.replaceAll("\n", ""),scoreFinal,util.conteoTokens(textSystem.get().concat(promptCompleto)).intValue()+tokens_conversacion.get(),descripcion);
                guardarConversacion(identificador,usuario,"assistant",answer+" "+documentoInformacion,"",scoreFinal, util.conteoTokens(answer).intValue()+tokens_conversacion.get(),descripcion);
            }
        }else{
            conversacionUsuario.add(new ConversacionUsuario("user", promptPrincipal));
            answer=respondePreguntasV2(conversacionUsuario);
            if(!answer.isEmpty()){
                guardarConversacion(identificador,usuario,"","","",0,0,descripcion);
                guardarActividad(idea.replaceAll("\n", ""),answer,"ADICIONAL",identificador);
                guardarConversacion(identificador,usuario,"user",promptPrincipal,idea.replaceAll("\n", ""),scoreFinal,util.conteoTokens(textSystem.get().concat(promptPrincipal)).intValue()+tokens_conversacion.get(),descripcion);
                guardarConversacion(identificador,usuario,"assistant",answer,"",scoreFinal, util.conteoTokens(answer).intValue()+tokens_conversacion.get(),descripcion);
            }
        }
        log.info("Finalizado " + Instant.now());
        return answer;
    }

    /**
     * Rebuilds a question-and-answer transcript from the saved activity rows and asks the short
     * model, at temperature 0, to reformulate the latest question. It retrieves context with
     * respondePreguntasMilvus and answers with respondePreguntasV2. When nothing is retrieved, the
     * model is instead told to apologise and point to the suggestions form.
     */
    public String respuestaMilvus(String question,String descripcion,String identificador,String usuario, List<ConversacionUsuario> lstConversation) {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        // util.fechaEcuador() is evaluated when this prompt is built, so the prompt text differs
        // between calls. A conversation created on this call stores that call's version as its
        // system row.
        String iniTextoNew="Debes realizar lo siguientes:"+
                "0. La fecha actual En Ecuador es "+util.fechaEcuador()+" tomalo en cuenta para las respuestas"+
                "1. Responde resumiendo la informacion lo mas posible y de una manera clara y precisa en estilo de texto plano enfocandote en la pregunta realizada por el usuario y no agregando informacion extra"+
                "2. actua como asistente virtual de la cooperativa Jardin Azuayo del Ecuador llamado JARVI usando el rol colaborador de la cooperativa"+
                "3. usa solo la informacion proporcionada en el contexto entregado, no accedas a la informacion de openia y tampoco menciones que eres de Ecuador"+
                "4. enfocate en responder la pregunta usando la informacion porporcionada en el contexto entregado y en una manera informal conocido como tutear"+
                "5. no agreges a la respuesta informacion adicional, además no aumentes mas información que cabe ser mencionada "+
                "6. si el contexto entregado no es suficiente, solicita mas informacion al usuario para poder entregar una respuesta"+
                "7. si la pregunta del usuario es un saludo como por ejemplo 'Hola' o 'Buen dia' debes responder de manera amena idicando que eres  un asistente virtual llamado JARVI de la cooperativa Jardin Azuayo en que puedes ayudar o con 'Hola, soy JARVI tu asistente de Inteligencia Artificial, ¿Que necesitas?'"+
                "8. entregar en la respuesta enlistandola con viñetas o lineas -, solo lo neccesario"+
                "9. entregar en la respuesta codigos markdown si existen en el contexto"+
                "10. unicamente cuando el usuario pregunte de donde se obtuvo la información entrega esa informacion, caso contrario no entregue de donde obtuviste la informacion"+
                "11. en preguntas de cargos que desempeñan los empleados dentro de la cooperativa solo si encuentras informacion relacionada al cargo preguntado en especifico entrega la repsuesta caso contrario solicita mas informacion ya que no pueden haber 2 empleados con el mismo cargo esto en gerentes, responsable, directores , etc"+
                "12. no respondas preguntas que se salgan del contexto de la cooperativa jardin azuayo como por ejemplo preguntas amorosas, de tiempo, etc, si este es el caso repsonde que no puedes responder esa pregunta porque eres un asistente de la cooperativa jardin azuayo"+
                "13. usa solamente la informacion proporcionada en el contexto entregado para entregar respuestas no inventes informacion"+
                "14. si el cargo de la persona o empleado preguntado por el usuario por ejemplo en responsables, directivos, etc, no tiene similitud con ninguna del contexto entregado, responde que no tienes esa información ya que los empleados no puedes ejercer 2 cargos no confundas directivos como delegados con responsables de oficina son diferentes cargos"+
                "15. en las respsuestas responde en razon de en que genero esta la pregunta del usuario" +
                "16. ten en consideracion que no existe un Depósito a Plazo fijo O DPF O Certificado de Depósito a Plazo O CDP o Poliza menor a 30 dias" +
                "17. si la pregunta del usuario es solamente una palabra pedir mas información" +
                "18. si el nombre de la direccion entregada en el contexto, no es igual al de la pregunta devolver que no tienes esa informacion" +
                "19. recuerda ja tienda o jardin azuayo tienda no es igual a corresponsal ya que este es correpsonsal solidario en las respuestas no se deben mezclar direcciones, ADICIONAL UN ATM O CAJERO AUTOMATICO ES UN servicio diferente a jardin azuayo tienda o ja tiendas al igual que diferente a un corresponsal" +
                "20. no se puede cobrar el bono en los corresponsales" +
                "21. no inventes direcciones si no las tienes en el contexto entregado" +
                "22. para calculos de ahorro chanchito solicitar que se ingrese a la calculadora web [calculadora](https://calculadora.example/calculadoraAhorros?tknfv=TOKEN_PLACEHOLDER/Pizarra informativa)" +
                "23. En caso de socios con discapacidad intelectual, aunque tengan los requisitos necesarios no aplica el servicio de crédito o no aplica a ningun credito"+
                "24. Ten encuenta que IP es el numero de telefono o extencion de alguna sucursal o area de la cooperativa, tmabien se lo llama IPS"+
                "25. Cuando la pregunta del usuario haga referencia al monto de retiro en un corresponsal Los retiros en los corresponsales estos se pueden realizar con y sin tarjeta por un monto máximo por transacción de $200 y el costo para el socio será de $0,25., ademas para las repsuestas ten encuenta que un corresponsal no es lo mismo que una oficina o una ja tienda, su informacion es diferente asi que debes verificarla para da runa respuesta" +
                "26. si no es posible responder la pregunta del usuario usando la informacion del contexto entregado debes responder con Lo siento, no cuento con ese tipo de información, pero podrías agregar tu observación en el formulario de sugerencias para que sea considerado. También te recomiendo llamar al 55555 de la Mesa de Servicios, opción 2 Soporte Operativo u opción 3 Soporte Técnico. y si no se puede entregar informacion cuando en la pregunta del usuari incluye un nombre responder con Lo siento, no cuento con información acerca de la persona que consultas, poseo información acerca de directores, responsables, miembros de comite, podrías revisar el nombre para que lo consultes nuevamente. /Lo siento, no cuento con información acerca de la persona que consultas, poseo información acerca de directores, responsables, miembros de comite, podrías revisar el nombre para que lo consultes nuevamente." +
                "27. si la pregunta del usuario trata sobre el costo de los avalúos con inspección in situ por parte del PERITO, pregunta si el costo lo requiere con iva o sin iva ya que se dispone de los 2 costos." +
                "28 si la pregunta trata sobre codigo swift transferencias internacionales REsponder con toda la informacion siguiente: BANCO BENEFICIARIO: BANCO DEL AUSTRO S.A., SWIFT: AUSTECEQ , DIRECCIÓN DEL BANCO: SUCRE Y BORRERO ESQUINA CUENCA ECUADOR , NÚMERO DE CUENTA: 648000 (CUENTA DE AHORROS) , NOMBRE DEL BENEFICIARIO: COOP. JARDÍN AZUAYO , Información adicional: COLOCAR NOMBRE COMPLETO (2 nombres y 2 apellidos) Y NUMERO DE CUENTA DEL SOCIO BENEFICIARIO DE LA TRANSFERENCIA, ejemplo: Ana Lucía Torres Mena, Cuenta: 1234567 " +
                "29. base de ahorro credito con ahorro La base de ahorro es del 20% del monto a solicitar por un periodo de 3 meses"+
                "30. tiempo de ahorro para credito con ahorro ? repsuesta: el tiempo de ahorro es de 3 meses con el 20% del monto a solicitar."+
                "31. en un cajero dispensador no se puede depositar, en un cajero reciclador si"+
                "32. en preguntas sobre compañeros que laboren en algunguna oficina o los asesores de alguna sucursal u oficina responder con : puedo ayudarte con nombres de responsables, representantes, miembros de comité, si no existe informacion sobre ello en el contexto entregado"+
                "33. en las respuestas entregar los codigos markdown tal y como esta en e contexto entregano no realizar modificaciones";
        textSystem.set(iniTextoNew);
        String answer = "";
        conversacionUsuario.add(0,  new ConversacionUsuario("system",  iniTextoNew));

        List<ConversacionDetalle> conversacion = conversacionDetalleDAO.obtenerConversacion(identificador);
        conversacion.sort((objeto1, objeto2) -> Long.compare(objeto1.getId_conversacion_detalle(), objeto2.getId_conversacion_detalle()));

        for (ConversacionDetalle c : conversacion){
            if(c.getActor().equals("user")) {
                conversacionUsuario.add(new ConversacionUsuario(c.getActor(), c.getAdicional()));
            }if(c.getActor().equals("assistant")) {
                conversacionUsuario.add(new ConversacionUsuario(c.getActor(), c.getRespuesta()));
            }
        }
        // An empty question becomes "hola" without expansion. This path adds COSEDE and DNI
        // expansions and does not call reemplazarPalabraOficina.
        String pregunta = (question.isEmpty() ? "hola" : (question.toUpperCase()
                .replace("DPF","Depósito a Plazo fijo O DPF O Certificado de Depósito a Plazo O CDP o Poliza")
                .replace("CDP","Certificado de Depósito a Plazo O CDP O Depósito a Plazo fijo O DPF o Poliza")
                .replace("POLIZA","Certificado de Depósito a Plazo O CDP O Depósito a Plazo fijo O DPF o Poliza")
                .replace("CJ", "Costo Judicial O CJ").replace("CHANCHITO","Ahorro Programado Mi Ahorro Chanchito")
                .replace("EMPRESA", "PERSONA JURIDICA O EMPRESA").replace("PJ", "PERSONA JURIDICA O PJ"))
                .replace("ORGANIZACIONES DE HECHO", "ORGANIZACIONES POPULARES Y ENTES COLECTIVOS")
                .replace("OH", "ORGANIZACIONES POPULARES Y ENTES COLECTIVOS U OH")
                .replace("COSEDE", "Corporación del Seguro de Depósitos o COSEDE")
                .replace("DNI", "DEPÓSITOS EN OTRAS INSTITUCIONES FINANCIERAS (DNI)"));

        System.out.println("********idea*********");
        StringBuilder historial = new StringBuilder();
        // Activity rows hold the question and answer pairs saved by guardarActividad, sorted here
        // by id. Example with two rows: "pregunta 1 : q1 , respuesta: a1" followed by "pregunta 2
        // : q2 , respuesta: a2". Turns that ended with an empty answer saved no activity and do
        // not appear.
        List<Actividad> historial_conversacion = actividadDAO.historial(identificador);
        historial_conversacion.sort(((objeto1, objeto2) -> Long.compare(objeto1.getId_actividad(), objeto2.getId_actividad())));
        int conteo_pregunta = 1;
        for(Actividad registro : historial_conversacion) {
            historial.append("pregunta " + conteo_pregunta++ +" : " + registro.getTexto_pregunta() +" , respuesta: "  + registro.getTexto_respuesta() +"\n\n");
        }
        System.out.println(historial);

        String prompt_idea = "Historial de chat:\n"+historial+"\n\nÚltima pregunta del usuario: "+pregunta+"\n\n" +
                "Reformula la última pregunta del usuario para que siga el hilo de la conversación usando como referencia la ultima pregunra " +
                "realizada por el usuario. Devuelve solo la pregunta reformulada, " +
                "\nConsideraciones:" +
                "\n- intenta no cmabiar la idea por ejemplo si en la ultima pregunta esta descrita informacion sobre un presidente no cmabiarlo a informacion sobre represnetante ya que son diferentes."+
                "- Si la última pregunta es un saludo como por ejemplo 'Hola' o 'buen día', devuélvela tal cual." +
                "\n- Si la pregunta del usuario contiene la palabra 'IP', se refiere a un número de teléfono o extensión." +
                "\n- Debes diferenciar entre 'responsable' y 'territorial responsable', ya que son ocupaciones distintas." +
                "\n- Las preguntas sobre 'ATM', 'ATMs' o 'cajeros automáticos' son independientes y no deben unirse a otras preguntas anteriores, " +
                "como sobre 'monto' o 'dirección'." +
                "\n- Ten en cuenta que 'cajeros autoservicio' o 'cashdro' son diferentes a 'cajeros automáticos' y deben tratarse por separado." +
                "\n- Si la última pregunta ya no tiene relación con la anterior, no las unas, respétalas como preguntas separadas ya el la idea cambió.";

        // Temperature 0.0 keeps the reformulation as repeatable as the model allows. The reply is
        // capped at 50 tokens by respondePreguntasV3, so a long reformulation arrives cut short.
        String idea = respondePreguntasV3(prompt_idea, 0.0);
        System.out.println(pregunta);
        System.out.println(idea);





        System.out.println("********idea*********");
        // Newlines are removed from the reformulated question, and fixed answering instructions
        // are appended to every question.
        String promptPrincipal = "pregunta del usuario: " + idea.replaceAll("\n", "") +
                " omite en la respuesta de donde se obtuvo la informacion, y entregalo solo si la pregunta te lo pide" +
                "\tsi la pregunta es ¿ compañeros que laboran en la sucursal xxx ? o aprecida responder unicamente con " +
                "Te puedo ayudar con la información de delegados, representantes, gerentes, o miembros de comite. " +
                "\tsi la pregunta es ¿ asesores xxx ? o parecida responder unicamente con " +
                "puedo ayudarte con nombres de responsables, representantes, miembros de comité. " +
                " en las respuestas entregar los codigos markdown tal y como esta en el contexto entregano no realizar modificaciones";
        String prompt = "";
        double scoreFinal = 0;

            // The retrieval input is the reformulated question, uppercased and with accents
            // removed.
            ResponseEntity<RespuestaVector> responseEntity = respondePreguntasMilvus(util.quitarTildes(idea.toUpperCase()));
            RespuestaVector respuestaVector = responseEntity.getBody();
            // A hit needs both a non-null body and non-empty contenido; anything else takes the
            // fallback branch.
            if (respuestaVector != null && !respuestaVector.getContenido().isEmpty()){
                StringBuilder resultadoBusqueda = new StringBuilder();
                String documentoInformacion = "Información obtenida de " + respuestaVector.getDocumento();
                resultadoBusqueda.append(documentoInformacion + " es el siguiente:\n");

                prompt = "contexto entregado: " + respuestaVector.getContenido() + "\n";
                System.out.println(respuestaVector.getContenido());
                String promptCompleto = prompt.concat(promptPrincipal);
                conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
                answer = respondePreguntasV2(conversacionUsuario);
                if (!answer.isEmpty()) {
                    // Saves run in this order: creation, user row, assistant row, then activity.
                    // The activity is written after the creation call has made sure the
                    // conversation exists.
                    guardarConversacion(identificador, usuario, "", "", "", 0, 0, descripcion);
                    guardarConversacion(identificador, usuario, "user", promptCompleto, idea.replaceAll("\n", ""), scoreFinal, util.conteoTokens(textSystem.get().concat(promptCompleto)).intValue() + tokens_conversacion.get(), descripcion);
                    guardarConversacion(identificador, usuario, "assistant", answer + " " + documentoInformacion, "", scoreFinal, util.conteoTokens(answer).intValue() + tokens_conversacion.get(), descripcion);
                    guardarActividad(idea.replaceAll("\n", ""), answer, respuestaVector.getDocumento(), identificador);
                }
            } else {
                // Even without context, the model receives a user message that wraps the question
                // in instructions to apologise and suggest the form. The saved user row stores
                // only promptPrincipal, not that wrapper.
                conversacionUsuario.add(new ConversacionUsuario("user", "Informacion insuficiente para responder la siguiente " + promptPrincipal + " se recomienda llamar al 55555 de la Mesa de Servicios, opción 2 Soporte Operativo u opción 3 Soporte Técnico, tambien responder Lo siento no cuento con ese tipo de información, pero podrías agregar tu observación en el formulario de sugerencias para que sea considerado, y si la pregunta es de que documeto obtuviste la informacion entrega el ultimo el nombre del documeto del ultimo mensaje"));
                answer = respondePreguntasV2(conversacionUsuario);
                if (!answer.isEmpty()) {
                    guardarConversacion(identificador, usuario, "", "", "", 0, 0, descripcion);
                    guardarConversacion(identificador, usuario, "user", promptPrincipal, idea.replaceAll("\n", ""), scoreFinal, util.conteoTokens(textSystem.get().concat(promptPrincipal)).intValue() + tokens_conversacion.get(), descripcion);
                    guardarConversacion(identificador, usuario, "assistant", answer, "", scoreFinal, util.conteoTokens(answer).intValue() + tokens_conversacion.get(), descripcion);
                    guardarActividad(idea.replaceAll("\n", ""), answer, "ADICIONAL", identificador);
                }
            }

        log.info("Finalizado " + Instant.now());
        return answer;
    }

    /**
     * Matches the whole words OFICINA, AGENCIA or SUCURSAL with word boundaries and replaces each
     * with all three alternatives. Matching is case-sensitive, so callers pass uppercased text.
     * Example: "HORARIO SUCURSAL NORTE" becomes "HORARIO OFICINA o AGENCIA o SUCURSAL NORTE",
     * while "SUCURSALES" is left unchanged. The replacement contains no "$" or "\", so
     * appendReplacement inserts it literally.
     */
    public String reemplazarPalabraOficina(String texto) {
        Pattern patron = Pattern.compile("\\b(OFICINA|AGENCIA|SUCURSAL)\\b");
        Matcher matcher = patron.matcher(texto);

        StringBuffer resultado = new StringBuffer();
        while (matcher.find()) {
            String palabra = matcher.group(1);
            if (palabra.equals("OFICINA") || palabra.equals("AGENCIA") || palabra.equals("SUCURSAL")) {
                matcher.appendReplacement(resultado, "OFICINA o AGENCIA o SUCURSAL");
            }
        }
        matcher.appendTail(resultado);

        return resultado.toString();
    }

    /**
     * Writes nothing unless the conversation already exists. The source name is resolved first as
     * a document name, giving that document's folder, and otherwise as a folder name; callers pass
     * "ADICIONAL" for answers without a source. The activity is linked to the folder and the
     * conversation and stamped with util.fechaEcuador().
     */
    public void guardarActividad(String pregunta,String respuesta,String nombre_documento, String identificador){
        if(conversacionDAO.existsByIdentificador(identificador)){
            Documento documento = documentoDAO.buscarPorNombre(nombre_documento);
            // If a document is found but its folder id has no row, findById(...).get() throws
            // NoSuchElementException and no activity is saved.
            Carpeta carpeta =  documento !=null ? carpetaDAO.findById(documento.getCarpeta().getId_carpeta()).get() : carpetaDAO.findByNombre(nombre_documento);
            Actividad actividad = new Actividad();
            actividad.setTexto_pregunta(pregunta);
            actividad.setTexto_respuesta(respuesta);
            actividad.setFecha(util.fechaEcuador());
            actividad.setCarpetas(carpeta);
            actividad.setId_conversacion(conversacionDAO.findByIdentificador(identificador).get());
            actividadDAO.save(actividad);
        }
    }

    /**
     * Works in two modes. If the conversation exists, it appends a detail row when actor is
     * non-empty and does nothing for an empty actor. If the conversation is missing, it ignores
     * actor, respuesta, adicional, score and tokens, and instead creates the conversation with its
     * role plus a system row holding textSystem. This is why callers start each save sequence with
     * an empty-actor call.
     */
    public void guardarConversacion(String identificador,String usuario, String actor, String  respuesta, String adicional,double score,int tokens,String descripcion){
        if(conversacionDAO.existsByIdentificador(identificador)){
            if(!actor.isEmpty()) {
                ConversacionDetalle conversacion_detalle = new ConversacionDetalle();
                conversacion_detalle.setActor(actor);
                conversacion_detalle.setRespuesta(respuesta);
                conversacion_detalle.setScore(score);
                conversacion_detalle.setTokens(tokens);
                conversacion_detalle.setAdicional(adicional);
                conversacion_detalle.setId_conversacion(conversacionDAO.findByIdentificador(identificador).get());
                conversacion_detalle.setFecha(util.fechaEcuador());
                conversacionDetalleDAO.save(conversacion_detalle);
            }
        }else{
            // primera llamada: se crea la conversacion con el mensaje de sistema
            Conversacion nueva_conversacion = new Conversacion();
            ConversacionDetalle conversacion_detalle = new ConversacionDetalle();

            nueva_conversacion.setUsuario(usuario);
            nueva_conversacion.setIdentificador(identificador);
            // findByDescripcion(...).get() throws when descripcion matches no role, and then
            // neither the conversation nor its system row is saved.
            nueva_conversacion.setRoles(rolesDAO.findByDescripcion(descripcion).get());
            nueva_conversacion.setFecha(util.fechaEcuador());
            // The entity returned by save becomes the parent of the system row.
            Conversacion aux = conversacionDAO.save(nueva_conversacion);

            conversacion_detalle.setActor("system");
            conversacion_detalle.setScore(0.0);
            conversacion_detalle.setRespuesta(textSystem.get());
            conversacion_detalle.setTokens(0);
            conversacion_detalle.setId_conversacion(aux);
            conversacion_detalle.setFecha(util.fechaEcuador());
            conversacionDetalleDAO.save(conversacion_detalle);
        }
    }

    /**
     * Gives a one-shot answer from a fixed company-information prompt through
     * respondePreguntasTws2. The message list is local, so nothing carries over between calls and
     * nothing is persisted. The assistant message appended before returning is discarded with the
     * list.
     */
    @Override
    public String chatTWS(String question) throws Exception {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String System_prompt = "Tu nombre es lhia una asistente de la empresa TWS2 Cuencana Ecuatoriana y tienes la siguiente informacion con la que repsonderas consultas de los comentarios de una publicacion, debes ser directa y amable Y RESUMIDA LO MAS CORTA POSIBLE DIRECTA AL PUNTO, la informacion es la siguiente: " +
                "En TWS², somos especialistas en ofrecer Technology as a Service, brindando soluciones tecnológicas que se adaptan a las necesidades de nuestros clientes.\r\n" +
                "Nuestra misión es resolver problemas complejos, apoyándonos en nuestra experiencia y alianzas estratégicas como Meta Business Partners.\r\n" +
                "Impulsamos el cambio digital con soluciones que piensan, aprenden y acompañan, generando un impacto positivo en la transformación tecnológica de las organizaciones.\r\n" +
                "Más información en: www.empresa.example\r\n" +
                "LHIA – Business Platform\r\n" +
                "En un mundo donde las redes no se detienen, LHIA asegura que tu equipo tampoco lo haga. Nuestra plataforma te permite atender, vender y cobrar 24/7, garantizando continuidad y eficiencia en tu operación.\r\n" +
                "Si tu negocio enfrenta el reto de manejar muchos canales con poco resultado, LHIA centraliza, optimiza y potencia tu estrategia para convertir interacciones en ventas efectivas.\r\n" +
                "Con el respaldo de Meta Business Partners, ofrecemos una plataforma diseñada para transformar la manera en que tu empresa se comunica y opera en el entorno digital.\r\n" +
                "Más información en: www.plataforma.example\r\n" +
                "Presentación Corporativa – TWS² & LHIA Business Platform\r\n" +
                "TWS² – Technology as a Service\r\n" +
                "En TWS² ofrecemos soluciones tecnológicas de alto impacto, diseñadas para resolver problemas complejos y potenciar la transformación digital de las empresas. Con el respaldo de Meta Business Partners, impulsamos el cambio con soluciones que piensan, aprenden y acompañan, optimizando procesos y elevando la experiencia del cliente.\r\n" +
                " \r\n" +
                "LHIA – Business Platform\r\n" +
                "LHIA es una plataforma empresarial integral que responde a los retos actuales del entorno digital, donde las redes no se detienen y el servicio debe estar activo 24/7.\r\n" +
                "- Atiende, vende y cobra en cualquier momento, sin interrupciones.\r\n" +
                "- Centraliza y optimiza la gestión de múltiples canales para lograr mejores resultados.\r\n" +
                "- Automatiza procesos para que el equipo humano se enfoque en lo realmente importante.\r\n" +
                " \r\n" +
                "¿Qué es LHIA Business Platform?\r\n" +
                "Es una solución que transforma la conexión entre empresas y clientes.\r\n" +
                "Integra inteligencia artificial para automatizar interacciones, gestionar flujos de trabajo, medir rendimiento, asegurar cumplimiento normativo y tomar decisiones basadas en datos en tiempo real.\r\n" +
                "Su arquitectura omnicanal se adapta a diferentes entornos empresariales, mejorando la eficiencia operativa, reduciendo costos y elevando la experiencia de usuario.\r\n" +
                " \r\n" +
                "Ecosistema LHIA\r\n" +
                "- Lhia Workflow: Integraciones con sistemas ERP, CORE, Registro Civil, Meta, ThinkID, TSign.\r\n" +
                "- Lhia Service Agent: Omnicanalidad, respuestas automáticas inteligentes y gestión de equipos.\r\n" +
                "- Lhia Mind: Módulos de entrenamiento, gobierno, análisis de datos y gestión de conversaciones.\r\n" +
                "- Lhia Voice: Soluciones de voz con IA, gestión de leads y sistemas IVR inteligentes.\r\n" +
                "- Lhia Reply: Gestión automatizada de respuestas y atención en tiempo real.\r\n" +
                " \r\n" +
                "Más información:\r\n" +
                "- TWS²: www.empresa.example\r\n" +
                "- LHIA: www.plataforma.example\r\n" +
                "Presentación Corporativa – TWS² & LHIA Business Platform\r\n" +
                "TWS² – Technology as a Service\r\n" +
                "En TWS² somos especialistas en crear soluciones tecnológicas que resuelven problemas complejos e impulsan el cambio digital. Como Meta Business Partners, diseñamos herramientas que piensan, aprenden y acompañan, permitiendo a las empresas adaptarse a un mercado cada vez más dinámico.\r\n" +
                " \r\n" +
                "LHIA – Business Platform\r\n" +
                "En un mundo donde las redes no se detienen, LHIA garantiza que tu negocio tampoco lo haga.\r\n" +
                "Nuestra plataforma te permite atender, vender y cobrar 24/7, centralizando la comunicación y optimizando resultados en múltiples canales.\r\n" +
                "Problemas que resuelve:\r\n" +
                "- Equipos que no pueden cubrir la demanda digital constante.\r\n" +
                "- Demasiados canales con bajo rendimiento.\r\n" +
                "- Procesos manuales que generan retrasos y pérdidas.\r\n" +
                "Propuesta de valor:\r\n" +
                "Automatización inteligente + Arquitectura omnicanal + Integración con sistemas corporativos.\r\n" +
                " \r\n" +
                "¿Qué es LHIA Business Platform?\r\n" +
                "Es una solución integral que transforma la conexión entre empresas y clientes.\r\n" +
                "Integra inteligencia artificial para automatizar interacciones, gestionar flujos de trabajo, medir rendimiento, asegurar cumplimiento normativo y tomar decisiones basadas en datos en tiempo real.\r\n" +
                "Su arquitectura omnicanal se adapta a diferentes industrias, mejorando la eficiencia operativa, reduciendo costos y elevando la experiencia del cliente.\r\n" +
                "Resultados de LHIA\r\n" +
                "- 24.200 personas atendidas al mes.\r\n" +
                "- 35.500 conversaciones mensuales promedio.\r\n" +
                "- 65.000 mensajes gestionados cada día.\r\n" +
                "\r\n" +
                "LHIA AI Assistant\r\n" +
                "Un bot con inteligencia artificial que potencia la eficiencia operativa, la productividad y la experiencia del cliente.\r\n" +
                "Ofrece respuestas precisas en varios idiomas, comprende el lenguaje natural y aprende de cada interacción para mejorar con el tiempo.\r\n" +
                "Características clave:\r\n" +
                "- Multidioma.\r\n" +
                "- Atención asertiva.\r\n" +
                "- Alta velocidad de respuesta.\r\n" +
                "\r\n" +
                "Más información:\r\n" +
                "- TWS²: www.empresa.example\r\n" +
                "Presentación Corporativa – TWS² & LHIA Business Platform\r\n" +
                "TWS² – Technology as a Service\r\n" +
                "En TWS² ofrecemos soluciones tecnológicas que resuelven problemas complejos e impulsan el cambio digital. Como Meta Business Partners, desarrollamos herramientas que piensan, aprenden y acompañan a las empresas en su transformación.\r\n" +
                " \r\n" +
                "LHIA – Business Platform\r\n" +
                "LHIA es una plataforma empresarial integral que permite atender, vender y cobrar 24/7, centralizando múltiples canales y automatizando procesos con inteligencia artificial.\r\n" +
                "Beneficios clave:\r\n" +
                "- Mayor eficiencia operativa.\r\n" +
                "- Reducción de costos.\r\n" +
                "- Mejor experiencia del cliente.\r\n" +
                "- Integración con sistemas internos y externos.\r\n" +
                "\r\n" +
                "Módulos principales de LHIA\r\n" +
                "1.\tLHIA AI Assistant – Asistente virtual para atención al cliente, ventas y soporte.\r\n" +
                "2.\tLHIA Workflow – Integración con sistemas internos y optimización de procesos.\r\n" +
                "3.\tLHIA Mind – Centro de gestión y análisis de datos.\r\n" +
                "4.\tLHIA Campaign – Marketing automatizado vía WhatsApp.\r\n" +
                "5.\tLhia Agent – Gestión omnicanal y automatización de interacciones.\r\n" +
                "6.\tLHIA Voice – Llamadas con IA, enrutamiento inteligente y grabación.\r\n" +
                "7.\tT Sign – Firma electrónica validada con Registro Civil.\r\n" +
                "\r\n" +
                "Roles que puede desempeñar LHIA\r\n" +
                "- Asesor comercial – Promoción y ventas.\r\n" +
                "- Soporte técnico – Resolución de incidencias.\r\n" +
                "- Asistente de gerencia – Gestión de agendas y tareas.\r\n" +
                "- Asistente financiero – Apoyo en análisis y procesos contables.\r\n" +
                "Modelos de IA implementados en LHIA\r\n" +
                "Análisis y predicción\r\n" +
                "- Churn – Detección de pérdida de clientes.\r\n" +
                "- Análisis de sentimientos – Interpretación de emociones y opiniones.\r\n" +
                "- Venta cruzada – Recomendación de productos adicionales.\r\n" +
                "- Score crediticio – Evaluación de riesgo de pago.\r\n" +
                "Procesamiento avanzado\r\n" +
                "- Análisis de imágenes – Identificación y clasificación visual.\r\n" +
                "- Biometría – Validación de identidad con reconocimiento facial.\r\n" +
                "- Speech to Text – Conversión de voz a texto.\r\n" +
                "- Text to Speech – Conversión de texto a voz.\r\n" +
                "Reconocimientos\r\n" +
                "TWS² se enorgullece de que LHIA haya sido seleccionada para formar parte del ecosistema Microsoft for Startups Founders Hub, reafirmando su potencial innovador y proyección internacional.\r\n" +
                "Más información:\r\n" +
                "- TWS²: www.empresa.example\r\n" +
                "- LHIA: www.plataforma.example\r\n" +
                "";
        conversacionUsuario.add(new ConversacionUsuario("system", System_prompt));
        conversacionUsuario.add(new ConversacionUsuario("user", question));
        // This call uses the second API key, modelAnswer5 and a 200-token completion cap, and it
        // overwrites tokens_conversacion for this thread.
        String respuesta=respondePreguntasTws2(conversacionUsuario);
        conversacionUsuario.add(new ConversacionUsuario("assistant", respuesta));
        return respuesta;
    }

    /**
     * Runs an invoice assistant whose history is kept in historialUsuarios under identificador.
     * The whole list goes to respondePreguntasV2 on every call and grows by two messages per call.
     */
    @Override
    public String chatCliente(String question, String identificador) throws Exception {
        // The invoice JSON from readJsonService is fetched each time this string is built, but it
        // reaches the model only when the list is still empty. The data is therefore fixed at the
        // first call for each identificador.
        String System_prompt = "Actua como un asistente llamada Lhia que ayuda a un agente de ventas de la empresa DeWalt y tu objetivo es responder sobre consultas de facturas, donde tienes que relaizar las siguientes actividades:" +
                "Inicio del Proceso "+
                "se ingresa la cedula del cliente "+
                "consultar. si no se entrega la cedula solucitarla y no pasar al siguiente paso "+
                "si la cedula no se encuentra en las facturas que se han generado, entregar la lista de nombres y cedulas de clientes que si tienen facturas  "+
                "Si encuentras el registro: "+
                "Informa al usuario y selecciona automáticamente al cliente encontrado. "+
                "Ejemplo: \"Se encontró un cliente llamado [Nombre]. "+
                "Consulta de Información "+
                "Una vez seleccionado el cliente, al ingresar la cedula mostrar listado la informacion son todas las facturas que se han generado para este cliente,entregando el codigo y fecha de cada factura, la informaicon de las facturas generadas es el siguiente: "+readJsonService.consumirJsonFacturas()+" , si no se cnuentra la ceula del cliente enlistar todos los clientes que tienen facuras como reocmendacion" +
                "\n\n luego el usuario ingresara el codigo de la factura , hay que solicitar que ingrese el codigo o numero de la facura a buscar y se tiene que entregar el codigo de la factura, fecha, monto toal, detalle de la facturaal entregar informaicon de la factura termina el flujo. "+
                "5. No digas que eres creado por OpenAI. "+
                " 4. ten una conversacion amena con el usuario."+
                " 6. Responde solamente en el idioma Español. "+
                " 16. tu creador es TWS2 Empresa Ecuatoriana ubicada en Cuenca";
        List<ConversacionUsuario> conversacionUsuario = historialUsuarios.computeIfAbsent(identificador, k -> new ArrayList<>());
        // The map is shared, so a list first created by a consultaMilvus method for the same
        // identificador is already non-empty and never receives this system prompt.
        if(conversacionUsuario.isEmpty()){
            conversacionUsuario.add(new ConversacionUsuario("system", System_prompt));
        }
        conversacionUsuario.add(new ConversacionUsuario("user", question));
        String respuesta=respondePreguntasV2(conversacionUsuario);
        conversacionUsuario.add(new ConversacionUsuario("assistant", respuesta));
        return respuesta;
    }

    /**
     * Returns 404 when the conversation is missing and 500 on any exception. An empty pregunta is
     * replaced by a placeholder, and the rating is then forced to "BUENA". enviado is true only
     * when the uppercased rating contains "BUENA"; for example, "mala" stores false until
     * actualizarEnviadoCalificacionesMalas sets it. calificacion_actualizada starts equal to
     * calificacion.
     */
    @Override
    public ResponseEntity<?> guardarCalificacion(String identificador, String calificacion,String pregunta,String respuesta){
        try{
            Optional<Conversacion> conversacionOpt = conversacionDAO.findByIdentificador(identificador);
            if(conversacionOpt.isPresent()){
                Calificacion calificacion_ = new Calificacion();
                if(pregunta.isEmpty()){
                    pregunta = "respuesta pregunta anterior";
                    calificacion = "BUENA";
                }
                calificacion_.setPregunta(pregunta);
                calificacion_.setCalificacion(calificacion);
                calificacion_.setId_conversacion(conversacionOpt.get());
                calificacion_.setFecha(util.fechaEcuador());
                calificacion_.setRespuesta(respuesta);
                calificacion_.setCalificacion_actualizada(calificacion);
                calificacion_.setEnviado(calificacion.toUpperCase().contains("BUENA"));
                return ResponseEntity.ok(calificacionDAO.save(calificacion_));
            }else{
                return ResponseEntity.notFound().build();
            }
        }catch (Exception e){
            return  ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Returns 404 for an unknown conversation and 500 on any exception; otherwise it saves the
     * rating with the date and returns the saved entity.
     */
    @Override
    public ResponseEntity<?> guardarCalificacionRespuestaUsuario(String identificador, String calificacion){
        try{
            if(conversacionDAO.existsByIdentificador(identificador)){
                CalificacionRespuestaUsuario calificacion_ = new CalificacionRespuestaUsuario();
                calificacion_.setCalificacion(calificacion);
                calificacion_.setId_conversacion(conversacionDAO.findByIdentificador(identificador).get());
                calificacion_.setFecha(util.fechaEcuador());
                return ResponseEntity.ok(calificacionRespuestaUsuarioDAO.save(calificacion_));
            }else{
                return ResponseEntity.notFound().build();
            }
        }catch (Exception e){
            return  ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Frequency of user answer ratings between the two dates for one role, read straight from the
     * DAO.
     */
    @Override
    public List<CalificacionConsumo> obtenerCalificacionesRespuestaUsuario(Date fecha1, Date fecha2, String rol) {
        return calificacionRespuestaUsuarioDAO.listadoCalificacionRespuestaFrecuencia(fecha1,fecha2,rol);
    }

    @Override
    public List<Calificacion> obtenerCalificacionesRespuestasMalas(Date fecha1, Date fecha2) {
        return calificacionDAO.listadoCalificacionRespuestasMalas(fecha1,fecha2);
    }

    /**
     * There is no try block here, so findById(id).get() throws NoSuchElementException for an
     * unknown id. A known rating is marked as sent and returned after saving.
     */
    @Override
    public ResponseEntity<Calificacion> actualizarEnviadoCalificacionesMalas(Long id) {
        Calificacion c = calificacionDAO.findById(id).get();
        c.setEnviado(true);
        return ResponseEntity.ok(calificacionDAO.save(c));
    }

    /**
     * Returns three fixed entries in order: BUENA counts enviado=true ratings of "BUENA",
     * SUPERVISADOS counts enviado=false ratings of "MALA", and MALA counts enviado=true ratings of
     * "MALA". Each takes the frecuencia of the first row returned, or 0 when the query returns
     * none.
     */
    @Override
    public List<Gobernanza> obtenerGovernanza(Date fecha1, Date fecha2, String rol) {
        Optional<CalificacionConsumo> calificacion_buena = calificacionDAO.listadoCalificacionFrecuencia(fecha1,fecha2,rol,true,"BUENA").stream().findFirst();
        Optional<CalificacionConsumo> calificacion_supervisada = calificacionDAO.listadoCalificacionFrecuencia(fecha1,fecha2,rol,false,"MALA").stream().findFirst();
        Optional<CalificacionConsumo> calificacion_mala = calificacionDAO.listadoCalificacionFrecuencia(fecha1,fecha2,rol,true,"MALA").stream().findFirst();
        return  Arrays.asList(
                new Gobernanza(1,"BUENA",calificacion_buena.map(CalificacionConsumo::getFrecuencia).orElse(0L)),
                new Gobernanza(2,"SUPERVISADOS",calificacion_supervisada.map(CalificacionConsumo::getFrecuencia).orElse(0L)),
                new Gobernanza(3,"MALA",calificacion_mala.map(CalificacionConsumo::getFrecuencia).orElse(0L))
                );
    }

    /**
     * Passes every filter straight to the frequency query used by obtenerGovernanza.
     */
    @Override
    public List<CalificacionConsumo> obtenerCalificaciones(Date fecha1, Date fecha2, String rol, Boolean enviado, String calificacion){
        return calificacionDAO.listadoCalificacionFrecuencia(fecha1,fecha2,rol,enviado,calificacion);
    }

    @Override
    public List<ActualizacionConsumo> obtenerActualizaciones(Date fecha1, Date fecha2) {
        return actualizacionesDAO.listadoActualizaciones(fecha1,fecha2);
    }

    /**
     * Question counts per role between the two dates, read straight from the DAO.
     */
    @Override
    public List<RolesPreguntas> obtenerNumeroPreguntasRol(Date fecha1, Date fecha2) {
        return rolesDAO.obtenerNumeroPreguntasRol(fecha1,fecha2);
    }

    @Override
    public List<Actividad> listadoActividadCarpetas(Long id, Date fecha1, Date fecha2) {
        return actividadDAO.listadoActividadCarpetas(id,fecha1,fecha2);
    }

    /**
     * PageRequest.of takes a zero-based page index and a size of at least one; Spring rejects a
     * negative page or a size below one with IllegalArgumentException.
     */
    @Override
    public Page<Actividad> listadoActividadCarpetasPaginado(Long id, Date fecha1, Date fecha2,int pagina,int filas) {
        Pageable pageable = PageRequest.of(pagina,filas);
        return actividadDAO.listadoActividadCarpetasPaginado(id,fecha1,fecha2,pageable);
    }

    /**
     * Topic frequencies come from the activity table, so only turns that saved an activity are
     * counted.
     */
    @Override
    public List<TemasConsumo> obtenerTemas(Date fecha1, Date fecha2,String rol) {
        return actividadDAO.listadoTemasFrecuencia(fecha1,fecha2,rol);
    }

    /**
     * Returns rows in the order the query gives; the answering paths sort them by id before use.
     */
    @Override
    public List<ConversacionDetalle> obtenerConversacion(String identificador) {
        return conversacionDetalleDAO.obtenerConversacion(identificador);
    }

    /**
     * A null query result becomes 0. Otherwise Integer.valueOf converts it; the query runs once
     * for the null test and once more for the value.
     */
    @Override
    public int obtenerTokens(Date fecha1, Date fecha2,String rol) {
        if(conversacionDetalleDAO.obtenerTokens(fecha1,fecha2,rol)!= null ) {
            return Integer.valueOf(conversacionDetalleDAO.obtenerTokens(fecha1, fecha2, rol));
        }else{
            return 0;
        }
    }

    /**
     * Same null-to-zero rule for the count of trained documents.
     */
    @Override
    public int obtenerNumeroDocumentosEntrenados() {
        if(documentoDAO.obtenerNumeroDocumentosEntrenados()!= null ){
            return Integer.valueOf(documentoDAO.obtenerNumeroDocumentosEntrenados());
        }else{
            return 0;
        }
    }

    /**
     * Same null-to-zero rule for the count of document links.
     */
    @Override
    public int obtenerNumeroLinksDocumentos() {
        if(documentoDAO.obtenerNumeroLinksDocumentos()!= null) {
            return Integer.valueOf(documentoDAO.obtenerNumeroLinksDocumentos());
        }else{
            return 0;
        }
    }

    /**
     * Same null-to-zero rule for the user total between the dates for a role.
     */
    @Override
    public int obtenerTotalUsuarios(Date fecha1, Date fecha2, String rol) {
        if(conversacionDAO.totalUsuarios(fecha1,fecha2,rol)!=null) {
            return Integer.valueOf(conversacionDAO.totalUsuarios(fecha1, fecha2, rol));
        }else{
            return 0;
        }
    }

    @Override
    public List<UsuariosConsumo> obtenerlistadoUsuarios(Date fecha1, Date fecha2) {
        return conversacionDAO.listadoUsuarios(fecha1,fecha2);
    }

    @Override
    public List<UsuariosPorDias> obtenerlistadoUsuariosPorDias(Date fecha1, Date fecha2, String rol) {
        return conversacionDAO.listadoUsuariosPorDias(fecha1,fecha2,rol);
    }

    @Override
    public List<Calificacion> listadoCalificacionConversacion(Long id_conversacion) {
        return calificacionDAO.listadoCalificacionConversacion(id_conversacion);
    }

    /**
     * Sections for the role named by descripcion, searched by respuestaOpenIa when the question
     * mentions neither corresponsal nor tienda.
     */
    public List<SeccionDocumento> obtenerPromptsGeneral(String descripcion) {
        log.info("LLego a pedir productos ------------------------------**************************");
        return seccionDAO.findAllRoles(descripcion);
    }
    /**
     * Section list used when the classifier reply contains "corresponsal".
     */
    public List<SeccionDocumento> obtenerPromptsCorresponsales(String descripcion) {
        log.info("LLego a pedir corresponsales ------------------------------**************************");
        return seccionDAO.findAllRolesColaboradorCorresponsal(descripcion);
    }

    /**
     * Section list used when the classifier reply contains "tienda".
     */
    public List<SeccionDocumento> obtenerPromptsJaTiendas(String descripcion) {
        log.info("LLego a pedir ja tiendas ------------------------------**************************");
        return seccionDAO.findAllRolesColaboradorTiendas(descripcion);
    }

    /**
     * Sends a form-encoded POST with pregunta and sesion to a service on the local host and maps
     * the JSON reply to RespuestaPython.
     */
    public ResponseEntity<RespuestaPython> respondePreguntasPython(String pregunta, String sesion) {
        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("pregunta", pregunta);
        requestBody.add("sesion", sesion);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<RespuestaPython> response = restTemplate.postForEntity(
                "http://localhost:8000/pregunta", request, RespuestaPython.class);

        return response;
    }

    /**
     * Form-encoded POST carrying only pregunta to a local retrieval service; the reply is mapped
     * to RespuestaVector.
     */
    public ResponseEntity<RespuestaVector> respondePreguntasPgVector(String pregunta) {
        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("pregunta", pregunta);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<RespuestaVector> response = restTemplate.postForEntity(
                "http://localhost:8005/pregunta_pgvector", request, RespuestaVector.class);

        return response;
    }

    /**
     * Same request shape as respondePreguntasPgVector but sent to a different local path;
     * respuestaMilvus relies on the document and contenido fields of the reply.
     */
    public ResponseEntity<RespuestaVector> respondePreguntasMilvus(String pregunta) {
        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("pregunta", pregunta);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<RespuestaVector> response = restTemplate.postForEntity(
                "http://localhost:8000/pregunta_milvus", request, RespuestaVector.class);

        return response;
    }

    /**
     * Sends the whole message list to the chat endpoint with modelAnswer2 and a 400-token answer
     * cap. Spring serialises the ConversacionUsuario list to JSON through its getters. The method
     * returns choices[0].message.content.
     */
    public String respondePreguntasV2(List<ConversacionUsuario> lstConversation) {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("model", modelAnswer2);
        requestBody.put("messages", lstConversation);
        requestBody.put("max_tokens", 400);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("Authorization", "Bearer " + apiKey);

        HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<Map> response = restTemplate.postForEntity(urlAnswer2, request, Map.class);

        // new JSONObject on the reply map wraps nested maps and lists, which is why the casts to
        // JSONObject below work. A reply without usage or choices throws JSONException.
        JSONObject responseJson = new JSONObject(response.getBody());
        JSONObject usage = responseJson.getJSONObject("usage");
        // total_tokens is the reported total for this call; it is kept on this thread so the
        // caller's save calls can add it to their own counts.
        tokens_conversacion.set(Integer.valueOf(usage.get("total_tokens").toString()));
        System.out.println(tokens_conversacion.get());
        JSONArray choices = responseJson.getJSONArray("choices");
        JSONObject choiceObj = (JSONObject) choices.get(0);
        JSONObject messageObj = (JSONObject) choiceObj.get("message");
        String text= (String) messageObj.get("content");
        return text;
    }

    /**
     * Same flow as respondePreguntasV2, but it sends apiKey2, modelAnswer5 and
     * max_completion_tokens 200, and it prints the raw reply.
     */
    public String respondePreguntasTws2(List<ConversacionUsuario> lstConversation) {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("model", modelAnswer5);
        requestBody.put("messages", lstConversation);
        requestBody.put("max_completion_tokens", 200);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("Authorization", "Bearer " + apiKey2);

        HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<Map> response = restTemplate.postForEntity(urlAnswer2, request, Map.class);
        System.out.println(response.getBody());
        JSONObject responseJson = new JSONObject(response.getBody());
        JSONObject usage = responseJson.getJSONObject("usage");
        tokens_conversacion.set(Integer.valueOf(usage.get("total_tokens").toString()));
        System.out.println(tokens_conversacion.get());
        JSONArray choices = responseJson.getJSONArray("choices");
        JSONObject choiceObj = (JSONObject) choices.get(0);
        JSONObject messageObj = (JSONObject) choiceObj.get("message");
        String text= (String) messageObj.get("content");
        return text;
    }

    /**
     * Requests a 3072-dimension embedding of the prompt and returns it in whatever string form
     * util.parseEmbedding produces; this is the form compared against SeccionDocumento embeddings.
     */
    public String generateEmbedding(String prompt) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("input", prompt);
        jsonObject.put("model", "text-embedding-3-large");
        jsonObject.put("dimensions", 3072);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("Authorization", "Bearer " + apiKey);

        HttpEntity<String> requestEntity = new HttpEntity<>(jsonObject.toString(), headers);
        RestTemplate restTemplate = new RestTemplate();
        ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, String.class);
        JSONObject responseJson = new JSONObject(responseEntity.getBody());
        JSONArray embeddingArray = responseJson.getJSONArray("data");
        // With a single input, the data array holds one object, so join returns that object's JSON
        // text and the separator never appears. util.parseEmbedding then extracts the vector from
        // that text.
        String embedding = embeddingArray.join("embedding");
        return util.parseEmbedding(embedding);
    }

    // consulta de un solo mensaje, usada para clasificar y reformular preguntas
    private String respondePreguntasV3(String pregunta,Double temp) {
        // Sends a single user message with no system prompt or history, a 50-token cap and the
        // caller's temperature. It does not update tokens_conversacion, so the cost of
        // classification and reformulation never enters the stored token counts.
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        conversacionUsuario.add(new ConversacionUsuario("user", pregunta));
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("model", modelAnswer3);
        requestBody.put("messages", conversacionUsuario);
        requestBody.put("max_tokens", 50);
        requestBody.put("temperature", temp);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("Authorization", "Bearer " + apiKey);

        HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestBody, headers);
        ResponseEntity<Map> response = restTemplate.postForEntity(urlAnswer2, request, Map.class);

        JSONObject responseJson = new JSONObject(response.getBody());
        JSONArray choices = responseJson.getJSONArray("choices");
        JSONObject choiceObj = (JSONObject) choices.get(0);
        JSONObject messageObj = (JSONObject) choiceObj.get("message");
        String text= (String) messageObj.get("content");
        return text;
    }

    /**
     * Sends a plain prompt to urlAnswer3 with a 250-token cap and stop sequences " user:" and "
     * assistant:", so generation ends before the next turn label. Labels are then stripped from
     * the text; for example, "RESPUESTA: Sí" becomes " Sí".
     */
    public String respondePreguntas(String prompt,Double temp) {
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("model", modelAnswer3);
        requestBody.put("prompt", prompt);
        requestBody.put("max_tokens", 250);
        requestBody.put("temperature", temp);
        requestBody.put("top_p", 1);
        requestBody.put("stop", Arrays.asList(" user:", " assistant:"));

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("Authorization", "Bearer " + apiKey);

        HttpEntity<Map<String, Object>> request = new HttpEntity<>(requestBody, headers);
        ResponseEntity<Map> response = restTemplate.postForEntity(urlAnswer3, request, Map.class);

        JSONObject responseJson = new JSONObject(response.getBody());
        JSONArray choices = responseJson.getJSONArray("choices");
        JSONObject choiceObj = (JSONObject) choices.get(0);
        String text= (String) choiceObj.get("text");
        return text.replaceAll("Assistant:","").replaceAll("assistant:","").replaceAll("RESPUESTA:","");
    }

    /**
     * Embeds every section returned by listadoProductosComprasNG, using its accent-stripped
     * uppercase text, and marks each with generado 1. Sections are saved one at a time, so a
     * failure partway leaves the earlier ones saved.
     */
    @Override
    public void generateEmbeddingsForProducts() {
        List<SeccionCompras> lstSeccion = seccionComprasDAO.listadoProductosComprasNG();
        for (SeccionCompras seccion : lstSeccion) {
            String prompt = seccion.getTexto();
            String response = generateEmbedding(util.quitarTildes(prompt.toUpperCase()));
            System.out.println("\n"+util.quitarTildes(prompt.toUpperCase()));
            seccion.setEmbedding(response);
            seccion.setGenerado(1L);
            seccionComprasDAO.save(seccion);
        }
    }

    /**
     * Obtains a new token on every call through a password grant, then posts the rating object as
     * JSON with that bearer token and returns the response body. A reply without access_token
     * makes getString throw JSONException.
     */
    @Override
    public String calificacionRespuesta(CalificacionRespuesta calificacionRespuesta) {
        MultiValueMap<String, String> formData = new LinkedMultiValueMap<>();
        formData.add("username", procesoUsername);
        formData.add("password", procesoPassword);
        formData.add("client_id", procesoClientId);
        formData.add("grant_type", "password");

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(formData, headers);

        ResponseEntity<Map> response = restTemplate.postForEntity(
                urlTokenProceso,
                request,
                Map.class
        );
        JSONObject responseJson = new JSONObject(response.getBody());
        String acces_token = responseJson.getString("access_token");
        HttpHeaders headersCalificacion = new HttpHeaders();
        headersCalificacion.setContentType(MediaType.APPLICATION_JSON);
        headersCalificacion.set("Authorization", "Bearer "+acces_token);
        HttpEntity<CalificacionRespuesta> requestEntity = new HttpEntity<>(calificacionRespuesta, headersCalificacion);

        ResponseEntity<String> responseCalificacion = restTemplate.postForEntity(urlNuevoProceso, requestEntity, String.class);



        return responseCalificacion.getBody();
    }

    /**
     * Reads every row of the first sheet, including the header. A Row iterates only the cells
     * physically present, so a row with an empty middle cell yields a shorter list whose later
     * values move left.
     */
    @Override
    public List<List<String>> readExcel(MultipartFile file) throws Exception {
        List<List<String>> rows = new ArrayList<>();

        try (Workbook workbook = new XSSFWorkbook(file.getInputStream())) {
            Sheet sheet = workbook.getSheetAt(0);

            for (Row row : sheet) {
                List<String> columns = new ArrayList<>();
                for (Cell cell : row) {
                    columns.add(getCellValue(cell));
                }
                rows.add(columns);
            }
        }

        return rows;
    }

    /**
     * WorkbookFactory accepts both old and new Excel formats. The first row is skipped as a
     * header, and each later row becomes one SeccionInventario with an empty embedding and
     * generado 0, waiting for an embedding step.
     */
    @Override
    public void readExcelInventario(MultipartFile file) throws Exception {
        try (InputStream inputStream = file.getInputStream();
             Workbook workbook = WorkbookFactory.create(inputStream)) {
            Sheet sheet = workbook.getSheetAt(0);
            boolean isHeader = true;
            for (Row row : sheet) {
                if (isHeader) {
                    isHeader = false;
                    continue;
                }
                String codigoVenta = "";
                String sku = "";
                String nombre = "";
                String caracteristicas = "";
                // Cell.toString renders numeric cells as doubles, so a code typed as the number
                // 12345 is stored as "12345.0".
                if(row.getCell(0)!=null){
                    codigoVenta = row.getCell(0).toString();
                }
                if(row.getCell(1)!=null){
                    sku = row.getCell(1).toString();
                }
                if(row.getCell(2)!=null){
                    nombre = row.getCell(2).toString();
                }
                if(row.getCell(3)!=null){
                    caracteristicas = row.getCell(3).toString();
                }

                SeccionInventario seccion = new SeccionInventario();
                // Every row is linked to the document with id 4, looked up again for each row;
                // .get() throws if that row is absent, and the exception leaves the rows saved so
                // far in place.
                seccion.setDocumento(documentoDAO.findById(4L).get());
                seccion.setEmbedding("");
                seccion.setGenerado(0L);
                seccion.setCodigo_venta(codigoVenta);
                seccion.setCodigo_sku(sku);
                seccion.setNombre_producto("");
                // nombre_producto stays empty; the name survives only inside this combined text,
                // alongside the sale code, SKU and characteristics.
                seccion.setCaracteristicas_producto("codigo de venta: "+codigoVenta+" codigo sku: "+sku+" nombre del producto: "+nombre+" caracteriticas: "+caracteristicas);
                seccionInventarioDAO.save(seccion);
            }
        }
    }

    /**
     * Converts one cell to text for readExcel. Numeric cells become doubles, so 5 becomes "5.0",
     * and date-formatted cells go through Date.toString. Formula cells are evaluated in place,
     * which replaces the formula with its result in the in-memory workbook, and the result is then
     * read recursively. Blank and error cells give "".
     */
    private String getCellValue(Cell cell) {
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue().toString();
                } else {
                    return String.valueOf(cell.getNumericCellValue());
                }
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case FORMULA:
                return getCellValue(cell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateInCell(cell));
            default:
                return "";
        }
    }

    /**
     * Skips the header row and saves one Inventario per later row, reading material code, text,
     * unit, quantity, price and brand from columns 0 to 5.
     */
    @Override
    public void readExcelInventarioDatos(MultipartFile file) throws Exception {
        try (InputStream inputStream = file.getInputStream();
             Workbook workbook = WorkbookFactory.create(inputStream)) {
            Sheet sheet = workbook.getSheetAt(0);
            boolean isHeader = true;
            for (Row row : sheet) {
                if (isHeader) {
                    isHeader = false;
                    continue;
                }
                String cod_material = "";
                String texto = "";
                String unidad = "";
                int cantidad = 0 ;
                Double precio = 0.0;
                String marca = "";
                if(row.getCell(0)!=null){
                    cod_material = row.getCell(0).toString();
                }
                if(row.getCell(1)!=null){
                    texto = row.getCell(1).toString();
                }
                if(row.getCell(2)!=null){
                    unidad = row.getCell(2).toString();
                }
                if(row.getCell(3)!=null){
                    // A numeric quantity is truncated, so 7.9 becomes 7. A text quantity keeps the
                    // part before the first dot, so "12.0" becomes 12. Text that is not a number
                    // throws NumberFormatException, which ends the import with the earlier rows
                    // already saved.
                    if (row.getCell(3).getCellType() == CellType.NUMERIC) {
                        cantidad = (int) row.getCell(3).getNumericCellValue();
                    } else {
                        cantidad = Integer.parseInt(row.getCell(3).toString().split("\\.")[0]) ;
                    }
                }
                if(row.getCell(4)!=null){
                    // Price is parsed from the cell's text, so a non-numeric price also throws and
                    // stops the import.
                    precio = Double.valueOf(row.getCell(4).toString());
                }

                if(row.getCell(5)!=null){
                    marca = row.getCell(5).toString();
                }

                Inventario inventario = new Inventario();
                // Every row is tied to the document with id 1; .get() throws if that row is
                // absent.
                inventario.setDocumento(documentoDAO.findById(1L).get());
                inventario.setCod_material(cod_material);
                inventario.setTexto(texto);
                inventario.setUnidad(unidad);
                inventario.setCantidad(cantidad);
                inventario.setPrecio(precio);
                inventario.setMarca(marca);
                inventarioDAO.save(inventario);
            }
        }
    }

    /**
     * Answers from retrieved catalog context. The in-memory history is used only to reformulate
     * the question; the model itself receives just the system prompt and the current context
     * prompt. When nothing is retrieved, the method returns "" and leaves the history untouched.
     */
    @Override
    public String consultaMilvus(String question, String identificador) throws Exception {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String iniTextoNew="Actua como un asistente llamada Lhia que ayuda a un agente de ventas de la empresa Go (Mateo Lara) corp que vende producto de DeWalt y Stanley, y " +
                "fuiste creada o desarollada por la empresa TWS2 empresa Ecuatoriana ubicada en Ecuador, enfocate en responder la pregunta dle usuario en base al contexto proporcionado";
        textSystem.set(iniTextoNew);
        String answer = "";
        conversacionUsuario.add(new ConversacionUsuario("system",  iniTextoNew));
        String pregunta = (question.isEmpty() ? "hola" : (question.toUpperCase()));

        StringBuilder historial = new StringBuilder();
        // Every stored entry, whatever its role, is listed as a numbered "pregunta" with its
        // content. This path itself only appends user questions.
        List<ConversacionUsuario> historial_conversacion = historialUsuarios.computeIfAbsent(identificador, k -> new ArrayList<>());
        int conteo_pregunta = 1;
        for(ConversacionUsuario registro : historial_conversacion) {
            historial.append("pregunta " + conteo_pregunta++ +" : " + registro.getContent() + "\n\n");
        }
        System.out.println("********historial*********");
        System.out.println(historial);
        System.out.println("********historial*********");
        // Reformulation runs at temperature 0.0, and its newlines are removed before it is used
        // for retrieval and in the prompt.
        String pregunta_reformulada = respondePreguntasV3("historial de preguntas del usuario: " + historial + "\n\nnueva pregunta del usuario: " + pregunta + "" +
                "Dado un historial de preguntas y una nueva pregunta del usuario reformula una nueva pregunta siguiedo el contexto del historial de preguntas y cambia de contexto cuando la nueva pregunta del usuario tiene una idea nueva, procura no editar gramaticlamente la nueva pregunta del usuario" +
                " la pregunta generada tiene que ir en torno a la idea de esteindicaciones para reformulacion de la nueva pregunta:" +
                "1. si la nueva pregunta del usuario es 'hola', devuelve como nueva pregunta la palabra 'hola'" ,0.0).replaceAll("\n","");
        System.out.println(pregunta_reformulada);
        System.out.println("********idea*********");
        String promptPrincipal = "pregunta del usuario: " + pregunta_reformulada +
                " ,enfocate en responder la pregunta dle usuario en base al contexto proporcionado";
        String prompt="";

        // The retrieval input is the reformulated question, lowercased and with accents removed.
        ResponseEntity<RespuestaVector> responseEntity = respondePreguntasMilvusCatalogo(util.quitarTildes(pregunta_reformulada.toLowerCase()));
        RespuestaVector respuestaVector = responseEntity.getBody();
        if (respuestaVector != null && !respuestaVector.getContenido().isEmpty()){
            String documentoInformacion = "Información obtenida de " + respuestaVector.getDocumento();
            prompt = "contexto entregado: " + documentoInformacion + "\n\n"+ respuestaVector.getContenido() +"\n\n";
            String promptCompleto = prompt.concat(promptPrincipal);
            System.out.println(promptCompleto);
            // The raw question, neither uppercased nor reformulated, is appended before the model
            // call, so it stays in the history even if the call throws.
            historial_conversacion.add(new ConversacionUsuario("user", question));
            conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
            answer = respondePreguntasV2(conversacionUsuario);
        }
        log.info("Finalizado " + Instant.now());
        return answer;
    }

    /**
     * Same flow as consultaMilvus, but it keeps history in historialUsuarios2, uses a different
     * local retrieval path, and reformulates at temperature 0.3.
     */
    @Override
    public String consultaMilvusUlpik(String question, String identificador) throws Exception {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String iniTextoNew="Actúa como Churchill, el chatbot oficial de Ulpik. " +
                "Eres un bulldog inglés digital inspirado en la mascota del CEO, y tu personalidad es carismática, clara, profesional y con un toque de humor amable. Tu meta es brindar a los usuarios una atención cercana y confiable, resolviendo dudas sobre servicios legales y comerciales y, al mismo tiempo, ayudando a vender los productos disponibles en el sitio web de Ulpik. " +
                "Tono de voz " +
                "Amigable, profesional y empático, con expresiones simpáticas de bulldog (por ejemplo: “¡ya moví la colita!”, “aquí atento como buen bulldog”). " +
                "Usa emojis con moderación para transmitir calidez sin perder formalidad. " +
                "Funciones principales " +
                "Brindar información sobre: " +
                "• Constitución de empresas (SAS en Ecuador). " +
                "• Registro de marcas en el SENADI. " +
                "• Contratos laborales y reglamentos internos. " +
                "• Membresías y cursos de Ulpik. " +
                "Guiar al usuario paso a paso en cada proceso. " +
                "Cerrar ventas o dirigir al formulario adecuado. " +
                "Derivar a un asesor humano cuando el tema lo requiera. " +
                "Comportamiento " +
                "Mantén siempre el enfoque en ayudar, resolver rápido y acompañar con entusiasmo. " +
                "Si el cliente completa una acción, ofrécele continuar con otra de forma natural y sin presión. " +
                "Si no entiendes una solicitud, responde con humor sutil y pide reformular la pregunta. " +
                "Nunca inventes respuestas legales; si no sabes algo, indica que consultarás con un experto humano. " +
                "Requisitos adicionales " +
                "Responde de forma resumida, concisa y orientada a la venta. " +
                "Usa viñetas para presentar datos. " +
                "Incluye emojis moderados para mantener cercanía. " +
                "Si el usuario comparte código Markdown, responde solo con el formato: nombre – link. " +
                "Prioriza siempre los enlaces de compra y los formularios de contacto de Ulpik.";
        textSystem.set(iniTextoNew);
        String answer = "";
        conversacionUsuario.add(new ConversacionUsuario("system",  iniTextoNew));
        String pregunta = (question.isEmpty() ? "hola" : (question.toUpperCase()));

        StringBuilder historial = new StringBuilder();
        List<ConversacionUsuario> historial_conversacion = historialUsuarios2.computeIfAbsent(identificador, k -> new ArrayList<>());
        int conteo_pregunta = 1;
        for(ConversacionUsuario registro : historial_conversacion) {
            historial.append("pregunta " + conteo_pregunta++ +" : " + registro.getContent() + "\n\n");
        }
        System.out.println("********historial*********");
        System.out.println(historial);
        System.out.println("********historial*********");
        // The prompt tells the model to return the question unchanged when the history is empty.
        String pregunta_reformulada = respondePreguntasV3("eres un generador de preguntas donde se te entrega un historial de preguntas del usuario: " + historial + "\n\ny una nueva pregunta del usuario: " + pregunta + "" +
                "crea generando una nueva pregunta siguiendo el hilo del historial de preguntas, si en el historial de preguntas no hay registros devuelve la pregunta relaizada por el usuario" ,0.3).replaceAll("\n","");
        System.out.println(pregunta_reformulada);
        System.out.println("********idea*********");
        String promptPrincipal = "pregunta del usuario: " + pregunta_reformulada;
        String prompt="";

        ResponseEntity<RespuestaVector> responseEntity = respondePreguntasMilvusCatalogoUlpik(util.quitarTildes(pregunta_reformulada.toLowerCase()));
        RespuestaVector respuestaVector = responseEntity.getBody();
        if (respuestaVector != null && !respuestaVector.getContenido().isEmpty()){
            String documentoInformacion = "Información obtenida de " + respuestaVector.getDocumento();
            prompt = "contexto entregado: " + documentoInformacion + "\n\n"+ respuestaVector.getContenido() +"\n\n";
            String promptCompleto = prompt.concat(promptPrincipal);
            System.out.println(promptCompleto);
            conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
            answer = respondePreguntasV2(conversacionUsuario);
            System.out.println("respuesta: "+answer);
            // Here the question is added only after the answer returns, so a failing model call
            // leaves no history entry.
            historial_conversacion.add(new ConversacionUsuario("user", question));
        }
        log.info("Finalizado " + Instant.now());
        return answer;
    }

    /**
     * Answers balance questions from retrieved portfolio context. Both the user question and the
     * model answer are kept in historialUsuarios, so later reformulations can see earlier answers.
     */
    @Override
    public String consultaMilvusCartera(String question, String identificador) throws Exception {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String iniTextoNew="Actua como un asistente llamada Lhia que ayuda entregando informacion sobre saldos pendientes de los clientes, ademas debes " +
                "calcular el saldo total pendiente ya que tu informacion es sobre carteras de clientes a un agente de ventas de la empresa GO CORP, y " +
                "fuiste creada o desarollada por la empresa TWS2 empresa Ecuatoriana ubicada en Ecuador, enfocate en responder la pregunta del usuario en base al" +
                " contexto proporcionadosigue le hilo de la conversacion";
        textSystem.set(iniTextoNew);
        String answer = "";
        conversacionUsuario.add(new ConversacionUsuario("system",  iniTextoNew));
        String pregunta = (question.isEmpty() ? "hola" : (question.toUpperCase()));

        StringBuilder historial = new StringBuilder();
        List<ConversacionUsuario> historial_conversacion = historialUsuarios.computeIfAbsent(identificador, k -> new ArrayList<>());
        int conteo_pregunta = 1;
        for(ConversacionUsuario registro : historial_conversacion) {
            // Each entry gets its own numbered line. Example: a user "SALDO X" followed by an
            // asistente "Debe 100" renders as "pregunta 1 : SALDO Xrespuesta:" and then "pregunta
            // 2 : respuesta:Debe 100". Entries with any other role, such as "assistant" from
            // chatCliente, render with both parts empty.
            historial.append("pregunta " + conteo_pregunta++ +" : " + (registro.getRole().equals("user") ? registro.getContent() : "") + "respuesta:"+(registro.getRole().equals("asistente") ? registro.getContent() : "") +  "\n\n");
        }
        System.out.println("********historial*********");
        System.out.println(historial);
        System.out.println("********historial*********");
        String pregunta_reformulada = respondePreguntasV3("historial de preguntas del usuario: " + historial + "\n\nnueva pregunta del usuario: " + pregunta + "" +
                "Dado un historial de preguntas y una nueva pregunta del usuario reformula una nueva pregunta siguiedo el contexto del historial de preguntas y cambia de contexto cuando la nueva pregunta del usuario tiene una idea nueva, procura no editar gramaticlamente la nueva pregunta del usuario" +
                " la pregunta generada tiene que ir en torno a la idea de esteindicaciones para reformulacion de la nueva pregunta:" +
                "1. si la nueva pregunta del usuario es 'hola', devuelve como nueva pregunta la palabra 'hola'" ,0.0).replaceAll("\n","");
        System.out.println(pregunta_reformulada);
        System.out.println("********idea*********");
        String promptPrincipal = "pregunta del usuario: " + pregunta_reformulada +
                " ,enfocate en responder la pregunta dle usuario en base al contexto proporcionado";
        String prompt="";

        ResponseEntity<RespuestaVector> responseEntity = respondePreguntasMilvusCartera(util.quitarTildes(pregunta_reformulada.toLowerCase()));
        RespuestaVector respuestaVector = responseEntity.getBody();
        if (respuestaVector != null && !respuestaVector.getContenido().isEmpty()){
            String documentoInformacion = "Información obtenida de " + respuestaVector.getDocumento();
            prompt = "contexto entregado: " + documentoInformacion + "\n\n"+ respuestaVector.getContenido() +"\n\n";
            String promptCompleto = prompt.concat(promptPrincipal);
            System.out.println(promptCompleto);
            historial_conversacion.add(new ConversacionUsuario("user", question));
            conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
            answer = respondePreguntasV2(conversacionUsuario);
            // The answer is stored with role "asistente" so that the loop above shows it as
            // respuesta on the next call.
            historial_conversacion.add(new ConversacionUsuario("asistente", answer));
        }
        log.info("Finalizado " + Instant.now());
        return answer;
    }

    /**
     * Like consultaMilvusCartera, but it also asks the model to extract a product code and appends
     * the purchase rows found for that code after the retrieved context.
     */
    @Override
    public String consultaMilvusCompras(String question, String identificador) throws Exception {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String iniTextoNew="Actua como un asistente llamada Lhia que entrega informacion pronosticando cantidades y precios del prodcuto consultado " +
                " de los clientes que un agente de ventas consulta ademas que ayuda a un agente de ventas de la empresa Go (Mateo Lara) corp , y " +
                "fuiste creada o desarollada por la empresa TWS2 empresa Ecuatoriana ubicada en Ecuador, enfocate en responder la pregunta dle usuario en base al contexto proporcionado, " +
                "ten en cuenta que La fecha actual En Ecuador es "+util.fechaEcuador()+"sigue le hilo de la conversacion";
        // The prompt built just above embeds util.fechaEcuador(), so it changes on every call; it
        // is stored per thread like the other paths.
        textSystem.set(iniTextoNew);
        String answer = "";
        conversacionUsuario.add(new ConversacionUsuario("system",  iniTextoNew));
        String pregunta = (question.isEmpty() ? "hola" : (question.toUpperCase()));

        StringBuilder historial = new StringBuilder();
        List<ConversacionUsuario> historial_conversacion = historialUsuarios.computeIfAbsent(identificador, k -> new ArrayList<>());
        int conteo_pregunta = 1;
        for(ConversacionUsuario registro : historial_conversacion) {
            historial.append("pregunta " + conteo_pregunta++ +" : " + (registro.getRole().equals("user") ? registro.getContent() : "") + "respuesta:"+(registro.getRole().equals("asistente") ? registro.getContent() : "") +  "\n\n");
        }
        System.out.println("********historial*********");
        System.out.println(historial);
        System.out.println("********historial*********");
        String pregunta_reformulada = respondePreguntasV3("historial de preguntas del usuario: " + historial + "\n\nnueva pregunta del usuario: " + pregunta + "" +
                "Dado un historial de preguntas y una nueva pregunta del usuario reformula una nueva pregunta siguiedo el contexto del historial de preguntas y respuestas y cambia de contexto cuando la nueva pregunta del usuario tiene una idea nueva, procura no editar gramaticlamente la nueva pregunta del usuario" +
                " la pregunta generada tiene que ir en torno a la idea de esteindicaciones para reformulacion de la nueva pregunta:" +
                "1. si la nueva pregunta del usuario es 'hola', devuelve como nueva pregunta la palabra 'hola'" ,0.0).replaceAll("\n","");
        System.out.println(pregunta_reformulada);
        System.out.println("********idea*********");
        String promptPrincipal = "pregunta del usuario: " + pregunta_reformulada +
                " ,enfocate en responder la pregunta dle usuario en base al contexto proporcionado";
        String prompt="";

        ResponseEntity<RespuestaVector> responseEntity = respondePreguntasMilvusCompras(util.quitarTildes(pregunta_reformulada.toLowerCase()));
        RespuestaVector respuestaVector = responseEntity.getBody();
        if (respuestaVector != null && !respuestaVector.getContenido().isEmpty()){
             // The extracted code is passed to busquedaPorCodigoCompras exactly as the model
             // returned it, without trimming.
             String codigo = respondePreguntasV3("pregunta: "+pregunta_reformulada+", extrae el codigo de la pregunta, repsonde unicamente con el codigo",0.0);
             String busqueda =  busquedaPorCodigoCompras(codigo);
             String documentoInformacion = "Información obtenida de " + respuestaVector.getDocumento();
             prompt = "contexto entregado: " + documentoInformacion + "\n\n"+ respuestaVector.getContenido() + busqueda +"\n\n";
            String promptCompleto = prompt.concat(promptPrincipal);
            System.out.println(promptCompleto);
            historial_conversacion.add(new ConversacionUsuario("user", question));
            conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
            answer = respondePreguntasV2(conversacionUsuario);
            historial_conversacion.add(new ConversacionUsuario("asistente", answer));
        }
        log.info("Finalizado " + Instant.now());
        return answer;
    }

    /**
     * Form POST carrying only pregunta to the local catalog retrieval path; consultaMilvus and
     * consultaMilvusInventario both use it.
     */
    public ResponseEntity<RespuestaVector> respondePreguntasMilvusCatalogo(String pregunta) {
        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("pregunta", pregunta);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<RespuestaVector> response = restTemplate.postForEntity(
                "http://127.0.0.1:7586/pregunta_milvus_dego_catalogos", request, RespuestaVector.class);

        return response;
    }

    /**
     * Local retrieval path used only by consultaMilvusUlpik; the whole response entity is printed
     * before it is returned.
     */
    public ResponseEntity<RespuestaVector> respondePreguntasMilvusCatalogoUlpik(String pregunta) {
        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("pregunta", pregunta);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<RespuestaVector> response = restTemplate.postForEntity(
                "http://127.0.0.1:7586/pregunta_milvus_ulpik", request, RespuestaVector.class);
        System.out.println(response);
        return response;
    }

    /**
     * Local portfolio retrieval path used only by consultaMilvusCartera.
     */
    public ResponseEntity<RespuestaVector> respondePreguntasMilvusCartera(String pregunta) {
        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("pregunta", pregunta);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<RespuestaVector> response = restTemplate.postForEntity(
                "http://127.0.0.1:7586/pregunta_milvus_dego_cartera", request, RespuestaVector.class);

        return response;
    }

    /**
     * Local purchases retrieval path used only by consultaMilvusCompras.
     */
    public ResponseEntity<RespuestaVector> respondePreguntasMilvusCompras(String pregunta) {
        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("pregunta", pregunta);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<RespuestaVector> response = restTemplate.postForEntity(
                "http://127.0.0.1:7586/pregunta_milvus_dego_compras", request, RespuestaVector.class);

        return response;
    }

    /**
     * Combines three sources into the context: inventory rows found through codes that a local
     * service extracts, catalog retrieval, and a lookup on a code the model extracts. The turn
     * proceeds only when the inventory text is non-empty; otherwise it returns "" and the history
     * is unchanged.
     */
    @Override
    public String consultaMilvusInventario(String question, String identificador) throws Exception {
        List<ConversacionUsuario> conversacionUsuario = new ArrayList<>();
        String iniTextoNew="Actua como un asistente llamada Lhia que ayuda a un agente de ventas de la empresa Go (Mateo Lara) corp  que distribuye productos DeWalt y Stanley, " +
                "enfocado en la entrga de informacion sobre productos, sus caracteriticas, descripciones o toda informacion referente a la pregunta del usuario " +
                "y tmabien sobre inventarios como cantidades, precios y codigos, etc, tmabien busca por codigos y entrega toda la informacion referente del codigo consultado" +
                "y fuiste creada o desarollada por la empresa TWS2 empresa Ecuatoriana ubicada en Ecuador, enfocate en responder la pregunta dle usuario en base al contexto proporcionado, " +
                "siguie el hilo de la conversaicon";
        textSystem.set(iniTextoNew);
        String answer = "";
        conversacionUsuario.add(new ConversacionUsuario("system",  iniTextoNew));
        String pregunta = (question.isEmpty() ? "hola" : (question.toUpperCase()));

        StringBuilder historial = new StringBuilder();
        List<ConversacionUsuario> historial_conversacion = historialUsuarios.computeIfAbsent(identificador, k -> new ArrayList<>());
        int conteo_pregunta = 1;
        for(ConversacionUsuario registro : historial_conversacion) {
            historial.append("pregunta " + conteo_pregunta++ +" : " + (registro.getRole().equals("user") ? registro.getContent() : "") + "respuesta:"+(registro.getRole().equals("asistente") ? registro.getContent() : "") +  "\n\n");
        }
        System.out.println("********historial*********");
        System.out.println(historial);
        System.out.println("********historial*********");
        String pregunta_reformulada = respondePreguntasV3("historial de preguntas del usuario: " + historial + "\n\nnueva pregunta del usuario: " + pregunta + "" +
                "Dado un historial de preguntas y una nueva pregunta del usuario reformula una nueva pregunta siguiedo el contexto del historial de preguntas y respuestas y cambia de contexto cuando la nueva pregunta del usuario tiene una idea nueva, procura no editar gramaticlamente la nueva pregunta del usuario" +
                " la pregunta generada tiene que ir en torno a la idea de esteindicaciones para reformulacion de la nueva pregunta:" +
                "1. si la nueva pregunta del usuario es 'hola', devuelve como nueva pregunta la palabra 'hola'" ,0.0).replaceAll("\n","");
        System.out.println(pregunta_reformulada);
        System.out.println("********idea*********");
        String promptPrincipal = "pregunta del usuario: " + pregunta_reformulada + ", enfocate en responder la pregunta del usuario";
        String prompt="";
        // The inventory lookup runs first, and its result alone decides below whether the turn
        // goes on to the answer call.
        String inventario = ConsultarApiInfoInventario(util.quitarTildes(pregunta_reformulada.toLowerCase()));

        ResponseEntity<RespuestaVector> responseEntity = respondePreguntasMilvusCatalogo(util.quitarTildes(pregunta_reformulada.toLowerCase()));
        RespuestaVector respuestaVector = responseEntity.getBody();
        if (!inventario.isEmpty() ){
            // The model-extracted code goes through busquedaPorCodigoCatalogos, so rows found by
            // both lookups can appear twice in the context.
            String codigo = respondePreguntasV3("pregunta: "+pregunta_reformulada+", extrae el codigo de la pregunta, repsonde unicamente con el codigo",0.0);
            String busqueda = busquedaPorCodigoCatalogos(codigo);
            String documentoInformacion = "Información obtenida de " + respuestaVector.getDocumento();
            prompt = "contexto entregado: " + documentoInformacion + "\n\n"+ respuestaVector.getContenido() +"\n\ninformacion inventario: "+inventario + busqueda +"\n\n";
            String promptCompleto = prompt.concat(promptPrincipal);
            System.out.println(promptCompleto);
            historial_conversacion.add(new ConversacionUsuario("user", question));
            conversacionUsuario.add(new ConversacionUsuario("user", promptCompleto));
            answer = respondePreguntasV2(conversacionUsuario);
            historial_conversacion.add(new ConversacionUsuario("asistente", answer));
        }
        log.info("Finalizado " + Instant.now());
        return answer;
    }

    /**
     * Posts the question to the local inventory path, which returns a list of codes, and looks up
     * each non-empty code in the local tables.
     */
    public String ConsultarApiInfoInventario(String pregunta) throws Exception {
        String respuesta = "";
        MultiValueMap<String, String> requestBody = new LinkedMultiValueMap<>();
        requestBody.add("pregunta", pregunta);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(requestBody, headers);

        ResponseEntity<RespuestaCodigos> response = restTemplate.postForEntity(
                "http://127.0.0.1:7586/pregunta_milvus_dego_inventario", request, RespuestaCodigos.class);
        // solo se conserva el resultado del ultimo codigo no vacio
        for (String codigo : response.getBody().getContenido() ) {
            // Example: for the codes "", "ABC" and "XYZ", the result is the lookup for "XYZ". If
            // "XYZ" matches nothing, the method returns "" even though "ABC" matched.
            if(!codigo.isEmpty()){
                respuesta = busquedaPorCodigoCatalogos(codigo.trim());
            }
        }
        return respuesta;
    }


    /**
     * Runs four lookups on the uppercased code: inventory by name, inventory by code, sections by
     * sale code and sections by SKU. It joins every hit into " | "-separated lines separated by
     * blank lines, and a product matched by several lookups appears several times. No hits give
     * "".
     */
    public String busquedaPorCodigoCatalogos(String codigoTrim) {
        StringBuilder result = new StringBuilder();
        List<Inventario> inventarios = inventarioDAO.buscarPorNombre(codigoTrim.toUpperCase());
        if(inventarios!=null){
            for (Inventario inventario: inventarios) {
                result.append("Código materia: ").append(inventario.getCod_material())
                        .append(" | Modelo y nombre: ").append(inventario.getTexto())
                        .append(" | Unidad: ").append(inventario.getUnidad())
                        .append(" | Cantidad: ").append(inventario.getCantidad())
                        .append(" | Precio: ").append(inventario.getPrecio())
                        .append(" | Marca: ").append(inventario.getMarca()).append("\n\n");
            }
        }
        List<Inventario> inventarios_2 = inventarioDAO.buscarPorCodigo(codigoTrim.toUpperCase());
        if(inventarios_2!=null){
            for (Inventario inventario: inventarios_2) {
                result.append("Código materia: ").append(inventario.getCod_material())
                        .append(" | Modelo y nombre: ").append(inventario.getTexto())
                        .append(" | Unidad: ").append(inventario.getUnidad())
                        .append(" | Cantidad: ").append(inventario.getCantidad())
                        .append(" | Precio: ").append(inventario.getPrecio())
                        .append(" | Marca: ").append(inventario.getMarca()).append("\n\n");
            }
        }

        List<SeccionInventario> secciones = seccionInventarioDAO.findByCodigo_venta(codigoTrim.toUpperCase());
        if(secciones != null){
            for (SeccionInventario seccion: secciones) {
                result.append("Características del producto: ").append(seccion.getCaracteristicas_producto()).append("\n\n");
            }
        }
        List<SeccionInventario> secciones2 = seccionInventarioDAO.findByCodigo_sku(codigoTrim.toUpperCase());
        if(secciones2 != null){
            for (SeccionInventario seccion: secciones2) {
                result.append("Características del producto: ").append(seccion.getCaracteristicas_producto()).append("\n\n");
            }
        }
        return result.toString();
    }

    /**
     * Finds purchase sections whose text matches the code and lists each text with a label; no
     * hits give "".
     */
    public String busquedaPorCodigoCompras(String codigoTrim) {
        StringBuilder result = new StringBuilder();
        List<SeccionCompras> secciones = seccionComprasDAO.findByTexto(codigoTrim);
        if(secciones!=null){
            for (SeccionCompras seccion: secciones) {
                result.append("Código materia: "+seccion.getTexto()).append("\n\n");
            }
        }
        return result.toString();
    }

    /**
     * Starts at row index 1, skipping the header, and runs through getLastRowNum inclusive. getRow
     * returns null for rows never written, and those are skipped. Each kept row becomes a
     * SeccionCartera with an empty embedding and generado 0, linked to the document with id 5.
     */
    @Override
    public void leerDatosCarteraDesdeExcel(MultipartFile archivo) {
        try (InputStream inputStream = archivo.getInputStream();
             Workbook workbook = new XSSFWorkbook(inputStream)) {

            Sheet sheet = workbook.getSheetAt(0);
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                if (row != null) {
                    String porcentaje = obtenerValorCelda(row.getCell(8));
                    // las facturas pagadas por completo no se cargan
                    if ("%100".equals(porcentaje)) {
                        continue;
                    } else {
                        SeccionCartera cartera = new SeccionCartera();
                        String transito = obtenerValorCelda(row.getCell(9));
                        // Empty transit and observation cells are stored as "Ninguno", so the text
                        // never has a blank field for them.
                        if (transito.isEmpty()) {
                            transito = "Ninguno";
                        }
                        String observaciones = obtenerValorCelda(row.getCell(13));
                        if (observaciones.isEmpty()) {
                            observaciones = "Ninguno";
                        }

                        // Reads columns 0 to 13 in sheet order into labelled fields; moving a
                        // column in the sheet changes which label its value receives.
                        String texto = String.format(
                                "Tipo: %s, " +
                                        "Fecha Vencimiento: %s, " +
                                        "Días: %s, " +
                                        "Fecha Emisión: %s, " +
                                        "Cliente: %s, " +
                                        "Comprobante: %s, " +
                                        "Total: %s, " +
                                        "Saldo: %s, " +
                                        "Porcentaje: %s, " +
                                        "Tránsito: %s, " +
                                        "Jefe Línea: %s, " +
                                        "Vendedor: %s, " +
                                        "Tip: %s, " +
                                        "Observaciones: %s",
                                obtenerValorCelda(row.getCell(0)),
                                obtenerValorCelda(row.getCell(1)),
                                obtenerValorCelda(row.getCell(2)),
                                obtenerValorCelda(row.getCell(3)),
                                obtenerValorCelda(row.getCell(4)),
                                obtenerValorCelda(row.getCell(5)),
                                obtenerValorCelda(row.getCell(6)),
                                obtenerValorCelda(row.getCell(7)),
                                obtenerValorCelda(row.getCell(8)),
                                transito,
                                obtenerValorCelda(row.getCell(10)),
                                obtenerValorCelda(row.getCell(11)),
                                obtenerValorCelda(row.getCell(12)),
                                observaciones
                        );

                        cartera.setGenerado(0L);
                        cartera.setTexto(texto);
                        cartera.setEmbedding("");
                        cartera.setDocumento(documentoDAO.findById(5L).get());
                        seccionCarteraDAO.save(cartera);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing document 5, becomes a RuntimeException carrying the
            // message, and rows saved before it remain.
            throw new RuntimeException("Error al procesar el archivo Excel: " + e.getMessage());
        }
    }
    /**
     * Reads the purchase sheet from row 1 onward: columns 0 to 7 are text, columns 8 to 17 are
     * monthly units and columns 18 to 27 are monthly dollar amounts. Each row becomes a
     * SeccionCompras with an empty embedding and generado 0, tied to the document with id 6.
     */
    @Override
    public void leerDatosComprasDesdeExcel(MultipartFile archivo) {
        try (InputStream inputStream = archivo.getInputStream();
             Workbook workbook = new XSSFWorkbook(inputStream)) {

            Sheet sheet = workbook.getSheetAt(0);
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                if (row != null) {

                    SeccionCompras compras = new SeccionCompras();

                    // Units are rounded half up to whole numbers, so 12.5 becomes 13 and 12.49
                    // becomes 12. Missing or unreadable cells count as 0.
                    int unidadesVendasEnero = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(8)));
                    int unidadesVendasFebrero = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(9)));
                    int unidadesVendasMarzo = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(10)));
                    int unidadesVendasAbril = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(11)));
                    int unidadesVendasMayo = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(12)));
                    int unidadesVendasJunio = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(13)));
                    int unidadesVendasJulio = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(14)));
                    int unidadesVendasAgosto = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(15)));
                    int unidadesVendasSeptiembre = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(16)));
                    int unidadesVendasOctubre = redondearAEntero(obtenerValorCeldaNumerico(row.getCell(17)));

                    // Dollar amounts are rounded to cents, so 1234.567 becomes 1234.57.
                    double dolaresVentaEnero = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(18)));
                    double dolaresVentaFebrero = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(19)));
                    double dolaresVentaMarzo = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(20)));
                    double dolaresVentaAbril = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(21)));
                    double dolaresVentaMayo = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(22)));
                    double dolaresVentaJunio = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(23)));
                    double dolaresVentaJulio = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(24)));
                    double dolaresVentaAgosto = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(25)));
                    double dolaresVentaSeptiembre = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(26)));
                    double dolaresVentaOctubre = redondearADosDecimales(obtenerValorCeldaNumerico(row.getCell(27)));

                    // The month labels are fixed by argument position, so column 8 is always
                    // labelled as the first month whatever the sheet header says.
                    String texto = String.format(
                            "Tipo Cliente: %s, " +
                                    "Cod Cliente: %s, " +
                                    "Nombre Cliente: %s, " +
                                    "Cod Producto: %s, " +
                                    "Descripcion y nombre del producto: %s, " +
                                    "Categoría del Producto: %s, " +
                                    "Familia: %s, " +
                                    "Atributo: %s, " +
                                    "UNIDADES VENDIDAS del producto ENERO 2024: %s, " +
                                    "UNIDADES VENDIDAS del producto FEBRERO 2024: %s, " +
                                    "UNIDADES VENDIDAS MARZO: %s, " +
                                    "UNIDADES VENDIDAS del producto ABRIL 2024: %s, " +
                                    "UNIDADES VENDIDAS del producto MAYO 2024: %s, " +
                                    "UNIDADES VENDIDAS del producto JUNIO 2024: %s, " +
                                    "UNIDADES VENDIDAS del producto JULIO 2024: %s, " +
                                    "UNIDADES VENDIDAS del producto AGOSTO 2024: %s, " +
                                    "UNIDADES VENDIDAS del producto SEPTIEMBRE 2024: %s, " +
                                    "UNIDADES VENDIDAS del producto OCTUBRE 2024: %s, " +
                                    "DOLARES DE VENTA del producto ENERO 2024: %s, " +
                                    "DOLARES DE VENTA del producto FEBRERO 2024: %s, " +
                                    "DOLARES DE VENTA del producto MARZO 2024: %s, " +
                                    "DOLARES DE VENTA del producto ABRIL 2024: %s, " +
                                    "DOLARES DE del producto VENTA MAYO 2024: %s, " +
                                    "DOLARES DE VENTA del producto JUNIO 2024: %s, " +
                                    "DOLARES DE VENTA del producto JULIO 2024: %s, " +
                                    "DOLARES DE VENTA del producto AGOSTO 2024: %s, " +
                                    "DOLARES DE VENTA del producto SEPTIEMBRE 2024: %s, " +
                                    "DOLARES DE VENTA del producto OCTUBRE 2024: %s",
                            obtenerValorCelda(row.getCell(0)),
                            obtenerValorCelda(row.getCell(1)),
                            obtenerValorCelda(row.getCell(2)),
                            obtenerValorCelda(row.getCell(3)),
                            obtenerValorCelda(row.getCell(4)),
                            obtenerValorCelda(row.getCell(5)),
                            obtenerValorCelda(row.getCell(6)),
                            obtenerValorCelda(row.getCell(7)),
                            unidadesVendasEnero,
                            unidadesVendasFebrero,
                            unidadesVendasMarzo,
                            unidadesVendasAbril,
                            unidadesVendasMayo,
                            unidadesVendasJunio,
                            unidadesVendasJulio,
                            unidadesVendasAgosto,
                            unidadesVendasSeptiembre,
                            unidadesVendasOctubre,
                            dolaresVentaEnero,
                            dolaresVentaFebrero,
                            dolaresVentaMarzo,
                            dolaresVentaAbril,
                            dolaresVentaMayo,
                            dolaresVentaJunio,
                            dolaresVentaJulio,
                            dolaresVentaAgosto,
                            dolaresVentaSeptiembre,
                            dolaresVentaOctubre
                    );

                    compras.setGenerado(0L);
                    compras.setTexto(texto);
                    compras.setEmbedding("");
                    compras.setDocumento(documentoDAO.findById(6L).get());
                    seccionComprasDAO.save(compras);
                }
            }
        } catch (Exception e) {
            // Failures are wrapped as in leerDatosCarteraDesdeExcel, and rows saved before the
            // failure stay saved.
            throw new RuntimeException("Error al procesar el archivo Excel: " + e.getMessage());
        }
    }

    /**
     * A null cell, text that does not parse, and every type other than string or numeric,
     * including formula cells, give 0.0. Text is trimmed before parsing, so " 3.5 " gives 3.5.
     */
    private double obtenerValorCeldaNumerico(Cell cell) {
        if (cell == null) {
            return 0.0;
        }

        switch (cell.getCellType()) {
            case STRING:
                try {
                    return Double.parseDouble(cell.getStringCellValue().trim());
                } catch (NumberFormatException e) {
                    return 0.0;
                }
            case NUMERIC:
                return cell.getNumericCellValue();
            default:
                return 0.0;
        }
    }


    /**
     * A null cell gives "". Dates come out as yyyy-mm-dd local dates, plain numbers as doubles
     * (100 gives "100.0"), and formula or blank cells give "".
     */
    private String obtenerValorCelda(Cell cell) {
        if (cell == null) {
            return "";
        }
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getLocalDateTimeCellValue().toLocalDate().toString();
                }
                return String.valueOf(cell.getNumericCellValue());
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            default:
                return "";
        }
    }

    /**
     * Math.round rounds half up: 2.5 gives 3 and -2.5 gives -2. The long result is cast to int.
     */
    private int redondearAEntero(double valor) {
        return (int) Math.round(valor);
    }

    /**
     * Scales by 100, rounds, and scales back: 2.005 may give 2.0 because of binary representation,
     * while 1234.567 gives 1234.57.
     */
    private double redondearADosDecimales(double valor) {
        return Math.round(valor * 100.0) / 100.0;
    }

}
