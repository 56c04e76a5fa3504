// Stand-in for the maker's core library, which no registry serves: only the codes this project uses.
package co.id.ez.system.core.rc;

public enum RC {
    ERROR_INVALID_MESSAGE
}
