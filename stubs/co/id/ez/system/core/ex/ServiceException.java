// Stand-in for the maker's core library, which no registry serves: an unchecked error with a message.
package co.id.ez.system.core.ex;

import co.id.ez.system.core.rc.RC;

public class ServiceException extends RuntimeException {
    public ServiceException(RC pRC, String pMessage) {
        super(pMessage);
    }
}
