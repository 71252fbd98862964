/* Stand-in for Bouncy Castle's object identifier under another name (the served class). */
package oid

typealias AlgorithmId = org.bouncycastle.asn1.ASN1ObjectIdentifier
