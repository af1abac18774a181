/*
 * Unchecked exception carrying an int code, such as 42, beside its message.
 */
package cn.com.midelia.commons.exception;

public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 2618436578411620117L;

	private int code;

	public ServiceException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
