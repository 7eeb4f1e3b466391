/*
 * Read-only activity queries for reports. They count questions per folder for one role in a date
 * range and list a folder's activity, plainly or paged, for conversations of role id 1. They also
 * return the latest activities of one conversation. The three folder queries leave out folder 14,
 * and all date bounds are inclusive.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.data.TemasConsumo;
import ec.tws2.back.lhia.go.entity.Actividad;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ActividadDAO extends JpaRepository<Actividad, Long>
{
	/**
	 * The WHERE clause filters on ta columns, so despite the LEFT JOIN only folders with at least
	 * one activity of the given role in the range come back. Each row is one folder with its
	 * question count and latest activity date, ordered by folder id.
	 */
	@Query(value = "SELECT " +
            "tc.*, " +
            "count(ta.id_carpeta) as total_pregunta, " +
            "max(ta.fecha) as fecha_ultima_consulta " +
            "FROM " +
            "t_conversacion tc2, " +
            "t_roles tr, " +
            "t_carpeta tc " +
            "LEFT JOIN " +
            "t_actividad ta " +
            "ON ta.id_carpeta = tc.id_carpeta where tc.id_carpeta <> 14 and " +
            "ta.id_conversacion = tc2.id_conversacion and tr.id_roles = tc2.id_roles " +
            "and tr.descripcion = :rol " +
            "AND ta.fecha >= :fecha1 " +
            "and ta.fecha <= :fecha2 " +
            "GROUP BY " +
            "tc.id_carpeta ORDER BY tc.id_carpeta",
            nativeQuery = true)	
	public List<TemasConsumo> listadoTemasFrecuencia(@Param("fecha1")Date fecha1, @Param("fecha2") Date fecha2, @Param("rol") String rol);

	/**
	 * Returns every matching activity, newest first by activity id.
	 */
	@Query ("select a from Actividad a, Conversacion c where " +
			"a.id_conversacion.id_conversacion = c.id_conversacion and " +
			"c.roles.id_roles = 1 and " +
			"a.carpetas.id_carpeta =:id and " +
			"a.fecha >= :fecha1 and " +
			"a.fecha <= :fecha2 " +
			"and a.carpetas.id_carpeta <> 14 and a.carpetas.id_carpeta is not null order by a.id_actividad DESC")
	public List<Actividad> listadoActividadCarpetas(@Param("id") Long id, @Param("fecha1") Date fecha1, @Param("fecha2") Date fecha2);

	/**
	 * Same filter and order as the unpaged list; the Pageable picks the page and size, and Spring
	 * Data derives a count query for the page total.
	 */
	@Query ("select a from Actividad a, Conversacion c where " +
			"a.id_conversacion.id_conversacion = c.id_conversacion and " +
			"c.roles.id_roles = 1 and " +
			"a.carpetas.id_carpeta =:id and " +
			"a.fecha >= :fecha1 and " +
			"a.fecha <= :fecha2 " +
			"and a.carpetas.id_carpeta <> 14 and a.carpetas.id_carpeta is not null order by a.id_actividad DESC")
	public Page<Actividad> listadoActividadCarpetasPaginado(@Param("id") Long id, @Param("fecha1") Date fecha1, @Param("fecha2") Date fecha2, Pageable pageable);
		
	/**
	 * Returns at most four activities of the conversation with this identifier, newest first by
	 * id.
	 */
	@Query("select a from Actividad a, Conversacion c where a.id_conversacion.id_conversacion = c.id_conversacion and c.identificador = :identificador order by a.id_actividad desc limit 4")
    List<Actividad> historial(@Param("identificador") String identificador);
	
}
