/*
 * One shared generic error code built from bos and the {0} pattern.
 */
package kd.bos.exception;

public class BosErrorCode {
	public static final ErrorCode bOS = new ErrorCode("bos", "{0}");
}
