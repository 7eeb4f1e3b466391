/*
 * Standalone JPA entity for table t_calificacion_pruebas that stores a count of buenas, a count of
 * malas and a date. It has no associations.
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

import java.util.Date;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Entity
@Table(name = "t_calificacion_pruebas")
public class CalificacionPruebas {
	
	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id_calificacion_pruebas;
	
	/**
	 * Integer wrappers, so either count can be null rather than zero when it is not set.
	 */
	private Integer buenas;
	private Integer malas;
	private Date fecha;

}
