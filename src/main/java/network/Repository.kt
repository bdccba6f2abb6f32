package network

/**
 * What the view model reaches the API through.
 */
class Repository(val api: ApiService, val baseUrl: BaseUrlManager)
