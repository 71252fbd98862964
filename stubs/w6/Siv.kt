/*
 * Stand-in for Tink's AES-SIV parameters, variant and key under other names:
 * aessiv.AesSivParameters, primitives.Parameters.Variant and aessiv.AesSivKeyHolder.
 */
package w6

typealias SivParameters = aessiv.AesSivParameters
typealias SivVariant = primitives.Parameters.Variant
typealias SivKey = aessiv.AesSivKeyHolder
