/*
 * Carries a file name together with the file's content as base64 text.
 */
package ec.tws2.back.lhia.go.data;

import lombok.Data;

@Data
public class FileVoucher {
    private String fileName;
    private String fileBase64;
}
