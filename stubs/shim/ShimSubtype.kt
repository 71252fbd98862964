/*
 * Stand-in for the Firebase Auth internal target type that ShimAdapter serves.
 */
package shim

interface ShimSubtype
