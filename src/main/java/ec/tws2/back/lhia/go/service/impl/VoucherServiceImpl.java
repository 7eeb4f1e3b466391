/*
 * Turns voucher and bank-check images into structured data through ImageRecognitionApi, stores the
 * images with FileDocumentService and emails reports through EmailApi. validVoucher and
 * verifyVoucher both go through leerVoucher. Only verifyVoucher receives the bytes, so only it
 * decodes them with nuevoArchivo, sends them to the model as a data URL built by dataUrl, and
 * keeps them once the read succeeds. validateBankCheck reads the front and then the back, saves
 * both only when both reads succeed, and returns their ids. sendEmailBankCheck later appends those
 * ids to fileDocumentUrl to link the stored images. Every outcome is wrapped by TransactionCustom
 * as an ok or error response.
 */
package ec.tws2.back.lhia.go.service.impl;

import ec.tws2.back.lhia.go.client.EmailApi;
import ec.tws2.back.lhia.go.client.ImageRecognitionApi;
import ec.tws2.back.lhia.go.common.enums.StatusTransactions;
import ec.tws2.back.lhia.go.common.transactions.TransactionCustom;
import ec.tws2.back.lhia.go.data.ChequeBankAnversoJSON;
import ec.tws2.back.lhia.go.data.ChequeBankReversoJSON;
import ec.tws2.back.lhia.go.data.EmailVoucher;
import ec.tws2.back.lhia.go.data.ResponseResult;
import ec.tws2.back.lhia.go.data.VoucherJSON;
import ec.tws2.back.lhia.go.dto.BankCheckDTO;
import ec.tws2.back.lhia.go.dto.EmailBankCheckDTO;
import ec.tws2.back.lhia.go.dto.ProcessVoucherDTO;
import ec.tws2.back.lhia.go.dto.ResponseVoucherDTO;
import ec.tws2.back.lhia.go.dto.SendEmailVoucherDTO;
import ec.tws2.back.lhia.go.dto.SendVoucherDTO;
import ec.tws2.back.lhia.go.dto.ValidVoucherDTO;
import ec.tws2.back.lhia.go.dto.VerifyVoucherDTO;
import ec.tws2.back.lhia.go.entity.FileDocument;
import ec.tws2.back.lhia.go.service.FileDocumentService;
import ec.tws2.back.lhia.go.service.VoucherService;
import ec.tws2.back.lhia.go.util.ConvertJsonUtil;
import ec.tws2.back.lhia.go.util.EmailUtil;
import ec.tws2.back.lhia.go.util.PromptUtil;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

/**
 * Lectura de vouchers y cheques con el modelo de imagenes, guardado de los archivos y envio de
 * los reportes por correo.
 */
@Service
public class VoucherServiceImpl implements VoucherService {

    private static final Logger log = LoggerFactory.getLogger(VoucherServiceImpl.class);

    @Autowired
    private ImageRecognitionApi imageRecognitionApi;

    @Autowired
    private EmailApi emailApi;

    @Autowired
    private FileDocumentService fileDocumentService;

    /**
     * Direccion publica de /fileDocument/assets/, a la que se agrega el id del archivo.
     */
    @Value("${endpoint.file_document_url}")
    private String fileDocumentUrl;

    /**
     * The image is only referenced by URL, so nothing is decoded or stored, and leerVoucher
     * answers with a SendEmailVoucherDTO instead of a file id.
     */
    @Override
    public ResponseEntity<ResponseResult<?>> validVoucher(ValidVoucherDTO body) {
        return leerVoucher(body.getUrlImage(), null);
    }

    /**
     * The base64 text is decoded only to detect the type; the original text, not a re-encoding,
     * goes into the data URL.
     */
    @Override
    public ResponseEntity<ResponseResult<?>> verifyVoucher(VerifyVoucherDTO body) {
        // Text that is not valid base64 makes the decoder throw IllegalArgumentException here,
        // before the model is called.
        FileDocument archivo = nuevoArchivo(body.getFileBase64());
        return leerVoucher(dataUrl(archivo, body.getFileBase64()), archivo);
    }

    @Override
    public ResponseEntity<ResponseResult<?>> sendVoucher(SendVoucherDTO body) {
        // The attachment is rebuilt from the stored bytes, so the caller sends only the id and the
        // details, not the image.
        Optional<FileDocument> archivo = fileDocumentService.getById(body.getIdFile());
        if (archivo.isEmpty()) {
            return TransactionCustom.error(StatusTransactions.INVALID_INPUT, "No existe el archivo " + body.getIdFile());
        }
        // Only the observation is copied; urlImage stays null because the image goes to the email
        // call as base64 instead.
        ValidVoucherDTO validVoucherDTO = new ValidVoucherDTO();
        validVoucherDTO.setObservation(body.getDetailVoucherDTO().getObservation());
        try {
            // Recipients are a one-element list holding the single address from the details. A
            // false return and a thrown exception end in the same ERROR response; only the
            // exception is logged, and only its message.
            if (emailApi.sendEmailBank(body.getVoucherJson(), Base64.getEncoder().encodeToString(archivo.get().getFile()),
                    validVoucherDTO, Collections.singletonList(body.getDetailVoucherDTO().getEmail()))) {
                return TransactionCustom.ok();
            }
        } catch (Exception e) {
            log.error("Error al enviar el voucher: {}", e.getMessage());
        }
        return TransactionCustom.error(StatusTransactions.ERROR, "No se pudo enviar el correo");
    }

    @Override
    public ResponseEntity<ResponseResult<?>> validateBankCheck(BankCheckDTO body) {
        // Both images are decoded before any model call, so bad base64 in either one fails the
        // request at once, with nothing stored yet.
        FileDocument anverso = nuevoArchivo(body.getFileBase64Anverso());
        FileDocument reverso = nuevoArchivo(body.getFileBase64Reverso());
        log.info("[validateBankCheck] Leyendo cheque, tipos={} y {}", anverso.getContentType(), reverso.getContentType());
        // Leer anverso y reverso; el anverso debe ser un cheque
        Optional<ProcessVoucherDTO> lectura = imageRecognitionApi.checkImageDocumentV2(dataUrl(anverso, body.getFileBase64Anverso()), PromptUtil.validateChequeAnverso());
        // The result stays empty when the call returns nothing, when it flags the read as invalid,
        // or when the content does not parse. All three cases share one error message.
        Optional<ChequeBankAnversoJSON> chequeAnverso = Optional.empty();
        if (lectura.isPresent() && lectura.get().isValid()) {
            chequeAnverso = ConvertJsonUtil.dataChequeAnversoJSON(lectura.get().getContent());
        }
        // Boolean.TRUE.equals treats a null isCheque like false, so a parsed answer without the
        // flag is rejected too. The back is not read when the front fails, which saves one model
        // call.
        if (chequeAnverso.isEmpty() || !Boolean.TRUE.equals(chequeAnverso.get().getIsCheque())) {
            return TransactionCustom.error(StatusTransactions.INVALID_INPUT, "La imagen del anverso no es un cheque");
        }
        // The back only has to parse; unlike the front, none of its fields is checked.
        lectura = imageRecognitionApi.checkImageDocumentV2(dataUrl(reverso, body.getFileBase64Reverso()), PromptUtil.validateChequeReverso());
        Optional<ChequeBankReversoJSON> chequeReverso = Optional.empty();
        if (lectura.isPresent() && lectura.get().isValid()) {
            chequeReverso = ConvertJsonUtil.dataChequeReversoJSON(lectura.get().getContent());
        }
        if (chequeReverso.isEmpty()) {
            return TransactionCustom.error(StatusTransactions.INVALID_INPUT, "No se pudo leer el reverso del cheque");
        }
        // Saving happens only after both reads succeed, so a rejected check leaves no stored
        // files. Each save returns the entity with its generated UUID, and the response carries
        // these ids for sendEmailBankCheck.
        EmailBankCheckDTO emailBankCheckDTO = new EmailBankCheckDTO();
        emailBankCheckDTO.setFileIdAnverso(fileDocumentService.save(anverso).getId());
        emailBankCheckDTO.setChequeAnverso(chequeAnverso.get());
        emailBankCheckDTO.setFileIdReverso(fileDocumentService.save(reverso).getId());
        emailBankCheckDTO.setChequeReverso(chequeReverso.get());
        // The two text summaries are joined with one blank line between them.
        String mensaje = EmailUtil.buildChequeMessageAnverso(chequeAnverso.get()) + "\n\n" + EmailUtil.buildChequeMessageReverso(chequeReverso.get());
        return TransactionCustom.ok(StatusTransactions.SUCCESS, mensaje, emailBankCheckDTO);
    }

    @Override
    public ResponseEntity<ResponseResult<?>> sendEmailBankCheck(EmailBankCheckDTO body) {
        // A null or empty list is rejected before any email content is built; otherwise the list
        // itself becomes the recipients.
        if (body.getEmails() == null || body.getEmails().isEmpty()) {
            return TransactionCustom.error(StatusTransactions.INVALID_INPUT, "Debe indicar al menos un correo");
        }
        EmailVoucher emailVoucher = new EmailVoucher();
        emailVoucher.setDestinatarios(body.getEmails());
        // Each link is fileDocumentUrl followed directly by the file id, so a base ending in
        // /fileDocument/assets/ and id abc give .../fileDocument/assets/abc. No separator is
        // added, so the configured value must end with one.
        emailVoucher.setContenido(EmailUtil.buildChequeEmailTemplateFull(body.getChequeAnverso(), body.getChequeReverso(), fileDocumentUrl + body.getFileIdAnverso(), fileDocumentUrl + body.getFileIdReverso()));
        try {
            // As in sendVoucher, a false return and an exception both fall through to the same
            // ERROR response.
            if (emailApi.sendEmailBankCustom(emailVoucher)) {
                return TransactionCustom.ok();
            }
        } catch (Exception e) {
            log.error("Error al enviar el reporte del cheque: {}", e.getMessage());
        }
        return TransactionCustom.error(StatusTransactions.ERROR, "No se pudo enviar el correo");
    }

    /**
     * Lee el voucher de la imagen; si viene el archivo recibido, lo guarda y devuelve su id.
     */
    private ResponseEntity<ResponseResult<?>> leerVoucher(String urlImage, FileDocument archivo) {
        // Three outcomes fail. No result is ERROR. An invalid read is INVALID_INPUT with the
        // model's own text as the message. Content that ConvertJsonUtil cannot turn into a
        // VoucherJSON is INVALID_INPUT with a fixed message.
        Optional<ProcessVoucherDTO> lectura = imageRecognitionApi.checkImageDocument(urlImage);
        if (lectura.isEmpty()) {
            return TransactionCustom.error(StatusTransactions.ERROR, "No se pudo analizar la imagen");
        } else if (!lectura.get().isValid()) {
            return TransactionCustom.error(StatusTransactions.INVALID_INPUT, lectura.get().getContent());
        }
        VoucherJSON voucher = ConvertJsonUtil.dataVoucherJSON(lectura.get().getContent());
        if (voucher == null) {
            return TransactionCustom.error(StatusTransactions.INVALID_INPUT, "La lectura de la imagen no es un voucher valido");
        } else if (archivo == null) {
            return TransactionCustom.ok(new SendEmailVoucherDTO(true, voucher));
        }
        // The file is saved only after the voucher has parsed, so images that fail to read are not
        // stored here.
        return TransactionCustom.ok(new ResponseVoucherDTO(fileDocumentService.save(archivo).getId(), voucher));
    }

    /**
     * Archivo recibido en base64; el tipo sale de sus primeros bytes (PNG, GIF, WebP; otro es JPEG).
     */
    private FileDocument nuevoArchivo(String fileBase64) {
        FileDocument archivo = new FileDocument();
        archivo.setFile(Base64.getDecoder().decode(fileBase64));
        // Reads at most the first 12 bytes as ISO-8859-1, which maps each byte to exactly one
        // char, so string offsets equal byte offsets. Shorter files simply give a shorter prefix,
        // and an empty file gives an empty one.
        String inicio = new String(archivo.getFile(), 0, Math.min(archivo.getFile().length, 12), StandardCharsets.ISO_8859_1);
        // JPEG is the default and remains for an empty or unrecognised start.
        archivo.setContentType("image/jpeg");
        if (inicio.startsWith("\u0089PNG")) {
            archivo.setContentType("image/png");
        } else if (inicio.startsWith("GIF8")) {
            archivo.setContentType("image/gif");
        } else if (inicio.startsWith("RIFF") && inicio.startsWith("WEBP", 8)) {
            archivo.setContentType("image/webp");
        }
        return archivo;
    }

    /**
     * Builds data:<type>;base64,<payload>, such as data:image/png;base64, followed by the
     * unchanged input text. The type comes from nuevoArchivo on the same payload.
     */
    private String dataUrl(FileDocument archivo, String fileBase64) {
        return "data:" + archivo.getContentType() + ";base64," + fileBase64;
    }
}
