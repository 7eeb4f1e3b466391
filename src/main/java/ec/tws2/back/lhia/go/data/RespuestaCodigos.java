/*
 * Lombok data holder wrapping a list of strings as contenido.
 */
package ec.tws2.back.lhia.go.data;

import java.util.List;

import lombok.Data;

@Data
public class RespuestaCodigos {
    List<String> contenido;
}
