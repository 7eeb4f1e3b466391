/*
 * Lists update records in a date range together with the document name and role, only for
 * documents assigned to role id 1.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.data.ActualizacionConsumo;
import ec.tws2.back.lhia.go.entity.Actualizaciones;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ActualizacionesDAO extends JpaRepository<Actualizaciones, Long>
{
	/**
	 * DISTINCT collapses repeated rows that the join through t_documento_roles can produce. Both
	 * date bounds are inclusive, and the newest update id comes first.
	 */
	@Query(value = "select distinct ta.id_actualizacion,td.nombre as documento,  " +
					"ta.porcentaje,  " +
					"ta.estado,ta.fecha, ta.observacion,  " +
					"tr.descripcion as rol " +
					"from  " +
					"t_actualizaciones ta,  " +
					"t_documento td,  " +
					"t_documento_roles tdr,  " +
					"t_roles tr  " +
					"where ta.id_documento=td.id_documento and  " +
					"ta.id_documento = tdr.id_documento and ta.fecha >= :fecha1 and ta.fecha <= :fecha2 and  " +
					"tdr.id_roles = tr.id_roles and tr.id_roles=1  " +
					"order by ta.id_actualizacion DESC",
            nativeQuery = true)
	public List<ActualizacionConsumo> listadoActualizaciones(@Param("fecha1")Date fecha1, @Param("fecha2") Date fecha2);
	
}
