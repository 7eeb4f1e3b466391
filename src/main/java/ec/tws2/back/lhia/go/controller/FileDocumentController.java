/*
 * Exposes a GET endpoint that returns a stored file's bytes by id. FileDocumentService builds the
 * whole response, including its status and headers.
 */
package ec.tws2.back.lhia.go.controller;

import ec.tws2.back.lhia.go.service.FileDocumentService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("fileDocument")
public class FileDocumentController {
	
	@Autowired
	private FileDocumentService fileDocumentService;
	
	/**
	 * The .+ pattern keeps dots in the id, so an id such as report.pdf is not cut at its
	 * extension.
	 */
	@GetMapping("assets/{fileId:.+}")
	public ResponseEntity<byte[]> getFileById(@PathVariable String fileId) {
		return fileDocumentService.findFileDocumentById(fileId);
	}
	
}
