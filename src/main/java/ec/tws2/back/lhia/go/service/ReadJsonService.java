package ec.tws2.back.lhia.go.service;

import ec.tws2.back.lhia.go.dto.FacturasModel;

import java.util.List;

/**
 * Interface que define la logica de negocio de facturas.
 */
public interface ReadJsonService {

    /**
     * Consume el JSON de facturas y lo mapea al modelo FacturasModel.
     *
     * @return Lista de objetos FacturasModel.
     */
    List<FacturasModel> consumirJsonFacturas();

    /**
     * Busca las facturas por cédula.
     *
     * @param cedula cédula del cliente.
     * @return Lista de facturas correspondientes a la cédula.
     */
    List<FacturasModel> buscarFacturasPorCedula(String cedula);
}
