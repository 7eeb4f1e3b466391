package ec.tws2.back.lhia.go.client;

import ec.tws2.back.lhia.go.dto.MetaAttachmentResponse;
import ec.tws2.back.lhia.go.dto.MetaDTO;

import java.net.URI;
import java.util.Base64;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Servicio para interactuar con la API de Meta (WhatsApp).
 * Proporciona métodos para obtener metadatos de archivos adjuntos y descargarlos.
 */
@Service
public class MetaApi {
    private static final Logger log = LoggerFactory.getLogger(MetaApi.class);

    /**
     * Token de API para autenticación con Meta.
     */
    @Value("${whatsapp.api.key}")
    private String token;

    /**
     * Obtiene los metadatos de un archivo adjunto de WhatsApp usando su ID.
     * 
     * @param mid Identificador del archivo adjunto
     * @return MetaAttachmentResponse con los metadatos del archivo o Optional vacío si no hay respuesta válida
     */
    public Optional<MetaAttachmentResponse> getMetaAttachment(String mid) {
        RestTemplate restTemplate = new RestTemplate();

        // The Graph API version is fixed in the path, and the media ID is appended without
        // encoding, so it must be a plain ID.
        String url = "https://graph.facebook.com/v19.0/" + mid;
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(token);
        headers.setAccept(List.of(MediaType.APPLICATION_JSON));
        HttpEntity<Void> entity = new HttpEntity<>(headers);

        // 4xx and 5xx replies throw from exchange and are not caught here, so they reach the
        // caller; an empty Optional means a non-error status other than 2xx or an empty body.
        ResponseEntity<MetaAttachmentResponse> response = restTemplate.exchange(
                url, HttpMethod.GET, entity, MetaAttachmentResponse.class
        );

        if (response.getStatusCode().is2xxSuccessful() && response.getBody() != null) {
            return Optional.of(response.getBody());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Descarga un archivo desde la URL proporcionada y lo convierte a Base64.
     * Útil para procesar imágenes de WhatsApp.
     * 
     * @param imageUrl URL del archivo a descargar
     * @return MetaDTO con el contenido del archivo en diferentes formatos o Optional vacío si hay error
     */
    public Optional<MetaDTO> downloadFileAndConvertToBase64(String imageUrl) {
        try {
            HttpHeaders headers = new HttpHeaders();
            // The download is requested with the same bearer token as the metadata call.
            headers.set("Authorization", "Bearer " + token);

            // new URI throws on an unparsable URL, and the generic catch turns that into an empty
            // result.
            RequestEntity<Void> request = new RequestEntity<>(headers, HttpMethod.GET, new URI(imageUrl));

            RestTemplate restTemplate = new RestTemplate();
            ResponseEntity<byte[]> response = restTemplate.exchange(request, byte[].class);

            // Only exactly 200 is accepted; other success codes give an empty result.
            if (response.getStatusCode() == HttpStatus.OK) {
                byte[] fileContent = response.getBody();
                String base64File = Base64.getEncoder().encodeToString(fileContent);
                // A response without Content-Type throws here and ends as an empty result through
                // the generic catch.
                String contentType = response.getHeaders().getContentType().toString();

                MetaDTO metaDTO = new MetaDTO();
                metaDTO.setContentType(contentType);
                metaDTO.setFileContentBase64(base64File);
                metaDTO.setFileContentBytes(fileContent);

                return Optional.of(metaDTO);
            } else {
                return Optional.empty();
            }
        } catch (HttpClientErrorException e) {
            log.error("Error al descargar imagen de WhatsApp. Status: {}", e.getStatusCode());
            return Optional.empty();
        } catch (Exception e) {
            log.error("Error al descargar imagen de WhatsApp: {}", e.getMessage());
            return Optional.empty();
        }
    }
}
