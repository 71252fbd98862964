/* Firestore's mutation batch and mutation under the sync engine's shortened names. */
package d9

typealias i_2 = mutation.MutationBatch
typealias h = mutation.Mutation
