/*
 * Projection pairing each calificacion with an id and a Long frecuencia.
 */
package ec.tws2.back.lhia.go.data;

public interface CalificacionConsumo {
	Long getId();
	String getCalificacion();
    Long getFrecuencia();

}
