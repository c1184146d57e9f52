package com.cyrelia.common.net.error;

/**
 * Stands for a request that the server refused, where no exception was thrown.
 */
public class RequestException extends Exception {
}
