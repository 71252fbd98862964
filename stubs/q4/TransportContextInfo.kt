/*
 * Stand-in for Firebase's transport context under another name: transport.TransportContexts.
 */
package q4

typealias TransportContextInfo = transport.TransportContexts
