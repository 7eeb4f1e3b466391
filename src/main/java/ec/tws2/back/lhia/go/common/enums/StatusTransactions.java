/*
 * Defines transaction statuses whose printed form is a readable label instead of the constant
 * name.
 */
package ec.tws2.back.lhia.go.common.enums;

public enum StatusTransactions {
	
	SUCCESS("Success"), ERROR("Error"), INVALID_INPUT("Invalid Input"), PROCESSING("Processing");

	private final String value;

	private StatusTransactions(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value;
	}

}
