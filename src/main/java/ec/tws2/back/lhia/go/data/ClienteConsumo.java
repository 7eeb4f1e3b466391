/*
 * Lombok data holder for a question, description, user, identifier and conversation list.
 */
package ec.tws2.back.lhia.go.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ClienteConsumo {
    String question;
    String descripcion;
    /**
     * Starts as an empty list, not null.
     */
    List<ConversacionUsuario> lstConversation = new ArrayList<>();
    String usuario;
    String identificador;
}
