/*
 * Read-only view of a day number, date, day name and user count.
 */
package ec.tws2.back.lhia.go.data;

import java.util.Date;

public interface UsuariosPorDias {
    int getNumero_dia();

    Date getFecha();

    String getNombre_dia();

    int getNumero_usuarios();
}
