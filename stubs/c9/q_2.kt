/* A reporter of an observed video frame rate and its reason, under its shortened name. */
package c9

typealias q_2 = (Double?, String) -> Unit
