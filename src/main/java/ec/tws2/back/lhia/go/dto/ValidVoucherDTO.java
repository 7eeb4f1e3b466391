/*
 * Input for validVoucher, an image URL plus an observation; sendVoucher fills only the
 * observation.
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
public class ValidVoucherDTO {
    private String urlImage;
    private String observation;
}
