/*
 * Maps one text chunk of a Documento to t_seccion_compras, with the same columns as the cartera
 * section: chunk text, embedding stored as a String and the generation number.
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
 * Entidad para data de SECCION COMPRAS
 */
@Entity
@Table(name = "t_seccion_compras")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class SeccionCompras {
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_seccion_compras;
    
    String embedding; // Embeddings
    Long generado; // Numero generado en la iteracion
    String texto; // CHUNKS

    /**
     * The owning Documento loads lazily through id_documento, and many chunks may point to one
     * document.
     */
    @ManyToOne( fetch = FetchType.LAZY)
    @JoinColumn(name = "id_documento")
    private Documento documento;
}
