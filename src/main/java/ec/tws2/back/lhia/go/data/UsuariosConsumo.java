/*
 * Read-only view of an id, a role and a user count.
 */
package ec.tws2.back.lhia.go.data;

public interface UsuariosConsumo {
    Long getId();
    String getRol();
    Long getUsuarios();
}
