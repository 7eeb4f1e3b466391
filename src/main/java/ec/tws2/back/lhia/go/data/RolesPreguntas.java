/*
 * Read-only view of a role id, description and question total.
 */
package ec.tws2.back.lhia.go.data;

public interface RolesPreguntas {
    Long getId_roles();
    String getDescripcion();
    Long getTotal_preguntas();
}
