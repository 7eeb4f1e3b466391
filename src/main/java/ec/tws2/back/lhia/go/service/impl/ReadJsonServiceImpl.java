/*
 * Reads the invoices in facturas.json on the classpath into FacturasModel objects with Jackson and
 * filters them by the client's identification number. Nothing is cached, so every search re-reads
 * and re-parses the whole file.
 */
package ec.tws2.back.lhia.go.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import ec.tws2.back.lhia.go.dto.FacturasModel;
import ec.tws2.back.lhia.go.service.ReadJsonService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.List;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Service;

/**
 * Lee las facturas del archivo facturas.json incluido en la aplicacion.
 */
@Service
public class ReadJsonServiceImpl implements ReadJsonService {

    /**
     * A single mapper shared by all calls; it is never reconfigured after construction.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public List<FacturasModel> consumirJsonFacturas() {
        // try-with-resources closes the stream even when parsing fails. A missing file or
        // malformed JSON surfaces as UncheckedIOException, so callers need no checked handling.
        try (InputStream inputStream = new ClassPathResource("facturas.json").getInputStream()) {
            // The anonymous TypeReference keeps the element type, so the items become
            // FacturasModel objects rather than maps.
            return objectMapper.readValue(inputStream, new TypeReference<List<FacturasModel>>() {});
        } catch (IOException e) {
            throw new UncheckedIOException("No se pudo leer facturas.json", e);
        }
    }

    @Override
    public List<FacturasModel> buscarFacturasPorCedula(String cedula) {
        // Invoices without client information are skipped. Matching is exact and case-sensitive,
        // so a cedula of 0912 matches only an identification of exactly 0912. A null cedula throws
        // NullPointerException once any invoice has client information. The result comes from
        // toList, so it cannot be modified.
        return consumirJsonFacturas().stream()
                .filter(f -> f.getInformacionCliente() != null
                        && cedula.equals(f.getInformacionCliente().getNumeroIdentificacion()))
                .toList();
    }
}
