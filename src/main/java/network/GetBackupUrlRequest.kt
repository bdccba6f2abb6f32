package network

/**
 * The backup-address request; its body comes back as Base64 text.
 */
class GetBackupUrlRequest
