/*
 * Declares five operations, each taking its own DTO body and returning a ResponseEntity that wraps
 * a ResponseResult, so implementations set the HTTP status and the result payload together.
 */
package ec.tws2.back.lhia.go.service;

import ec.tws2.back.lhia.go.data.ResponseResult;
import ec.tws2.back.lhia.go.dto.BankCheckDTO;
import ec.tws2.back.lhia.go.dto.EmailBankCheckDTO;
import ec.tws2.back.lhia.go.dto.SendVoucherDTO;
import ec.tws2.back.lhia.go.dto.ValidVoucherDTO;
import ec.tws2.back.lhia.go.dto.VerifyVoucherDTO;

import org.springframework.http.ResponseEntity;

public interface VoucherService {
    ResponseEntity<ResponseResult<?>> validVoucher(ValidVoucherDTO body);

    ResponseEntity<ResponseResult<?>> verifyVoucher(VerifyVoucherDTO body);

    ResponseEntity<ResponseResult<?>> sendVoucher(SendVoucherDTO body);

    /**
     * The bank-check validation and its email step take separate DTOs.
     */
    ResponseEntity<ResponseResult<?>> validateBankCheck(BankCheckDTO body);

    ResponseEntity<ResponseResult<?>> sendEmailBankCheck(EmailBankCheckDTO body);
}
