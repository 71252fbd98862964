/* Stand-in for the vision recognizer's client factory type; the code calls none of its members. */
package app.clients

interface ClientFactory
