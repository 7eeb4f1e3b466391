/*
 * Checks three UtilLhia helpers on fixed inputs: accent stripping, embedding extraction with
 * cosine similarity, and token counting.
 */
package ec.tws2.back.lhia.go;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ec.tws2.back.lhia.go.util.UtilLhia;

import org.junit.jupiter.api.Test;

class UtilLhiaTest {

    private final UtilLhia util = new UtilLhia();

    @Test
    void quitaTildes() {
        assertEquals("Que accion, pinguino, arbol", util.quitarTildes("Qué acción, pingüino, árbol"));
    }

    @Test
    void cosenoDeVectoresIgualesOrtogonalesYVacios() {
        // parseEmbedding returns only the embedding array as text, which cosineSimilarity then
        // takes directly as a vector.
        String vector = util.parseEmbedding("{\"object\":\"embedding\",\"index\":0,\"embedding\":[0.6,0.8]}");
        assertEquals("[0.6,0.8]", vector);
        // A vector against itself gives 1, and [1,0] against [0,1] gives 0 because their dot
        // product is 0.
        assertEquals(1.0, util.cosineSimilarity(vector, "[0.6,0.8]"), 1e-9);
        assertEquals(0.0, util.cosineSimilarity("[1,0]", "[0,1]"), 1e-9);
        // An empty vector yields 0 instead of an exception.
        assertEquals(0.0, util.cosineSimilarity("", vector), 1e-9);
    }

    @Test
    void cuentaTokensCl100k() {
        assertEquals(2, util.conteoTokens("hello world").intValue());
    }
}
