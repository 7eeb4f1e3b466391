/*
 * Builds the HTTP responses that controllers return, each wrapping a ResponseResult with a success
 * flag, a status, a message and a payload. Success builders answer 200 with the flag true, and
 * error builders answer 400 with the flag false. Overloads that take a status or message replace
 * null with SUCCESS and "OK", or with ERROR and "ERROR", so callers may pass null to keep the
 * default.
 */
package ec.tws2.back.lhia.go.common.transactions;

import ec.tws2.back.lhia.go.common.enums.StatusTransactions;
import ec.tws2.back.lhia.go.data.ResponseResult;
import ec.tws2.back.lhia.go.util.ValidationsApi;

import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;

public class TransactionCustom {
	
	/**
	 * Turns the binding errors into a map of fields through ValidationsApi and sends that map as
	 * the payload of a 400 response.
	 */
	public static ResponseEntity<ResponseResult<?>> errorFields(BindingResult resultBinding) {
		Map<String, Object> errors = ValidationsApi.validateErrorField(resultBinding);
		return new ResponseEntity<>(
				new ResponseResult<>(false, StatusTransactions.ERROR, "ERROR IN FIELDS", errors),
				HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * With no data given, the payload is the literal true, so the body is never empty.
	 */
	public static ResponseEntity<ResponseResult<?>> ok() {
		return ResponseEntity.ok(new ResponseResult<>(true, StatusTransactions.SUCCESS, "OK", true));
	}
	
	public static ResponseEntity<ResponseResult<?>> ok(Object data) {
		return ResponseEntity.ok(new ResponseResult<>(true, StatusTransactions.SUCCESS, "OK", data));
	}
	
	public static ResponseEntity<ResponseResult<?>> ok(StatusTransactions statusTransactions, String message) {
		StatusTransactions finalStatusTransactions = (statusTransactions != null)? statusTransactions : StatusTransactions.SUCCESS;
		String finalMessage = (message != null)? message : "OK"; 
		return ResponseEntity.ok(new ResponseResult<>(true, finalStatusTransactions, finalMessage, true));
	}
	
	public static ResponseEntity<ResponseResult<?>> ok(StatusTransactions statusTransactions, String message, Object data) {
		StatusTransactions finalStatusTransactions = (statusTransactions != null)? statusTransactions : StatusTransactions.SUCCESS;
		String finalMessage = (message != null)? message : "OK";
		return ResponseEntity.ok(new ResponseResult<>(true, finalStatusTransactions, finalMessage, data));
	}
	
	public static ResponseEntity<ResponseResult<?>> error() {
		return new ResponseEntity<>(
				new ResponseResult<>(false, StatusTransactions.ERROR, "ERROR", null),
				HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Null arguments fall back to ERROR and "ERROR", and the HTTP status stays 400 even if a
	 * status such as PROCESSING is passed.
	 */
	public static ResponseEntity<ResponseResult<?>> error(StatusTransactions statusTransactions, String message) {
		StatusTransactions finalStatusTransactions = (statusTransactions != null)? statusTransactions : StatusTransactions.ERROR;
		String finalMessage = (message != null)? message : "ERROR";
		return new ResponseEntity<>(
				new ResponseResult<>(false, finalStatusTransactions, finalMessage, null),
				HttpStatus.BAD_REQUEST);
	}

}
