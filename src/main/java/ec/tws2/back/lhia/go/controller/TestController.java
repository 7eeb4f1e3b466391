/*
 * Serves invoice data under /factura by delegating to ReadJsonService. One GET returns every
 * FacturasModel the service yields, and the other passes the cedula path segment to the service's
 * search. Both return the list unchanged in a 200 response, so an empty list becomes [].
 */
package ec.tws2.back.lhia.go.controller;

import ec.tws2.back.lhia.go.dto.FacturasModel;
import ec.tws2.back.lhia.go.service.ReadJsonService;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/factura")
public class TestController {

    private final ReadJsonService readJsonService;
    @GetMapping("/json")
    public ResponseEntity<?> consumirJsonFacturas() {
        List<FacturasModel> response = readJsonService.consumirJsonFacturas();
        return ResponseEntity.ok(response);
    }
    @GetMapping("/json/{cedula}")
    public ResponseEntity<?> buscarFacturasPorCedula(@PathVariable String cedula) {
        List<FacturasModel> response = readJsonService.buscarFacturasPorCedula(cedula);
        return ResponseEntity.ok(response);
    }

    /**
     * This is the only constructor, so Spring injects ReadJsonService through it and the final
     * field is set exactly once.
     */
    public TestController(final ReadJsonService readJsonService) {
        this.readJsonService = readJsonService;
    }
}
