/*
 * Callbacks for a server request's result: the response, a failure status, or an error.
 */
package com.brarotix.android.services;

public interface ServerResponseInterface {
    public void OnSuccessFromServer(Object response);

    public void OnFailureFromServer(String statusMsg);

    public void OnError(String error);
}
