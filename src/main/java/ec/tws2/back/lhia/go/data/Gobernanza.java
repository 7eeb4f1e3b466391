/*
 * Pairs an integer id and a name with a Long frequency that can be null.
 */
package ec.tws2.back.lhia.go.data;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Gobernanza {
    private int id;
    private String name;
    private Long frequency;
}
