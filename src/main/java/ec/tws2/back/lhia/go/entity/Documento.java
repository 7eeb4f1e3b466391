/*
 * Maps one row of t_documento, a named and described document filed under a Carpeta, with Lombok
 * generating the accessors, equality and text form.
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
* Entidad para T_DOCUMENTO
**/
@Entity
@Table(name = "t_documento")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class Documento {
    /**
     * The database assigns the key on insert, so it is null before persisting.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_documento;
    
    String nombre;   // nombre
    String descripcion; // descripcion

    /**
     * The Carpeta is loaded lazily through the id_carpeta foreign key.
     */
    @ManyToOne( fetch = FetchType.LAZY)
    @JoinColumn(name = "id_carpeta")
    private Carpeta carpeta; // carpeta

}
