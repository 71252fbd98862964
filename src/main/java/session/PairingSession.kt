/*
 * The casting receiver's name for its active session: the admitted route.
 */
package session

typealias PairingSession = admission.RouteAdmission
