/* The token result that Firestore's token provider reads is App Check's. */
package app.tokens

typealias TokenResult = appcheck.TokenResult
