/*
 * JPA entity for table t_actividad that stores one question text, its answer text and a date,
 * linked to a Conversacion and a Carpeta. Lombok generates accessors, toString and equals/hashCode
 * from every field, associations included.
 */
package ec.tws2.back.lhia.go.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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

import java.util.Date;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "t_actividad")
public class Actividad {

    /**
     * The database identity column assigns the key on insert, so it stays null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_actividad;
    private String texto_pregunta;
    private String texto_respuesta;
    private Date fecha;

    /**
     * Holds the whole Conversacion entity through column id_conversacion. Its identificador and
     * fecha are dropped when this activity is written as JSON.
     */
    @JsonIgnoreProperties(value = { "identificador", "fecha"})
    @ManyToOne
    @JoinColumn(name = "id_conversacion")
    Conversacion id_conversacion;
    /**
     * The folder loads together with the activity but never appears in JSON output.
     */
    @JsonIgnore
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "id_carpeta")
    private Carpeta carpetas;

}
