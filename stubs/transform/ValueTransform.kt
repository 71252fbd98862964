/* Stand-in for a flow's value transform. */
package transform

interface ValueTransform
