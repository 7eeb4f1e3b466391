/*
 * Exposes five POST endpoints under "voucher". Each binds its JSON body to a DTO and returns
 * VoucherService's ResponseEntity unchanged, so the status code and the ResponseResult body are
 * decided entirely by the service. The controller keeps no state apart from the injected service
 * and sets no order in which the endpoints must be called.
 */
package ec.tws2.back.lhia.go.controller;

import ec.tws2.back.lhia.go.data.ResponseResult;
import ec.tws2.back.lhia.go.dto.BankCheckDTO;
import ec.tws2.back.lhia.go.dto.EmailBankCheckDTO;
import ec.tws2.back.lhia.go.dto.SendVoucherDTO;
import ec.tws2.back.lhia.go.dto.ValidVoucherDTO;
import ec.tws2.back.lhia.go.dto.VerifyVoucherDTO;
import ec.tws2.back.lhia.go.service.VoucherService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("voucher")
public class VoucherController {

    /**
     * Injected by Spring through the field; it is the only collaborator and is shared by all five
     * endpoints.
     */
    @Autowired
    private VoucherService voucherService;



    /**
     * The paths have no leading slash; Spring joins them to the class mapping, giving
     * voucher/validateBankCheck and likewise for the others.
     */
    @PostMapping("validateBankCheck")
    public ResponseEntity<ResponseResult<?>> validateBankCheck(@RequestBody BankCheckDTO dto) {
        return voucherService.validateBankCheck(dto);
    }

    @PostMapping("sendEmailBankCheck")
    public ResponseEntity<ResponseResult<?>> sendEmailBankCheck(@RequestBody EmailBankCheckDTO dto) {
        return voucherService.sendEmailBankCheck(dto);
    }

    @PostMapping("validVoucher")
    public ResponseEntity<ResponseResult<?>> validVoucher(@RequestBody ValidVoucherDTO validVoucherDTO){
        return voucherService.validVoucher(validVoucherDTO);
    }

    @PostMapping("verifyVoucher")
    public ResponseEntity<ResponseResult<?>> verifyVoucher(@RequestBody VerifyVoucherDTO verifyVoucherDTO){
        return voucherService.verifyVoucher(verifyVoucherDTO);
    }

    @PostMapping("sendVoucher")
    public ResponseEntity<ResponseResult<?>> sendVoucher(@RequestBody SendVoucherDTO sendVoucherDTO){
        return voucherService.sendVoucher(sendVoucherDTO);
    }
}
