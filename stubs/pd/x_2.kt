/* Stand-in for an event that a plugin sends through its event sink, under its shortened name. */
package pd

class x_2
