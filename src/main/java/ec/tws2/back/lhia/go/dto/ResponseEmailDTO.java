/*
 * Has no fields, so Lombok's equals treats any two instances as equal.
 */
package ec.tws2.back.lhia.go.dto;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class ResponseEmailDTO {
}
