package unnamed;

public class ThrowableInfo {

  /**
   * The exception message, if any.
   */
  public final String localizedMessage;

  /**
   * The class name of the exception.
   */
  public final String className;

  /**
   * Stack trace of the error.
   */
  public final StackTraceElement[] stackTrace;

  /**
   * Exception cause, only if the error has a cause.
   */
  public final ThrowableInfo cause;

  public ThrowableInfo(Throwable throwable, StackTraceTrimmer trimmer) {
    this.localizedMessage = throwable.getLocalizedMessage();
    this.className = throwable.getClass().getName();
    this.stackTrace = trimmer.trim(throwable.getStackTrace());
    Throwable cause = throwable.getCause();
    this.cause = cause != null ? new ThrowableInfo(cause, trimmer) : null;
  }

}
