/*
 * Conversation queries for usage reports, where each conversation counts as one user. They give
 * users per role, users per day for one role, and the sum of those daily counts. Derived queries
 * check for or load a conversation by its identificador.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.data.UsuariosConsumo;
import ec.tws2.back.lhia.go.data.UsuariosPorDias;
import ec.tws2.back.lhia.go.entity.Conversacion;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ConversacionDAO extends JpaRepository<Conversacion, Long>
{
	/**
	 * count(distinct tc.*) counts a conversation once even when it has many activities in the
	 * range. Grouping is by role id, with the busiest role first.
	 */
	@Query(value = "select tr.id_roles AS id, tr.descripcion as rol, count( distinct tc.*) as usuarios " +
			"from t_conversacion tc, t_roles tr, t_actividad ta " +
			"where tc.id_roles=tr.id_roles and " +
			"ta.id_conversacion = tc.id_conversacion " +
			"and ta.fecha >= :fecha1 and ta.fecha <= :fecha2 " +
			"group by  tr.id_roles ORDER BY usuarios desc",
            nativeQuery = true)	
	public List<UsuariosConsumo> listadoUsuarios(@Param("fecha1")Date fecha1, @Param("fecha2") Date fecha2);

	/**
	 * Days come from message dates in t_conversacion_detalle, so a conversation with messages on
	 * two days counts on both. TMDay gives the day name in the database's locale, and the latest
	 * day comes first.
	 */
	@Query(value = "SELECT \r\n"
			+ "    EXTRACT(DAY FROM tcd.fecha) AS numero_dia,\r\n"
			+ "    DATE(tcd.fecha) AS fecha,\r\n"
			+ "    TO_CHAR(tcd.fecha, 'TMDay') AS nombre_dia,\r\n"
			+ "    COUNT(DISTINCT tc.id_conversacion) AS numero_usuarios\r\n"
			+ "FROM \r\n"
			+ "    t_conversacion tc\r\n"
			+ "JOIN \r\n"
			+ "    t_roles tr ON tr.id_roles = tc.id_roles\r\n"
			+ "JOIN \r\n"
			+ "    t_conversacion_detalle tcd ON tcd.id_conversacion = tc.id_conversacion\r\n"
			+ "WHERE \r\n"
			+ "    tcd.fecha >= :fecha1 \r\n"
			+ "    AND tcd.fecha <= :fecha2 \r\n"
			+ "    AND tr.descripcion = :rol\r\n"
			+ "GROUP BY \r\n"
			+ "    DATE(tcd.fecha), \r\n"
			+ "    EXTRACT(DAY FROM tcd.fecha), \r\n"
			+ "    TO_CHAR(tcd.fecha, 'TMDay')\r\n"
			+ "ORDER BY \r\n"
			+ "    DATE(tcd.fecha) DESC;",
            nativeQuery = true)	
	public List<UsuariosPorDias> listadoUsuariosPorDias(@Param("fecha1")Date fecha1, @Param("fecha2") Date fecha2,@Param("rol") String rol);
	
	/**
	 * Sums the per-day counts of the daily query, so the total counts user-days: a conversation
	 * active on 3 days adds 3. The sum is returned as text and is null when no row matches.
	 */
	@Query(value = "SELECT SUM(numero_usuarios) AS total_usuarios FROM ( SELECT COUNT(DISTINCT tc.id_conversacion) AS numero_usuarios FROM t_conversacion tc JOIN t_roles tr ON tr.id_roles = tc.id_roles JOIN t_conversacion_detalle tcd ON tcd.id_conversacion = tc.id_conversacion WHERE tcd.fecha >= :fecha1 AND tcd.fecha <= :fecha2 AND tr.descripcion =:rol GROUP BY DATE(tcd.fecha), EXTRACT(DAY FROM tcd.fecha), TO_CHAR(tcd.fecha, 'TMDay') ORDER BY DATE(tcd.fecha) DESC ) AS subconsulta;",
            nativeQuery = true)
	public String totalUsuarios(@Param("fecha1") Date fecha1, @Param("fecha2") Date fecha2, @Param("rol") String rol);
	/**
	 * Exact match on identificador.
	 */
	boolean existsByIdentificador(String identificador);
	
	/**
	 * Empty when no conversation has this identificador; a single-result lookup fails if several
	 * rows share it.
	 */
	Optional<Conversacion> findByIdentificador(String identificador);

}
