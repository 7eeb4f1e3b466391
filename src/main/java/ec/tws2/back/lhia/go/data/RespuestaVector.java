/*
 * Lombok data holder pairing a content string with a document string.
 */
package ec.tws2.back.lhia.go.data;

import lombok.Data;

@Data
public class RespuestaVector {
    private String contenido;
    private String documento;

}
