/*
 * Drives the /voucher endpoints through MockMvc against the fake model, token and mail services,
 * then checks the JSON replies, rows in t_file_document and the requests the fakes recorded. Each
 * test queues readings in lecturas before posting, and every chat request consumes the next one,
 * so readings must be queued in the order the endpoint asks the model. verificarVoucher stores an
 * image and returns its idFile, which the send tests pass back to sendVoucher. correoEnviado
 * inspects the first mail request and checks that it carries the fake token.
 */
package ec.tws2.back.lhia.go;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Base64;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Vouchers y cheques: el modelo de imagenes falso responde las lecturas que fija cada prueba, en
 * orden; el servidor de tokens y el API de correo falsos registran lo que reciben.
 */
class VoucherTest extends ApiTest {

    /**
     * The assertions expect the server to store these bytes as image/png and to return them
     * unchanged from the asset endpoint.
     */
    private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R' };
    /**
     * Encoded once so that request bodies and assertions compare identical strings.
     */
    private static final String PNG_BASE64 = Base64.getEncoder().encodeToString(PNG);
    /**
     * Its entidad_financiera value is expected to reappear in the voucherJson reply and in the
     * mail text.
     */
    private static final String VOUCHER = "{\"nombre\":\"Ana Torres\",\"numero\":\"000123\",\"monto\":\"150.00\",\"entidad_financiera\":\"Banco del Austro\",\"fecha\":\"10/12/2026\"}";
    /**
     * The amount 150.5 is expected as "USD 150.50" in the validation message.
     */
    private static final String ANVERSO = "{\"documentType\":\"cheque\",\"isCheque\":true,\"bank\":\"Banco del Austro\",\"checkNumber\":\"000123\",\"amount\":150.5,\"currency\":\"USD\",\"signature\":true}";
    private static final String REVERSO = "{\"isBackSide\":true,\"isBackFilled\":true,\"endorsementCount\":1,\"confidence\":0.9}";

    /**
     * A concurrent deque, because tests add to it while the chat handler lambda polls it.
     */
    private final Deque<String> lecturas = new ConcurrentLinkedDeque<>();

    @BeforeEach
    void fakes() {
        // When no reading is queued, the model answers with empty content instead of failing, so
        // an unplanned extra call does not break the handler.
        api.json("/v1/chat/completions", p -> chat(lecturas.isEmpty() ? "" : lecturas.poll()));
        // This token must come back as the Bearer header of the mail request, which correoEnviado
        // checks.
        api.json("/token", p -> "{\"access_token\":\"tok-correo\"}");
        api.json("/email/send", p -> "{\"enviado\":true}");
    }

    private ResultActions enviar(String ruta, Object cuerpo) throws Exception {
        return mvc.perform(post("/voucher/" + ruta).contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(cuerpo)));
    }

    private JsonNode respuesta(ResultActions resultado) throws Exception {
        return leer(resultado.andReturn().getResponse().getContentAsString());
    }

    /**
     * Queues exactly one voucher reading, so each call consumes its own reading; the returned
     * data.idFile names the stored file.
     */
    private String verificarVoucher() throws Exception {
        lecturas.add(VOUCHER);
        return respuesta(enviar("verifyVoucher", Map.of("fileBase64", PNG_BASE64)).andExpect(status().isOk()))
                .path("data").path("idFile").asText();
    }

    private JsonNode correoEnviado() {
        // orElseThrow fails the test when no mail request was recorded.
        FakeServer.Peticion correo = api.peticiones.stream().filter(p -> p.path().equals("/email/send")).findFirst().orElseThrow();
        assertThat(correo.authorization()).isEqualTo("Bearer tok-correo");
        return leer(correo.body());
    }

    @Test
    void verificarVoucherGuardaElArchivoYDevuelveLaLectura() throws Exception {
        String idFile = verificarVoucher();
        assertThat(jdbc.queryForObject("select content_type from t_file_document where id = ?", String.class, idFile)).isEqualTo("image/png");
        // The image travels as the second content element of the first message, as a data URL
        // built from the detected type and the original base64.
        JsonNode imagen = leer(api.bodies("/v1/chat/completions").get(0)).path("messages").get(0).path("content").get(1);
        assertThat(imagen.path("image_url").path("url").asText()).isEqualTo("data:image/png;base64," + PNG_BASE64);
        mvc.perform(get("/fileDocument/assets/" + idFile))
                .andExpect(status().isOk()).andExpect(header().string("Content-Type", "image/png")).andExpect(content().bytes(PNG));
        // An unknown id yields 404 rather than an empty body.
        mvc.perform(get("/fileDocument/assets/no-existe")).andExpect(status().isNotFound());
    }

    @Test
    void validarVoucherPorUrl() throws Exception {
        // With a URL instead of base64, the same URL is passed to the model, as the check below
        // confirms.
        lecturas.add(VOUCHER);
        enviar("validVoucher", Map.of("urlImage", "http://imagenes.test/voucher.png", "observation", "x"))
                .andExpect(jsonPath("$.data.sendEmail").value(true))
                .andExpect(jsonPath("$.data.voucherJson.entidad_financiera").value("Banco del Austro"));
        assertThat(api.bodies("/v1/chat/completions").get(0)).contains("http://imagenes.test/voucher.png");
    }

    @Test
    void lecturasInvalidasSonInvalidInput() throws Exception {
        // A reading with the documento_no_valido: prefix becomes a 400 INVALID_INPUT whose message
        // is the text after the prefix, here "imagen borrosa".
        lecturas.add("documento_no_valido: imagen borrosa");
        enviar("verifyVoucher", Map.of("fileBase64", PNG_BASE64)).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.status").value("INVALID_INPUT")).andExpect(jsonPath("$.message").value("imagen borrosa"));
        // A reading that is not JSON is also treated as invalid input.
        lecturas.add("esto no es json");
        enviar("validVoucher", Map.of("urlImage", "http://imagenes.test/v.png")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.status").value("INVALID_INPUT"));
    }

    @Test
    void enviarVoucherMandaElArchivoGuardado() throws Exception {
        String idFile = verificarVoucher();
        enviar("sendVoucher", Map.of("idFile", idFile, "voucherJson", JSON.readTree(VOUCHER),
                "detailVoucherDTO", Map.of("email", "caja@example.com", "observation", "revisar sello", "user", "ana")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
        JsonNode correo = correoEnviado();
        assertThat(correo.path("destinatarios").get(0).asText()).isEqualTo("caja@example.com");
        // The attachment is the file stored by verificarVoucher, so its base64 must match the
        // upload exactly.
        assertThat(correo.path("archivos").get(0).path("fileBase64").asText()).isEqualTo(PNG_BASE64);
        assertThat(correo.path("contenido").asText()).contains("revisar sello").contains("Banco del Austro");
        // The mail token is requested with a password grant in the form body.
        assertThat(api.bodies("/token").get(0)).contains("grant_type=password");
    }

    @Test
    void enviarVoucherFallaSinArchivoOSinCorreo() throws Exception {
        Map<String, Object> cuerpo = Map.of("idFile", "no-existe", "voucherJson", JSON.readTree(VOUCHER),
                "detailVoucherDTO", Map.of("email", "caja@example.com", "observation", ""));
        // An unknown idFile is rejected as INVALID_INPUT.
        enviar("sendVoucher", cuerpo).andExpect(status().isBadRequest()).andExpect(jsonPath("$.status").value("INVALID_INPUT"));
        String idFile = verificarVoucher();
        // From here on the mail API answers 500, which the endpoint reports as status ERROR, still
        // with HTTP 400.
        api.on("/email/send", new FakeServer.Respuesta(500, "application/json", "{}"));
        enviar("sendVoucher", Map.of("idFile", idFile, "voucherJson", JSON.readTree(VOUCHER), "detailVoucherDTO", Map.of("email", "caja@example.com")))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.status").value("ERROR"));
    }

    @Test
    void validarChequeYEnviarElReporte() throws Exception {
        // The front reading is queued first because the model is asked about the front image
        // before the back one.
        lecturas.add(ANVERSO);
        lecturas.add(REVERSO);
        JsonNode validacion = respuesta(enviar("validateBankCheck", Map.of("fileBase64Anverso", PNG_BASE64, "fileBase64Reverso", PNG_BASE64))
                .andExpect(status().isOk()));
        assertThat(validacion.path("message").asText()).contains("Banco: Banco del Austro").contains("USD 150.50").contains("¿Es reverso?: Sí");
        JsonNode datos = validacion.path("data");
        // Both images must be stored as separate rows, so the count is 2.
        assertThat(jdbc.queryForObject("select count(*) from t_file_document where id in (?, ?)", Integer.class,
                datos.path("fileIdAnverso").asText(), datos.path("fileIdReverso").asText())).isEqualTo(2);

        // The validation data is reused as the report body, with only the recipient list added.
        Map<String, Object> reporte = JSON.convertValue(datos, Map.class);
        reporte.put("emails", List.of("tesoreria@example.com"));
        enviar("sendEmailBankCheck", reporte).andExpect(status().isOk()).andExpect(jsonPath("$.success").value(true));
        JsonNode correo = correoEnviado();
        assertThat(correo.path("destinatarios").get(0).asText()).isEqualTo("tesoreria@example.com");
        assertThat(correo.path("asunto").asText()).isEqualTo("Validación de Cheque");
        // The mail links each stored image by its id instead of attaching it.
        assertThat(correo.path("contenido").asText())
                .contains("http://archivos.test/fileDocument/assets/" + datos.path("fileIdAnverso").asText())
                .contains("http://archivos.test/fileDocument/assets/" + datos.path("fileIdReverso").asText());
    }

    @Test
    void imagenesJpegYWebpVanConSuTipo() throws Exception {
        // The declared input carries no type, so the server must tell JPEG from WebP by content
        // alone.
        String jpeg = Base64.getEncoder().encodeToString(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDB, 0, 0x43 });
        String webp = Base64.getEncoder().encodeToString("RIFF\0\0\0\0WEBPVP8 ".getBytes());
        lecturas.add(ANVERSO);
        lecturas.add(REVERSO);
        JsonNode datos = respuesta(enviar("validateBankCheck", Map.of("fileBase64Anverso", jpeg, "fileBase64Reverso", webp))
                .andExpect(status().isOk())).path("data");
        List<String> urls = api.bodies("/v1/chat/completions").stream()
                .map(b -> leer(b).path("messages").get(0).path("content").get(1).path("image_url").path("url").asText()).toList();
        // containsExactly also checks the order: front image first, back second.
        assertThat(urls).containsExactly("data:image/jpeg;base64," + jpeg, "data:image/webp;base64," + webp);
        assertThat(jdbc.queryForObject("select content_type from t_file_document where id = ?", String.class,
                datos.path("fileIdReverso").asText())).isEqualTo("image/webp");
    }

    @Test
    void chequeInvalidoOReporteSinCorreos() throws Exception {
        // Only one reading is queued: a front side with isCheque false must already be rejected.
        lecturas.add("{\"documentType\":\"voucher\",\"isCheque\":false}");
        enviar("validateBankCheck", Map.of("fileBase64Anverso", PNG_BASE64, "fileBase64Reverso", PNG_BASE64))
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.status").value("INVALID_INPUT"));
        // An empty emails list is rejected before anything is sent.
        enviar("sendEmailBankCheck", Map.of("emails", List.of(), "fileIdAnverso", "a", "fileIdReverso", "b",
                "chequeAnverso", JSON.readTree(ANVERSO))).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.status").value("INVALID_INPUT"));
        // Neither rejected request may reach the mail API.
        assertThat(api.bodies("/email/send")).isEmpty();
    }
}
