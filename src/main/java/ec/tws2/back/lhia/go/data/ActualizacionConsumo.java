/*
 * Read-only projection of update records, with the percentage held as text.
 */
package ec.tws2.back.lhia.go.data;

import java.util.Date;

public interface ActualizacionConsumo {
    Long getId_actualizacion();

    String getDocumento();

    String getPorcentaje();

    Date getFecha();

    String getEstado();

    String getObservacion();

    String getRol();

}
