/*
 * Carries a list of email addresses plus two cheque sides, pairing fileIdAnverso with
 * chequeAnverso and fileIdReverso with chequeReverso; Lombok generates accessors, equality and
 * toString.
 */
package ec.tws2.back.lhia.go.dto;

import ec.tws2.back.lhia.go.data.ChequeBankAnversoJSON;
import ec.tws2.back.lhia.go.data.ChequeBankReversoJSON;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class EmailBankCheckDTO {
    private List<String> emails;
    private String fileIdAnverso;
    private ChequeBankAnversoJSON chequeAnverso;
    private String fileIdReverso;
    private ChequeBankReversoJSON chequeReverso;
}
