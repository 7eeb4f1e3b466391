/*
 * Read-only view of a folder id, name, question total and last-query date.
 */
package ec.tws2.back.lhia.go.data;

import java.util.Date;

public interface TemasConsumo {
    Long getId_carpeta();
    String getNombre();
    Long getTotal_pregunta();
    Date getFecha_ultima_consulta();
}
