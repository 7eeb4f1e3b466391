/*
 * Holds a content type and file content as a Base64 string and as raw bytes, buildable empty or
 * all at once.
 */
package ec.tws2.back.lhia.go.dto;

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
public class MetaDTO {
    private String contentType;
    private String fileContentBase64;
    /**
     * Lombok's equals compares this array by content.
     */
    private byte[] fileContentBytes;
}
