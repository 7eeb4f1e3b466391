/*
 * Email message data with recipients, subject, body, a code and attachments; Lombok adds
 * no-argument and all-field constructors.
 */
package ec.tws2.back.lhia.go.data;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
@AllArgsConstructor
public class EmailVoucher {

    private List<String> destinatarios;

    private boolean contentisHtml;

    private String asunto;

    private String contenido;

    private String codigoEmail;

    private List<FileVoucher> archivos;

}
