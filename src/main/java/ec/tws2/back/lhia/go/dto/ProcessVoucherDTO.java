/*
 * Result of an image read: the returned text content, a token count and a validity flag.
 * VoucherServiceImpl parses the content only when the flag is true and otherwise returns the
 * content as the error message.
 */
package ec.tws2.back.lhia.go.dto;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
public class ProcessVoucherDTO {
    private String content;
    private int tokens;
    private boolean valid;
}
