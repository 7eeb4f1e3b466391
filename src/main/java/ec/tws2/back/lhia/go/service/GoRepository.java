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
         * The earlier conversation turns come in as a list, beside the question, the role
         * description, the conversation identifier and the user.
         */
        String findProductsByQuestion(String question, String descripcion, String identificador, String usuario,
                        List<ConversacionUsuario> lstConversation);

        /**
         * Metodo que obtiene los temas a consultar.
         *
         * @param fecha1 Fecha Inicio de Consulta.
         * @param fecha2 Fecha Fin de Consulta.
         * @param rol    Descripcion del rol.
         * @return Lista de temas.
         */
        List<TemasConsumo> obtenerTemas(Date fecha1, Date fecha2, String rol);

        /**
         * Returns every matching activity at once. listadoActividadCarpetasPaginado gives the
         * paged form.
         */
        List<Actividad> listadoActividadCarpetas(Long id, Date fecha1, Date fecha2);

        /**
         * Obtiene el listado de calificaciones.
         *
         * @param fecha1 Fecha Inicial de la Consulta.
         * @param fecha2 Fecha Final de la Consulta.
         * @param rol    Descripcion del rol.
         * @return Lista de Calificaciones.
         */
        List<CalificacionConsumo> obtenerCalificaciones(Date fecha1, Date fecha2, String rol, Boolean enviado,
                        String calificacion);

        /**
         * Metodo para obtener el listado de consumos en base a la etiqueta.
         *
         * @param fecha1 Fecha Inicial de la consulta.
         * @param fecha2 Fecha Final de la consulta.
         * @param rol    Descripcion del rol.
         */
        List<Gobernanza> obtenerGovernanza(Date fecha1, Date fecha2, String rol);

        /**
         * Metodo que obtiene las conversaciones por id de chat
         *
         * @param identificador Id de chat a consultar
         * @return Lista de conversaciones del chat
         */
        List<ConversacionDetalle> obtenerConversacion(String identificador);

        /**
         * Retorna el listado de calificaciones por conversacion.
         *
         * @param id_conversacion Id de la conversacion a consultar
         */
        List<Calificacion> listadoCalificacionConversacion(Long id_conversacion);

        /**
         * Retorna el listado de numero de preguntasx rol.
         *
         * @param fecha1 fecha de inicio filtrado
         * @param fecha2 fecha final de inicio filtrado
         */
        List<RolesPreguntas> obtenerNumeroPreguntasRol(Date fecha1, Date fecha2);

        /**
         * Retorna el listado de consumo de usuarios.
         *
         * @param fecha1 fecha de inicio filtrado
         * @param fecha2 fecha final de inicio filtrado
         */
        List<UsuariosConsumo> obtenerlistadoUsuarios(Date fecha1, Date fecha2);

        /**
         * Generar embeddings para los productos.
         */
        void generateEmbeddingsForProducts();

        /**
         * Obtener numero de tokens.
         *
         * @param fecha1 Fecha Inicial de la Consulta.
         * @param fecha2 Fecha Final de la Consulta.
         * @param rol    Descripcion del rol.
         */
        int obtenerTokens(Date fecha1, Date fecha2, String rol);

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
        String preguntaPython(String question, String descripcion, String identificador, String usuario,
                        List<ConversacionUsuario> lstConversation);

        String preguntaPgVector(String question, String descripcion, String identificador, String usuario,
                        List<ConversacionUsuario> lstConversation);

        String preguntaMilvus(String question, String descripcion, String identificador, String usuario,
                        List<ConversacionUsuario> lstConversation);

        ResponseEntity<?> guardarCalificacionRespuestaUsuario(String identificador, String calificacion);

        List<CalificacionConsumo> obtenerCalificacionesRespuestaUsuario(Date fecha1, Date fecha2, String rol);

        List<Calificacion> obtenerCalificacionesRespuestasMalas(Date fecha1, Date fecha2);

        /**
         * The updated Calificacion comes back wrapped in an HTTP response rather than as a plain
         * entity.
         */
        ResponseEntity<Calificacion> actualizarEnviadoCalificacionesMalas(Long id);

        List<ActualizacionConsumo> obtenerActualizaciones(@RequestParam Date fecha1, Date fecha2);

        ResponseEntity<?> guardarCalificacion(String identificador, String calificacion, String pregunta, String respuesta);

        /**
         * pagina and filas select one slice. The returned Page also carries the total count
         * across all pages.
         */
        Page<Actividad> listadoActividadCarpetasPaginado(Long id, Date fecha1, Date fecha2, int pagina, int filas);

        List<UsuariosPorDias> obtenerlistadoUsuariosPorDias(Date fecha1, Date fecha2, String rol);

        /**
         * Both counters take no dates or role, so they cover every record.
         */
        int obtenerNumeroDocumentosEntrenados();

        int obtenerNumeroLinksDocumentos();

        int obtenerTotalUsuarios(Date fecha1, Date fecha2, String rol);

        /**
         * These query methods take only the question and the conversation identifier, with no
         * role description, user or list of earlier turns.
         */
        String chatCliente(String question, String identificador) throws Exception;

        /**
         * Returns the content as nested string lists. readExcelInventario and
         * readExcelInventarioDatos take the same kind of file but return nothing.
         */
        List<List<String>> readExcel(MultipartFile file) throws Exception;

        void readExcelInventario(MultipartFile file) throws Exception;

        void readExcelInventarioDatos(MultipartFile file) throws Exception;

        String consultaMilvus(String question, String identificador) throws Exception;

        String consultaMilvusInventario(String question, String identificador) throws Exception;

        /**
         * Declares no checked exception, unlike the readExcel methods, so callers need no try
         * block.
         */
        void leerDatosCarteraDesdeExcel(MultipartFile file);

        void leerDatosComprasDesdeExcel(MultipartFile file);

        String consultaMilvusCartera(String question, String identificador) throws Exception;

        String consultaMilvusCompras(String question, String identificador) throws Exception;

        String consultaMilvusUlpik(String question, String identificador) throws Exception;

        /**
         * Takes no conversation identifier, unlike the other query methods.
         */
        String chatTWS(String question) throws Exception;
}
