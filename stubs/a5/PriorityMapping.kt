/*
 * Stand-in for Firebase's transport priority mapping under another name: priority.PriorityMapping.
 */
package a5

typealias PriorityMapping = priority.PriorityMapping
