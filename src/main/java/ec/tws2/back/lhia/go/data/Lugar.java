/*
 * Holds a type and a name that Jackson binds to the capitalized JSON keys Tipo and Nombre.
 */
package ec.tws2.back.lhia.go.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class Lugar {

    /**
     * Explicit names keep the capitalized key, which default getter-based naming would lowercase.
     */
    @JsonProperty("Tipo")
    private String Tipo;

    @JsonProperty("Nombre")
    private String Nombre;

    // Getters y setters explícitos; los setters llevan @JsonProperty
    public String getTipo() {
        return Tipo;
    }

    public String getNombre() {
        return Nombre;
    }

    /**
     * The same key on the setter keeps deserialization reading the capitalized key.
     */
    @JsonProperty("Tipo")
    public void setTipo(String Tipo) {
        this.Tipo = Tipo;
    }

    @JsonProperty("Nombre")
    public void setNombre(String Nombre) {
        this.Nombre = Nombre;
    }
}
