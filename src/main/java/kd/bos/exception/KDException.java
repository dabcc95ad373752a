/*
 * Unchecked exception whose message is the error code's pattern filled with the arguments by
 * MessageFormat; the shorter constructor passes a null cause.
 */
package kd.bos.exception;

import java.text.MessageFormat;

public class KDException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
		super(MessageFormat.format(errorCode.getMessage(), args), cause);
	}

	public KDException(ErrorCode errorCode, Object... args) {
		this(null, errorCode, args);
	}
}
