/*
 * Stand-in for the Firebase Auth internal adapter of an event whose target it serves.
 */
package adapters

import shim.ShimEvent

class ShimAdapter(val event: ShimEvent)
