/*
 * Role repository with an exact lookup by description and a question count for role id 1 over a
 * date range.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.data.RolesPreguntas;
import ec.tws2.back.lhia.go.entity.Roles;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface RolesDAO extends JpaRepository<Roles, Long>
{	

	Optional<Roles> findByDescripcion(String descripcion);
    
	/**
	 * Counts role-1 activities whose folder exists and is not 14, with inclusive date bounds.
	 * Since only role 1 passes, there is at most one row, and none when no activity matches.
	 */
	@Query(
    		    value = "select tr.id_roles, tr.descripcion  " +
    		    		",count(tr.descripcion) as total_preguntas from t_roles tr, t_conversacion tc, t_actividad ta , t_carpeta tc2 " + 
    		    		"where tr.id_roles = tc.id_roles and tr.id_roles=1 and tc.id_conversacion = ta.id_conversacion and ta.id_carpeta=tc2.id_carpeta and tc2.id_carpeta <> 14 and ta.fecha >= :fecha1 "  +
    		    		"and ta.fecha <= :fecha2 " + 
    		    		"group by tr.descripcion, tr.id_roles order by tr.id_roles",
    		    nativeQuery = true)
	public List<RolesPreguntas> obtenerNumeroPreguntasRol(@Param("fecha1") Date fecha1, @Param("fecha2") Date fecha2);
}
