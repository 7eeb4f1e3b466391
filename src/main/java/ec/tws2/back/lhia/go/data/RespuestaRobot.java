/*
 * Wraps a single response string; the no-argument constructor leaves it null.
 */
package ec.tws2.back.lhia.go.data;

import lombok.Data;

@Data
public class RespuestaRobot {
    public RespuestaRobot(String respuesta) {
        this.respuesta = respuesta;
    }

    public RespuestaRobot() {

    }

    String respuesta;
}
