/*
 * JPA entity for table t_carpeta that holds a nombre string beside a database-generated key.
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
@Table(name = "t_carpeta")
public class Carpeta {

    /**
     * Null on new instances until the identity column assigns it on insert; Lombok's equals and
     * hashCode include it, so an instance compares unequal to itself before and after saving.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_carpeta;
    private String nombre;
}
