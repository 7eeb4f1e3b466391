/*
 * JPA entity for table t_seccion_inventario, where each row holds one product's sale code, SKU,
 * name and characteristics, together with an embedding string and a link to a Documento through
 * id_documento.
 */
package ec.tws2.back.lhia.go.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "t_seccion_inventario")
@NoArgsConstructor
@Data
public class SeccionInventario {
    /**
     * The database identity column assigns this key, so it stays null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_seccion_inventario;
    String embedding;
    Long generado;
    String codigo_venta;
    String codigo_sku;
    String nombre_producto;
    String caracteristicas_producto;
    /**
     * The lazy fetch loads the linked Documento only on first access.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_documento")
    private Documento documento;

}
