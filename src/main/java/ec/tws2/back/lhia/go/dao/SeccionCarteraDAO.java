/*
 * Repository for cartera sections. Its one query returns the full rows whose generado column is 0.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.SeccionCartera;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface SeccionCarteraDAO extends JpaRepository<SeccionCartera, Long> 
{
    @Query(value = "SELECT * FROM t_seccion_cartera p WHERE p.generado = 0",
            nativeQuery = true)
    List<SeccionCartera> listadoProductosCarteraNG();
}
