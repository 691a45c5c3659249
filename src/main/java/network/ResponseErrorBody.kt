package network

/**
 * The body type of the Retrofit call that ApiCallHolder holds so that it can cancel it; the holder
 * never reads the response, so the class carries no fields.
 */
class ResponseErrorBody
