/*
 * JPA entity for table t_roles with a descripcion string; Conversacion rows reference it through
 * their id_roles column.
 */
package ec.tws2.back.lhia.go.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "t_roles")
public class Roles {

    /**
     * Generated by the identity column on insert; this is the key Conversacion's id_roles join
     * column holds.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_roles;
    private String descripcion;
}
