/*
 * JPA entity mapped to table t_calificacion_respuesta, whose name differs from the class name. It
 * stores a rating as text and a date, attached to a Conversacion through column id_conversacion.
 */
package ec.tws2.back.lhia.go.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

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

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "t_calificacion_respuesta")
public class CalificacionRespuestaUsuario {
	
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_calificacion_respuesta;
	
	private String calificacion;
	private Date fecha;
	
	/**
	 * The conversation is left out of JSON, so a serialized rating shows only its own fields.
	 */
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "id_conversacion")
	Conversacion id_conversacion;
	
}
