/*
 * Spring Data repository for SeccionInventario, with one native read of rows flagged 0 and two
 * JPQL substring searches on product codes.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.SeccionInventario;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SeccionInventarioDAO extends JpaRepository<SeccionInventario, Long> {

	/**
	 * Selects every row whose generado column is 0.
	 */
	@Query(value = "SELECT * FROM t_seccion_inventario p WHERE p.generado = 0", nativeQuery = true)
	List<SeccionInventario> listadoProductosInvnetarioNG();
	
	/**
	 * The %:codigo% pattern matches the argument anywhere in codigo_venta, and any % or _ inside
	 * the argument also acts as a wildcard.
	 */
	@Query("select i from SeccionInventario i where i.codigo_venta like %:codigo%") 
	List<SeccionInventario> findByCodigo_venta(@Param("codigo") String codigo_venta);

	/**
	 * Same substring match, applied to codigo_sku.
	 */
	@Query("select i from SeccionInventario i where i.codigo_sku like %:codigo%") 
	List<SeccionInventario> findByCodigo_sku(@Param("codigo") String codigo_sku);
}
