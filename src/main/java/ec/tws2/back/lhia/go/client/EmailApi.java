package ec.tws2.back.lhia.go.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import ec.tws2.back.lhia.go.data.EmailVoucher;
import ec.tws2.back.lhia.go.data.KeyCloak;
import ec.tws2.back.lhia.go.data.VoucherJSON;
import ec.tws2.back.lhia.go.dto.ValidVoucherDTO;
import ec.tws2.back.lhia.go.util.EmailUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Servicio para el envío de correos electrónicos.
 * Proporciona métodos para enviar correos electrónicos con información de vouchers a través de la API de correo electrónico.
 */
@Component
public class EmailApi 
{
    private static final Logger log = LoggerFactory.getLogger(EmailApi.class);

    /**
     * URL del servidor de administración de correo electrónico.
     */
    @Value("${endpoint.admin.email_api}")
    private String adminEmailServerApi;

    /**
     * URL del servidor de autenticación donde se obtiene el token de acceso.
     */
    @Value("${endpoint.admin.email_token}")
    private String adminEmailServerToken;

    /**
     * Nombre de usuario para la autenticación en el servidor de correo electrónico.
     */
    @Value("${property.server.email_username}")
    private String adminEmailUsername;

    /**
     * Contraseña para la autenticación en el servidor de correo electrónico.
     */
    @Value("${property.server.email_password}")
    private String adminEmailPassword;

    /**
     * Identificador del cliente para la autenticación en el servidor de correo electrónico.
     */
    @Value("${property.server.email_client_id}")
    private String adminEmailClientId;

    /**
     * Tipo de concesión para la autenticación OAuth2.
     */
    @Value("${property.server.email_grant_type}")
    private String adminEmailGrantType;

    /**
     * Código identificador del correo electrónico para desarrollo.
     */
    @Value("${property.server.email_code_email_dev}")
    private String adminEmailCodeEmailDev;

    /**
     * Obtiene el token de autenticación para el servidor de correo electrónico.
     * Este token es necesario para autenticar las solicitudes a la API de correo electrónico.
     * 
     * @return Token de acceso
     * @throws Exception Si ocurre un error al obtener el token
     */
    public String getTokenAdminEmail() throws Exception 
    {
        // Configurar cabeceras HTTP
        HttpHeaders headers = new HttpHeaders();
        // The form converter writes the map as key=value form fields only with this content type;
        // without it the token server would not receive form parameters.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        // Configurar parámetros del formulario
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        // Keys must match the token server's parameter names exactly; each is added once, so every
        // field has a single value.
        map.add("client_id", adminEmailClientId);
        map.add("username", adminEmailUsername);
        map.add("grant_type", adminEmailGrantType);
        map.add("password", adminEmailPassword);

        // Crear entidad HTTP con el mapa y las cabeceras
        HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(map, headers);

        // Crear el template de REST
        RestTemplate restTemplate = new RestTemplate();

        // Realizar la solicitud para obtener el token
        ResponseEntity<KeyCloak> answer = restTemplate.exchange(adminEmailServerToken, HttpMethod.POST, entity,
                KeyCloak.class);

        // Obtener el token de la respuesta
        return answer.getBody().getAccess_token();
    }

    /**
     * Envía un correo electrónico con información de un voucher.
     * Utiliza el token obtenido y los datos del voucher para generar el contenido del correo.
     * 
     * @param voucherJSON Datos del voucher en formato JSON
     * @param fileBase64 Archivo del voucher en formato Base64
     * @param validVoucherDTO Resultado de la validación del voucher
     * @param emailList Lista de correos electrónicos de los destinatarios
     * @return true si el correo se envió correctamente, false en caso contrario
     * @throws Exception Si ocurre un error al enviar el correo
     */
    public boolean sendEmailBank(VoucherJSON voucherJSON, String fileBase64, ValidVoucherDTO validVoucherDTO,
                                    List<String> emailList) throws Exception
    {
        // Obtener el token de autenticación
        String tokenAdminEmail = this.getTokenAdminEmail();

        // Crear el modelo de correo electrónico con los datos proporcionados
        EmailVoucher emailVoucher = EmailUtil.createEmailVoucherBank(voucherJSON, fileBase64, adminEmailCodeEmailDev,
                validVoucherDTO, emailList);

        // Configurar las cabeceras HTTP con el token de autenticación
        HttpHeaders headers = new HttpHeaders();
        // The body is sent as an already serialized String, so the content type must be set here;
        // otherwise the string converter would label it text/plain.
        headers.setContentType(MediaType.APPLICATION_JSON);
        // A new token is fetched on every send, so each email costs one extra round trip to the
        // token server before the mail request.
        headers.setBearerAuth(tokenAdminEmail);

        // Convertir el modelo de correo electrónico a JSON
        ObjectMapper objectMapper = new ObjectMapper();
        // A default ObjectMapper is used, so JSON field names follow EmailVoucher's getters or
        // Jackson annotations.
        String jsonEmailModel = objectMapper.writeValueAsString(emailVoucher);

        // Crear la entidad HTTP con el JSON y las cabeceras
        HttpEntity<String> request = new HttpEntity<>(jsonEmailModel, headers);

        // Crear el template de REST y enviar la solicitud
        RestTemplate restTemplate = new RestTemplate();
        // Any 4xx or 5xx reply makes postForEntity throw, so those errors leave the method as
        // exceptions rather than as a false return.
        ResponseEntity<Object> response = restTemplate.postForEntity(adminEmailServerApi, request, Object.class);
        System.out.println(response.getStatusCode());

        // Verificar si la respuesta es exitosa
        if (response.getStatusCode() == HttpStatus.OK) {
            // Reached only for exactly 200; other success codes such as 201 or 202 fall through to
            // false.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Envía un correo electrónico personalizado con información de cheques.
     * Utiliza el token obtenido y el contenido, destinatarios y archivos del correo recibido.
     * 
     * @param emailVoucherNew Objeto con los datos del correo electrónico a enviar
     * @return true si el correo se envió correctamente, false en caso contrario
     * @throws Exception Si ocurre un error al enviar el correo
     */
    public boolean sendEmailBankCustom(EmailVoucher emailVoucherNew) throws Exception
    {
        // Obtener el token de autenticación
        String tokenAdminEmail = this.getTokenAdminEmail();

        // Crear un nuevo objeto de correo electrónico con los datos para enviar
        EmailVoucher emailVoucherSend = new EmailVoucher();
        // Only recipients, body and attachments come from the argument; subject, HTML flag and
        // email code below always replace whatever the caller set.
        emailVoucherSend.setDestinatarios(emailVoucherNew.getDestinatarios());
        emailVoucherSend.setContenido(emailVoucherNew.getContenido());
        emailVoucherSend.setArchivos(emailVoucherNew.getArchivos());
        // Every custom send uses this fixed subject, whatever the caller's content.
        emailVoucherSend.setAsunto("Validación de Cheque");
        emailVoucherSend.setContentisHtml(true);
        // Same configured code as sendEmailBank, so both methods send with the same email code.
        emailVoucherSend.setCodigoEmail(adminEmailCodeEmailDev);

        // Configurar las cabeceras HTTP con el token de autenticación
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setBearerAuth(tokenAdminEmail);

        // Convertir el modelo de correo electrónico a JSON
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonEmailModel = objectMapper.writeValueAsString(emailVoucherSend);

        // Crear la entidad HTTP con el JSON y las cabeceras
        HttpEntity<String> request = new HttpEntity<>(jsonEmailModel, headers);

        // Crear el template de REST y enviar la solicitud
        RestTemplate restTemplate = new RestTemplate();
        // As in sendEmailBank, 4xx and 5xx replies throw instead of returning false.
        ResponseEntity<Object> response = restTemplate.postForEntity(adminEmailServerApi, request, Object.class);
        System.out.println(response.getStatusCode());

        // Verificar si la respuesta es exitosa
        if (response.getStatusCode() == HttpStatus.OK) {
            // Only exactly 200 counts as sent.
            return true;
        } else {
            return false;
        }
    }

}
