/*
 * Pairs VoucherJSON data with a sendEmail flag that is false unless set.
 */
package ec.tws2.back.lhia.go.dto;

import ec.tws2.back.lhia.go.data.VoucherJSON;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class SendEmailVoucherDTO {
    private boolean sendEmail;
    private VoucherJSON voucherJson;
}
