package ec.tws2.back.lhia.go.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Datos del voucher tal como los devuelve el modelo con PromptUtil.getPromptValidVoucherBank.
 */
@Data
public class VoucherJSON {
    private String nombre;
    private String numero;
    private String monto;
    @JsonProperty("entidad_financiera")
    private String entidadFinanciera;
    private String fecha;
}
