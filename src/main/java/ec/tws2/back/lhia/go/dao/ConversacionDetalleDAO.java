/*
 * Reads messages of a conversation by its identificador and sums token usage for a role over a
 * date range.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.ConversacionDetalle;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ConversacionDetalleDAO extends JpaRepository<ConversacionDetalle, Long>  
{
	/**
	 * The eight most recent messages of the conversation, newest first by detail id.
	 */
	@Query ("select cd from ConversacionDetalle cd where cd.id_conversacion.identificador = :identificador order by cd.id_conversacion_detalle DESC limit 8")
    List<ConversacionDetalle> obtenerConversacion(@Param("identificador") String identificador);

    /**
     * The respuesta of the latest message whose actor is user; null when there is no such message.
     */
    @Query("SELECT tcd.respuesta FROM ConversacionDetalle tcd where tcd.id_conversacion.identificador =:identificador and tcd.actor = 'user' ORDER BY tcd.id_conversacion_detalle desc LIMIT 1")
    String obtenerUltimoTemaUsuario(@Param("identificador") String identificador);
    
    /**
     * Conversation 178 is left out of the sum, and the role matches as a substring. The total
     * comes back as text and is null when nothing matches.
     */
    @Query ("select sum(cd.tokens) from ConversacionDetalle cd, Conversacion c, Roles r where cd.fecha >= :fecha1 and cd.fecha <= :fecha2 and cd.id_conversacion.id_conversacion not in (178) and cd.id_conversacion.id_conversacion = c.id_conversacion and r.id_roles = c.roles.id_roles and r.descripcion like %:rol%" )
	String obtenerTokens(@Param("fecha1") Date fecha1, @Param("fecha2") Date fecha2, @Param("rol") String rol);
}
