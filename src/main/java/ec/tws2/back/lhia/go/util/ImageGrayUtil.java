package ec.tws2.back.lhia.go.util;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Grayscale conversion, with optional median filtering, of an encoded image. The result is always
 * PNG bytes.
 */
public class ImageGrayUtil
{

    public static byte[] convertirAGrisYMediana(byte[] entrada, int windowSize) throws IOException
    {
        // An odd size keeps the window centred on the pixel. For example, 5 gives a radius of 2 on
        // each side.
        if (windowSize % 2 == 0 || windowSize < 3)
        {
            throw new IllegalArgumentException("windowSize debe ser impar y >= 3 (p.ej. 3, 5, 7).");
        }

        BufferedImage original = ImageIO.read(new ByteArrayInputStream(entrada));
        // ImageIO.read returns null when no registered reader recognises the format.
        if (original == null) throw new IOException("No se pudo leer la imagen.");

        // 1) Convertir a gris
        BufferedImage gris = new BufferedImage(
                original.getWidth(), original.getHeight(), BufferedImage.TYPE_BYTE_GRAY
        );
        // Drawing into a TYPE_BYTE_GRAY target gives one byte per pixel, which is the layout
        // aplicarMediana requires.
        ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
        op.filter(original, gris);

        // 2) Aplicar mediana gris (sobre el raster)
        BufferedImage filtrada = aplicarMediana(gris, windowSize);

        // 3) Salida bytes (PNG)
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(filtrada, "png", baos);
        return baos.toByteArray();
    }

    /**
     * Filtro de mediana para imágenes en escala de grises (TYPE_BYTE_GRAY).
     * Ventana cuadrada windowSize x windowSize (ej. 3, 5, 7...).
     */
    private static BufferedImage aplicarMediana(BufferedImage src, int windowSize)
    {
        if (src.getType() != BufferedImage.TYPE_BYTE_GRAY)
            throw new IllegalArgumentException("La imagen debe ser TYPE_BYTE_GRAY.");

        final int w = src.getWidth();
        final int h = src.getHeight();
        final int r = windowSize / 2;

        // Acceso directo a los píxeles
        byte[] in = ((DataBufferByte) src.getRaster().getDataBuffer()).getData();
        BufferedImage outImg = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        // Freshly created TYPE_BYTE_GRAY images store rows of exactly w bytes, so y * w + x
        // addresses a pixel in both arrays.
        byte[] out = ((DataBufferByte) outImg.getRaster().getDataBuffer()).getData();

        // Para cada píxel, calculamos mediana sobre la ventana (con bordes clamped)
        // Implementación por histograma (ideal para 8 bits)
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                // A new 256-bin histogram is built for every pixel. The work per pixel grows with
                // windowSize squared.
                int[] hist = new int[256];
                // The window is clipped at the image edges. With windowSize 3, a corner pixel sees
                // 4 samples, an edge pixel 6 and an interior pixel 9.
                int y0 = Math.max(0, y - r);
                int y1 = Math.min(h - 1, y + r);
                int x0 = Math.max(0, x - r);
                int x1 = Math.min(w - 1, x + r);
                int total = 0;

                // Poblar histograma con la ventana
                for (int yy = y0; yy <= y1; yy++)
                {
                    int base = yy * w;
                    for (int xx = x0; xx <= x1; xx++)
                    {
                        // Masking turns the signed byte into the range 0..255 for indexing the
                        // histogram.
                        int v = (in[base + xx] & 0xFF);
                        hist[v]++;
                        total++;
                    }
                }

                // Rango medio (mediana) -> k-ésimo (1-based) = ceil(total/2)
                int medRank = (total + 1) / 2;
                // With 9 samples the rank is 5, the true middle. With 4 corner samples the rank is
                // 2, the lower of the two middle values.
                int acc = 0;
                int median = 0;
                for (int v = 0; v < 256; v++)
                {
                    acc += hist[v];
                    if (acc >= medRank)
                    {
                        median = v;
                        break;
                    }
                }

                out[y * w + x] = (byte) median;
            }
        }
        return outImg;
    }

    /**
     * Same read and grayscale steps as convertirAGrisYMediana, without filtering.
     */
    public static byte[] convertirAGris(byte[] entrada) throws IOException
    {
        // Leer la imagen desde el arreglo de bytes
        BufferedImage original = ImageIO.read(new ByteArrayInputStream(entrada));
        if (original == null)
        {
            throw new IOException("No se pudo leer la imagen.");
        }

        // Crear la imagen en escala de grises
        BufferedImage gris = new BufferedImage(
                original.getWidth(),
                original.getHeight(),
                BufferedImage.TYPE_BYTE_GRAY
        );

        // Convertir a escala de grises
        ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
        op.filter(original, gris);

        // Convertir la imagen en escala de grises a bytes (en formato PNG)
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(gris, "png", baos);
        return baos.toByteArray();
    }

}
