/*
 * Holds attachment metadata (url, mime type, sha256, size, id, messaging product) with snake_case
 * field names.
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
public class MetaAttachmentResponse {
    private String url;
    private String mime_type;
    private String sha256;
    /**
     * A primitive long, so it is 0 when never set.
     */
    private long file_size;
    private String id;
    private String messaging_product;
}
