/*
 * Checked exception that carries an AssembleError and reports its code and message; the optional
 * detail string becomes the ordinary exception message.
 */
package com.baidu.cyvoto.component.compmanager.sync;

public class AssemblerException extends Exception {

    private AssembleError assembleError;

    public AssemblerException(AssembleError error) {
        assembleError = error;
    }

    public AssemblerException(AssembleError error, String message) {
        super(message);
        assembleError = error;
    }

    public int getErrorCode() {
        return assembleError.getErrorCode();
    }

    public String getErrorMsg() {
        return assembleError.getErrorMsg();
    }
}
