/*
 * Holds fields read from the front of a cheque, and Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package ec.tws2.back.lhia.go.data;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Jackson leaves null fields out when serializing.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class ChequeBankAnversoJSON {
  private String documentType;
  /**
   * Boolean wrappers let a flag stay null, and so be omitted, instead of defaulting to false.
   */
  private Boolean isCheque;
  private String chequeSide;
  private String chequeEvidence;
  private String bank;
  private String checkNumber;
  private String accountNumber;
  private String beneficiary;
  /**
   * BigDecimal keeps the amount exact, and the text form is kept apart in amountText.
   */
  private BigDecimal amount;
  private String amountText;
  private String date;
  private String place;
  private Boolean signature;
  private String currency;
  private Boolean isCrossed;
  private Boolean hasNoALaOrden;
  
}
