/*
 * Holds a text answer together with a list of document strings.
 */
package ec.tws2.back.lhia.go.data;

import java.util.List;

import lombok.Data;

@Data
public class RespuestaPython {
    private String respuesta;
    private List<String> documento;
}
