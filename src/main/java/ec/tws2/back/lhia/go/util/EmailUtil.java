/*
 * Builds the notification content for analysed cheques: an e-mail object carrying an image
 * attachment and an HTML voucher report, plain-text summaries of a cheque's front and back, and a
 * fuller HTML report that combines both sides with optional images. Fields read from the data
 * objects are turned into Spanish labels, with null values shown as placeholders such as "No
 * especificado" or defaults such as USD and 0.00. The HTML builders escape data values with esc(),
 * and the full report assembles its table rows and coloured badges through row(), safe() and
 * badge(). Every method is static, and the only shared state is the company field.
 */
package ec.tws2.back.lhia.go.util;

import ec.tws2.back.lhia.go.data.ChequeBankAnversoJSON;
import ec.tws2.back.lhia.go.data.ChequeBankReversoJSON;
import ec.tws2.back.lhia.go.data.EmailVoucher;
import ec.tws2.back.lhia.go.data.FileVoucher;
import ec.tws2.back.lhia.go.data.VoucherJSON;
import ec.tws2.back.lhia.go.dto.ValidVoucherDTO;

import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;

public class EmailUtil
{

    /**
     * Company name used in the voucher e-mail subject and in the footer of its HTML body. It is a
     * non-final static, so changing it affects every message built afterwards.
     */
    static String company = "ExampleCo";

    /**
     * Bundles a voucher notification. The Base64 image becomes the single attachment, named
     * "document_" plus a yyyyMMdd_HHmmss timestamp and ".png". The subject is the fixed text and
     * company name upper-cased with the default locale, so "Validación" keeps its accent as
     * "VALIDACIÓN". The body comes from htmlContentVoucher, and the recipient list is passed
     * through as given.
     */
    public static EmailVoucher createEmailVoucherBank(VoucherJSON voucherJSON, String fileBase64, String codeEmail, ValidVoucherDTO validVoucherDTO, List<String> emailList)
    {
        FileVoucher fileVoucher = new FileVoucher();
        // The name comes from the clock at call time, so two calls in the same second produce the
        // same attachment name.
        fileVoucher.setFileName(generateFileName("document", "png"));
        fileVoucher.setFileBase64(fileBase64);
        String subject = "Validación de Cheque " + company;
        EmailVoucher emailVoucher = new EmailVoucher(
                emailList,
                true,
                subject.toUpperCase(),
                htmlContentVoucher(voucherJSON, validVoucherDTO), // Generar cuerpo HTML
                codeEmail,
                Collections.singletonList(fileVoucher)
        );
        return emailVoucher;
    }

    /**
     * Renders the voucher report as a table layout with inline styles. The issue date must be in
     * dd/MM/yyyy form. From it the method computes a due date 20 days later and a paragraph saying
     * whether today is still inside that window. A null or unparseable date does not stop the
     * e-mail: the due-date cell stays blank and an error paragraph replaces the period message.
     */
    public static String htmlContentVoucher(VoucherJSON voucherJSON, ValidVoucherDTO validVoucherDTO)
    {
        String additionalMessage = ""; // Mensaje adicional sobre el período de cobro
        String observationSection = ""; // Sección opcional para la observación

        // Parsear la fecha de emisión del cheque
        String dateString = voucherJSON.getFecha();
        // Both the day and the month need two digits, so a one-digit day or month fails to parse
        // and takes the error branch.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // Stays empty when parsing fails, which leaves the due-date cell blank.
        String fechaVencimiento = "";
        try
        {
            LocalDate chequeDate = LocalDate.parse(dateString, formatter);
            // Read from the system clock in the default time zone, so the same voucher yields
            // different messages on different days.
            LocalDate currentDate = LocalDate.now();
            // The 20-day window is written out here, in both messages below and in the general
            // note. All four places must change together.
            LocalDate dueDate = chequeDate.plusDays(20);
            fechaVencimiento = dueDate.format(formatter);

            // Positive for a cheque dated in the past and negative for a post-dated one. Example:
            // a cheque issued 10 days ago gives 10, and the next branch reports 20 - 10 = 10 days
            // left. One issued 25 days ago gives 25 and reports 25 - 20 = 5 days past due.
            long daysDifference = ChronoUnit.DAYS.between(chequeDate, currentDate);

            // Construir el mensaje sobre el período de cobro
            if (daysDifference <= 20)
            {
                // On day 20 this reports 0 days remaining. A cheque dated 3 days in the future
                // gives -3 and reports 23 days remaining, more than the window itself.
                additionalMessage = "<p><strong>El cheque se encuentra dentro del período de cobro.</strong> Faltan " + (20 - daysDifference) + " días para que el cheque venza.</p>";
            }
            else
            {
                additionalMessage = "<p><strong>El cheque ha superado el período máximo de cobro.</strong> Han pasado " + (daysDifference - 20) + " días desde el vencimiento.</p>";
            }
        }
        catch (Exception e)
        {
            // Catches both the parse exception from a malformed date and the NullPointerException
            // that LocalDate.parse throws for a null date.
            additionalMessage = "<p><strong>Error:</strong> No se pudo procesar la fecha de emisión del cheque.</p>";
        }

        // Agregar la observación si existe
        if (validVoucherDTO.getObservation() != null && !validVoucherDTO.getObservation().isEmpty())
        {
            // Only a non-null, non-empty observation adds this row, and its text is escaped. A
            // string made only of spaces still passes the isEmpty check and produces a row that
            // looks blank.
            observationSection = "<tr><td style='background-color: #f4f4f4; font-weight: bold;'>Observación:</td><td>" + esc(validVoucherDTO.getObservation()) + "</td></tr>";
        }

        // Información general sobre validaciones de cheques
        String generalWarning = "<p style='font-weight: bold;'>Nota importante: Todo cheque debe cobrarse como máximo 20 días después de su emisión.</p>";

        // Generar el cuerpo HTML
        return "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta charset='UTF-8'>" +
                "<title>Reporte de Cheque Analizado</title>" +
                "</head>" +
                "<body style='font-family: Arial, sans-serif; background-color: #f4f4f4; margin: 0; padding: 0;'>" +
                "<table align='center' border='0' cellpadding='0' cellspacing='0' width='600' style='background-color: #ffffff; margin: 20px auto; border: 1px solid #ddd;'>" +
                "<tr>" +
                "<td style='padding: 20px; text-align: center; background-color: #0073e6; color: #ffffff;'>" +
                "<h2>Reporte de Cheque Analizado</h2>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td style='padding: 20px; font-size: 16px; color: #333333;'>" +
                "<p>Estimado usuario,</p>" +
                "<p>Los detalles del cheque analizado son los siguientes:</p>" +
                "<table border='0' cellpadding='8' cellspacing='0' width='100%' style='border: 1px solid #ddd;'>" +
                "<tr><td style='background-color: #f4f4f4; font-weight: bold;'>Nombre del titular:</td><td>" + esc(String.valueOf(voucherJSON.getNombre())) + "</td></tr>" +
                "<tr><td style='background-color: #f4f4f4; font-weight: bold;'>N&uacute;mero del cheque:</td><td>" + esc(String.valueOf(voucherJSON.getNumero())) + "</td></tr>" +
                "<tr><td style='background-color: #f4f4f4; font-weight: bold;'>Monto:</td><td>" + esc(String.valueOf(voucherJSON.getMonto())) + " $ " + "</td></tr>" +
                "<tr><td style='background-color: #f4f4f4; font-weight: bold;'>Fecha de emisi&oacute;n:</td><td>" + esc(String.valueOf(voucherJSON.getFecha())) + "</td></tr>" +
                "<tr><td style='background-color: #f4f4f4; font-weight: bold;'>Fecha de vencimiento:</td><td>" + fechaVencimiento + "</td></tr>" +
                "<tr><td style='background-color: #f4f4f4; font-weight: bold;'>Entidad financiera:</td><td>" + esc(String.valueOf(voucherJSON.getEntidadFinanciera())) + "</td></tr>" +
                observationSection + // Agregar la observación si existe
                "</table>" +
                additionalMessage + // Agregar el mensaje sobre el período de cobro
                generalWarning + // General sobre los 20 días para cobro
                "<p style='font-size: 14px; color: #555555;'>Este es un mensaje generado autom&aacute;ticamente. Por favor, no responda a este correo.</p>" +
                "</td>" +
                "</tr>" +
                "<tr>" +
                "<td style='text-align: center; padding: 10px; background-color: #f4f4f4; font-size: 12px; color: #777777;'>" +
                "<p>&copy; 2024 " + company + ". Todos los derechos reservados.</p>" +
                "</td>" +
                "</tr>" +
                "</table>" +
                "</body>" +
                "</html>";
    }

    /**
     * Plain-text summary of the back side, meant for text messages rather than HTML, so nothing is
     * escaped. Null side and filled flags show the warning placeholder, while null stamp and
     * handwriting flags read as "No". A stamp with null text shows "Texto no legible". Confidence
     * prints with %.2f in the default locale, so 0.876 shows as 0.88 and null as 0.00. The JSON
     * reader defaults both flags to false, so the warning never appears for objects it returns.
     */
    public static String buildChequeMessageReverso(ChequeBankReversoJSON chequeBack)
    {
        // Determina si el documento es el reverso o no, destacando el hallazgo importante
        String ladoTexto = chequeBack.getIsBackSide() != null
                ? (chequeBack.getIsBackSide() ? "Sí (Reverso detectado)" : "No (Es anverso)")
                : "⚠️ No especificado";

        // Determina si el reverso del cheque está lleno o vacío
        String llenoTexto = chequeBack.getIsBackFilled() != null
                ? (chequeBack.getIsBackFilled() ? "Sí, tiene datos" : "No, está vacío")
                : "⚠️ No especificado";

        // Detalles sobre los sellos presentes en el reverso del cheque
        String selloTexto = chequeBack.getStampsPresent() != null && chequeBack.getStampsPresent()
                ? "Sí (" + (chequeBack.getStampsText() != null ? chequeBack.getStampsText() : "Texto no legible") + ")"
                : "No";

        // Indicar si se detectó escritura manuscrita en el reverso del cheque
        String manuscrito = chequeBack.getHandwritingDetected() != null && chequeBack.getHandwritingDetected()
                ? "Sí"
                : "No";

        // Agrupamos todo en un mensaje con el formato especificado
        return String.format(
                "📄 Información del reverso del cheque:\n\n" +
                        "📌 ¿Es reverso?: %s\n" +
                        "✍️ ¿Tiene datos llenados?: %s\n" +
                        "🖋️ Sellos: %s\n" +
                        "✒️ Escritura manuscrita detectada: %s\n" +
                        "📊 Confianza: %.2f",
                ladoTexto,
                llenoTexto,
                selloTexto,
                manuscrito,
                (chequeBack.getConfidence() != null ? chequeBack.getConfidence() : 0.0)
        );
    }


    /**
     * Plain-text summary of the front side. The amount is rounded half-up to two decimals, so
     * 12.345 becomes 12.35, a null amount shows 0.00 and a null currency USD. A null signature
     * reads as "No", a null crossed flag as a warning, and a null endorsement flag as "No
     * especificado".
     */
    public static String buildChequeMessageAnverso(ChequeBankAnversoJSON cheque)
    {

        // Representación legible de si el cheque tiene firma
        String firmaTexto = cheque.getSignature() != null && cheque.getSignature() ? "Sí" : "No";

        // Formatear el monto con símbolo de moneda y redondear
        String montoNumerico = (cheque.getCurrency() != null ? cheque.getCurrency() : "USD") + " " +
                (cheque.getAmount() != null ? cheque.getAmount().setScale(2, RoundingMode.HALF_UP).toString() : "0.00");

        // Determina si el cheque está cruzado
        String cruzadoTexto = cheque.getIsCrossed() != null
                ? (cheque.getIsCrossed() ? "Sí " : "No ")
                : "⚠️ No especificado";

        // Indica si el cheque permite el endoso
        String endosoTexto = cheque.getHasNoALaOrden() != null
                ? (cheque.getHasNoALaOrden() ? "No permitido (NO A LA ORDEN)" : "Sí permitido")
                : "No especificado";

        // Creación del mensaje con formato bonito
        return String.format(
                "📄 Información del anverso del cheque:\n\n" +
                        "🏦 Banco: %s\n" +
                        "#️⃣ Número de cheque: %s\n" +
                        "💳 Cuenta: %s\n" +
                        "👤 Beneficiario: %s\n" +
                        "💵 Monto: %s\n" +
                        "📅 Fecha: %s\n" +
                        "📍 Lugar: %s\n" +
                        "✍️ Firma: %s\n" +
                        "➖ Cruzado: %s\n" +
                        "🔄 Endoso: %s\n",
                safe(cheque.getBank()),
                safe(cheque.getCheckNumber()),
                safe(cheque.getAccountNumber()),
                safe(cheque.getBeneficiary()),
                montoNumerico != null ? montoNumerico : "S/D",
                safe(cheque.getDate()),
                safe(cheque.getPlace()),
                safe(firmaTexto),         // Transformado a descripción legible
                safe(cruzadoTexto),       // Evita null
                safe(endosoTexto)         // Muestra el endoso permitido
        );
    }


    /**
     * Builds the full HTML report, with one section per side holding badges, an optional image and
     * a table of rows. The front object is required because its getters are called directly. A
     * null back object is allowed, and every back field then shows its placeholder or default. A
     * null image URL leaves out that image block entirely, while an empty string still produces an
     * img tag. Styling lives in the head style block, and badge() picks which of its badge classes
     * each badge gets.
     */
    public static String buildChequeEmailTemplateFull(
            ChequeBankAnversoJSON cheque,
            ChequeBankReversoJSON back,
            String imageFrontUrl,
            String imageBackUrl
    ) {

        // Imágenes (opcionales)
        String frontImageBlock = (imageFrontUrl != null)
                ? "<div style='margin:16px 0;text-align:center;'>" +
                "<img src='" + esc(imageFrontUrl) + "' alt='Cheque Anverso' " +
                "style='max-width:100%;height:auto;border:1px solid #e5e7eb;border-radius:8px;'>" +
                "<div style='font-size:12px;color:#6b7280;margin-top:4px;'>Imagen del Anverso</div>" +
                "</div>"
                : "";

        // Mirrors the front image block. The URL passes through esc(), and an &amp; inside an
        // attribute decodes back to &, so query strings in the URL still reach the mail client
        // intact.
        String backImageBlock = (imageBackUrl != null)
                ? "<div style='margin:16px 0;text-align:center;'>" +
                "<img src='" + esc(imageBackUrl) + "' alt='Cheque Reverso' " +
                "style='max-width:100%;height:auto;border:1px solid #e5e7eb;border-radius:8px;'>" +
                "<div style='font-size:12px;color:#6b7280;margin-top:4px;'>Imagen del Reverso</div>" +
                "</div>"
                : "";

        // ---------- Anverso ----------
        String currency = (cheque.getCurrency() != null) ? cheque.getCurrency() : "USD";
        // Boolean.TRUE.equals treats null as false, so a missing signature reads "No", matching
        // the default the JSON reader applies.
        String firmaTexto = Boolean.TRUE.equals(cheque.getSignature()) ? "Sí" : "No";
        // setScale rounds half-up to two places. An amount of 100 with currency EUR gives "EUR
        // 100.00", and a null amount with no currency gives "USD 0.00".
        String montoNumerico = currency + " " + ((cheque.getAmount() != null)
                ? cheque.getAmount().setScale(2, RoundingMode.HALF_UP).toString()
                : "0.00");

        // The plain-text summary appends a trailing space to "Sí " and "No ". These labels have
        // none because the badge below compares them with equals, and a trailing space would push
        // both cases to the warn tone.
        String cruzadoTexto = (cheque.getIsCrossed() == null)
                ? "No especificado"
                : (cheque.getIsCrossed() ? "Sí" : "No");

        // The badge below matches these exact labels with startsWith and equals, so rewording one
        // here changes its badge colour.
        String endosoTexto = (cheque.getHasNoALaOrden() == null)
                ? "No especificado"
                : (cheque.getHasNoALaOrden() ? "No permitido (NO A LA ORDEN)" : "Sí permitido");

        // Badges del anverso
        String badgeCruzado = badge(
                cruzadoTexto.equals("Sí") ? "success" :
                        cruzadoTexto.equals("No") ? "muted" : "warn",
                "Cruzado: " + cruzadoTexto);

        // A not-to-order cheque gets the danger tone and a permitted endorsement gets success. "No
        // especificado" falls through to warn. The crossed badge above maps Sí, No and the
        // placeholder to success, muted and warn in the same way.
        String badgeEndoso = badge(
                endosoTexto.startsWith("No permitido") ? "danger" :
                        endosoTexto.equals("Sí permitido") ? "success" : "warn",
                "Endoso: " + endosoTexto);

        // ---------- Reverso ----------
        String isBackSideTxt = (back != null && back.getIsBackSide() != null)
                ? (back.getIsBackSide() ? "Sí (Reverso detectado)" : "No (Es anverso)")
                : "No especificado";

        String isBackFilledTxt = (back != null && back.getIsBackFilled() != null)
                ? (back.getIsBackFilled() ? "Sí, tiene datos" : "No, está vacío")
                : "No especificado";

        // The stamp text is added in parentheses only when present. With no text the cell is just
        // "Sí", unlike the plain-text summary, which shows "Texto no legible".
        String selloTexto = (back != null && Boolean.TRUE.equals(back.getStampsPresent()))
                ? ("Sí" + (back.getStampsText() != null ? " (" + back.getStampsText() + ")" : ""))
                : "No";

        String manuscrito = (back != null && Boolean.TRUE.equals(back.getHandwritingDetected()))
                ? "Sí"
                : "No";

        // Formatted with the default locale, so the decimal separator can be a comma. A missing
        // back object or confidence shows 0.00.
        String conf = (back != null && back.getConfidence() != null)
                ? String.format("%.2f", back.getConfidence())
                : "0.00";

        // Badges superiores en reverso
        String badgeBackSide = badge("info", "¿Reverso?: " + isBackSideTxt);
        // "No especificado" also starts with "No", so a missing back or flag gets the muted tone
        // here, the same as an empty back. Any text starting with neither Sí nor No would get
        // warn.
        String badgeBackFilled = badge(
                isBackFilledTxt.startsWith("Sí") ? "success" :
                        isBackFilledTxt.startsWith("No") ? "muted" : "warn",
                "¿Llenado?: " + isBackFilledTxt);

        // ---------- HTML ----------
        String html =
                "<!DOCTYPE html>" +
                        "<html lang=\"es\">" +
                        "<head>" +
                        "  <meta charset=\"UTF-8\">" +
                        "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">" +
                        "  <style>" +
                        "    body{margin:0;padding:24px;background:#f4f6f8;font-family:Arial,Helvetica,sans-serif;color:#2c3e50}" +
                        "    .container{max-width:720px;margin:0 auto;background:#fff;border-radius:12px;box-shadow:0 4px 16px rgba(0,0,0,.08);overflow:hidden}" +
                        "    .header{padding:20px 24px;background:#1f2937;color:#fff}" +
                        "    h1{margin:0;font-size:20px;line-height:1.3}" +
                        "    .section{padding:20px 24px;border-top:1px solid #eef2f7}" +
                        "    .title{margin:0 0 12px 0;font-size:16px}" +
                        "    .badges{margin:8px 0 16px 0}" +
                        "    .badge{display:inline-block;padding:6px 10px;border-radius:999px;font-size:12px;font-weight:bold;margin-right:6px;margin-bottom:6px;color:#fff}" +
                        "    .badge-success{background:#16a34a}" +
                        "    .badge-danger{background:#dc2626}" +
                        "    .badge-info{background:#0ea5e9}" +
                        "    .badge-warn{background:#f59e0b}" +
                        "    .badge-muted{background:#6b7280}" +
                        "    table{width:100%;border-collapse:collapse;background:#fff}" +
                        "    th,td{text-align:left;padding:10px;border-bottom:1px solid #eef2f7;font-size:14px;vertical-align:top}" +
                        "    th{width:34%;color:#4b5563;font-weight:600}" +
                        "    .hint{font-size:12px;color:#6b7280}" +
                        "    .footer{padding:16px 24px;background:#fafbfc;color:#6b7280;font-size:12px;text-align:center}" +
                        "    @media (max-width:600px){th{width:42%} body{padding:12px}}" +
                        "  </style>" +
                        "</head>" +
                        "<body>" +
                        "  <div class=\"container\">" +
                        "    <div class=\"header\"><h1>Informe de Cheque </h1></div>" +

                        // ===== Anverso =====
                        "    <div class=\"section\">" +
                        "      <h2 class=\"title\">Anverso</h2>" +
                        "      <div class=\"badges\">" + badgeCruzado + badgeEndoso + "</div>" +
                        frontImageBlock +
                        "      <table role=\"presentation\" cellspacing=\"0\" cellpadding=\"0\">" +
                        row("Banco", safe(cheque.getBank())) +
                        row("Número de cheque", safe(cheque.getCheckNumber())) +
                        row("Cuenta", safe(cheque.getAccountNumber())) +
                        row("Beneficiario", safe(cheque.getBeneficiary())) +
                        row("Monto", montoNumerico) +
                        row("Fecha", safe(cheque.getDate())) +
                        row("Lugar", safe(cheque.getPlace())) +
                        row("Firma", firmaTexto) +
                        row("Cruzado", cruzadoTexto) +
                        row("Endoso", endosoTexto) +
                        "      </table>" +
                        "    </div>" +

                        // ===== Reverso =====
                        "    <div class=\"section\">" +
                        "      <h2 class=\"title\">Reverso</h2>" +
                        "      <div class=\"badges\">" + badgeBackSide + badgeBackFilled + "</div>" +
                        backImageBlock +
                        "      <table role=\"presentation\" cellspacing=\"0\" cellpadding=\"0\">" +
                        row("¿Es reverso?", isBackSideTxt) +
                        row("¿Tiene datos llenados?", isBackFilledTxt) +
                        row("Sellos", selloTexto) +
                        row("Escritura manuscrita", manuscrito) +
                        row("Confianza", conf) +
                        "      </table>" +
                        "    </div>" +

                        "    <div class=\"footer\">" +
                        "      Este correo fue generado automáticamente. Si no esperaba este mensaje, por favor ignórelo." +
                        "    </div>" +
                        "  </div>" +
                        "</body>" +
                        "</html>";

        // Returned as one string with no line breaks. The spaces at the start of the literals only
        // pad the markup and do not change the rendering.
        return html;
    }

    /**
     * Builds prefix_timestamp.extension from the local clock. For prefix "document" and extension
     * "png", the result is "document_", then a 15-character yyyyMMdd_HHmmss stamp, then ".png".
     * The resolution is one second, so calls within the same second return identical names.
     */
    public static String generateFileName(String prefix, String extension)
    {
        // Obtén la fecha y hora actuales
        LocalDateTime now = LocalDateTime.now();

        // Formatea la fecha y hora como 'yyyyMMdd_HHmmss'
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
        // HH is the 24-hour clock, so names made on the same day sort in time order.
        String timestamp = now.format(formatter);

        // Construye el nombre del archivo con el formato 'prefijo_fecha.extensión'
        return prefix + "_" + timestamp + "." + extension;
    }

    // ================= Helpers =================
    public static String row(String k, String v)
    {
        // Both the label and the value are escaped here, so callers must pass raw text. Text that
        // is already escaped would be escaped again, and "&amp;" would then show literally in the
        // mail.
        return "<tr><th>" + esc(k) + "</th><td>" + esc(v) + "</td></tr>";
    }

    public static String safe(String s)
    {
        // Null becomes the "No especificado" placeholder. Non-null text is returned as given; the
        // HTML rows escape it in row().
        return (s != null) ? s : "No especificado";
    }

    /**
     * Returns "S/D" for null, empty or whitespace-only text. Any other value comes back unchanged,
     * including its surrounding spaces.
     */
    public static String safeData(String value)
    {
        return (value == null || value.trim().isEmpty()) ? "S/D" : value;
    }

    /**
     * Escapes &, <, > and double quotes for HTML text, and turns null into an empty string. & is
     * replaced first so the ampersands added by the later replacements are not escaped again: "<"
     * becomes "&lt;", not "&amp;lt;".
     */
    public static String esc(String s)
    {
        if (s == null) return "";
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /**
     * Wraps the escaped text in a span whose class pairs "badge" with one of the tone classes
     * defined in the full report's style block. A null tone throws NullPointerException at the
     * switch, as Java does for a switch on a null String.
     */
    public static String badge(String tone, String text)
    {
        String cls = "badge ";
        switch (tone)
        {
            case "success":
                cls += "badge-success";
                break;
            case "danger":
                cls += "badge-danger";
                break;
            case "info":
                cls += "badge-info";
                break;
            case "warn":
                cls += "badge-warn";
                break;
            // "muted" has no case of its own and lands here, along with any unrecognised tone.
            default:
                cls += "badge-muted";
                break;
        }
        return "<span class=\"" + cls + "\">" + esc(text) + "</span>";
    }

}
