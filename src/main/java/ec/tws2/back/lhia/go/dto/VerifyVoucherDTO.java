/*
 * Holds one Base64 string in a public field, also reachable through generated accessors.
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
public class VerifyVoucherDTO {
    public String fileBase64;
}
