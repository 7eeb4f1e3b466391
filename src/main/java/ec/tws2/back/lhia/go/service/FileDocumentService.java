/*
 * Saves FileDocument records and reads them back by string id, either as an Optional entity or as
 * an HTTP response carrying raw bytes.
 */
package ec.tws2.back.lhia.go.service;

import ec.tws2.back.lhia.go.entity.FileDocument;

import java.util.Optional;

import org.springframework.http.ResponseEntity;

public interface FileDocumentService {
    FileDocument save(FileDocument document);

    Optional<FileDocument> getById(String id);

    ResponseEntity<byte[]> findFileDocumentById(String fileId);
}
