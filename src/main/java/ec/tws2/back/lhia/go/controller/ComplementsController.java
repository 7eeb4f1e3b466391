package ec.tws2.back.lhia.go.controller;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("complements")
public class ComplementsController {
	
	private static final String BASE_DIR = "/opt/lhia/jardin-azuayo/colaborador/imagenes/jarvi/";

	@GetMapping("/{nombreImagen}")
    public ResponseEntity<Resource> getImage(@PathVariable String nombreImagen) throws IOException {
        Path baseDir = Paths.get(BASE_DIR).normalize();
        // Normalizing both paths collapses ".." segments before the prefix check; for example
        // "../x.png" normalizes to a path outside the base directory and gets 404.
        Path imagePath = baseDir.resolve(nombreImagen).normalize();
        // Impedir el acceso a archivos fuera del directorio base
        if (!imagePath.startsWith(baseDir)) {
            // A path outside the base answers the same 404 as a missing file.
            return ResponseEntity.notFound().build();
        }
        Resource resource = new UrlResource(imagePath.toUri());

        if (resource.exists() && resource.isReadable()) {
            HttpHeaders headers = new HttpHeaders();
            // Configurar el tipo de contenido de la imagen
            String[] filenameParts = nombreImagen.split("\\.");
            if (filenameParts.length > 1) {
            	
                String fileExtension = filenameParts[filenameParts.length - 1].toLowerCase();
                // Definir el mapa de extensiones a tipos de media
                Map<String, MediaType> extensionToMediaType = new HashMap<>();
                extensionToMediaType.put("jpg", MediaType.IMAGE_JPEG);
                extensionToMediaType.put("jpeg", MediaType.IMAGE_JPEG);
                extensionToMediaType.put("png", MediaType.IMAGE_PNG);
                extensionToMediaType.put("gif", MediaType.IMAGE_GIF);
                
                // Determinar el MediaType adecuado para la extension del archivo
                MediaType mediaType = extensionToMediaType.getOrDefault(fileExtension, MediaType.APPLICATION_OCTET_STREAM);
                headers.setContentType(mediaType);
            } else {
                 // Tipo predeterminado si no hay extension
                 headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            }
            // The file is returned as a Resource, so its bytes are streamed from disk rather than
            // loaded into memory here.
            return ResponseEntity.ok().headers(headers).body(resource);
        } else {
            return ResponseEntity.notFound().build(); // Responder con 404 si el archivo no existe o no es legible
        }
    }
    
}
