/* Stand-in for the CAS client SDK struct of the same name (no vendor library is available): plain fields the app reads and writes. */
package com.hik.CASClient;

public class LastDetailError {
    public int error_id;
    public int sys_error;
    public int ssl_error;
}
