/*
 * Lombok data holder describing a document's back side: presence and fill flags, endorsement
 * count, filled sections, depositor, stamps, handwriting and a confidence value.
 */
package ec.tws2.back.lhia.go.data;

import java.util.List;

import lombok.Data;

@Data
public class ChequeBankReversoJSON {

    private Boolean isBackSide;

    private String backEvidence;

    private Boolean isBackFilled;

    private Integer endorsementCount;

    private List<String> filledSections;

    private Depositor depositor;

    private Boolean stampsPresent;

    private String stampsText;

    private Boolean handwritingDetected;

    private Double confidence;

    /**
     * Nested Lombok holder for the depositor's name, id and account.
     */
    @Data
    public static class Depositor {
        private String name;

        private String id;

        private String account;
    }
}
