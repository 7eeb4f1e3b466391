/*
 * Maps one row of t_conversacion_detalle, a single recorded exchange within a Conversacion, with
 * Lombok generating the accessors, equality and text form from the fields.
 */
package ec.tws2.back.lhia.go.entity;

import jakarta.persistence.Entity;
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

import java.util.Date;

/**
 * Entidad para T_CONVERSACION_DETALLE
 */
@Entity
@Table(name = "t_conversacion_detalle")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class ConversacionDetalle {

    /**
     * The database assigns the key on insert, so it stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_conversacion_detalle;

    String actor;
    String respuesta; // respuesta
    /**
     * Primitive fields such as score and tokens read as 0 when never set.
     */
    double score; // probabilidad respuesta
    int tokens; // tokens consumidos
    String adicional;

    /**
     * This many-to-one has no fetch setting, so JPA loads the Conversacion eagerly with each
     * detail.
     */
    @ManyToOne
    @JoinColumn (name = "id_conversacion")
    Conversacion id_conversacion; // id_conversacion

    Date fecha;

}
