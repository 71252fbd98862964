/* Stand-in for a flow collector that maps each value through a transform before the downstream collector. */
package adapters

class ZipTransform(val downstream: flow.FlowValue?, val transform: transform.ValueTransform?, val kind: Int) : flow.FlowValue
