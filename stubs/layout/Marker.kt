/* Stand-in for a list layout's marker on an item position, which the app's int index keeps in step. */
package layout

class Marker(var position: Int)
