/*
 * Request body for validateBankCheck: the front and back images of one check, each as base64 text.
 */
package ec.tws2.back.lhia.go.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class BankCheckDTO {
    private String fileBase64Anverso;
    private String fileBase64Reverso;
}
