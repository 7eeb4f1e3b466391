/*
 * Holds a title and description with an integer count and an icon string; Lombok adds the
 * accessors and an all-fields constructor.
 */
package ec.tws2.back.lhia.go.data;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class DatosEntrenados {
    private String title;
    private String description;
    private int count;
    private String icon;
}
