/*
 * Compras section repository: rows with generado 0, and a substring search on texto.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.SeccionCompras;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface SeccionComprasDAO extends JpaRepository<SeccionCompras, Long>  
{
	/**
	 * Full rows whose generado column is 0.
	 */
	@Query(value = "SELECT * FROM t_seccion_compras p WHERE p.generado = 0",
            nativeQuery = true)
    List<SeccionCompras> listadoProductosComprasNG();
    
    @Query ("select c from SeccionCompras c " + 
    			"where c.texto like %:codigo%" +
    			" and c.texto like %:codigo%")
    List<SeccionCompras> findByTexto(@Param("codigo") String codigo);
}
