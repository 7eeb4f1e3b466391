/*
 * Maps one inventory line of t_inventario, a material with its text, unit, quantity, price and
 * brand, linked to a Documento.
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
 * Entidad para Data de tabla de Inventario
 */
@Entity
@Table(name = "t_inventario")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class Inventario {
    
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_inventario;
    
    String cod_material;
    String texto;
    String unidad;
    /**
     * Being a primitive int, an unset quantity reads as 0, while precio is a Double and can stay
     * null.
     */
    int cantidad;
    Double precio;
    String marca;
    
    /**
     * The Documento is loaded lazily through the id_documento foreign key.
     */
    @ManyToOne( fetch = FetchType.LAZY)
    @JoinColumn(name = "id_documento")
    private Documento documento; 
}
