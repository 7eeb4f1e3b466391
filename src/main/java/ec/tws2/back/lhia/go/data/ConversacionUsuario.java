package ec.tws2.back.lhia.go.data;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Un mensaje de la conversacion (role y content), en la forma que espera el API de chat.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ConversacionUsuario {
    private String role;
    private String content;
}
