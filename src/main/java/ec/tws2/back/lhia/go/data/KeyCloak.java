package ec.tws2.back.lhia.go.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Respuesta del servidor de identidad; solo se lee el token de acceso.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class KeyCloak {
    private String access_token;
}
