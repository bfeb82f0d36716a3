package com.raltetra.qa.interfaces;

/**
 * Interface to receive a response object
 */
public interface ResponseListener {
    /**
     * The response is untyped, so each implementer must cast it to the expected type.
     */
    public void onResponse(Object list);
}
