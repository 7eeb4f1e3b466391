/*
 * Substring searches over inventory rows, by free text or by material code.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.Inventario;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface InventarioDAO extends JpaRepository<Inventario, Long>  {
	/**
	 * Matches codigo anywhere in texto, whatever the method name says.
	 */
	@Query ("select i from Inventario i " + 
			"where i.texto like %:codigo%")
	 List<Inventario> buscarPorNombre(@Param("codigo") String codigo);
	
	/**
	 * Matches codigo anywhere in cod_material.
	 */
	@Query ("select i from Inventario i " +
			"where i.cod_material like %:codigo%")
	 List<Inventario> buscarPorCodigo(@Param("codigo") String codigo);
	
}
