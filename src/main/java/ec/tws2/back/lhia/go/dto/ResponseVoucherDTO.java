/*
 * Pairs a file id with VoucherJSON data; the all-args constructor takes idFile, then voucherJson.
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
public class ResponseVoucherDTO {
    private String idFile;
    private VoucherJSON voucherJson;
}
