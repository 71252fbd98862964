/* Stand-in for Firebase's user agent publisher. */
package useragent

interface UserAgentSource
