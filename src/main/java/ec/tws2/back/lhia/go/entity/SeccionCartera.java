/*
 * Maps one text chunk of a Documento to t_seccion_cartera, keeping the chunk text, its embedding
 * and the number assigned during generation.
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
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Entidad para Data de la tabla SECCION CARTERA
 */
@Entity
@Table(name = "t_seccion_cartera")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class SeccionCartera {
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_seccion_cartera;
    
    /**
     * The embedding is held as a plain String, so any conversion to numbers happens outside this
     * entity.
     */
    String embedding; // Embeddings
    Long generado; // Numero generado en la iteracion
    String texto; // CHUNKS

    @ManyToOne( fetch = FetchType.LAZY)
    @JoinColumn(name = "id_documento")
    private Documento documento;

}
