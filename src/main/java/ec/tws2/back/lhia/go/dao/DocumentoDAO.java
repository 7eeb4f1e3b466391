/*
 * Document queries: documents with generado 0, a name lookup limited to role id 1, and counts for
 * that role of section rows and of documents of tipo 2.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.Documento;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DocumentoDAO extends JpaRepository<Documento, Long> 
{
    /**
     * Returns full rows whose generado column is 0.
     */
    @Query(value = "SELECT * FROM t_documento p WHERE p.generado = 0",
            nativeQuery = true)
    List<Documento> listadoProductosNG();
    
    /**
     * Reads four columns of a document with this exact name linked to role 1. Because the result
     * is a single value, more than one match makes the call fail.
     */
    @Query(value = "select d.id_documento, d.nombre, d.descripcion, d.id_carpeta " + 
    				"from " +
    				"t_documento d, t_documento_roles tdr " + 
    				"where d.nombre = :nombre " + 
    				"and d.id_documento = tdr.id_documento " + 
    				"and tdr.id_roles = 1", 				
    				nativeQuery = true)
    Documento buscarPorNombre(@Param("nombre") String nombre);
    
    
    /**
     * Counts section rows, not documents: a role-1 document with 5 sections adds 5. The count is
     * returned as text.
     */
    @Query(value = "select count(tsd.*) " + 
    		"from t_documento td , t_seccion_documento tsd , t_documento_roles tdr " +
    		"where tdr.id_roles = 1 " + 
    		"and tdr.id_documento = td.id_documento " +
    		"and td.id_documento = tsd.id_documento",
            nativeQuery = true)
	public String obtenerNumeroDocumentosEntrenados();
	
	/**
	 * Counts role-1 documents whose id_tipo_documento is 2, returned as text.
	 */
	@Query(value = "select count(td.*) " +
	    			"from t_documento td , t_documento_roles tdr  " +
	    			"where tdr.id_roles = 1 " +
	    			"and tdr.id_documento = td.id_documento " +
	    			"and td.id_tipo_documento =2",
    			nativeQuery = true)
    public String obtenerNumeroLinksDocumentos();
}
