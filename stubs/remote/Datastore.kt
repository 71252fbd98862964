/*
 * Stand-in for Firestore's datastore (the client of its servers, not rebuilt) and its credentials
 * provider, whose token is fetched again after it is invalidated.
 */
package remote

class Datastore(val credentialsProvider: CredentialsProvider)

class CredentialsProvider {
    @Volatile
    var forceRefresh = false
        private set

    fun invalidateToken() {
        forceRefresh = true
    }
}
