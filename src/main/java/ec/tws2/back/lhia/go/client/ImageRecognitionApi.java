package ec.tws2.back.lhia.go.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import ec.tws2.back.lhia.go.dto.ProcessVoucherDTO;
import ec.tws2.back.lhia.go.util.PromptUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * Servicio para el reconocimiento de imágenes.
 * Proporciona métodos para verificar documentos de pago mediante análisis de imágenes utilizando modelos de IA.
 */
@Component
public class ImageRecognitionApi 
{
    private static final Logger log = LoggerFactory.getLogger(ImageRecognitionApi.class);

    /**
     * URL de la API para respuestas de análisis de imágenes.
     */
    @Value("${openai.urlAnswer2}")
    private String urlAnswer;

    /**
     * Modelo de inteligencia artificial utilizado para el análisis de imágenes.
     */
    @Value("${openai.modelAnswer4}")
    private String modelAnswer;

    /**
     * Clave de API para autenticar las solicitudes.
     */
    @Value("${openai.apiKey2}")
    private String apiKey;

    /**
     * Verifica un documento de pago mediante análisis de imagen con un prompt personalizado.
     * 
     * @param urlImage URL de la imagen a analizar
     * @param customPrompt Prompt personalizado para el análisis
     * @return Resultado del análisis o Optional vacío si hay error
     */
    public Optional<ProcessVoucherDTO> checkImageDocumentV2(String urlImage, String customPrompt)
    {
        // Obtener valores de configuración
        String endpoint = urlAnswer.trim();
        // Values are trimmed because trailing spaces or newlines in the properties would otherwise
        // end up in the URL, the model name and the Authorization header.
        String model = modelAnswer.trim();
        String key = apiKey.trim();

        // Crear encabezados HTTP con autenticación
        HttpHeaders headers = createHeaders(key);

        // Crear cuerpo de la solicitud con prompt personalizado
        Map<String, Object> requestBody = createRequestBodyCustomPrompt(urlImage, model, 3100, customPrompt);
        // This path allows up to 3100 reply tokens, against 300 in checkImageDocument; a reply cut
        // at the cap reaches processResponse truncated.
        HttpEntity<Map<String, Object>> entity = new HttpEntity<>(requestBody, headers);

        // Crear cliente REST para realizar la solicitud
        RestTemplate restTemplate = new RestTemplate();
        // Only failures inside this try become an empty Optional; an exception while building the
        // request above, such as a missing property, reaches the caller.
        try {
            // Realizar la solicitud al API de reconocimiento
            ResponseEntity<String> response = restTemplate.exchange(endpoint, HttpMethod.POST, entity, String.class);

            // Verificar si la respuesta es JSON
            if (!isJsonResponse(response)) {
                log.error("Error: Response is not JSON");
                return Optional.empty();
            }

            // Procesar la respuesta
            return Optional.of(processResponse(response.getBody()));
        } catch (HttpClientErrorException | HttpServerErrorException e) {
            // Manejar errores HTTP
            log.error("HTTP error: {} - {}", e.getStatusCode(), e.getResponseBodyAsString());
            // The request body, including the prompt and image URL, is logged only at debug level.
            log.debug("Request Body: {}", entity.getBody());
        } catch (Exception e) {
            // Manejar otros errores
            log.error("General error: {}", e.getMessage(), e);
        }

        // Reached only after a caught exception, so an HTTP error and a non-JSON reply both give
        // the same empty result.
        return Optional.empty();
    }

    /**
     * Verifica un documento de pago mediante análisis de imagen con un prompt predeterminado.
     * 
     * @param urlImage URL de la imagen a analizar
     * @return Resultado del análisis o Optional vacío si hay error
     */
    public Optional<ProcessVoucherDTO> checkImageDocument(String urlImage)
    {
        log.info("[checkImageDocument] Iniciando reconocimiento de imagen, url={}", urlImage);

        // Obtener valores de configuración
        String endpoint = urlAnswer.trim();
        String model = modelAnswer.trim();
        String key = apiKey.trim();

        // Obtener el prompt predeterminado para vouchers bancarios
        String customPrompt = PromptUtil.getPromptValidVoucherBank();
        log.debug("[checkImageDocument] Usando modelo={}, endpoint={}", model, endpoint);

        // Crear encabezados HTTP con autenticación
        HttpHeaders headers = createHeaders(key);

        // Crear cuerpo de la solicitud con prompt predeterminado
        Map<String, Object> requestBody = createRequestBodyCustomPrompt(urlImage, model, 300, customPrompt);
        // The default prompt caps the reply at 300 tokens.
        HttpEntity<Map<String, Object>> entity = new HttpEntity<>(requestBody, headers);

        // Crear cliente REST para realizar la solicitud
        RestTemplate restTemplate = new RestTemplate();
        try {
            // Realizar la solicitud al API de reconocimiento
            log.info("[checkImageDocument] Enviando solicitud al API de reconocimiento");
            ResponseEntity<String> response = restTemplate.exchange(endpoint, HttpMethod.POST, entity, String.class);
            log.info("[checkImageDocument] Respuesta recibida, status={}", response.getStatusCode());
            log.debug("[checkImageDocument] Response body={}", response.getBody());

            // Verificar si la respuesta es JSON
            if (!isJsonResponse(response)) {
                log.error("[checkImageDocument] La respuesta no es JSON válido, body={}", response.getBody());
                return Optional.empty();
            }

            // Procesar la respuesta
            ProcessVoucherDTO result = processResponse(response.getBody());
            // A present result can still have isValid false, either from the invalid-document
            // marker or from a reply that could not be parsed.
            log.info("[checkImageDocument] Procesamiento exitoso, isValid={}", result.isValid());
            return Optional.of(result);
        } catch (HttpClientErrorException | HttpServerErrorException e) {
            // Manejar errores HTTP
            log.error("[checkImageDocument] HTTP error: {} - {}", e.getStatusCode(), e.getResponseBodyAsString());
            log.debug("[checkImageDocument] Request Body: {}", entity.getBody());
        } catch (Exception e) {
            // Manejar otros errores
            log.error("[checkImageDocument] General error: {}", e.getMessage(), e);
        }

        return Optional.empty();
    }

    /**
     * Crea encabezados HTTP con autenticación para las solicitudes al API.
     * 
     * @param apiKey Clave de API para autenticación
     * @return Encabezados HTTP configurados
     */
    public static HttpHeaders createHeaders(String apiKey)
    {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // setBearerAuth adds the "Bearer " prefix itself; a key that already has it would be sent
        // with the prefix twice.
        headers.setBearerAuth(apiKey);
        return headers;
    }

    /**
     * Verifica si la respuesta HTTP es de tipo JSON.
     * 
     * @param response Respuesta HTTP
     * @return true si es JSON, false en caso contrario
     */
    public static boolean isJsonResponse(ResponseEntity<String> response)
    {
        // Uses includes, so application/json with a charset parameter still counts as JSON. A
        // reply with no Content-Type header throws here, and the callers' general catch turns that
        // into an empty result.
        return response.getHeaders().getContentType().includes(MediaType.APPLICATION_JSON);
    }

    /**
     * Crea el cuerpo de la solicitud para el análisis de imagen con un prompt predeterminado.
     * 
     * @param urlImage URL de la imagen a analizar
     * @param modelAnswer4 Modelo de inteligencia artificial a utilizar
     * @param maxTokens Número máximo de tokens para la respuesta
     * @return Cuerpo de la solicitud configurado
     */
    public static Map<String, Object> createRequestBody(String urlImage, String modelAnswer4, int maxTokens)
    {
        // Crear mensaje de tipo texto con el prompt predeterminado
        Map<String, Object> message1 = Map.of("type", "text", "text", PromptUtil.getPromptValidVoucherBank());
        // Crear mensaje de tipo imagen con la URL proporcionada
        Map<String, Object> message2 = Map.of("type", "image_url", "image_url", Map.of("url", urlImage));

        // Crear el mensaje de usuario con ambos elementos
        Map<String, Object> userMessage = Map.of("role", "user", "content", Arrays.asList(message1, message2));

        // Retornar el cuerpo completo de la solicitud
        return Map.of(
                "model", modelAnswer4,
                "messages", Collections.singletonList(userMessage),
                "max_tokens", maxTokens
        );
    }

    /**
     * Crea el cuerpo de la solicitud para el análisis de imagen con un prompt personalizado.
     * 
     * @param urlImage URL de la imagen a analizar
     * @param modelAnswer4 Modelo de inteligencia artificial a utilizar
     * @param maxTokens Número máximo de tokens para la respuesta
     * @param customPrompt Prompt personalizado para el análisis
     * @return Cuerpo de la solicitud configurado
     */
    public static Map<String, Object> createRequestBodyCustomPrompt(String urlImage, String modelAnswer4, int maxTokens, String customPrompt)
    {
        // Crear mensaje de tipo texto con el prompt personalizado
        Map<String, Object> message1 = Map.of("type", "text", "text", customPrompt);
        // Crear mensaje de tipo imagen con la URL proporcionada
        Map<String, Object> message2 = Map.of("type", "image_url", "image_url", Map.of("url", urlImage));

        // Crear el mensaje de usuario con ambos elementos
        Map<String, Object> userMessage = Map.of("role", "user", "content", Arrays.asList(message1, message2));

        // Retornar el cuerpo completo de la solicitud
        return Map.of(
                "model", modelAnswer4,
                "messages", Collections.singletonList(userMessage),
                "max_tokens", maxTokens
        );
    }

    /**
     * Procesa la respuesta del API de análisis de imágenes y la convierte a ProcessVoucherDTO.
     * 
     * @param responseBody Cuerpo de la respuesta en formato JSON
     * @return Objeto ProcessVoucherDTO con los resultados del análisis
     */
    public static ProcessVoucherDTO processResponse(String responseBody)
    {
        // Any failure in parsing, including an empty or missing choices array (get(0) yields null
        // and the next path call throws), is logged and gives an invalid result with 0 tokens
        // whose reason says the reply could not be read, instead of an exception.
        try {
            // Crear procesador de JSON
            ObjectMapper mapper = new ObjectMapper();
            // Parsear la respuesta JSON
            JsonNode rootNode = mapper.readTree(responseBody);

            // Extraer el contenido del mensaje y el total de tokens utilizados
            String content = rootNode.path("choices").get(0).path("message").path("content").asText();
            // asInt returns 0 when usage or total_tokens is missing, so a reply without usage data
            // reports 0 tokens.
            int totalTokens = rootNode.path("usage").path("total_tokens").asInt();

            // Verificar si el documento no es válido
            if (content.contains("documento_no_valido")) {
                // Limpiar el contenido para obtener el mensaje de error
                String newContent = content.replace("documento_no_valido:", "");
                // The marker may appear anywhere in the reply. For example "documento_no_valido:
                // borrosa" becomes " borrosa" and is trimmed to "borrosa". If the marker appears
                // without the colon, nothing is removed and the whole reply becomes the reason.
                if (!newContent.isEmpty()) {
                    return new ProcessVoucherDTO(newContent.trim(), totalTokens, false);
                } else {
                    return new ProcessVoucherDTO("La imagen no contiene información relacionada con un pago o transferencia", totalTokens, false);
                }
            }

            // Retornar resultado exitoso
            return new ProcessVoucherDTO(content, totalTokens, true);
        } catch (Exception e) {
            // Manejar errores en el procesamiento
            log.error("[processResponse] No se pudo leer la respuesta del API: {}", e.getMessage(), e);
            return new ProcessVoucherDTO("No se pudo leer la respuesta del análisis de la imagen", 0, false);
        }
    }
}
