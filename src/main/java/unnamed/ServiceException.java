/*
 * Checked exception carrying a ServiceError; every constructor funnels into the last one, which
 * takes its message from the error.
 */
package unnamed;

public class ServiceException extends Exception {
    ServiceError error;

    public ServiceException(int responseCode, String message){
        this(new ServiceError(responseCode, message));
    }

    public ServiceException(int responseCode, String message, Exception e){
        this(new ServiceError(responseCode, message), e);
    }

    public ServiceException(ServiceError error){
        this(error, null);
    }

    public ServiceException(ServiceError error, Exception e){
        // The exception message is the error's message; the cause may be null.
        super(error.getMessage(), e);
        this.error = error;
    }
}
