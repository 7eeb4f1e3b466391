/*
 * Mutable bean for one rated answer, holding the question asked, the expected answer, the answer
 * given, whether it was satisfactory, plus rol and correo.
 */
package ec.tws2.back.lhia.go.data;

public class CalificacionRespuesta {
	private String preguntaRealizada;
	private String respuestaEsperada;
	private String respuestaLhia;
	/**
	 * As a primitive boolean it defaults to false and can never be null.
	 */
	private boolean satisfactorio;
	private String rol;
	private String correo;
		
	public String getPreguntaRealizada() {
		return preguntaRealizada;
	}
	public void setPreguntaRealizada(String preguntaRealizada) {
		this.preguntaRealizada = preguntaRealizada;
	}
	public String getRespuestaEsperada() {
		return respuestaEsperada;
	}
	public void setRespuestaEsperada(String respuestaEsperada) {
		this.respuestaEsperada = respuestaEsperada;
	}
	public String getRespuestaLhia() {
		return respuestaLhia;
	}
	public void setRespuestaLhia(String respuestaLhia) {
		this.respuestaLhia = respuestaLhia;
	}
	public boolean isSatisfactorio() {
		return satisfactorio;
	}
	public void setSatisfactorio(boolean satisfactorio) {
		this.satisfactorio = satisfactorio;
	}
	public String getRol() {
		return rol;
	}
	public void setRol(String rol) {
		this.rol = rol;
	}
	public String getCorreo() {
		return correo;
	}
	public void setCorreo(String correo) {
		this.correo = correo;
	}
}
