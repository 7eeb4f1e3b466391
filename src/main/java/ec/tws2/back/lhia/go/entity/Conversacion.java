/*
 * JPA entity for table t_conversacion with an identifier string, a usuario string and a Date,
 * linked many-to-one to a Roles row. The database fills id_conversacion on insert, and the role
 * link is stored as the id_roles foreign key column.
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
 * Entidad para T_CONVERSACION
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "t_conversacion")
public class Conversacion {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_conversacion;
    private String identificador;
    private String usuario;
    private Date fecha;

    /**
     * Many conversations may point to the same Roles row; Lombok's toString, equals and hashCode
     * take this association into account.
     */
    @ManyToOne
    @JoinColumn(name = "id_roles")
    private Roles roles;
}
