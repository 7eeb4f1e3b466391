/*
 * Rating queries. A native report counts each updated rating value for a role, date range and sent
 * flag. Two JPQL lists return the ratings of one conversation and the ratings whose text contains
 * MALA in a date range.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.data.CalificacionConsumo;
import ec.tws2.back.lhia.go.entity.Calificacion;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CalificacionDAO extends JpaRepository<Calificacion, Long>
{
	/**
	 * rol and calificacion match as substrings through LIKE with wildcards on both sides. HAVING
	 * drops values seen only once, so with BUENA three times and MALA once only BUENA returns,
	 * with frecuencia 3 and id 1. ROW_NUMBER supplies a synthetic id for the projection.
	 */
	@Query(value = "select tca.calificacion_actualizada as calificacion , COUNT(tca.*) AS frecuencia, " +
			  "ROW_NUMBER() OVER(ORDER BY COUNT(tca.calificacion)) AS id " +
			  "from t_calificacion tca, t_conversacion tco, t_roles tr " +
			  "where  " +
			  "tca.id_conversacion = tco.id_conversacion and  " +
			  "tco.id_roles = tr.id_roles and  " +
			  "tr.descripcion like %:rol% and  " +
			  "tca.fecha >= :fecha1 and  " +
			  "tca.fecha <= :fecha2 and tca.enviado = :enviado and " +
			  "calificacion_actualizada like %:calificacion%  " + 
			  "GROUP BY tca.calificacion_actualizada  " +
			  "HAVING COUNT(*) > 1 " +
			  "ORDER BY frecuencia asc",
             nativeQuery = true)
	 public List<CalificacionConsumo> listadoCalificacionFrecuencia(@Param("fecha1")Date fecha1, @Param("fecha2") Date fecha2,
			 @Param("rol") String rol, @Param("enviado") Boolean enviado, @Param("calificacion") String calificacion );

	 /**
	  * Newest rating first by rating id.
	  */
	 @Query ("select c from Calificacion c where " +
			" c.id_conversacion.id_conversacion= :id_conversacion order by c.id_calificacion DESC")
	 List<Calificacion> listadoCalificacionConversacion(@Param ("id_conversacion") Long id_conversacion );
	 
	 /**
	  * Matches the calificacion attribute, not the calificacion_actualizada column used by the
	  * frequency report, newest date first.
	  */
	 @Query ("select c from Calificacion c where " +
				" c.calificacion like '%MALA%' and c.fecha >= :fecha1 and c.fecha <= :fecha2 order by c.fecha DESC")
		 List<Calificacion> listadoCalificacionRespuestasMalas(@Param("fecha1")Date fecha1, @Param("fecha2") Date fecha2);

}
