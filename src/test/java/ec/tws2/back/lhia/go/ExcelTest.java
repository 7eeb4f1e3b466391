/*
 * Integration tests for the Excel uploads under /dego/. Each test builds a workbook in memory,
 * posts it as the multipart part file, and reads the stored rows back with JDBC. A random
 * 8-character marker placed in one text column per row lets each query find only this test's rows
 * among any others in the same tables. The expected id_documento values tie each endpoint to a
 * fixed document id, and the last test checks that a non-Excel upload fails.
 */
package ec.tws2.back.lhia.go;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Cargas de Excel: cada prueba arma el libro en memoria con POI y revisa las filas guardadas.
 */
class ExcelTest extends ApiTest {

    /**
     * JUnit creates a new instance for each test method by default, so every test filters on its
     * own marker.
     */
    private final String marca = UUID.randomUUID().toString().substring(0, 8);

    /**
     * Numbers become numeric cells and other values their toString text, while a null entry
     * creates no cell. Rows can therefore be shorter or have gaps. Row 0 holds the first argument,
     * and the rest follow in order.
     */
    private static MockMultipartFile libro(Object[]... filas) throws Exception {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream salida = new ByteArrayOutputStream()) {
            Sheet hoja = workbook.createSheet();
            for (int i = 0; i < filas.length; i++) {
                Row fila = hoja.createRow(i);
                for (int j = 0; j < filas[i].length; j++) {
                    if (filas[i][j] instanceof Number numero) {
                        fila.createCell(j).setCellValue(numero.doubleValue());
                    } else if (filas[i][j] != null) {
                        fila.createCell(j).setCellValue(filas[i][j].toString());
                    }
                }
            }
            workbook.write(salida);
            // The part is named file and has a generic content type, so only the bytes mark it as
            // a workbook.
            return new MockMultipartFile("file", "datos.xlsx", "application/octet-stream", salida.toByteArray());
        }
    }

    private ResultActions subir(String ruta, MockMultipartFile archivo) throws Exception {
        return mvc.perform(multipart("/dego/" + ruta).file(archivo));
    }

    /**
     * Each query has exactly one placeholder, bound to %marker% for a LIKE match.
     */
    private List<Map<String, Object>> filas(String sql) {
        return jdbc.queryForList(sql, "%" + marca + "%");
    }

    @Test
    void productosDevuelveLaHojaYGuardaSecciones() throws Exception {
        // The response echoes the sheet as a 2-D array: $[0][1] is the second header cell and
        // $[1][0] the first data cell.
        subir("excel-productos", libro(new Object[] { "nombre", "caracteristica" },
                new Object[] { "Sierra " + marca, "Circular" }, new Object[] { "Lijadora " + marca }))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[0][1]").value("caracteristica"))
                .andExpect(jsonPath("$[1][0]").value("Sierra " + marca));
        // Rows are sorted by text in descending order, so Sierra comes before Lijadora. A missing
        // second cell leaves nothing after the caracteristicas label, and new sections start with
        // generado 0 and an empty embedding.
        assertThat(filas("select texto, id_documento, generado, embedding from t_seccion_documento where texto like ? order by 1 desc")).containsExactly(
                Map.of("texto", "Sierra " + marca + " caracteristicas: Circular", "id_documento", 2L, "generado", 0L, "embedding", ""),
                Map.of("texto", "Lijadora " + marca + " caracteristicas: ", "id_documento", 2L, "generado", 0L, "embedding", ""));
    }

    @Test
    void inventarioGuardaCodigosYCaracteristicas() throws Exception {
        subir("excel-inventario", libro(new Object[] { "venta", "sku", "nombre", "caracteristicas" },
                new Object[] { "V-" + marca, "SKU-1", "Taladro", "20V" }, new Object[] { "W-" + marca, null, "Martillo" }))
                .andExpect(status().isOk());
        // A null SKU cell becomes an empty codigo_sku and an empty slot in the composed text,
        // which leaves two spaces before the product label. A missing last cell leaves its label
        // with nothing after it.
        assertThat(filas("select codigo_venta, codigo_sku, caracteristicas_producto, id_documento from t_seccion_inventario where codigo_venta like ? order by 1")).containsExactly(
                Map.of("codigo_venta", "V-" + marca, "codigo_sku", "SKU-1", "id_documento", 4L,
                        "caracteristicas_producto", "codigo de venta: V-" + marca + " codigo sku: SKU-1 nombre del producto: Taladro caracteriticas: 20V"),
                Map.of("codigo_venta", "W-" + marca, "codigo_sku", "", "id_documento", 4L,
                        "caracteristicas_producto", "codigo de venta: W-" + marca + " codigo sku:  nombre del producto: Martillo caracteriticas: "));
    }

    @Test
    void carteraOmiteLasFacturasPagadasPorCompleto() throws Exception {
        Object[] encabezado = new Object[14];
        Arrays.fill(encabezado, "columna");
        // The two rows differ in client, receipt, total, balance and percentage. The row with
        // balance 200 is stored, while the one with balance 0 and %100 is left out. A null or
        // empty transit or notes cell is stored as Ninguno, and numeric cells come back as doubles
        // such as 13.0 and 500.0.
        subir("excel-cartera", libro(encabezado,
                new Object[] { "FAC", "2026-12-30", 13, "2026-11-30", "SUR " + marca, "001-55", 500, 200, "%40", null, "Jefe", "Mateo", "X" },
                new Object[] { "FAC", "2026-12-30", 13, "2026-11-30", "PAGADA " + marca, "001-56", 300, 0, "%100", "", "Jefe", "Mateo", "X", "" }))
                .andExpect(status().isOk());
        assertThat(filas("select texto, id_documento from t_seccion_cartera where texto like ?")).containsExactly(Map.of("id_documento", 5L, "texto",
                "Tipo: FAC, Fecha Vencimiento: 2026-12-30, Días: 13.0, Fecha Emisión: 2026-11-30, Cliente: SUR " + marca
                        + ", Comprobante: 001-55, Total: 500.0, Saldo: 200.0, Porcentaje: %40, Tránsito: Ninguno, Jefe Línea: Jefe, Vendedor: Mateo, Tip: X, Observaciones: Ninguno"));
    }

    @Test
    void comprasRedondeaUnidadesYDolares() throws Exception {
        // A 28-cell row filled with 0 and then overwritten. Cells 0 to 9 hold the client and
        // product fields plus the first two monthly unit counts, and cell 18 holds a dollar
        // amount.
        Object[] fila = new Object[28];
        Arrays.fill(fila, 0);
        System.arraycopy(new Object[] { "MAYORISTA", "C9", "NORTE " + marca, "DWE575", "Sierra", "HERR", "ELEC", "A", 1.6, "3" }, 0, fila, 0, 10);
        fila[18] = 10.456;
        subir("excel-compras", libro(new Object[] { "encabezado" }, fila)).andExpect(status().isOk());
        // Only the first matching row is checked; this endpoint stores id_documento 6 and generado
        // 0.
        Map<String, Object> guardada = filas("select texto, id_documento, generado from t_seccion_compras where texto like ?").get(0);
        assertThat(guardada).containsEntry("id_documento", 6L).containsEntry("generado", 0L);
        // Unit counts are rounded to whole numbers, so 1.6 becomes 2 and the text 3 reads as 3.
        // Dollars are rounded to two decimals, so 10.456 becomes 10.46.
        assertThat((String) guardada.get("texto")).startsWith("Tipo Cliente: MAYORISTA, Cod Cliente: C9, Nombre Cliente: NORTE " + marca)
                .contains("UNIDADES VENDIDAS del producto ENERO 2024: 2, UNIDADES VENDIDAS del producto FEBRERO 2024: 3,")
                .contains("DOLARES DE VENTA del producto ENERO 2024: 10.46,");
    }

    @Test
    void inventarioDatosAceptaCantidadComoTexto() throws Exception {
        // The second row gives the quantity as the text 15 and omits the brand. The stored
        // quantity is still the integer 15, the price 12 becomes 12.0, and the missing brand
        // becomes an empty string.
        subir("excel-inventario-datos", libro(new Object[] { "cod", "texto", "unidad", "cantidad", "precio", "marca" },
                new Object[] { "M1-" + marca, "SIERRA", "UN", 7, 99.9, "DEWALT" },
                new Object[] { "M2-" + marca, "FLEXOMETRO", "UN", "15", 12 }))
                .andExpect(status().isOk());
        assertThat(filas("select cod_material, cantidad, precio, marca, id_documento from t_inventario where cod_material like ? order by 1")).containsExactly(
                Map.of("cod_material", "M1-" + marca, "cantidad", 7, "precio", 99.9, "marca", "DEWALT", "id_documento", 1L),
                Map.of("cod_material", "M2-" + marca, "cantidad", 15, "precio", 12.0, "marca", "", "id_documento", 1L));
    }

    @Test
    void archivoQueNoEsLibroEs500() throws Exception {
        // Plain text is not a workbook; both endpoints answer 500 rather than a client error
        // status.
        MockMultipartFile texto = new MockMultipartFile("file", "nota.txt", "text/plain", "no soy un libro".getBytes());
        subir("excel-productos", texto).andExpect(status().isInternalServerError());
        subir("excel-cartera", texto).andExpect(status().isInternalServerError());
    }
}
