/*
 * Groups a file id, a nested DetailVoucherDTO and VoucherJSON data; the all-args constructor takes
 * them in that order.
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
public class SendVoucherDTO {
    private String idFile;
    private DetailVoucherDTO detailVoucherDTO;
    private VoucherJSON voucherJson;

    /**
     * Static, with only a default constructor, so it is built empty and filled by setters.
     */
    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class DetailVoucherDTO {
        /**
         * These fields are public, so they can be set directly or through the accessors.
         */
        public String email;
        public String observation;
        public String user;
    }
}
