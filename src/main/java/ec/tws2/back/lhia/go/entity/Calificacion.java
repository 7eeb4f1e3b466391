/*
 * JPA entity for table t_calificacion that keeps a rating for a question and answer pair inside a
 * Conversacion, with its date, a sent flag and an updated rating. The owning conversation is
 * excluded from JSON.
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
@Table(name = "t_calificacion")
public class Calificacion {
	
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_calificacion;
	private String calificacion;
	private Date fecha;
	private String pregunta;
	private String respuesta;
	/**
	 * A Boolean wrapper, so it can hold null as well as true or false.
	 */
	private Boolean enviado;
	/**
	 * Kept in its own column next to calificacion, so the first rating is not overwritten.
	 */
	private String calificacion_actualizada;
	
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "id_conversacion")
	Conversacion id_conversacion;

}
