package ec.tws2.back.lhia.go.util;

import java.util.HashMap;
import java.util.Map;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

public class ValidationsApi {

    /**
     * Devuelve los errores de los campos: nombre del campo y su mensaje.
     */
    public static Map<String, Object> validateErrorField(BindingResult resultBinding) {
        Map<String, Object> errors = new HashMap<>();
        for (FieldError error : resultBinding.getFieldErrors()) {
            errors.put(error.getField(), error.getDefaultMessage());
        }
        return errors;
    }
}
