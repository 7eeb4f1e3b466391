/*
 * Folder repository with a derived lookup by exact name.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.Carpeta;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CarpetaDAO extends JpaRepository<Carpeta, Long>
{
	Carpeta findByNombre(String nombre);
}
