/*
 * JPA entity for table t_actualizaciones that records one progress entry for a Documento: a
 * percentage, date, state and observation. The document link is kept out of JSON output, so
 * serialized entries show only their own columns.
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
@Table(name = "t_actualizaciones")

public class Actualizaciones {
	
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_actualizacion;
	
	/**
	 * Many entries can point at one Documento through column id_documento.
	 */
	@JsonIgnore
    @ManyToOne
    @JoinColumn(name = "id_documento")
    Documento id_documento;
	
	/**
	 * Stored as text, so no numeric range is checked here.
	 */
	private String porcentaje;
	private Date fecha;
	private String estado;
	private String observacion;
	
}
