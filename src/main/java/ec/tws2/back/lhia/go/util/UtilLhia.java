package ec.tws2.back.lhia.go.util;

import com.knuddels.jtokkit.Encodings;
import com.knuddels.jtokkit.api.Encoding;
import com.knuddels.jtokkit.api.EncodingType;

import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utilidades de texto, embeddings, tokens y fechas usadas por GoRepositoryImpl.
 */
public class UtilLhia {

    private static final Encoding ENCODING = Encodings.newDefaultEncodingRegistry().getEncoding(EncodingType.CL100K_BASE);

    /**
     * Quita las tildes y demas marcas de acento del texto.
     */
    public String quitarTildes(String texto) {
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Recibe el elemento de datos de la respuesta de embeddings y devuelve el vector como texto
     * JSON, la forma en que se guarda en las secciones.
     */
    public String parseEmbedding(String embedding) {
        return new JSONObject(embedding).getJSONArray("embedding").toString();
    }

    /**
     * Coseno entre dos vectores guardados como texto JSON; 0 si alguno falta o esta vacio.
     */
    public double cosineSimilarity(String embedding1, String embedding2) {
        if (embedding1 == null || embedding2 == null || embedding1.isBlank() || embedding2.isBlank()) {
            return 0;
        }
        JSONArray a = new JSONArray(embedding1);
        JSONArray b = new JSONArray(embedding2);
        double producto = 0, normaA = 0, normaB = 0;
        for (int i = 0; i < Math.min(a.length(), b.length()); i++) {
            producto += a.getDouble(i) * b.getDouble(i);
            normaA += a.getDouble(i) * a.getDouble(i);
            normaB += b.getDouble(i) * b.getDouble(i);
        }
        return normaA == 0 || normaB == 0 ? 0 : producto / (Math.sqrt(normaA) * Math.sqrt(normaB));
    }

    /**
     * Numero de tokens del texto para los modelos de chat (cl100k_base).
     */
    public Integer conteoTokens(String texto) {
        return ENCODING.countTokens(texto);
    }

    /**
     * Fecha y hora actual de Ecuador (America/Guayaquil).
     */
    public Date fechaEcuador() {
        return Date.from(LocalDateTime.now(ZoneId.of("America/Guayaquil")).atZone(ZoneId.systemDefault()).toInstant());
    }
}
