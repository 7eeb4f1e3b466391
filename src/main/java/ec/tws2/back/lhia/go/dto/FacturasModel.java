/*
 * Plain data tree that Jackson maps to and from JSON. A top-level record holds header strings, one
 * issuer block, one customer block, a list of line items each with its own tax list, a totals
 * block with per-tax summaries, and a list of name/value extras. Every class carries the same
 * three annotations, so all levels read and write alike, and no class holds logic or checks
 * values.
 */
package ec.tws2.back.lhia.go.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from the fields, and Jackson
 * reads and writes through those accessors.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacturasModel {

    private String numeroFactura;
    /**
     * Dates and times stay plain strings, and no format is parsed or checked here.
     */
    private String fechaEmision;
    private String horaEmision;
    private String ambiente;
    private String tipoEmision;
    private String claveAcceso;
    private InformacionTributaria informacionTributaria;
    private InformacionCliente informacionCliente;
    private List<Detalle> detalles;
    private Totales totales;
    private List<InformacionAdicional> informacionAdicional;

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InformacionTributaria {

        private String rucEmisor;
        private String nombreComercial;
        private String razonSocial;
        private String direccionMatriz;
        private String contribuyenteEspecial;
        private String obligadoContabilidad;
        private String regimenMicroempresas;
        private String agenteRetencion;

    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InformacionCliente {

        private String tipoIdentificacion;
        private String numeroIdentificacion;
        private String nombreCliente;
        private String direccion;
        private String telefono;
        private String email;

    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Detalle {

        private String codigoPrincipal;
        private String codigoAuxiliar;
        private String descripcion;
        /**
         * If this property is missing from the input, the field stays 0, and the output cannot
         * tell that apart from a real zero.
         */
        private int cantidad;
        private double precioUnitario;
        private double descuento;
        /**
         * Nothing here ties this to cantidad, precioUnitario or descuento, so the value is kept
         * exactly as received.
         */
        private double precioTotalSinImpuesto;
        private List<Impuesto> impuestos;

    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Impuesto {

        private String codigoImpuesto;
        private String codigoPorcentaje;
        private double tarifa;
        private double baseImponible;
        private double valorImpuesto;

    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Totales {

        private double totalSinImpuestos;
        private double totalDescuento;
        /**
         * These per-tax summaries have the same fields as the per-line Impuesto except tarifa.
         */
        private List<ImpuestoTotal> totalConImpuestos;
        private double propina;
        private double importeTotal;

    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ImpuestoTotal {

        private String codigoImpuesto;
        private String codigoPorcentaje;
        private double baseImponible;
        private double valorImpuesto;

    }

    @Data
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InformacionAdicional {

        private String campoAdicional;
        private String valor;

    }

}
