/*
 * Spring Data repository for SeccionDocumento rows, keyed by Long, with native SQL reads on
 * t_seccion_documento. One query returns rows whose generado column is 0. The rest return rows
 * with generado = 1 whose document is linked to a role with the given descripcion, and each
 * narrows that set by its own fixed list of document ids. Each of those role queries is cached
 * under its own cache name.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.SeccionDocumento;

import java.util.List;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SeccionDocumentoDAO extends JpaRepository<SeccionDocumento, Long> {

    /**
     * Reads all columns with no join or ORDER BY, so rows come back in whatever order the database
     * returns them.
     */
    @Query(value = "SELECT * FROM t_seccion_documento p WHERE p.generado = 0", nativeQuery = true)
    List<SeccionDocumento> listadoProductosNG();

    /**
     * Joins section to document, document-role link and role by id, and leaves out documents 33
     * and 34. A section reached through several matching link rows appears once per match. When
     * Spring caching is on, results are kept per rol value, so later table edits stay hidden until
     * that cache entry is cleared.
     */
    @Cacheable("promptsJA")
    @Query(value = "select tsd.* from t_seccion_documento tsd, t_documento td, t_documento_roles tdr, t_roles tr where tsd.generado = 1 and tsd.id_documento = td.id_documento "
            +
            "and td.id_documento=tdr.id_documento and tdr.id_roles = tr.id_roles and tr.descripcion =:rol  and td.id_documento not in (33,34)", nativeQuery = true)
    List<SeccionDocumento> findAllRoles(@Param("rol") String rol);

    /**
     * Same join as findAllRoles, but only document 33 is excluded, so sections of document 34 are
     * returned.
     */
    @Cacheable("promptsJASocio")
    @Query(value = "select tsd.* from t_seccion_documento tsd, t_documento td, t_documento_roles tdr, t_roles tr where tsd.generado = 1 and tsd.id_documento = td.id_documento "
            +
            "and td.id_documento=tdr.id_documento and tdr.id_roles = tr.id_roles and tr.descripcion =:rol  and td.id_documento not in (33)", nativeQuery = true)
    List<SeccionDocumento> findAllRolSocio(@Param("rol") String rol);

    /**
     * Reverses the filter and keeps only documents 33, 79 and 81.
     */
    @Cacheable("promptsJASocioCorresponsales")
    @Query(value = "select tsd.* from t_seccion_documento tsd, t_documento td, t_documento_roles tdr, t_roles tr where tsd.generado = 1 and tsd.id_documento = td.id_documento "
            +
            "and td.id_documento=tdr.id_documento and tdr.id_roles = tr.id_roles and tr.descripcion =:rol and td.id_documento in (33,79,81)", nativeQuery = true)
    List<SeccionDocumento> findAllRolSocioCorresponsales(@Param("rol") String rol);

    /**
     * Uses an allow-list of nine document ids, so a new document is returned only after its id is
     * added here.
     */
    @Cacheable("promptsJAColaboradorTiendas")
    @Query(value = "select tsd.* from t_seccion_documento tsd, t_documento td, t_documento_roles tdr, t_roles tr where tsd.generado = 1 and tsd.id_documento = td.id_documento "
            +
            "and td.id_documento=tdr.id_documento and tdr.id_roles = tr.id_roles and tr.descripcion =:rol and td.id_documento in (2,15,16,25,32,34,42,53,89)", nativeQuery = true)
    List<SeccionDocumento> findAllRolesColaboradorTiendas(@Param("rol") String rol);

    /**
     * Returns only the sections of document 34 for the role.
     */
    @Cacheable("promptsJAColaboradorLatitudLongitudTiendas")
    @Query(value = "select tsd.* from t_seccion_documento tsd, t_documento td, t_documento_roles tdr, t_roles tr where tsd.generado = 1 and tsd.id_documento = td.id_documento "
            +
            "and td.id_documento=tdr.id_documento and tdr.id_roles = tr.id_roles and tr.descripcion =:rol and td.id_documento in (34)", nativeQuery = true)
    List<SeccionDocumento> findAllLatitudLongitudColaboradorTiendas(@Param("rol") String rol);

    /**
     * Uses an allow-list of fifteen document ids.
     */
    @Cacheable("promptsJAColaboradorCorrresponsal")
    @Query(value = "select tsd.* from t_seccion_documento tsd, t_documento td, t_documento_roles tdr, t_roles tr where tsd.generado = 1 and tsd.id_documento = td.id_documento "
            +
            "and td.id_documento=tdr.id_documento and tdr.id_roles = tr.id_roles and tr.descripcion =:rol and td.id_documento in (2,15,16,19,21,24,33,38,39,41,42,43,48,53,59)", nativeQuery = true)
    List<SeccionDocumento> findAllRolesColaboradorCorresponsal(@Param("rol") String rol);
}
