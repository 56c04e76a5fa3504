// Stand-in for the maker's core library, which no registry serves: hands each line on to SLF4J.
package co.id.ez.system.core.log;

import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

public class LogService {
    private final String mName;
    private Level mLevel = Level.INFO;
    private Throwable mCause;

    private LogService(String pName) {
        this.mName = pName;
    }

    public static LogService getInstance(Object pOwner) {
        return new LogService(pOwner.getClass().getName());
    }

    /** Logs under the given name, such as a handler's run log. */
    public LogService temp(String pName) {
        return new LogService(pName);
    }

    public LogService error() {
        this.mLevel = Level.ERROR;
        return this;
    }

    public LogService withCause(Throwable pCause) {
        this.mCause = pCause;
        return this;
    }

    /** Fills each {} in the pattern with the next argument. */
    public void log(String pPattern, Object... pArgs) {
        LoggerFactory.getLogger(this.mName).atLevel(this.mLevel).setCause(this.mCause).log(pPattern, pArgs);
    }
}
