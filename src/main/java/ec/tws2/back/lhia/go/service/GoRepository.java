package ec.tws2.back.lhia.go.service;

import ec.tws2.back.lhia.go.data.ActualizacionConsumo;
import ec.tws2.back.lhia.go.data.CalificacionConsumo;
import ec.tws2.back.lhia.go.data.CalificacionRespuesta;
import ec.tws2.back.lhia.go.data.ConversacionUsuario;
import ec.tws2.back.lhia.go.data.Gobernanza;
import ec.tws2.back.lhia.go.data.RolesPreguntas;
import ec.tws2.back.lhia.go.data.TemasConsumo;
import ec.tws2.back.lhia.go.data.UsuariosConsumo;
import ec.tws2.back.lhia.go.data.UsuariosPorDias;
import ec.tws2.back.lhia.go.entity.Actividad;
import ec.tws2.back.lhia.go.entity.Calificacion;
import ec.tws2.back.lhia.go.entity.ConversacionDetalle;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * Esta interfaz contiene los metodos de acceso a datos del API.
 */
public interface GoRepository {

        /**
         * The earlier conversation turns come in as a list, beside the question and the tenant,
         * channel and user keys.
         */
        String findProductsByQuestion(String question, String company, String channel, String userId,
                        List<ConversacionUsuario> conversacionUsuario);

        /**
         * Metodo que obtiene los temas a consultar.
         *
         * @param startDate Fecha Inicio de Consulta.
         * @param endDate   Fecha Fin de Consulta.
         * @param company   Clave del tenant.
         * @return Lista de temas.
         */
        List<TemasConsumo> obtenerTemas(Date startDate, Date endDate, String company);

        /**
         * Returns every matching activity at once. listadoActividadCarpetasPaginado gives the
         * paged form.
         */
        List<Actividad> listadoActividadCarpetas(Long userId, Date startDate, Date endDate);

        /**
         * Obtiene el listado de calificaciones.
         *
         * @param startDate Fecha Inicial de la Consulta.
         * @param endDate   Fecha Final de la Consulta.
         * @param company   Clave del tenant.
         * @return Lista de Calificaciones.
         */
        List<CalificacionConsumo> obtenerCalificaciones(Date startDate, Date endDate, String company, Boolean calififacion,
                        String channel);

        /**
         * Metodo para obtener el listado de consumos en base a la etiqueta.
         *
         * @param startDate Fecha Inicial de la consulta.
         * @param endDate   Fecha Final de la consulta.
         * @param company   Clave del tenant.
         */
        List<Gobernanza> obtenerGovernanza(Date startDate, Date endDate, String company);

        /**
         * Metodo que obtiene las conversaciones por id de chat
         *
         * @param chatId Id de chat a consultar
         * @return Lista de conversaciones del chat
         */
        List<ConversacionDetalle> obtenerConversacion(String chatId);

        /**
         * Retorna el listado de calificaciones por actividad.
         *
         * @param activityId Id de la actividad a consultar
         */
        List<Calificacion> listadoCalificacionConversacion(Long activityId);

        /**
         * Retorna el listado de numero de preguntasx rol.
         *
         * @param startDate fecha de inicio filtrado
         * @param endDate   fecha final de inicio filtrado
         */
        List<RolesPreguntas> obtenerNumeroPreguntasRol(Date startDate, Date endDate);

        /**
         * Retorna el listado de consumo de usuarios.
         *
         * @param startDate fecha de inicio filtrado
         * @param endDate   fecha final de inicio filtrado
         */
        List<UsuariosConsumo> obtenerlistadoUsuarios(Date startDate, Date endDate);

        /**
         * Generar embeddings para los productos.
         */
        void generateEmbeddingsForProducts();

        /**
         * Obtener numero de tokens.
         *
         * @param startDate Fecha Inicial de la Consulta.
         * @param endDate   Fecha Final de la Consulta.
         * @param company   Clave del tenant.
         */
        int obtenerTokens(Date startDate, Date endDate, String company);

        /**
         * Agrega el registro de una calificacion de respuesta agregada por un usuario.
         *
         * @param calificacionRespuesta Tipo de Data a enviar
         */
        String calificacionRespuesta(CalificacionRespuesta calificacionRespuesta);

        /**
         * preguntaPython, preguntaPgVector and preguntaMilvus share this exact parameter list with
         * findProductsByQuestion, so callers can switch between them without reshaping arguments.
         */
        String preguntaPython(String question, String company, String channel, String userId,
                        List<ConversacionUsuario> conversacionUsuario);

        String preguntaPgVector(String question, String company, String channel, String userId,
                        List<ConversacionUsuario> conversacionUsuario);

        String preguntaMilvus(String question, String company, String channel, String userId,
                        List<ConversacionUsuario> conversacionUsuario);

        ResponseEntity<?> guardarCalificacionRespuestaUsuario(String idRespuesta, String calificacion);

        List<CalificacionConsumo> obtenerCalificacionesRespuestaUsuario(Date startDate, Date endDate, String company);

        List<Calificacion> obtenerCalificacionesRespuestasMalas(Date startDate, Date endDate);

        /**
         * The updated Calificacion comes back wrapped in an HTTP response rather than as a plain
         * entity.
         */
        ResponseEntity<Calificacion> actualizarEnviadoCalificacionesMalas(Long idCalificacion);

        List<ActualizacionConsumo> obtenerActualizaciones(@RequestParam Date startDate, Date endDate);

        /**
         * Unlike the other methods, endDate is a String here, not a Date, so the caller passes it
         * unparsed.
         */
        ResponseEntity<?> guardarCalificacion(String endDate, String company, String calificacion, String idRespuesta);

        /**
         * page and pageSize select one slice. The returned Page also carries the total count
         * across all pages.
         */
        Page<Actividad> listadoActividadCarpetasPaginado(Long activityId, Date startDate, Date endDate, int page, int pageSize);

        List<UsuariosPorDias> obtenerlistadoUsuariosPorDias(Date startDate, Date endDate, String company);

        /**
         * Both counters take no dates or tenant, so they cover every record.
         */
        int obtenerNumeroDocumentosEntrenados();

        int obtenerNumeroLinksDocumentos();

        int obtenerTotalUsuarios(Date startDate, Date endDate, String company);

        /**
         * These query methods take only the question and the tenant, with no channel, user or
         * conversation history.
         */
        String chatCliente(String question, String company) throws Exception;

        /**
         * Returns the content as nested string lists. readExcel2 and readExcel3 take the same kind
         * of file but return nothing.
         */
        List<List<String>> readExcel(MultipartFile file) throws Exception;

        void readExcel2(MultipartFile file) throws Exception;

        void readExcel3(MultipartFile file) throws Exception;

        String consultaMilvus(String question, String company) throws Exception;

        String consultaMilvusInventario(String question, String company) throws Exception;

        /**
         * Declares no checked exception, unlike the readExcel methods, so callers need no try
         * block.
         */
        void leerDatosCarteraDesdeExcel(MultipartFile file);

        void leerDatosComprasDesdeExcel(MultipartFile file);

        String consultaMilvusCartera(String question, String company) throws Exception;

        String consultaMilvusCompras(String question, String company) throws Exception;

        String consultaMilvusUlpik(String question, String company) throws Exception;

        /**
         * Takes no tenant key, unlike the other query methods.
         */
        String chatTWS(String question) throws Exception;
}
