/*
 * Checked exception whose class keeps one static int array, shared by all instances and replaced
 * through the static setter.
 */
package com.ixsavo.account.base;

public class ErrorCodeException extends Exception {
    private  static int[] codes;

    static {
        // At class load, the array starts as three zeros.
        if(getCodes() == null)
            setCodes(new int[3]);

    }

    public ErrorCodeException() {
    }

    public ErrorCodeException(Throwable cause) {
        super(cause);
    }

    public static void setCodes(int[] codes) {
        ErrorCodeException.codes = codes;
    }

    public static int[] getCodes() {
        return codes;
    }
}
