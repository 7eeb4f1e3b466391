/*
 * Stores and looks up FileDocument rows through FileDocumentDAO and serves a stored file over
 * HTTP. findFileDocumentById builds on getById: a found row becomes a 200 response whose body is
 * the raw bytes and whose Content-Type is the stored type, and a missing id becomes a 404 with no
 * body.
 */
package ec.tws2.back.lhia.go.service.impl;

import ec.tws2.back.lhia.go.dao.FileDocumentDAO;
import ec.tws2.back.lhia.go.entity.FileDocument;
import ec.tws2.back.lhia.go.service.FileDocumentService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class FileDocumentServiceImpl implements FileDocumentService {

    @Autowired
    private FileDocumentDAO fileDocumentDAO;

    @Override
    public FileDocument save(FileDocument document) {
        return fileDocumentDAO.save(document);
    }

    @Override
    public Optional<FileDocument> getById(String id) {
        return fileDocumentDAO.findById(id);
    }

    @Override
    public ResponseEntity<byte[]> findFileDocumentById(String fileId) {
        // MediaType.parseMediaType throws for an empty or malformed stored type. Files saved by
        // VoucherServiceImpl.nuevoArchivo carry image/png, image/gif, image/webp or image/jpeg.
        return getById(fileId)
                .map(f -> ResponseEntity.ok().contentType(MediaType.parseMediaType(f.getContentType())).body(f.getFile()))
                .orElse(ResponseEntity.notFound().build());
    }
}
