/*
 * JPA entity for table t_seccion_documento, where each row holds one text section with its
 * embedding string and links to one Documento through the id_documento column.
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
@Table(name = "t_seccion_documento")
@NoArgsConstructor
@Data
public class SeccionDocumento {
    /**
     * The database identity column assigns this key, so it stays null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_seccion_documento;
    String embedding;
    Long generado;
    String texto;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "id_documento")
    private Documento documento;
    /**
     * As a primitive, score starts at 0.0 and can never be null.
     */
    private double score;

}
