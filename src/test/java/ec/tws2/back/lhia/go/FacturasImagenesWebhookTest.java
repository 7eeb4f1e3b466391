/*
 * Exercises the invoice JSON listing, image lookup and webhook endpoints through MockMvc. The
 * invoice counts depend on rows already present in the test database: three invoices in total, two
 * for one identification number. The image test writes a real file into a fixed folder, so that
 * folder must be writable. It deletes the file before checking the 404, so the same name then
 * stands for a missing image.
 */
package ec.tws2.back.lhia.go;

import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class FacturasImagenesWebhookTest extends ApiTest {

    @Test
    void facturasTodasYPorCedula() throws Exception {
        // Three invoices exist overall, so the per-identification query below has to return a
        // subset: two rows, all carrying the requested number.
        mvc.perform(get("/factura/json")).andExpect(jsonPath("$", hasSize(3)));
        mvc.perform(get("/factura/json/0102030405"))
                .andExpect(jsonPath("$", hasSize(2)))
                .andExpect(jsonPath("$[*].informacionCliente.numeroIdentificacion", everyItem(is("0102030405"))))
                .andExpect(jsonPath("$[0].totales.importeTotal").value(276.0));
        // An identification with no invoices yields an empty JSON array, not an error status.
        mvc.perform(get("/factura/json/9999999999")).andExpect(jsonPath("$", hasSize(0)));
    }

    @Test
    void imagenDeLaCarpetaConSuTipoYFaltanteEs404() throws Exception {
        Path carpeta = Files.createDirectories(Path.of("/opt/lhia/jardin-azuayo/colaborador/imagenes/jarvi"));
        // The random prefix keeps repeated runs from colliding. The .png suffix is the only type
        // hint, and the response is expected to report image/png.
        Path imagen = Files.createTempFile(carpeta, "prueba", ".png");
        try {
            Files.write(imagen, new byte[] { 1, 2, 3 });
            mvc.perform(get("/complements/" + imagen.getFileName()))
                    .andExpect(status().isOk())
                    .andExpect(header().string("Content-Type", "image/png"))
                    .andExpect(content().bytes(new byte[] { 1, 2, 3 }));
        } finally {
            // Deleting in finally leaves the folder clean even when an assertion fails, and turns
            // the same file name into a missing file for the 404 check that follows.
            Files.delete(imagen);
        }
        mvc.perform(get("/complements/" + imagen.getFileName())).andExpect(status().isNotFound());
    }

    @Test
    void webhookConYSinCuerpo() throws Exception {
        mvc.perform(post("/webhook").content("{\"evento\":1}")).andExpect(content().string("ok"));
        // A POST with no body must still answer ok, so the endpoint cannot require a payload; the
        // GET form returns a different fixed text.
        mvc.perform(post("/webhook")).andExpect(content().string("ok"));
        mvc.perform(get("/webhook")).andExpect(content().string("webhook OK"));
    }
}
