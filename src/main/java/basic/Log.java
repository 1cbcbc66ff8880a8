/*
 * Prints debug messages prefixed with "Debug:" and keeps the last formatted message in
 * lastMessage.
 */
package basic;

public final class Log {
    private static String lastMessage = "";

    private Log() {
    }

    public static final void log(String message) {
        lastMessage = new StringBuffer("Debug:").append(message).toString();
        System.out.println(lastMessage);
    }
}
