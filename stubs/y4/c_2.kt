/* Stand-in for Firebase transport's synchronization guard under its shortened name. */
package y4

interface c_2
