/* Stand-in for the unit value a finished compiled suspend call returns. */
package core

enum class SuccessResult2 { INSTANCE }
