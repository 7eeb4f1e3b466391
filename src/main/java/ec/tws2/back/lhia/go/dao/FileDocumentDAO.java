/*
 * Repository for file documents keyed by a String id, offering only the standard JpaRepository
 * operations.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.FileDocument;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FileDocumentDAO extends JpaRepository <FileDocument,String>{

}
