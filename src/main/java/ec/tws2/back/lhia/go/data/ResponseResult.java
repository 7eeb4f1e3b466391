/*
 * Generic response envelope: a success flag, a StatusTransactions status, a message text and a
 * payload of any type T, with Lombok accessors and both constructors.
 */
package ec.tws2.back.lhia.go.data;

import ec.tws2.back.lhia.go.common.enums.StatusTransactions;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResponseResult<T> {
    private boolean success;
    private StatusTransactions status;
    private String message;
    private T data;
}
