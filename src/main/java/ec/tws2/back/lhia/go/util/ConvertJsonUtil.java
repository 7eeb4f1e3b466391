/*
 * Turns JSON text into the cheque front, cheque back and voucher data objects with Jackson. The
 * two cheque readers ignore unknown properties and fill missing fields with defaults. They wrap
 * the result in an Optional that is empty when parsing throws. The voucher reader uses a default
 * mapper and returns null on failure instead.
 */
package ec.tws2.back.lhia.go.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import ec.tws2.back.lhia.go.data.ChequeBankAnversoJSON;
import ec.tws2.back.lhia.go.data.ChequeBankReversoJSON;
import ec.tws2.back.lhia.go.data.VoucherJSON;

import java.util.Collections;
import java.util.Optional;

public class ConvertJsonUtil
{

    /**
     * Null signature, not-to-order and crossed flags become false, so later code sees false
     * whether the JSON omitted the field or set it to null. Input that is the literal JSON null
     * makes readValue return null, the first getter then throws, and the catch turns that into an
     * empty Optional.
     */
    public static Optional<ChequeBankAnversoJSON> dataChequeAnversoJSON(String dataChequeBankJSON)
    {
        try
        {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false); //  Ignora propiedades no reconocidas

            ChequeBankAnversoJSON dataJSON = objectMapper.readValue(dataChequeBankJSON, ChequeBankAnversoJSON.class);

            // Manejar valores nulos antes de retornar el JSON
            if (dataJSON.getSignature() == null) dataJSON.setSignature(false);
            if (dataJSON.getHasNoALaOrden() == null) dataJSON.setHasNoALaOrden(false);
            if (dataJSON.getIsCrossed() == null) dataJSON.setIsCrossed(false);

            return Optional.of(dataJSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return Optional.empty(); //  Manejo seguro de errores
        }
    }


    /**
     * Missing back-side fields get defaults: both flags false, an endorsement count of 0, an empty
     * list for filled sections and a new Depositor. The list from Collections.emptyList is
     * immutable, so adding to it later throws UnsupportedOperationException.
     */
    public static Optional<ChequeBankReversoJSON> dataChequeReversoJSON(String dataChequeBackJSON)
    {
        try
        {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false); // Ignorar propiedades no reconocidas

            ChequeBankReversoJSON dataJSON = objectMapper.readValue(dataChequeBackJSON, ChequeBankReversoJSON.class);

            // Manejar valores nulos antes de retornar el JSON
            if (dataJSON.getIsBackSide() == null) dataJSON.setIsBackSide(false);
            if (dataJSON.getIsBackFilled() == null) dataJSON.setIsBackFilled(false);
            if (dataJSON.getEndorsementCount() == null) dataJSON.setEndorsementCount(0);
            if (dataJSON.getFilledSections() == null) dataJSON.setFilledSections(Collections.emptyList());
            if (dataJSON.getDepositor() == null) dataJSON.setDepositor(new ChequeBankReversoJSON.Depositor());

            return Optional.of(dataJSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return Optional.empty(); // Manejo seguro de errores
        }
    }

    /**
     * Unlike the cheque readers, this mapper keeps Jackson's default of failing on unknown
     * properties, so one extra field in the JSON makes this return null. The catch prints nothing,
     * so callers only see the null.
     */
    public static VoucherJSON dataVoucherJSON(String dataVoucher)
    {
        try
        {
            ObjectMapper objectMapper = new ObjectMapper();
            VoucherJSON voucherJSON = objectMapper.readValue(dataVoucher, VoucherJSON.class);
            return voucherJSON;
        }
        catch (Exception e)
        {
            return null;
        }

    }
}
