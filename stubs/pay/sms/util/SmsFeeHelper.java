package pay.sms.util;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS billing SDK (pay.sms.util.SmsFeeHelper), which is not available here.
 * It only lets SmsPayScreen run: it always answers the one-message fee mode and has no charge
 * command of its own, so the screen keeps its own address and text. Nothing here marks a
 * purchase as paid; the SMS itself goes through the host's WMA, which delivers nothing.
 */
public final class SmsFeeHelper {

    public SmsFeeHelper(MIDlet midlet) {
    }

    /** 0: two messages built from the fields below, 1: one message from getChargeCommand */
    public static int getFeeMode() {
        return 1;
    }

    /** No billing service here: no command for mode 0. */
    public static String[] getFeeCommand(int fee) {
        return null;
    }

    public static String getFirstField() {
        return "";
    }

    public static String getSecondField() {
        return "";
    }

    public static String getThirdField() {
        return "";
    }

    public static String getFourthField() {
        return "";
    }

    public static String getFifthField() {
        return "";
    }

    /** No billing service here: null keeps the caller's own address and text. */
    public String[] getChargeCommand(int fee, int channel) {
        return null;
    }
}
