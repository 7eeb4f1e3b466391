/*
 * Exposes one native report that counts how often each rating value appears for matching roles
 * within a date range.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.data.CalificacionConsumo;
import ec.tws2.back.lhia.go.entity.CalificacionPruebas;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface CalificacionPruebasDAO extends JpaRepository<CalificacionPruebas, Long>{

	
	/**
	 * Reads t_calificacion.calificacion and drops values that occur once. The remaining rows come
	 * most frequent first, but ROW_NUMBER orders by ascending count. With counts 5 and 2, the rows
	 * are (5, id 2) and then (2, id 1).
	 */
	@Query(value = "select tc.calificacion as calificacion , COUNT(tc.*) AS frecuencia, " +
			  "ROW_NUMBER() OVER(ORDER BY COUNT(tc.calificacion)) AS id " +
			  "from t_calificacion tc, t_conversacion tc2, t_roles tr " +
			  "where  " +
			  "tc.id_conversacion = tc2.id_conversacion and  " +
			  "tc2.id_roles = tr.id_roles and  " +
			  "tr.descripcion like %:rol% and  " +
			  "tc.fecha >= :fecha1 and  " +
			  "tc.fecha <= :fecha2  " +
			  "GROUP BY tc.calificacion  " +
			  "HAVING COUNT(*) > 1 " +
			  "ORDER BY frecuencia desc",
			  nativeQuery = true)
public List<CalificacionConsumo> listadoCalificacionFrecuencia(@Param("fecha1") Date fecha1, @Param("fecha2") Date fecha2, @Param("rol") String rol );
	
}
