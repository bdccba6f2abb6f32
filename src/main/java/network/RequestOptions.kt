package network

/**
 * Per-request options, carried as the request's tag.
 */
class RequestOptions
