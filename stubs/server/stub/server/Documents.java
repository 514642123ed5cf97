/*
 * Part of the stub server that stands for the app's backend and frontend (see StubServer): the
 * files it computes, namely solid-colour PNG images by uuid, one-page PDFs and the wrapper.html
 * template of the frontend.
 */
package stub.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Documents {

    /** The frontend's template for content with a body; relative links resolve against the frontend. */
    static final String WRAPPER = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><base href=\"{{baseUrl}}/\">"
            + "<title>{{title}}</title></head><body><h1>{{title}}</h1>{{body}}</body></html>";

    private Documents() {
    }

    /** A square PNG of px pixels (1 to 2048) in a colour taken from the uuid. */
    static byte[] png(String uuid, int px) {
        int side = Math.max(1, Math.min(2048, px));
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[side * side];
        Arrays.fill(pixels, uuid.hashCode() & 0xFFFFFF);
        image.setRGB(0, 0, side, side, pixels, 0, side);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A one-page PDF with the given lines of text, the first one larger. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 20 Tf 72 720 Td 28 TL");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append(i == 1 ? " /F1 14 Tf" : "").append(" (").append(line).append(") '");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        // Latin-1 keeps one byte per character, so the offsets above stay right.
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
